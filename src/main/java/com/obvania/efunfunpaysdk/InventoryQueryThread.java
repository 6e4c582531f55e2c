/*
 * Worker thread started for each product tap. It queries the billing inventory for the selected
 * SKU. When no purchase of that SKU is owned, it starts an OrdersRequestTask to obtain an order
 * id; otherwise it posts a supplement-fail message to the activity's handler.
 */
package com.obvania.efunfunpaysdk;

import android.os.Looper;
import android.os.Message;

import com.velrito.trade.util.VelritoInventory;
import com.velrito.trade.util.ObvaNiaException;

import java.util.Arrays;

final class InventoryQueryThread extends Thread {
	
	private ProductItemClickListener clickListener;
	
	InventoryQueryThread(ProductItemClickListener listener){
		
		super();
		clickListener = listener;
	}

	@Override
	public void run() {
		
		// Looper.prepare gives this thread a message queue, which Looper.loop at the end then
		// runs, keeping the thread alive after the query.
		Looper.prepare();
		String skuId = clickListener.activity.skuIds[clickListener.activity.selectedIndex];
		
		VelritoInventory inventory = null;
		try {
			inventory =	clickListener.activity.payUtil.queryInventory(true, Arrays.asList(skuId), null);
			
			// A null inventory also falls to the else branch, so it is reported the same way as a
			// product that is already owned.
			if (inventory != null && inventory.getPurchase(skuId) == null) {
				clickListener.activity.orderTask = new OrdersRequestTask(clickListener.activity); // request an order id from the server
				clickListener.activity.orderTask.execute();
				
			} else {
				Message message = new Message();
				message.obj = clickListener.activity.getSkuNameById(skuId);
				message.what = VelritoGooglePayActivity.messageWhatSupplementFail;
				clickListener.activity.messageHandler.sendMessage(message);
			}
			
		} catch (ObvaNiaException e) {
			
			e.printStackTrace();
			clickListener.activity.showErrorDialog(clickListener.activity.getString(clickListener.activity.getStringId("eff_purchase_fail")));
		}
		
        Looper.loop();
	}

}
