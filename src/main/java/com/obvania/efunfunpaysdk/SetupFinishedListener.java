package com.obvania.efunfunpaysdk;

import android.util.Log;

import com.velrito.trade.util.ObvaNiaResult;
import com.velrito.trade.util.ObvaNiaUtil.OnIabSetupFinishedListener;

/**
 * Reacts to the end of billing setup by either showing an error that exits, or filling the product
 * list and starting the inventory query.
 */
final class SetupFinishedListener implements OnIabSetupFinishedListener {
	
	VelritoGooglePayActivity activity;
	
	SetupFinishedListener(VelritoGooglePayActivity activity){
		
		this.activity = activity;
	}


	@Override
	public void onIabSetupFinished(ObvaNiaResult result) {
		
		Log.e("ObvaNiaActivity", "Setup finished.");
		
		// On failure the dialog's listener finishes the activity, so nothing after setup runs.
		if(!result.isSuccess()){
			// Oh noes, there was a problem.
			activity.showDialog(activity.getString(activity.getStringId("eff_v3_nonsupport")), new SetupErrorDialogListener(this));
		} else{
			// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
			Log.e("ObvaNiaActivity", "Setup successful. Querying inventory.");
			// The product titles are loaded, then the list is shown, before the asynchronous
			// inventory query starts, so the list exists whatever the query returns.
			activity.addSkuIdsToAdapter();
			activity.showProductList();
			activity.payUtil.queryInventoryAsync(activity.inventoryListener); //querying inventory asynchronously 
		}
	}

}
