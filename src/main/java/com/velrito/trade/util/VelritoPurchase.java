/*
 * Parses one purchase's JSON into fields and keeps the raw JSON text and its signature beside
 * them. Missing keys do not throw, because optString and optInt fall back to defaults; only JSON
 * that cannot be parsed makes the constructor throw.
 */
package com.velrito.trade.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play返回的一笔购买记录
 */
public class VelritoPurchase {

	private String orderId;
	private String sku;
	private int purchaseState;
	private String developerPayload;
	private String token;
	private String originalJson;
	private String signature;

	public VelritoPurchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.orderId = o.optString("orderId");
		// The SKU is read from the productId key, and VelritoInventory indexes purchases by this
		// value.
		this.sku = o.optString("productId");
		this.purchaseState = o.optInt("purchaseState");
		this.developerPayload = o.optString("developerPayload");
		this.token = o.optString("purchaseToken");
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSku() {
		return sku;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
