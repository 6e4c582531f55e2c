/*
 * Covers account tasks outside plain login: binding a guest to an e-mail account, mailing a
 * forgotten password, changing a password, switching server or account, and signing in through
 * Google or Facebook. setUp starts the app with a registered player whose address is kept in
 * email. Each test drives the screens through the host helpers and then checks the in-memory
 * PlatformServer and the calls the game engine heard. Errors the screen catches itself are read at
 * once from the latest toast, while answers that come from the server are checked with toastIs.
 */
package com.velrito.efunfunplatformsdk.ui;

import static host.AppProcess.engineHeard;
import static host.AppProcess.loginScreen;
import static host.User.click;
import static host.User.logIn;
import static host.User.sees;
import static host.User.toastIs;
import static host.User.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.facebook.Session;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.listener.VelritoServerChangeListener;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;

import host.AppProcess;
import host.Device;
import host.EngineNatives;
import host.HostRunner;
import host.PlatformServer;
import host.User;

import java.util.ArrayList;
import java.util.List;

import net.jalnedor.dev.plugins.Velrito;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class AccountTest {
	private PlatformServer server;
	private String email;

	@Before
	public void setUp() throws Exception {
		email = AppProcess.startWithPlayer();
		server = AppProcess.server;
	}

	/**
	 * Types texts[i] into the field named ids[i]; texts must hold at least as many entries as ids.
	 */
	private void fill(android.app.Activity screen, String[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++) {
			type(screen, ids[i], texts[i]);
		}
	}

	@Test
	public void guestBindMakesTheGuestAMemberAndTellsTheEngine() {
		// A guest login has to reach the engine before Velrito.bind can open the bind screen for
		// that guest.
		click(loginScreen(), "velrito_guest_button_login");
		assertTrue(engineHeard("setServerAddress("));
		Velrito.login();
		Velrito.bind("勇者");
		VelritoGuestBindActivity bind = sees(VelritoGuestBindActivity.class);
		String[] ids = { "velrito_guest_username", "velrito_guest_password", "velrito_guest_password_confirm" };
		// Different password and confirmation are refused before anything is sent.
		fill(bind, ids, email, "secret1", "secret2");
		click(bind, "velrito_guest_bind_button");
		assertEquals("兩次輸入的密碼不一致！", ShadowToast.getTextOfLatestToast());
		// The player's own address is already registered, so binding the guest to it is refused by
		// the server.
		fill(bind, ids, email, "secret1", "secret1");
		click(bind, "velrito_guest_bind_button");
		assertTrue(toastIs("帳號已經存在"));

		// Prefixing the address makes a new account name, so this third try is the one the server
		// accepts.
		String newEmail = "bound" + email;
		fill(bind, ids, newEmail, "secret+1", "secret+1");
		click(bind, "velrito_guest_bind_button");
		assertTrue(engineHeard("onBind(1)"));
		assertFalse(server.account(newEmail).guest);
		assertEquals("secret+1", server.account(newEmail).password);
		// After the bind the server account is no longer a guest and keeps the new password, and
		// the user info read back reports state "0".
		assertEquals("0", VelritoPlatform.getInstance().getUserInfo(bind).getState());
	}

	@Test
	public void forgottenPasswordSendsTheMailOnlyForAnAccount() {
		click(loginScreen(), "velrito_forget_password");
		VelritoForgetPasswordActivity forget = sees(VelritoForgetPasswordActivity.class);
		// An address with no account is refused and no mail goes out; only the registered address
		// gets one, after which the screen closes.
		type(forget, "velrito_forget_email", "nobody" + email);
		click(forget, "velrito_confirm_button");
		assertTrue(toastIs("用户不存在!"));
		type(forget, "velrito_forget_email", email);
		click(forget, "velrito_confirm_button");
		assertTrue(toastIs("发送密码邮件成功!"));
		assertTrue(server.mails.contains(email));
		assertTrue(forget.isFinishing());
	}

	@Test
	public void changedPasswordReplacesTheOldOneAndTheNextLoginReachesTheGame() {
		logIn(loginScreen(), email, "secret1");
		assertTrue(engineHeard("setServerAddress("));
		// Clearing the engine log here makes the last setServerAddress check match only the login
		// made with the new password.
		EngineNatives.calls.clear();
		VelritoPlatform.getInstance().velritoPasswordUpdate(Device.top());
		VelritoPasswordUpdateActivity update = sees(VelritoPasswordUpdateActivity.class);
		type(update, "velrito_login_account", email);
		type(update, "velrito_login_password", "secret1");
		// The old credentials are checked first, and only then does the layout with the three
		// password fields become visible.
		click(update, "velrito_login_button");
		assertTrue(Device.until(() -> User.view(update, "velrito_updatepassword_layout").getVisibility() == View.VISIBLE));
		String[] ids = { "velrito_before_password", "velrito_new_password", "velrito_confirm_password" };
		// An empty confirmation is refused first, then a confirmation that differs from the new
		// password, and only the third try with secret9 twice is sent.
		fill(update, ids, "secret1", "secret9", "");
		click(update, "velrito_confirm_button");
		assertEquals("請輸入新密碼並確認！", ShadowToast.getTextOfLatestToast());
		fill(update, ids, "secret1", "secret9", "secret8");
		click(update, "velrito_confirm_button");
		assertEquals("兩次輸入的新密碼不一致！", ShadowToast.getTextOfLatestToast());
		fill(update, ids, "secret1", "secret9", "secret9");
		click(update, "velrito_confirm_button");
		assertTrue(toastIs("密碼修改成功"));
		assertEquals("secret9", server.account(email).password);

		VelritoLoginActivity login = sees(VelritoLoginActivity.class);
		// Once changed, the old password is refused and only the new one logs in.
		logIn(login, email, "secret1");
		assertTrue(toastIs("帳號或密碼錯誤"));
		logIn(login, email, "secret9");
		assertTrue(engineHeard("setServerAddress("));
	}

	@Test
	public void serverChangeSavesTheTappedServerAndSwitchAccountGoesToLogin() {
		logIn(loginScreen(), email, "secret1");
		assertTrue(engineHeard("setServerAddress("));
		final List<String> changes = new ArrayList<String>();
		VelritoPlatform platform = VelritoPlatform.getInstance();
		platform.velritoSwitchServer(Device.top(), new VelritoServerChangeListener() {
			public void onServerChange(int code, VelritoUser user, VelritoServerInfo serverInfo) {
				changes.add(code + ":" + serverInfo.getServerid());
			}
		}, platform.getUser(), platform.getServerInfo());
		VelritoServerChangeActivity change = sees(VelritoServerChangeActivity.class);
		// Tapping grid position 1 reports code 2000 with server id "2" to the listener and saves
		// that server, with version "1.3", for later starts.
		User.<GridView>view(change, "eff_change_server_list").performItemClick(null, 1, 1);
		assertEquals("[2000:2]", changes.toString());
		VelritoServerInfo saved = platform.getLocalServerInfo(RuntimeEnvironment.getApplication());
		assertEquals("2", saved.getServerid());
		assertEquals("1.3", saved.getVers());

		click(change, "eff_change_account");
		// The account button opens the login screen with logintype "switchaccount" in its intent.
		assertEquals("switchaccount", sees(VelritoLoginActivity.class).getIntent().getStringExtra("logintype"));
	}

	@Test
	public void googleSignInLogsTheIdentityIn() throws Exception {
		click(loginScreen(), "google_login_button");
		final VelritoGoogleLoginActivity google = sees(VelritoGoogleLoginActivity.class);
		// getIdentity is called from its own thread, and join waits for that thread to end before
		// the checks run.
		Thread bridge = new Thread(() -> google.getIdentity("g-" + email));
		bridge.start();
		bridge.join();
		assertTrue(engineHeard("setServerAddress(s1.bubble.example)"));
		assertTrue(server.loginLog.toString().contains(":normallogin"));
	}

	@Test
	public void facebookSignInLogsTheAccountInAndAClosedSessionStays() {
		VelritoLoginActivity login = loginScreen();
		click(login, "facebook_login_button");
		// Without an account set up, the Facebook session ends up closed and the login screen
		// stays open.
		Device.until(() -> Session.getActiveSession() != null && Session.getActiveSession().isClosed());
		assertFalse(login.isFinishing());

		// With an account in place, the same button logs in, sends the first server to the engine
		// and closes the login screen.
		Session.useAccount("fb-" + email, "泡泡玩家");
		click(login, "facebook_login_button");
		assertTrue(engineHeard("setServerAddress(s1.bubble.example)"));
		assertNull(Device.find(VelritoLoginActivity.class));
	}

	@Test
	public void facebookSignInAgainAfterTheSavedServerWasInMaintenance() {
		VelritoLoginActivity login = loginScreen();
		VelritoPlatform platform = VelritoPlatform.getInstance();
		// The server at index 2 is in maintenance, so the Facebook login is refused with a toast.
		// Choosing index 0 lets the next tap log in to s1.
		platform.setServerInfo(platform.getServerInfos().get(2));
		Session.useAccount("fb-" + email, "泡泡玩家");
		click(login, "facebook_login_button");
		assertTrue(toastIs("伺服器正在維護中，請選擇其他伺服器"));
		platform.setServerInfo(platform.getServerInfos().get(0));
		click(login, "facebook_login_button");
		assertTrue(engineHeard("setServerAddress(s1.bubble.example)"));
	}
}
