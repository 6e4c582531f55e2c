package com.obvania.efunfunpaysdk;

import android.view.View;

/**
 * Tapping the view closes the activity.
 */
final class CloseClickListener implements View.OnClickListener {
	private VelritoGooglePayActivity activity;
	
	CloseClickListener(VelritoGooglePayActivity activty){
		
		this.activity = activty;
	}

	@Override
	public void onClick(View v) {

		activity.finish();
	}
}
