/*
 * Turns a session-check reply into a Handler message. onCallback ignores other callback types,
 * reads the reply's "code" field and passes it to sendMessage, which posts it in a Bundle under
 * "code" together with the check-session type. The single shared instance holds the Handler, so
 * setHandler must run before replies arrive or the messages are dropped. Non-success codes are
 * forwarded unchanged; an empty or unparsable reply becomes FAIL_CODE.
 */
package com.velrito.efunfunplatformsdk.listener.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.efunfunplatformsdk.util.VelritoConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class VelritoCheckSessionListenerImpl implements VelritoCallBackListener {
	
	private static VelritoCheckSessionListenerImpl checkSessionListenerImpl;
	
	private final String tag       ="VelritoCheckSessionListenerImpl";
	private final String FAIL_CODE ="1111";
	
	private Handler mHandler;

	private VelritoCheckSessionListenerImpl() {

	}
	
	public static VelritoCheckSessionListenerImpl getInstance(){


			if (checkSessionListenerImpl == null) {
				checkSessionListenerImpl = new VelritoCheckSessionListenerImpl();

		}
		return checkSessionListenerImpl;
	}

	
	public Handler getHandler() {
		return mHandler;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	
	/**
	 * 
	 * 1000:有效的
	 * 其他:无效的
	 */
	@Override
	public void onCallback(int type, String result) {
		try {
			if(type==VelritoConfig.VELRITO_CHECK_SESSION_TYPE){
				Log.i(tag, "result="+result);
				// indexOf > 0 needs "code" after the first character: for {"code":"x"} it is found
				// at index 2, so parsing proceeds.
				if(result!=null&&!"".equals(result.trim())&&result.indexOf("code")>0){
					JSONObject jo =new JSONObject(result);
					// getString throws JSONException if the key is absent, and the catch below
					// turns that into FAIL_CODE.
					String code  =jo.getString("code");
					if(code!=null&&code.equals(VelritoConstant.CHECK_SESSION_SUCCESS_CODE)){
						sendMessage(VelritoConstant.CHECK_SESSION_SUCCESS_CODE);
					}else{
						Log.i(tag, "code is fail..."+code);
						sendMessage(code);

					}
				}else{
					sendMessage(FAIL_CODE);
					Log.i(tag, "result not jsonStr !");
				}
			}
			
		} catch (JSONException e) {
			sendMessage(FAIL_CODE);
			e.printStackTrace();
		}
	}
	
	public void sendMessage(String code){
		Message msg  =new Message();
		Bundle bundle=new Bundle();
		bundle.putString("code", code);
		bundle.putInt("type", VelritoConfig.VELRITO_CHECK_SESSION_TYPE);
		msg.setData(bundle);
		
		if(mHandler!=null){
		   mHandler.sendMessage(msg);
		}
	}

}
