/*
 * Reports the outcome of consuming a purchase whose coins the server has granted. It dismisses the
 * loading dialog and shows one toast made of the product name followed by a localized message.
 */
package com.obvania.efunfunpaysdk;

import com.velrito.trade.util.ObvaNiaResult;
import com.velrito.trade.util.ObvaNiaUtil.OnConsumeFinishedListener;
import com.velrito.trade.util.VelritoPurchase;

final class CoinConsumeListener implements OnConsumeFinishedListener {

	private CoinRequestTask coinTask;

	CoinConsumeListener(CoinRequestTask task) {

		this.coinTask = task;
	}

	public void onConsumeFinished(VelritoPurchase purchase, ObvaNiaResult result, String orderCode) {

		coinTask.activity.dismissLoading();

		if (result.isFailure()) {

			coinTask.activity.showToast(coinTask.activity.getSkuNameById(purchase.getSku())
					+ coinTask.activity.getString(coinTask.activity.getStringId("eff_consume_fail")));
		} else if (!"30000".equals(orderCode)) {

			// Any order code other than "30000" is reported as a supplement success.
			// CoinRequestTask always passes "30000", so its purchases reach the pay-success toast
			// below.
			coinTask.activity.showToast(coinTask.activity.getSkuNameById(purchase.getSku())
					+ coinTask.activity.getString(coinTask.activity.getStringId("eff_supplement_success")));
		} else if ("30000".equals(orderCode)) {

			coinTask.activity.showToast(coinTask.activity.getSkuNameById(purchase.getSku())
					+ coinTask.activity.getString(coinTask.activity.getStringId("eff_pay_success")));
		}
	}
}
