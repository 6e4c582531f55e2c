/*
 * Stand-in for Google Play's in-app billing service on the device (a billing service, not
 * rebuilt). It answers unpaid: setup and product details answer, nothing is owned, and a purchase
 * flow ends cancelled. Only a test's own call (willPay, own) makes it report a purchase. Purchase
 * records are signed with the store's key, which the stand-in pay server checks.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

public class BillingService extends IInAppBillingService.Stub {
	static final String STORE_KEY = "play-store-receipt-key";
	static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

	private static BillingService instance;
	private final Application app;
	/** Unconsumed purchases by sku: record and signature. */
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private final Set<String> willPay = new HashSet<String>();
	public final ArrayList<String> consumed = new ArrayList<String>();
	private int orders = 0;

	private BillingService(Application app) {
		this.app = app;
	}

	/** Registers a new stand-in as the device's billing service and gives it. */
	public static BillingService install(Application app) {
		instance = new BillingService(app);
		Intent intent = new Intent(BIND).setPackage("com.android.vending");
		ComponentName name = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, instance);
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = name.getPackageName();
		info.serviceInfo.name = name.getClassName();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(BIND), info);
		return instance;
	}

	/** The next purchase flow for this sku ends paid. */
	public void willPay(String sku) {
		willPay.add(sku);
	}

	/** A purchase of this sku, for the order with this id, is owned and not yet consumed. */
	public void own(String sku, String orderId) throws Exception {
		purchase(sku, Base64.getEncoder().encodeToString(orderId.getBytes("UTF-8")));
	}

	static String sign(String record) throws Exception {
		// Purchases are signed with an HMAC of a fixed key here, unlike Play, which signs them
		// with its RSA key.
		return Base64.getEncoder().encodeToString(PlatformServer.hmac(record, STORE_KEY).getBytes("UTF-8"));
	}

	/** The store's purchase screen answers the activity's last purchase flow. */
	public static void answerPurchase(Activity activity) throws Exception {
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		request.send();
		Intent flow = shadowOf(instance.app).getNextStartedActivity();
		String sku = flow.getStringExtra("sku");
		Intent data = new Intent();
		int resultCode = Activity.RESULT_CANCELED;
		if (instance.willPay.remove(sku)) {
			String[] purchase = instance.purchase(sku, flow.getStringExtra("payload"));
			data.putExtra("RESPONSE_CODE", 0);
			data.putExtra("INAPP_PURCHASE_DATA", purchase[0]);
			data.putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
			resultCode = Activity.RESULT_OK;
		} else {
			data.putExtra("RESPONSE_CODE", 1);
		}
		shadowOf(activity).callOnActivityResult(request.requestCode, resultCode, data);
	}

	private String[] purchase(String sku, String payload) throws Exception {
		JSONObject record = new JSONObject().put("orderId", "GPA.1234-" + (++orders)).put("packageName", app.getPackageName())
				.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", payload).put("purchaseToken", "token." + sku + "." + orders);
		String[] purchase = { record.toString(), sign(record.toString()) };
		owned.put(sku, purchase);
		return purchase;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Answers 0 only for API version 3 with type inapp and 3 for anything else, so
		// subscriptions are refused here, whereas the Play service supports them.
		return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle answer = new Bundle();
		ArrayList<String> details = new ArrayList<String>();
		// Details are read from a local products.properties file of title,price entries rather
		// than from the store's catalogue; unknown skus are left out, and an unreadable file
		// answers 6.
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(PlatformServer.DATA + "products.properties"),
				StandardCharsets.UTF_8)) {
			Properties products = new Properties();
			products.load(in);
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
				String product = products.getProperty(sku);
				if (product != null) {
					String[] titleAndPrice = product.split(",");
					details.add(new JSONObject().put("productId", sku).put("type", "inapp").put("price", titleAndPrice[1])
							.put("title", titleAndPrice[0] + " (泡泡戰紀)").put("description", titleAndPrice[0]).toString());
				}
			}
		} catch (Exception e) {
			answer.putInt("RESPONSE_CODE", 6);
			return answer;
		}
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		if (owned.containsKey(sku)) {
			answer.putInt("RESPONSE_CODE", 7);
			return answer;
		}
		Intent flow = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku).putExtra("payload",
				developerPayload);
		PendingIntent buyIntent = PendingIntent.getActivity(app, ++orders, flow, PendingIntent.FLAG_IMMUTABLE);
		answer.putInt("RESPONSE_CODE", 0);
		answer.putParcelable("BUY_INTENT", buyIntent);
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = new Bundle();
		ArrayList<String> skus = new ArrayList<String>(), records = new ArrayList<String>(),
				signatures = new ArrayList<String>();
		for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
			skus.add(purchase.getKey());
			records.add(purchase.getValue()[0]);
			signatures.add(purchase.getValue()[1]);
		}
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", records);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
			if (purchase.getValue()[0].contains("\"" + purchaseToken + "\"")) {
				owned.remove(purchase.getKey());
				consumed.add(purchase.getKey());
				return 0;
			}
		}
		return 8;
	}
}
