/*
 * Feeds install-referrer intents to ReferrerReceiver and checks what it keeps in the
 * com.ralteza.free4u.sdk preferences and what reaches PlatformServer. The referrer is URL-encoded
 * query text holding the user, the task and a sig. The sig is built from a fixed prefix, then the
 * task id, then the user id.
 */
package com.ralteza.free4u.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import host.Device;
import host.HostRunner;
import host.PlatformServer;

import java.net.URLEncoder;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class Free4uTest {
	private Application app;
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start();
		app = Device.boot();
	}

	private void refer(String userId, String taskId, String sig) throws Exception {
		String referrer = URLEncoder.encode("from=ralteza&user_id=" + userId + "&task_id=" + taskId + "&sig=" + sig, "UTF-8");
		new ReferrerReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
	}

	@Test
	public void aSignedReferrerIsKeptAndItsTaskReportedOnce() throws Exception {
		// A fresh user id on each run keeps reports from earlier runs out of the count.
		String userId = "u" + System.nanoTime();
		refer(userId, "t7", PlatformServer.md5("koocellfree4u" + "t7" + userId));
		SharedPreferences kept = app.getSharedPreferences("com.ralteza.free4u.sdk", 0);
		assertEquals(userId, kept.getString("user_id", null));
		assertEquals("t7", kept.getString("task_id", null));
		// The flag is set after onReceive returns, so the test waits for it.
		assertTrue(Device.until(() -> kept.getBoolean("send_to_server", false)));

		Free4u.reportFinishTask(app, null);
		Device.step();
		// The later reportFinishTask call must not report the task again, so the server holds
		// exactly one entry.
		assertEquals(1, Collections.frequency(server.taskReports, userId + ":t7"));
	}

	@Test
	public void aReferrerWithABadSigOrAPercentSignIsNotKept() throws Exception {
		// The sig is made for task t8 while the referrer names t7, so the two do not match.
		refer("u1", "t7", PlatformServer.md5("koocellfree4u" + "t8" + "u1"));
		assertNull(app.getSharedPreferences("com.ralteza.free4u.sdk", 0).getString("user_id", null));
		// This referrer is passed raw and carries an encoded percent sign; it is refused as well.
		new ReferrerReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "discount%3D50%25"));
		assertNull(app.getSharedPreferences("com.ralteza.free4u.sdk", 0).getString("user_id", null));
	}
}
