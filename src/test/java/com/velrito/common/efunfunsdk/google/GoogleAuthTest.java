/*
 * Signs in through GoogleAuth with two accounts registered on the host device and checks the
 * profile handed to the callback. Each sign-in shows an account chooser dialog. signIn clicks one
 * entry and waits until the callback list grows.
 */
package com.velrito.common.efunfunsdk.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import hk.jalnedor.bubble.Bubble;

import host.AppProcess;
import host.Device;
import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(HostRunner.class)
public class GoogleAuthTest {
	private Bubble game;
	private final List<GoogleProfileVO> profiles = new ArrayList<GoogleProfileVO>();

	@Before
	public void setUp() throws Exception {
		game = AppProcess.start();
		Device.googleAccount("1001", "first@mail.example", "First");
		Device.googleAccount("1002", "second@mail.example", "Second");
	}

	/** The player signs in and picks one of the device's accounts; gives whether the callback heard. */
	private boolean signIn(int pick) {
		int heard = profiles.size();
		// profiles::add records every answer, a null profile included, so the list size counts
		// callbacks.
		GoogleAuth.getInstance().signIn(game, profiles::add);
		Device.step();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick);
		return Device.until(() -> profiles.size() > heard);
	}

	@Test
	public void thePickedAccountsProfileReachesTheCallbackAtEachSignIn() {
		// Signing in twice checks that a repeat sign-in still reaches the callback with the picked
		// account.
		assertTrue(signIn(1));
		assertTrue(signIn(1));
		for (GoogleProfileVO profile : profiles) {
			assertEquals("second@mail.example", ReflectionHelpers.getField(profile, "email"));
			assertEquals("1002", ReflectionHelpers.getField(profile, "id"));
		}
	}

	@Test
	public void aTokenTheServerRefusesBringsNoProfile() {
		// With the server's accepted tokens cleared, the callback still fires, but it is given
		// null.
		AppProcess.server.googleTokens.clear();
		assertTrue(signIn(0));
		assertNull(profiles.get(0));
	}
}
