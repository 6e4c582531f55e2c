/*
 * Drives the e-card top-up screen the way a player would and checks the result against the
 * in-memory platform server. Each test starts from a logged-in account whose coin balance it reads
 * back after every send. The screen is reached from the ObvaNiaActivity that Velrito.pay brings
 * up. A card number is typed and sent through the same field and button, and a second password
 * field takes part only for cards that need one.
 */
package com.velrito.efunfunecardsdk;

import static host.User.click;
import static host.User.sees;
import static host.User.toastIs;
import static host.User.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.velrito.efunfunplatformsdk.ui.ObvaNiaActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoLoginActivity;

import host.AppProcess;
import host.Device;
import host.HostRunner;
import host.PlatformServer;
import host.User;

import net.jalnedor.dev.plugins.Velrito;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class EcardTest {
	private PlatformServer server;
	private PlatformServer.Account account;

	@Before
	public void setUp() throws Exception {
		account = AppProcess.loggedIn();
		server = AppProcess.server;
		// Opening the pay screen here is what lets ecard() find an ObvaNiaActivity to click, so
		// each test starts from that screen.
		Velrito.pay("勇者");
	}

	/**
	 * Taps the e-card entry on the pay screen and returns the EcardActivty it opens; the tests
	 * that need the screen call this first.
	 */
	private EcardActivty ecard() {
		click(sees(ObvaNiaActivity.class), "eff_e_card");
		return sees(EcardActivty.class);
	}

	private void send(EcardActivty ecard, String number) {
		type(ecard, "eff_ecard_input", number);
		click(ecard, "eff_ecard_button");
	}

	@Test
	public void aCardWithoutPasswordBecomesCoinsOnce() {
		EcardActivty ecard = ecard();
		send(ecard, "BW00000001");
		assertTrue(toastIs("儲值成功，獲得100泡泡幣！"));
		assertEquals(100, account.coins("1"));
		// Sending the same number again must be refused, and the balance stays at 100, so a card
		// credits coins only once.
		send(ecard, "BW00000001");
		assertTrue(toastIs("此卡已使用"));
		assertEquals(100, account.coins("1"));
	}

	@Test
	public void aCardWithPasswordAsksForItAndTakesOnlyTheRightOne() {
		EcardActivty ecard = ecard();
		send(ecard, "BW00000002");
		assertTrue(toastIs("請輸入卡片密碼"));
		assertEquals(View.VISIBLE, User.view(ecard, "eff_ecard_password").getVisibility());
		type(ecard, "eff_ecard_password", "0000");
		click(ecard, "eff_ecard_button");
		assertTrue(toastIs("卡片密碼錯誤"));
		// A wrong password hides the password field again, so the retry below has to send the card
		// number first to bring the field back.
		assertEquals(View.GONE, User.view(ecard, "eff_ecard_password").getVisibility());

		send(ecard, "BW00000002");
		assertTrue(toastIs("請輸入卡片密碼"));
		type(ecard, "eff_ecard_password", "7788");
		click(ecard, "eff_ecard_button");
		assertTrue(toastIs("儲值成功，獲得300泡泡幣！"));
		assertEquals(300, account.coins("1"));
	}

	@Test
	public void anEmptyOrUnknownCardIsRefused() {
		EcardActivty ecard = ecard();
		// A single space counts as no card number and is refused on the device, so the message is
		// read straight from the latest toast.
		send(ecard, " ");
		assertEquals("請輸入卡號！", ShadowToast.getTextOfLatestToast());
		send(ecard, "BW99999999");
		assertTrue(toastIs("卡號不存在"));
		assertEquals(0, account.coins("1"));
	}

	@Test
	public void aRefusedSessionGoesToTheLoginScreen() {
		// With the session ended on the server, tapping the e-card entry leads to the login screen
		// and no e-card screen is left open.
		server.endSession(account.email);
		click(sees(ObvaNiaActivity.class), "eff_e_card");
		sees(VelritoLoginActivity.class);
		assertEquals(null, Device.find(EcardActivty.class));
	}
}
