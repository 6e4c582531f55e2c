/*
 * Tests the billing helper against a billing service registered on the test device. Each test
 * installs a fresh service and builds an activity that forwards its activity results to the
 * helper, then drains the main looper to finish setup. Every listener appends to the shared
 * results list, so after a purchase its result and its purchase are the last two entries, which
 * buy reads back. A purchase succeeds only after the store is told to pay for that sku, and a
 * consumed purchase drops out of the owned inventory.
 */
package com.velrito.trade.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import host.BillingService;
import host.HostRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class ObvaNiaUtilTest {
	/** An activity that hands its results to the billing helper, as the pay page does. */
	public static class PayingActivity extends Activity {
		ObvaNiaUtil util;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// answerPurchase delivers the store's answer as an activity result, and this forward
			// is how that answer reaches the helper.
			util.handleActivityResult(requestCode, resultCode, data);
		}
	}

	private BillingService store;
	private PayingActivity activity;
	private ObvaNiaUtil util;
	private final List<Object> results = new ArrayList<Object>();

	@Before
	public void setUp() {
		store = BillingService.install(RuntimeEnvironment.getApplication());
		activity = Robolectric.setupActivity(PayingActivity.class);
		// The activity needs the same helper as the test, because its result forward at
		// onActivityResult uses the field.
		util = activity.util = new ObvaNiaUtil(activity);
		util.startSetup(new ObvaNiaUtil.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(ObvaNiaResult result) {
				results.add(result);
			}
		});
		// Drains the main looper so queued setup callbacks have run before a test reads
		// results.get(0).
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ObvaNiaResult buy(String sku) throws Exception {
		util.launchPurchaseFlow(activity, sku, 10000, new ObvaNiaUtil.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(ObvaNiaResult result, VelritoPurchase purchase) {
				results.add(result);
				results.add(purchase);
			}
		}, "cGF5bG9hZA==");
		// Sends the pending purchase intent and answers it: paid only if willPay named this sku,
		// otherwise RESULT_CANCELED with response code 1.
		BillingService.answerPurchase(activity);
		// The listener adds the result and then the purchase, so the result is second from the
		// end.
		return (ObvaNiaResult) results.get(results.size() - 2);
	}

	@Test
	public void setupAnswersAndProductDetailsCarryTheTitles() throws Exception {
		assertTrue(((ObvaNiaResult) results.get(0)).isSuccess());
		ArrayList<String> details = util.getAllSkuDetail(new ArrayList<String>(Arrays.asList("bubble.coin.60", "bubble.coin.130")));
		assertEquals(2, details.size());
		assertEquals("130 泡泡幣 (泡泡戰紀)", new JSONObject(details.get(1)).getString("title"));
	}

	@Test
	public void anUnpaidPurchaseIsRefusedAsCancelledAndNothingIsOwned() throws Exception {
		ObvaNiaResult result = buy("bubble.coin.60");
		// The cancelled answer comes back from the helper as -1005, with a null purchase as the
		// last entry.
		assertEquals(-1005, result.getResponse());
		assertNull(results.get(results.size() - 1));
		assertTrue(util.queryInventory(true, Arrays.asList("bubble.coin.60"), null).getAllPurchases().isEmpty());
	}

	@Test
	public void aPaidPurchaseIsOwnedUntilItIsConsumed() throws Exception {
		store.willPay("bubble.coin.300");
		assertTrue(buy("bubble.coin.300").isSuccess());
		VelritoPurchase purchase = (VelritoPurchase) results.get(results.size() - 1);
		assertEquals("cGF5bG9hZA==", purchase.getDeveloperPayload());
		// The inventory's copy of the purchase must carry the same order id the purchase listener
		// was given.
		assertEquals(purchase.getOrderId(), util.queryInventory(false, null, null).getPurchase("bubble.coin.300").getOrderId());

		util.consumeAsync(purchase, new ObvaNiaUtil.OnConsumeFinishedListener() {
			public void onConsumeFinished(VelritoPurchase consumed, ObvaNiaResult result, String orderCode) {
				results.add(result);
				results.add(orderCode);
			}
		}, "30000");
		// The consume answer may come later, so this polls up to 100 times, 20 ms apart (about 2
		// s), idling the looper each time, until the listener has added the order code 30000 as
		// the last entry.
		for (int i = 0; i < 100 && !"30000".equals(results.get(results.size() - 1)); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(((ObvaNiaResult) results.get(results.size() - 2)).isSuccess());
		// The service records each consumed sku in order, so exactly this one sku must be listed.
		assertEquals(Arrays.asList("bubble.coin.300"), store.consumed);
		assertNull(util.queryInventory(false, null, null).getPurchase("bubble.coin.300"));
	}
}
