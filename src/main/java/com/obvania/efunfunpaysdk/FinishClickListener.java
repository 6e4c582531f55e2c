/*
 * Finishes the payment activity when any button of the dialog it is attached to is clicked. The
 * which argument is ignored.
 */
package com.obvania.efunfunpaysdk;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	
	private VelritoGooglePayActivity activity;
	
	FinishClickListener(VelritoGooglePayActivity activity){
		
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
