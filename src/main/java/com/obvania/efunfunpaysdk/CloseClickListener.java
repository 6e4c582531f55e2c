/*
 * Finishes the payment activity it was given whenever the attached view is clicked.
 */
package com.obvania.efunfunpaysdk;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	private VelritoGooglePayActivity activity;
	
	CloseClickListener(VelritoGooglePayActivity activity){
		
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.finish();
	}
}
