/*
 * Handles supplement-failure messages on the activity's looper. Only messages whose what equals
 * messageWhatSupplementFail and that carry an object are acted on: the loading dialog closes and
 * the code is toasted with the failure text.
 */
package com.obvania.efunfunpaysdk;

import android.os.Handler;
import android.os.Message;

/**
 * 补单失败时关闭进度条并显示提示
 * 
 */
final class SupplementMessageHandler extends Handler{

	private VelritoGooglePayActivity activity;
	
	SupplementMessageHandler(VelritoGooglePayActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message) {
		if(message.obj != null && message.what == VelritoGooglePayActivity.messageWhatSupplementFail){
			String code = (String) message.obj;
			activity.dismissLoading();
			activity.showToast(code + activity.getString(activity.getStringId("eff_supplement_fail")));
		}
		
	}
	
}
