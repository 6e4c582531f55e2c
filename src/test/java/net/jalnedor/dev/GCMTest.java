/*
 * Registers for push messages on a fresh device with the launcher running, then checks the
 * registration id. The id appears after waiting and a second register keeps it. Once the id is
 * marked as registered on the server, getRegistrationId gives an empty string. A push broadcast
 * with a message extra must post exactly one notification showing that text. Removing the Google
 * services framework package leaves the id empty.
 */
package net.jalnedor.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import hk.jalnedor.bubble.Bubble;

import host.Device;
import host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class GCMTest {
	private Application app;

	@Before
	public void setUp() {
		app = Device.boot();
		Device.launch(Bubble.class, new Intent());
	}

	@Test
	public void registrationGivesTheIdUntilItIsOnTheServerAndAPushIsShown() {
		GCM.register();
		assertTrue(Device.until(() -> !GCM.getRegistrationId().isEmpty()));
		String id = GCM.getRegistrationId();
		assertTrue(id.startsWith("APA91b"));
		GCM.register();
		// Runs the due main-thread work and services once, so a second registration has had its
		// chance to change the id.
		Device.step();
		assertEquals(id, GCM.getRegistrationId());
		GCM.setRegisteredOnServer(true);
		assertEquals("", GCM.getRegistrationId());

		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("message", "新活動開始"));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Device.until(() -> shadowOf(notifications).size() == 1));
		assertEquals("新活動開始", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
	}

	@Test
	public void aDeviceWithoutGoogleServicesGetsNoId() {
		shadowOf(app.getPackageManager()).removePackage("com.google.android.gsf");
		GCM.register();
		Device.step();
		assertEquals("", GCM.getRegistrationId());
	}
}
