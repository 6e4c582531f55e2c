/*
 * Syncs a purchase found in the inventory during supplement processing with the server.
 * requestSupplement builds a signed, Base64-encoded request from the purchase and the activity's
 * fields, then posts it. In onPostExecute, code3000 or code3001 leads to consuming the purchase
 * with SupplementConsumeListener. Any other outcome counts a failure, records the product name,
 * calls onSupplementProcessed and dismisses the loading dialog.
 */
package com.obvania.efunfunpaysdk;

import android.os.AsyncTask;
import android.util.Log;

import com.velrito.common.efunfunsdk.util.HmacShaUtil;
import com.velrito.common.efunfunsdk.util.VelritoBase64;
import com.velrito.efunfunecardsdk.AndroidHttpAccess;
import com.velrito.trade.util.VelritoPurchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于实现补单处理中库存中获得的订单的订单信息向中心服务器去同步的网络请求处理
 */
final class SupplementOrdersRequestTask extends AsyncTask {

	/**
	 * Package-visible so that SupplementConsumeListener can reach the activity's counters through
	 * this task.
	 */
	VelritoGooglePayActivity activity;
	private VelritoPurchase purchase;

	public SupplementOrdersRequestTask(VelritoGooglePayActivity activity, VelritoPurchase purchase) {
		super();
		this.activity = activity;
		this.purchase = purchase;
	}

	private String requestSupplement(VelritoPurchase purchase) {

		String response = "";

		// As in CoinRequestTask, state 0 is sent as 1 and any other state as 0.
		int purchaseState = (purchase.getPurchaseState() == 0) ? 1 : 0;

		long timestamp = System.currentTimeMillis();

		String sku = activity.parseSkuIdToProId(purchase.getSku());

		//签名规则
		String key2 = activity.userId + activity.serverId + purchase.getSku() + purchase.getSku() + sku + purchaseState 
		        + timestamp + purchase.getOrderId() + activity.getString(activity.getStringId("eff_key_2"));

		// key2 uses eff_key_2 and a different field order than the coin request. Its getRealKey
		// result goes into key1 and into buildRequestParams.
		String key2MD5 = activity.getRealKey(key2, 7, 23);
		String receipt = VelritoBase64.encode(purchase.getOriginalJson().getBytes());
		String signature = VelritoBase64.encode(purchase.getSignature().getBytes());

		//待签名字符串
		String key1 = activity.userId + activity.serverId + purchase.getOrderId() + purchase.getSku() + ";" + purchaseState
				+ sku + activity.getString(activity.getStringId("eff_key_2")) + key2MD5 + timestamp + receipt + signature;

		String signKey = "";
		try {

			// The HMAC of key1 under eff_key_3 is Base64-encoded before it becomes a field of
			// supplementInfo.
			signKey = HmacShaUtil.getSignature(key1, activity.getString(activity.getStringId("eff_key_3")));
			signKey = VelritoBase64.encode(signKey.getBytes());

		} catch (Exception e) {
			e.printStackTrace();
		}

		String supplementInfo = activity.userId + ":" + purchase.getOrderId() + ":" + activity.gameCode + ":"
				+ activity.serverId + ":" + purchase.getSku() + ":" + purchase.getSku() + ":" + purchaseState + ":"
				+ sku + ":" + timestamp + ":" + signKey + ":" + receipt + ":" + signature + ":" + "velrito";

		supplementInfo = VelritoBase64.encode(supplementInfo.getBytes());

		// The endpoint joins eff_url, eff_url_3 and eff_url_2.
		String supplementUrl = activity.getString(activity.getStringId("eff_url")) + activity.getString(activity.getStringId("eff_url_3"))
				+ activity.getString(activity.getStringId("eff_url_2"));

		response = AndroidHttpAccess.httpPost(supplementUrl, null, activity.buildRequestParams(supplementInfo, key2MD5));

		return response;
	}

	@Override
	protected Object doInBackground(Object... params) {

		return requestSupplement(purchase);
	}

	@Override
	protected void onPostExecute(Object result) {

		String response = (String) result;
		super.onPostExecute(response);

		// A null or empty reply takes the same failure steps as an unknown code or malformed JSON
		// below.
		if (response == null || "".equals(response)) {
			activity.incrementFail();
			Log.e("ObvaNiaActivity", "OrdersRequestTask result is  null.");
			activity.recordSupplementFail(activity.getSkuNameById(purchase.getSku()));
			activity.onSupplementProcessed();
			activity.dismissLoading();
			return;
		}

		try {

			JSONObject jsonObject = new JSONObject(response);

			// A reply without a code key changes no counter and calls neither
			// onSupplementProcessed nor dismissLoading.
			if (jsonObject.has("code")) {
				if (activity.code3000.equals(jsonObject.getString("code")) 
						|| activity.code3001.equals(jsonObject.getString("code"))) {

					// The server's own code is passed on, so SupplementConsumeListener can tell
					// "30000" apart from the other accepted code.
					activity.payUtil.consumeAsync(purchase, new SupplementConsumeListener(this), jsonObject.getString("code"));
				} else {
					Log.e("ObvaNiaActivity", "SupplementOrdersRequestTask code =  " + jsonObject.getString("code"));
					activity.incrementFail();
					activity.recordSupplementFail(activity.getSkuNameById(purchase.getSku()));
					activity.onSupplementProcessed();
					activity.dismissLoading();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			activity.incrementFail();
			Log.e("ObvaNiaActivity", "OrdersRequestTask JSONException....");
			activity.recordSupplementFail(activity.getSkuNameById(purchase.getSku()));
			activity.onSupplementProcessed();
			activity.dismissLoading();
		}
	}
}
