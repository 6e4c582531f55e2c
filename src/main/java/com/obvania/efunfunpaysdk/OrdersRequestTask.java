/*
 * Requests an order id from the server before a purchase starts. requestOrder signs the user, game
 * and server fields together with a timestamp, Base64-encodes them and posts them. onPostExecute
 * reads the JSON reply. On code2000 with an oid, and only while the loading dialog is still
 * showing and a product is selected, it stores the oid as the payload and launches the purchase
 * for that SKU.
 */
package com.obvania.efunfunpaysdk;

import android.os.AsyncTask;
import android.util.Log;

import com.velrito.common.efunfunsdk.util.HmacShaUtil;
import com.velrito.common.efunfunsdk.util.VelritoBase64;
import com.velrito.efunfunecardsdk.AndroidHttpAccess;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单接口的异步请求线程，
 */
final class OrdersRequestTask extends AsyncTask {

	private VelritoGooglePayActivity activity;

	OrdersRequestTask(VelritoGooglePayActivity activity) {

		this.activity = activity;
	}

	private String requestOrder() {
		long timestamp = System.currentTimeMillis();
		//签名规则
		String key1 = activity.userId + activity.gameCode + timestamp + activity.getString(activity.getStringId("eff_key_0"));
		// key1 is passed through getRealKey with 7 and 23. The result feeds key2 and is also
		// passed to buildRequestParams.
		String key1MD5 = activity.getRealKey(key1, 7, 23);
		String key2 = activity.userId + activity.serverId + ";" + activity.getString(activity.getStringId("eff_key_0")) + key1MD5 + timestamp;

		String key2MD5 = "";
		try {

			// key2 is HMAC-signed with eff_key_3, and the signature is then Base64-encoded.
			key2MD5 = HmacShaUtil.getSignature(key2, activity.getString(activity.getStringId("eff_key_3")));
			key2MD5 = VelritoBase64.encode(key2MD5.getBytes());
		} catch (Exception e) {
			Log.e("Exception", "Exception = " + e.getMessage());
			e.printStackTrace();
		}

		// Fields are colon-joined and end with the literal "velrito" before Base64 encoding.
		String purchases = activity.userId + ":" + activity.gameCode + ":" + activity.serverId + ":" + timestamp + ":"
				+ key2MD5 + ":" + "velrito";

		purchases = VelritoBase64.encode(purchases.getBytes());
		// The endpoint joins eff_url, eff_url_3 and eff_url_0.
		String orderUrl = activity.getString(activity.getStringId("eff_url")) + activity.getString(activity.getStringId("eff_url_3"))
				+ activity.getString(activity.getStringId("eff_url_0"));

		return AndroidHttpAccess.httpPost(orderUrl, null, activity.buildRequestParams(purchases, key1MD5));
	}

	@Override
	protected Object doInBackground(Object... params) {

		return requestOrder();
	}

	@Override
	protected void onPostExecute(Object result) {

		String response = (String) result;
		super.onPostExecute(response);

		if (response == null || "".equals(response)) {
			Log.e("ObvaNiaActivity", "OrdersRequestTask result is  null.");
			activity.showErrorDialog(activity.getString(activity.getStringId("eff_order_fail")));
			return;
		}

		try {

			JSONObject jsonObject = new JSONObject(response);

			// A reply without a code key matches neither branch and changes nothing.
			if (jsonObject.has("code") && activity.code2000.equals(jsonObject.getString("code"))) {

				if (jsonObject.has("oid")) {
					// Both checks skip the purchase for a reply that arrives after the loading
					// dialog closed, because LoadingDismissListener resets selectedIndex to -1.
					if (activity.loadingDialog.isShowing() && activity.selectedIndex != -1) {

						activity.payload = jsonObject.getString("oid");

						// Billing receives the Base64 form of the oid, while the plain oid stays
						// in activity.payload.
						activity.startPurchase(activity.skuIds[activity.selectedIndex],
								VelritoBase64.encode(activity.payload.getBytes()));

					} else {
						Log.e("ObvaNiaActivity", "mLoading dissmiss or currentPostion ");
						activity.dismissLoading();
					}
				}
			}  else if (jsonObject.has("code")) {
				Log.e("ObvaNiaActivity", "code = " + jsonObject.getString("code"));
				activity.showErrorDialog(activity.getString(activity.getStringId("eff_order_fail")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("ObvaNiaActivity", "OrdersRequestTask JSONException....");
			activity.showErrorDialog(activity.getString(activity.getStringId("eff_order_fail")));
		}
	}
}
