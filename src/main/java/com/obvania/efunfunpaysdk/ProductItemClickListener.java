/*
 * Handles a tap in the product list by showing the loading dialog, recording the tapped index and
 * starting an InventoryQueryThread that reads that index.
 */
package com.obvania.efunfunpaysdk;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选中列表的产品后对产品的Inventory进行异步查询
 * 如果库存中没有该产品的购买记录，就异步调用订单接口获得orderID
 * 否则给出提示
 */
final class ProductItemClickListener implements AdapterView.OnItemClickListener {
	
	VelritoGooglePayActivity activity;
	
	ProductItemClickListener(VelritoGooglePayActivity activity){
		
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// A position past the SKU array, for example 3 with three SKUs, only closes the loading
		// dialog.
		if(position >= activity.skuIds.length){
			
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			return;
		}
		if(!activity.loadingDialog.isShowing()){

			activity.loadingDialog.show();
		}
		
		// The payload is cleared so that only an oid from the coming order request fills it.
		activity.payload = "";
		activity.selectedIndex = position;
		new InventoryQueryThread(this).start();
	}

}
