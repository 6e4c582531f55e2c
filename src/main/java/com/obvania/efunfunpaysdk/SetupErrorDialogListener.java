/*
 * Finishes the payment activity when the setup-failure dialog is clicked. It reaches the activity
 * through the SetupFinishedListener that created the dialog.
 */
package com.obvania.efunfunpaysdk;

import android.content.DialogInterface;

/**
 * IAB初始化失败（V3不支持）时，点击退出SDK
 */
final class SetupErrorDialogListener implements DialogInterface.OnClickListener {
	
	private SetupFinishedListener setupListener;
	
	SetupErrorDialogListener(SetupFinishedListener setupListener){
		
		this.setupListener = setupListener; 
	}
	

	@Override
	public void onClick(DialogInterface dialog, int which) {

		setupListener.activity.finish();
	}

}
