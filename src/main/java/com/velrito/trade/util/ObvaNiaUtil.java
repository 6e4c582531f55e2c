/*
 * Talks to the Google Play In-app Billing v3 service for inapp items. startSetup must finish
 * first, because every other call uses mService, which is set only once the service connects. A
 * purchase starts in launchPurchaseFlow and finishes when the activity passes its result to
 * handleActivityResult; the two share mRequestCode and mPurchaseListener. Inventory queries and
 * consumption run on new threads and report back through mHandler, on the thread that created this
 * object.
 */
package com.velrito.trade.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Google Play应用内购买（v3）的工具类：绑定结算服务，查询商品和已购项目，发起购买并消耗。
 */
public class ObvaNiaUtil {

	/**
	 * Codes 0 and 3 come from the billing service; the negative codes are made here for failures
	 * the service never reports.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String TAG = "ObvaNiaUtil";

	/**
	 * The application context, so holding it does not keep an activity alive.
	 */
	private Context mContext;
	/**
	 * Null until onServiceConnected runs, and null again after a disconnect.
	 */
	private IInAppBillingService mService;
	private boolean mDebugLog = false;
	/**
	 * Request code of the purchase in progress; together with mPurchaseListener, it lets
	 * handleActivityResult recognize its own result.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;
	/**
	 * Bound to the Looper of the thread that constructs this object; worker threads post their
	 * results here.
	 */
	private Handler mHandler = new Handler();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(ObvaNiaResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(ObvaNiaResult result, VelritoPurchase purchase);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(ObvaNiaResult result, VelritoInventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(VelritoPurchase purchase, ObvaNiaResult result, String orderCode);
	}

	public ObvaNiaUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String message) {
		if (mDebugLog) {
			Log.d(TAG, message);
		}
	}

	/**
	 * 绑定Google Play的结算服务，完成后回调结果
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		ServiceConnection connection = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				if (mService != null) {
					try {
						// Asks whether API version 3 supports inapp items for this package; 0
						// means it does.
						response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
					} catch (RemoteException e) {
						response = IABHELPER_REMOTE_EXCEPTION;
					}
				}
				logDebug("Billing setup: " + response);
				listener.onIabSetupFinished(new ObvaNiaResult(response, "Setup"));
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Pinned to the Play Store package, so only that service can be bound.
		intent.setPackage("com.android.vending");
		// bindService returns false when the service cannot be found, and the listener then gets
		// code 3 at once; otherwise the result arrives later in onServiceConnected.
		if (!mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new ObvaNiaResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable"));
		}
	}

	/**
	 * 查询已购买的商品
	 */
	public VelritoInventory queryInventory(boolean querySkuDetails, List<String> moreSkus, List<String> moreSubsSkus)
			throws ObvaNiaException {
		try {
			// A blocking call into the service, so do not make it on the UI thread.
			Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
			int response = owned.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new ObvaNiaException(response, "Error refreshing inventory");
			}
			ArrayList<String> records = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			VelritoInventory inventory = new VelritoInventory();
			// The two lists are parallel: entry i of the data list belongs with entry i of the
			// signature list.
			for (int i = 0; i < records.size(); i++) {
				inventory.addPurchase(new VelritoPurchase(records.get(i), signatures.get(i)));
			}
			logDebug("Owned purchases: " + records.size());
			return inventory;
		} catch (RemoteException e) {
			throw new ObvaNiaException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory");
		} catch (JSONException e) {
			// A JSONException while building a purchase from a record gives code -1002.
			throw new ObvaNiaException(IABHELPER_BAD_RESPONSE, "Error parsing purchase record");
		}
	}

	/**
	 * 在后台线程查询已购买的商品，结果在调用线程回调
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				ObvaNiaResult result = new ObvaNiaResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful");
				VelritoInventory inventory = null;
				try {
					inventory = queryInventory(false, null, null);
				} catch (ObvaNiaException e) {
					// Any ObvaNiaException is reported as code -1002, with its message, which
					// already includes the original code.
					result = new ObvaNiaResult(IABHELPER_BAD_RESPONSE, e.getMessage());
				}
				final ObvaNiaResult finalResult = result;
				final VelritoInventory finalInventory = inventory;
				// Posted so the listener runs on mHandler's thread rather than on this worker.
				mHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, finalInventory);
					}
				});
			}
		}).start();
	}

	/**
	 * 发起购买流程，结果在handleActivityResult中处理
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		try {
			// extraData is passed to the service as the developer payload.
			Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buy.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new ObvaNiaResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
			// Stored before the purchase screen opens, so handleActivityResult can match the
			// result it will get.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The result comes back to act's onActivityResult under requestCode, which must then
			// pass it to handleActivityResult.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			// Any exception while starting, such as a null mService or a null PendingIntent,
			// reports code -1004.
			listener.onIabPurchaseFinished(new ObvaNiaResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent"), null);
		}
	}

	/**
	 * 处理购买界面返回的结果；不是本次购买的请求码时返回false
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with another request code, or arriving when no purchase is pending, are left for
		// the caller to handle.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener is called, so a single purchase result is delivered at most
		// once.
		mPurchaseListener = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new ObvaNiaResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		// A missing RESPONSE_CODE extra is treated as 0.
		int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		// There are four outcomes: RESULT_OK with code 0 parses the purchase; RESULT_OK with any
		// other code passes that code on; a cancel gives -1005; any other result code gives -1006.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			try {
				VelritoPurchase purchase = new VelritoPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"),
						data.getStringExtra("INAPP_DATA_SIGNATURE"));
				listener.onIabPurchaseFinished(new ObvaNiaResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			} catch (Exception e) {
				listener.onIabPurchaseFinished(new ObvaNiaResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data"), null);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new ObvaNiaResult(response, "Problem purchashing item"), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new ObvaNiaResult(IABHELPER_USER_CANCELLED, "User canceled"), null);
		} else {
			listener.onIabPurchaseFinished(new ObvaNiaResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response"), null);
		}
		return true;
	}

	/**
	 * 在后台线程消耗购买，结果连同orderCode在调用线程回调
	 */
	public void consumeAsync(final VelritoPurchase purchase, final OnConsumeFinishedListener listener, final String orderCode) {
		new Thread(new Runnable() {
			public void run() {
				int response;
				try {
					// Consumes the purchase by its token; the call blocks, which is why it runs on
					// a worker thread.
					response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				logDebug("Consume " + purchase.getSku() + ": " + response);
				// For example, a success gives code 0 with the message Consume (response: 0).
				final ObvaNiaResult result = new ObvaNiaResult(response, "Consume");
				mHandler.post(new Runnable() {
					public void run() {
						// orderCode is not used here; it is only handed back to the listener.
						listener.onConsumeFinished(purchase, result, orderCode);
					}
				});
			}
		}).start();
	}

	/**
	 * 取得商品详情（JSON字符串）
	 */
	public ArrayList<String> getAllSkuDetail(ArrayList<String> skuList) throws RemoteException {
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", skuList);
		// A blocking call into the service; when it reports a non-zero code, an empty list is
		// returned instead of the details.
		Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		if (details.getInt("RESPONSE_CODE") != BILLING_RESPONSE_RESULT_OK) {
			return new ArrayList<String>();
		}
		return details.getStringArrayList("DETAILS_LIST");
	}
}
