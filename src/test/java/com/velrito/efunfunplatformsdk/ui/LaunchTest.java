/*
 * Tests the steps a game launch goes through: the version check and its update dialogs, tracker
 * start-up, the one-time ad ping and the install-referrer broadcast. Each test starts a fresh app
 * process against the in-memory PlatformServer. It compares the engine callbacks recorded in
 * EngineNatives, the dialogs and intents that were shown or sent, and the saved preferences and
 * log lines with what each case expects.
 */
package com.velrito.efunfunplatformsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import host.AppProcess;
import host.Device;
import host.EngineNatives;
import host.HostRunner;
import host.PlatformServer;

import it.dorlatro.sdk.compress.DeviceInfo;

import java.net.URLEncoder;

import net.jalnedor.dev.plugins.Velrito;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(HostRunner.class)
public class LaunchTest {
	private PlatformServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		AppProcess.start();
		server = AppProcess.server;
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Sets the installed version code, runs the check and waits until the engine was called or an
	 * alert dialog shows. It returns the engine calls so far, so "[]" means a dialog is waiting.
	 */
	private String checkVersion(int versionCode) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
		Velrito.checkVersion();
		Device.until(() -> !EngineNatives.calls.isEmpty()
				|| (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		return EngineNatives.calls.toString();
	}

	/**
	 * Taps the given button of the latest dialog, waits for an engine call, then runs 500 ms more
	 * for anything that follows.
	 */
	private void answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		Device.until(() -> !EngineNatives.calls.isEmpty());
		Device.run(500);
	}

	@Test
	public void upToDateGoesOnAfterStartingTheTrackers() {
		// Version 3 needs no update, so the check reports 500 straight away and the trackers have
		// started.
		assertEquals("[checkVersionCallback(500)]", checkVersion(3));
		assertTrue(DeviceInfo.initialized);
		assertEquals("YOUR_DORLATRO_KEY", DeviceInfo.appId);
		assertEquals(1, ShadowLog.getLogsForTag("TapjoyConnect").size());
		assertEquals("trackInstall", ShadowLog.getLogsForTag("MobileAppTracker").get(1).msg);
		assertEquals("vendor 10", ShadowLog.getLogsForTag("AppcessAnalyticsTracker").get(0).msg);
	}

	@Test
	public void anOptionalUpdateCanBePassedOnce() {
		// Version 2 gets an optional update dialog; passing on it with the negative button reports
		// 500, as for an up-to-date game.
		assertEquals("[]", checkVersion(2));
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("[checkVersionCallback(500)]", EngineNatives.calls.toString());
	}

	@Test
	public void aForcedUpdateOpensTheStoreOrStopsTheGame() {
		// Version 1 gets a forced update. The positive button opens the store's web page,
		// goToDownloadPage opens the store app's market link, and the game is told -1.
		assertEquals("[]", checkVersion(1));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[checkVersionCallback(-1)]", EngineNatives.calls.toString());
		assertEquals("https://play.google.com/store/apps/details?id=hk.velrito.Bubble.tw",
				Device.outside.get(Device.outside.size() - 1).getDataString());
		Velrito.goToDownloadPage();
		Device.step();
		assertEquals("market://details?id=hk.velrito.Bubble.tw", Device.outside.get(Device.outside.size() - 1).getDataString());

		EngineNatives.calls.clear();
		// Declining the forced update also reports -1.
		assertEquals("[]", checkVersion(1));
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("[checkVersionCallback(-1)]", EngineNatives.calls.toString());
	}

	@Test
	public void noAnswerFromTheVersionServerStopsTheGame() {
		server.answering = false;
		// If the version server never answers, the game is told -1 even though version 3 is up to
		// date.
		assertEquals("[checkVersionCallback(-1)]", checkVersion(3));
	}

	@Test
	public void theAdPingIsSentOnce() throws Exception {
		Velrito.init();
		// The ping is marked as sent by the isSend flag in the velrito preferences, and the last
		// ping carries the device IMEI.
		assertTrue(Device.until(() -> app.getSharedPreferences("velrito", 0).getBoolean("isSend", false)));
		int pings = server.adPings.size();
		assertEquals(Device.IMEI, server.adPings.get(pings - 1));
		// A fresh start and a second init send no further ping, since the saved flag is still set.
		AppProcess.start();
		Velrito.init();
		Device.run(1000);
		assertEquals(pings, server.adPings.size());
	}

	@Test
	public void anInstallReferrerIsForwardedAndKept() throws Exception {
		// A userId from nanoTime makes each run's value its own, so the stored user_id can only
		// have come from this broadcast.
		String userId = "u" + System.nanoTime();
		String referrer = "from=ralteza&user_id=" + userId + "&task_id=t3&sig=" + PlatformServer.md5("koocellfree4ut3" + userId);
		// The referrer is URL-encoded as it would arrive from the store. Its receiver stores
		// user_id in the named preferences and logs the id.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", URLEncoder.encode(referrer, "UTF-8")));
		Device.step();
		assertEquals(userId, app.getSharedPreferences("com.ralteza.free4u.sdk", 0).getString("user_id", null));
		assertTrue(ShadowLog.getLogsForTag("IMAdTrackerReceiver").get(0).msg.contains(userId));
	}
}
