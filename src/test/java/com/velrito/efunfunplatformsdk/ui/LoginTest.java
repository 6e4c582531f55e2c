/*
 * Tests the login paths a game uses: account and guest login, registration, switching account,
 * saved logins, server choice with maintenance servers, test mode, and the demo activity. Each
 * test starts the app with a registered player whose password is secret1. It then checks the
 * engine callbacks recorded in EngineNatives, the toasts and the records of the in-memory
 * PlatformServer. The engine first hears setServerAddress when login ends, and Velrito.login then
 * has it hear loginSuccess with the user's id.
 */
package com.velrito.efunfunplatformsdk.ui;

import static host.AppProcess.engineHeard;
import static host.AppProcess.loginScreen;
import static host.User.click;
import static host.User.logIn;
import static host.User.sees;
import static host.User.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.GridView;

import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.efunfunplatformsdk.LoginSuccessActivity;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;

import host.AppProcess;
import host.Device;
import host.EngineNatives;
import host.HostRunner;
import host.PlatformServer;
import host.User;

import net.jalnedor.dev.plugins.Velrito;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(HostRunner.class)
public class LoginTest {
	private PlatformServer server;
	private String email;

	@Before
	public void setUp() throws Exception {
		email = AppProcess.startWithPlayer();
		server = AppProcess.server;
	}

	@Test
	public void accountLoginReachesTheEngine() {
		VelritoLoginActivity login = loginScreen();
		logIn(login, email, "secret1");
		// A good login sends the first server's address to the engine and closes the login screen.
		// The server logs it as a normal login made over https.
		assertTrue(engineHeard("setServerAddress(s1.bubble.example)"));
		assertTrue(login.isFinishing());
		int uid = server.account(email).id;
		assertTrue(server.loginLog.contains(uid + ":normallogin"));
		assertTrue(server.overHttps.contains("login"));

		Velrito.login();
		// For an account login the second value after the id is 0; the guest test below expects 1
		// in that place.
		assertTrue(engineHeard("loginSuccess(" + uid + ", 0, 1, 0, "));
	}

	@Test
	public void leavingTheLoginScreenTellsTheEngine() {
		// Closing the login screen without logging in tells the engine loginFailed().
		loginScreen().finish();
		assertTrue(engineHeard("loginFailed()"));
	}

	@Test
	public void aWrongPasswordIsRefusedAndShortInputIsNotSent() {
		VelritoLoginActivity login = loginScreen();
		logIn(login, email, "secret9");
		assertTrue(Device.until(() -> "帳號或密碼錯誤".equals(ShadowToast.getTextOfLatestToast())));
		// "ab" has 2 characters, under the minimum of 3, and "12345" has 5, under the minimum of
		// 6. Both are refused on the device, so the engine hears nothing.
		logIn(login, "ab", "secret1");
		assertEquals("帳號不能少於3位！", ShadowToast.getTextOfLatestToast());
		logIn(login, email, "12345");
		assertEquals("密碼不能少於6位！", ShadowToast.getTextOfLatestToast());
		Device.step();
		assertEquals("[]", EngineNatives.calls.toString());
	}

	/**
	 * Logs the player in fully and then clears the engine log, so later checks see only calls made
	 * after this point.
	 */
	private void loggedIn() {
		logIn(loginScreen(), email, "secret1");
		assertTrue(engineHeard("setServerAddress("));
		Velrito.login();
		assertTrue(engineHeard("loginSuccess("));
		EngineNatives.calls.clear();
	}

	@Test
	public void aSavedLoginLogsInWithoutTheScreenUntilItsSessionIsRefused() throws Exception {
		loggedIn();
		// A new process with the saved login reaches the engine without showing the login screen.
		AppProcess.start();
		Velrito.init();
		Velrito.getServerAddress();
		assertTrue(engineHeard("setServerAddress(s1.bubble.example)"));
		assertEquals(null, Device.find(VelritoLoginActivity.class));

		// Once the server ends that session, the next start shows the login screen and the engine
		// hears nothing.
		server.endSession(email);
		AppProcess.start();
		Velrito.init();
		Velrito.getServerAddress();
		sees(VelritoLoginActivity.class);
		assertEquals("[]", EngineNatives.calls.toString());
	}

	@Test
	public void switchAccountLogsTheNewAccountInOrCancels() {
		loggedIn();
		String other = "other" + email;
		int otherId = server.register(other, "secret2").id;
		Velrito.changeUser();
		logIn(sees(VelritoLoginActivity.class), other, "secret2");
		assertTrue(engineHeard("loginSuccess(" + otherId + ", 0, 1, 0, "));

		Velrito.changeUser();
		// Closing the login screen during a switch tells the engine cancelSwitchAccount() instead
		// of loginFailed().
		sees(VelritoLoginActivity.class).finish();
		assertTrue(engineHeard("cancelSwitchAccount()"));
	}

	@Test
	public void registerMakesTheAccountAndLogsItInOnlyWithGoodInput() {
		click(loginScreen(), "velrito_register_button");
		VelritoRegisterActivity register = sees(VelritoRegisterActivity.class);
		String newEmail = "new" + email;
		// Each row holds username, password, confirmation and the toast expected for it: a name
		// that is not an e-mail address, a 5-character password, and confirmation that differs.
		String[][] refused = { { "new-player", "secret1", "secret1", "用戶名必須是電子郵箱格式！" },
				{ newEmail, "12345", "12345", "密碼不能少於6位！" }, { newEmail, "secret1", "secret2", "兩次輸入的密碼不一致！" } };
		for (String[] input : refused) {
			type(register, "velrito_register_username", input[0]);
			type(register, "velrito_regiser_password", input[1]);
			type(register, "velrito_comfirm_password", input[2]);
			click(register, "velrito_register_request");
			assertEquals(input[3], ShadowToast.getTextOfLatestToast());
		}
		// After the loop the fields still hold the last row's name and password, so only the
		// confirmation has to be typed again for the account to be made.
		type(register, "velrito_comfirm_password", "secret1");
		click(register, "velrito_register_request");
		assertTrue(engineHeard("setServerAddress(s1.bubble.example)"));
		assertEquals("secret1", server.account(newEmail).password);
	}

