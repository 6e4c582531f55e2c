/*
 * Asks the server to grant coins for a completed purchase. doInBackground builds a signed,
 * Base64-encoded request from the purchase and the activity's user, server, game and payload
 * fields, then posts it. onPostExecute reads the JSON reply on the UI thread. When the reply's
 * code equals the activity's code3000, the purchase is consumed through payUtil and
 * CoinConsumeListener shows the result; an empty reply, another code or unparsable JSON shows a
 * pay-failure dialog.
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
 * 用于实现根据购买成功返回的信息向服务器请求发币处理
 */
final class CoinRequestTask extends AsyncTask {

	/**
	 * Package-visible so that CoinConsumeListener can reach the activity through this task.
	 */
	VelritoGooglePayActivity activity;
	private VelritoPurchase purchase;

	public CoinRequestTask(VelritoGooglePayActivity activity, VelritoPurchase purchase) {
		super();

		this.activity = activity;
		this.purchase = purchase;
	}

	private String requestCoins(VelritoPurchase purchase) {

		String result = "";
		// A null purchase returns the empty string without making any network request.
		if (purchase == null) {

			return result;
		}
		long timestamp = System.currentTimeMillis();
		// The purchase state is inverted for the server: state 0 is sent as 1, and any other state
		// as 0.
		int purchaseState = (purchase.getPurchaseState() == 0) ? 1 : 0;
		String sku = activity.parseSkuIdToProId(purchase.getSku());
		//签名规则
		String key2 = activity.userId + purchase.getSku() + timestamp + purchase.getSku() + purchaseState + sku
				+ activity.serverId + activity.payload + purchase.getOrderId()
				+ activity.getString(activity.getStringId("eff_key_1"));

		// The signing string is passed through getRealKey with 7 and 23. The result is mixed into
		// the HMAC input below and is also sent with the request parameters.
		String key2MD5 = activity.getRealKey(key2, 7, 23);
		String receipt = VelritoBase64.encode(purchase.getOriginalJson().getBytes());
		String signature = VelritoBase64.encode(purchase.getSignature().getBytes());

		//待签名字符串
		String key1 = purchase.getSku() + purchase.getOrderId() + activity.payload + ";" + activity.serverId + sku
				+ purchaseState + activity.getString(activity.getStringId("eff_key_1")) + key2MD5 + timestamp
				+ receipt + signature;

		String sign = "";
		try {

			// The HMAC of key1 under eff_key_3 is itself Base64-encoded before it becomes a field
			// of coinsInfo.
			sign = HmacShaUtil.getSignature(key1, activity.getString(activity.getStringId("eff_key_3")));
			sign = VelritoBase64.encode(sign.getBytes());

		} catch (Exception e) {
			e.printStackTrace();
		}

		//发币请求信息
		String coinsInfo = activity.userId + ":" + purchase.getOrderId() + ":" + activity.payload + ":" + activity.gameCode + ":"
				+ activity.serverId + ":" + purchase.getSku() + ":" + purchase.getSku() + ":" + purchaseState + ":"
				+ sku + ":" + timestamp + ":" + sign + ":" + receipt + ":" + signature + ":" + "velrito";

		coinsInfo = VelritoBase64.encode(coinsInfo.getBytes());

		// The endpoint is three string resources joined in order: eff_url, eff_url_3, then
		// eff_url_1.
		String coinsUrl = activity.getString(activity.getStringId("eff_url")) 
				+ activity.getString(activity.getStringId("eff_url_3"))
				+ activity.getString(activity.getStringId("eff_url_1"));

		result = AndroidHttpAccess.httpPost(coinsUrl, null, activity.buildRequestParams(coinsInfo, key2MD5));

		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {

		return requestCoins(purchase);
	}

	@Override
	protected void onPostExecute(Object obj) {

		String result = (String) obj;
		super.onPostExecute(result);

		// A null or empty reply shows the pay-failure dialog for this product and stops here.
		if (result == null || "".equals(result)) {
			Log.e("ObvaNiaActivity", "CoinRequestTask result is  null.");
			activity.showErrorDialog(
					activity.getSkuNameById(purchase.getSku()) + activity.getString(activity.getStringId("eff_pay_fail")));
			return;
		}

		try {

			JSONObject jsonObject = new JSONObject(result);

			// Only a code equal to code3000 leads to consumption. The loading dialog is dismissed
			// first, and the "30000" order code selects the pay-success toast in
			// CoinConsumeListener.
			if (jsonObject.has("code") && activity.code3000.equals(jsonObject.getString("code"))) {

				activity.dismissLoading();
				activity.payUtil.consumeAsync(purchase, new CoinConsumeListener(this), "30000");

			}  else if (jsonObject.has("code")) {
				activity.showErrorDialog(
						activity.getSkuNameById(purchase.getSku()) + activity.getString(activity.getStringId("eff_pay_fail")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.showErrorDialog(
					activity.getSkuNameById(purchase.getSku()) + activity.getString(activity.getStringId("eff_pay_fail")));
		}
	}
}
