/*
 * Routes the billing result. Failures and payload mismatches show an error dialog, and a verified
 * purchase starts a CoinRequestTask that is kept in activity.coinTask.
 */
package com.obvania.efunfunpaysdk;

import com.velrito.trade.util.ObvaNiaResult;
import com.velrito.trade.util.ObvaNiaUtil.OnIabPurchaseFinishedListener;
import com.velrito.trade.util.VelritoPurchase;

/**
 * 购买完成的回调接口。<br />
 * 当支付成功且校验通过时，向服务器请求发币。
 */
final class PurchaseFinishedListener implements OnIabPurchaseFinishedListener {
	
	private VelritoGooglePayActivity activity;
	
	PurchaseFinishedListener(VelritoGooglePayActivity activity){
		
		this.activity = activity; 
	}

	@Override
	public void onIabPurchaseFinished(ObvaNiaResult result, VelritoPurchase purchase) {
		
		if(result.isFailure()){
			// A response code of -1005 only dismisses the loading dialog and shows no error
			// dialog.
			if(-1005 != result.getResponse()) {
				activity.showErrorDialog(activity.getString(activity.getStringId("eff_purchase_fail")));
				
			} else {
				activity.dismissLoading();
			}
		} else if (!activity.verifyDeveloperPayload(purchase)) {
			
			activity.showErrorDialog(activity.getString(activity.getStringId("eff_verify_fail")));
		} else {
			activity.coinTask = new CoinRequestTask(activity, purchase);
			activity.coinTask.execute(); //异步任务...
		}

	}

}
