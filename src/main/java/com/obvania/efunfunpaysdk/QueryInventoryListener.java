/*
 * Receives the result of the inventory query. On success it starts one SupplementOrdersRequestTask
 * for each purchase still in the inventory; on failure it only logs and shows a toast.
 */
package com.obvania.efunfunpaysdk;

import android.util.Log;

import com.velrito.trade.util.VelritoInventory;
import com.velrito.trade.util.ObvaNiaResult;
import com.velrito.trade.util.ObvaNiaUtil;
import com.velrito.trade.util.VelritoPurchase;

import java.util.List;

/**
 * 查询本地所有未完成的订单，并对每个订单进行补单
 * 
 */
final class QueryInventoryListener implements
		ObvaNiaUtil.QueryInventoryFinishedListener {

	private VelritoGooglePayActivity activity;
	
	QueryInventoryListener(VelritoGooglePayActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onQueryInventoryFinished(ObvaNiaResult result,
			VelritoInventory inventory) {
		//获取所有订单（未交易完成的）
		if (result.isFailure()) {
			Log.e("ObvaNiaActivity", "Query inventory fail.");
			activity.showToast(activity.getString(activity.getStringId("eff_query_inventory_error")));
		}else{
			List<VelritoPurchase> purchasesList = inventory.getAllPurchases();
			Log.e("ObvaNiaActivity", "Query inventory was successful. purchasesList size = " + purchasesList.size());
			// do the supplement orders
			if(purchasesList != null && purchasesList.size()>0){
				// purchaseCount is set before any task starts, because the activity's record and
				// summary methods compare the finished count against it to know when the last
				// purchase is done.
				activity.purchaseCount = purchasesList.size();
				for (VelritoPurchase purchase : purchasesList) {
					SupplementOrdersRequestTask requestTask = new SupplementOrdersRequestTask(activity,purchase);
					requestTask.execute();
				}
			}
		}
	}
}