	@Test
	public void guestLoginLogsTheDeviceInAndTheTenthAsksToBind() throws Exception {
		click(loginScreen(), "velrito_guest_button_login");
		assertTrue(engineHeard("setServerAddress(s1.bubble.example)"));
		Velrito.login();
		assertTrue(engineHeard(", 1, 1, 0, "));
		String uid = VelritoPlatform.getInstance().getUser().getLoginId();
		assertEquals(null, Device.find(VelritoGuestBindActivity.class));

		// The guest's login count is stored under its uid with the GUEST_LOGIN_TIMES suffix.
		// Setting it to 9 makes the next saved login the tenth, which opens the bind screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("velrito", 0).edit()
				.putInt(uid + "GUEST_LOGIN_TIMES", 9).commit();
		AppProcess.start();
		Velrito.init();
		Velrito.getServerAddress();
		sees(VelritoGuestBindActivity.class);
	}

	@Test
	public void inTestModeTheGuestLoginAndBindSendTheDevice() {
		VelritoLoginActivity login = loginScreen();
		// Test mode is switched back off in finally, so the tests that follow run with it off even
		// if this one fails.
		VelritoSDK.setTest(true);
		try {
			click(login, "velrito_guest_button_login");
			assertTrue(engineHeard("setServerAddress(s1.bubble.example)"));
			Velrito.login();
			Velrito.bind("勇者");
			User.bind(sees(VelritoGuestBindActivity.class), "bound" + email, "secret1");
			assertTrue(engineHeard("onBind(1)"));
		} finally {
			VelritoSDK.setTest(false);
		}
	}

	@Test
	public void aDeviceWithoutImeiOrMacStaysOnTheLoginScreen() {
		VelritoLoginActivity login = loginScreen();
		// With neither IMEI nor MAC address, the guest login does not go ahead: the screen stays
		// open and no server address is sent.
		shadowOf((TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		WifiInfo noMac = ShadowWifiInfo.newInstance();
		shadowOf(noMac).setMacAddress(null);
		shadowOf((WifiManager) login.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(noMac);
		click(login, "velrito_guest_button_login");
		Device.run(500);
		assertTrue(!login.isFinishing() && !EngineNatives.calls.toString().contains("setServerAddress"));
	}

	@Test
	public void switchAccountToAServerInMaintenanceLogsNothingIn() {
		loggedIn();
		Velrito.changeUser();
		VelritoLoginActivity login = sees(VelritoLoginActivity.class);
		click(login, "velrito_more_server");
		// Grid position 2 is the server in maintenance, so the login made after picking it is
		// refused and the engine never hears loginSuccess.
		User.<GridView>view(sees(VelritoServerListActivity.class), "eff_server_list").performItemClick(null, 2, 2);
		Device.step();
		logIn(login, email, "secret1");
		assertTrue(Device.until(() -> "伺服器正在維護中，請選擇其他伺服器。".equals(ShadowToast.getTextOfLatestToast())));
		Device.run(500);
		assertTrue(EngineNatives.calls.toString(), !EngineNatives.calls.toString().contains("loginSuccess"));
	}

	@Test
	public void thePickedServerIsTheOneLoggedInWithUnlessItIsInMaintenance() {
		VelritoLoginActivity login = loginScreen();
		click(login, "velrito_more_server");
		GridView servers = User.view(sees(VelritoServerListActivity.class), "eff_server_list");
		servers.performItemClick(null, 2, 2);
		Device.step();
		logIn(login, email, "secret1");
		assertTrue(Device.until(() -> "伺服器正在維護中，請選擇其他伺服器。".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(EngineNatives.calls.toString(), !EngineNatives.calls.toString().contains("setServerAddress"));

		login = sees(VelritoLoginActivity.class);
		click(login, "velrito_more_server");
		servers = User.view(sees(VelritoServerListActivity.class), "eff_server_list");
		// Picking position 1 logs in to the second server, s2.
		servers.performItemClick(null, 1, 1);
		Device.step();
		logIn(login, email, "secret1");
		assertTrue(engineHeard("setServerAddress(s2.bubble.example)"));
	}

	@Test
	public void theDemoLogsInAndShowsTheAccount() {
		// The demo activity opens the login screen; after login it shows the user passed in the
		// userinfo extra. Its bind button's result is logged as resultCode 500 under tag "lhr".
		Device.launch(com.velrito.efunfunplatformsdk.VelritoMainActivity.class, new android.content.Intent());
		logIn(sees(VelritoLoginActivity.class), email, "secret1");
		LoginSuccessActivity done = sees(LoginSuccessActivity.class);
		VelritoUser user = done.getIntent().getParcelableExtra("userinfo");
		assertEquals(String.valueOf(server.account(email).id), user.getLoginId());
		click(done, "guest_bind_button");
		assertTrue(Device.until(() -> ShadowLog.getLogsForTag("lhr").stream().anyMatch(l -> l.msg.equals("resultCode = 500"))));
	}
}
