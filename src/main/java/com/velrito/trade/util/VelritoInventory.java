/*
 * Holds purchases keyed by SKU in insertion order; adding a purchase replaces any earlier one with
 * the same SKU, and getAllPurchases returns a new list each call.
 */
package com.velrito.trade.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 已购买未消耗的商品
 */
public class VelritoInventory {

	private Map<String, VelritoPurchase> purchases = new LinkedHashMap<String, VelritoPurchase>();

	public VelritoPurchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public List<VelritoPurchase> getAllPurchases() {
		return new ArrayList<VelritoPurchase>(purchases.values());
	}

	void addPurchase(VelritoPurchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}
}
