/*
 * Counts and records the outcome of consuming a purchase recovered during supplement processing,
 * then tells the activity that one item has been handled.
 */
package com.obvania.efunfunpaysdk;

import com.velrito.trade.util.ObvaNiaResult;
import com.velrito.trade.util.ObvaNiaUtil.OnConsumeFinishedListener;
import com.velrito.trade.util.VelritoPurchase;

final class SupplementConsumeListener implements OnConsumeFinishedListener {

	private SupplementOrdersRequestTask supplementTask;

	SupplementConsumeListener(SupplementOrdersRequestTask task) {

		this.supplementTask = task;
	}

	public void onConsumeFinished(VelritoPurchase purchase, ObvaNiaResult result, String orderCode) {

		supplementTask.activity.dismissLoading();

		if (result.isFailure()) {

			supplementTask.activity.incrementFail();
			supplementTask.activity.recordSupplementFail(supplementTask.activity.getSkuNameById(purchase.getSku()));
			supplementTask.activity.onSupplementProcessed();

		} else if (!"30000".equals(orderCode)) {

			// Codes other than "30000" count as a success. For "30000", only the loading dialog is
			// dismissed and onSupplementProcessed is not called here.
			supplementTask.activity.incrementSuccess();
			supplementTask.activity.recordSupplementSuccess(supplementTask.activity.getSkuNameById(purchase.getSku()));
			supplementTask.activity.onSupplementProcessed();
		}
	}
}
