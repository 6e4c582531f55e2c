/*
 * Clears the selected product and cancels any unfinished order request when the loading dialog
 * closes. OrdersRequestTask checks selectedIndex against -1 before starting a purchase.
 */
package com.obvania.efunfunpaysdk;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class LoadingDismissListener implements DialogInterface.OnDismissListener {
	
	private VelritoGooglePayActivity activity;
	
	LoadingDismissListener(VelritoGooglePayActivity activity){
		this.activity = activity;
	}
	
	public void onDismiss(DialogInterface dialog) {
		
		activity.selectedIndex = -1;
		if( activity.orderTask != null && activity.orderTask.getStatus() != AsyncTask.Status.FINISHED ) {
			activity.orderTask.cancel(true);
		}
	}

}
