/*
 * Finishes the payment activity when the dialog it is attached to is cancelled instead of clicked,
 * so leaving the dialog that way also closes the screen.
 */
package com.obvania.efunfunpaysdk;

import android.content.DialogInterface;

final class FinishCancelListener implements DialogInterface.OnCancelListener {
	
	private VelritoGooglePayActivity activity;
	
	FinishCancelListener(VelritoGooglePayActivity activity){
		
		this.activity = activity; 
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		activity.finish();
	}

}
