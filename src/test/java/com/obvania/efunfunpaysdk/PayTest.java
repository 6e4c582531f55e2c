/*
 * Drives the pay flow through the UI. Velrito.pay opens the ObvaNiaActivity chooser, whose buttons
 * open web pay pages or VelritoGooglePayActivity. Device.billing and PlatformServer decide how a
 * purchase is paid, and they record the coins credited and the SKUs consumed. Each test starts
 * logged in through AppProcess. The helpers reach a loaded product list, tap an item until a
 * billing request is sent, or read the message dialog that is showing.
 */
package com.obvania.efunfunpaysdk;

import static host.User.click;
import static host.User.sees;
import static host.User.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.velrito.efunfunplatformsdk.ui.ObvaNiaActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoWebPayActivity;

import host.AppProcess;
import host.BillingService;
import host.Device;
import host.EngineNatives;
import host.HostRunner;
import host.PlatformServer;
import host.User;

import java.util.Arrays;

import net.jalnedor.dev.plugins.Velrito;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class PayTest {
	private PlatformServer server;
	private PlatformServer.Account account;

	@Before
	public void setUp() throws Exception {
		account = AppProcess.loggedIn();
		server = AppProcess.server;
	}

	private ObvaNiaActivity chooser() {
		Velrito.pay("勇者");
		return sees(ObvaNiaActivity.class);
	}

	private VelritoGooglePayActivity payPage() {
		click(chooser(), "eff_googlepay_button");
		VelritoGooglePayActivity page = sees(VelritoGooglePayActivity.class);
		// The product list fills in later, so the helper waits for its adapter before returning.
		Device.until(() -> page.listView.getAdapter() != null);
		return page;
	}

	private void tap(VelritoGooglePayActivity page, int position) {
		page.listView.performItemClick(null, position, position);
		// A tap counts only once the page has started an IntentSender request.
		assertTrue(Device.until(() -> shadowOf(page).getLastIntentSenderRequest() != null));
	}

	private String dialogText() {
		// ProgressDialog extends AlertDialog, so it is excluded in order to wait for a real
		// message dialog that is showing.
		Device.until(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void theChooserOpensEachPayScreenAndTheGameHearsOfThePayVisit() {
		ObvaNiaActivity chooser = chooser();
		// Each row pairs a button id with the page and query the web view must load; the last two
		// rows differ only in mcaid.
		String[][] webPays = { { "eff_my_card", "area.html?uid=" + account.id + "&gc=BW&sc=1" },
				{ "eff_twdgd", "tw_mobile2.html?uid=" + account.id + "&gc=BW&sc=1&mcaid=59" },
				{ "velrito_zhsh", "tw_mobile2.html?uid=" + account.id + "&gc=BW&sc=1&mcaid=58" } };
		for (String[] webPay : webPays) {
			click(chooser, webPay[0]);
			VelritoWebPayActivity web = sees(VelritoWebPayActivity.class);
			assertEquals("http://pay.gamesdk.example/pay/" + webPay[1],
					shadowOf(User.<WebView>view(web, "velrito_web_pay_webview")).getLastLoadedUrl());
			web.finish();
			Device.step();
		}
		click(chooser, "eff_fun_card");
		assertTrue(shadowOf(User.<WebView>view(sees(VelritoWebPayActivity.class), "velrito_web_pay_webview"))
				.getLastLoadedUrl().contains("FunCard.html?gc=BW&sc=1&uid=" + account.id + "&SessionI="));
		click(chooser, "eff_googlepay_button");
		sees(VelritoGooglePayActivity.class).finish();
		Device.step();
		chooser.finish();
		Device.step();
		// onPay should be the last native call only after every pay screen and the chooser are
		// closed.
		Device.find(VelritoWebPayActivity.class).finish();
		assertTrue(Device.until(() -> EngineNatives.calls.toString().endsWith("onPay()]")));
	}

	@Test
	public void aPaidPurchaseCreditsTheCoinsAndIsConsumed() throws Exception {
		VelritoGooglePayActivity page = payPage();
		assertEquals(7, page.listView.getAdapter().getCount());
		assertEquals("130 泡泡幣 ", page.skuTitles[1]);
		Device.billing.willPay("bubble.coin.130");
		tap(page, 1);
		BillingService.answerPurchase(page);
		assertTrue(toastIs("130 泡泡幣 儲值成功！"));
		assertEquals(130, account.coins("1"));
		assertEquals(Arrays.asList("bubble.coin.130"), Device.billing.consumed);
	}

	@Test
	public void anUnpaidPurchaseCreditsNothing() throws Exception {
		VelritoGooglePayActivity page = payPage();
		// With no willPay set, the tap stays unpaid, so nothing is credited or consumed once
		// loading ends.
		tap(page, 0);
		BillingService.answerPurchase(page);
		assertTrue(Device.until(() -> !page.loadingDialog.isShowing()));
		assertEquals(0, account.coins("1"));
		assertTrue(Device.billing.consumed.isEmpty());
	}

	@Test
	public void anUnfinishedPurchaseIsSentAgainAndConsumed() throws Exception {
		// A purchase that is already owned for a server order is resent when the page loads, with
		// no tap needed.
		Device.billing.own("bubble.coin.300", server.order(account, "1"));
		payPage();
		assertTrue(toastIs("300 泡泡幣 補單成功！"));
		assertEquals(300, account.coins("1"));
		assertEquals(Arrays.asList("bubble.coin.300"), Device.billing.consumed);
	}

	@Test
	public void aRefusedOrderOrAPayloadOfAnotherOrderCreditsNothing() throws Exception {
		VelritoGooglePayActivity page = payPage();
		Device.billing.willPay("bubble.coin.60");
		tap(page, 0);
		// Changing the payload after the tap makes the returned purchase fail the order check.
		page.payload = "BW-another-order";
		BillingService.answerPurchase(page);
		assertEquals("訂單驗證失敗！", dialogText());
		assertEquals(0, account.coins("1"));
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEUTRAL).performClick();
		page.listView.performItemClick(null, 0, 0);
		assertTrue(toastIs("60 泡泡幣 補單失敗，請聯繫客服。"));

		// Counting toasts first lets the wait notice a new toast even when its text repeats the
		// previous one.
		int toasts = ShadowToast.shownToastCount();
		// A second page opened with other arguments meets the same unconsumed purchase, and a new
		// order made from it is refused.
		ObvaNiaPlatform.getInstance(page).goPayPage("1", "99999", "BW", "泡泡一服", "勇者");
		VelritoGooglePayActivity stranger = sees(VelritoGooglePayActivity.class);
		assertTrue(Device.until(() -> ShadowToast.shownToastCount() > toasts));
		assertEquals("60 泡泡幣 補單失敗，請聯繫客服。", ShadowToast.getTextOfLatestToast());
		stranger.listView.performItemClick(null, 1, 1);
		assertEquals("訂單建立失敗，請稍後再試。", dialogText());
	}
}
