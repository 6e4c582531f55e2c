/*
 * Runnable that reports one login to the platform log endpoint and then always messages the
 * handler with the user, login type and free-login flag. The header carries an HMAC-SHA1 over a
 * fixed prefix, the user id, the login type and a timestamp, hex-encoded and then Base64-encoded.
 * It waits for the HTTP result, so run it off the UI thread.
 */
package com.velrito.efunfunplatformsdk.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.velrito.common.efunfunsdk.util.HmacShaUtil;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录日志：向平台记录本次登录，结果交给handler（what为1000时成功）
 */
public class VelritoLoginLogTask implements Runnable {

	private final String TAG = "VelritoLoginLogTask";
	private Context context;
	private String loginType;
	private VelritoUser user;
	private Handler handler;
	private boolean isFreeLogin;

	public VelritoLoginLogTask(Context context, String loginType, VelritoUser user, Handler handler, boolean isFreeLogin) {
		this.context = context;
		this.loginType = loginType;
		this.user = user;
		this.handler = handler;
		this.isFreeLogin = isFreeLogin;
	}

	@Override
	public void run() {
		// Starts as the failure code and becomes 1000 only when the server's code field is "1000".
		int what = 1009;
		try {
			// The same timestamp goes into the header and into the signed text, so both must come
			// from this one value.
			String timestamp = System.currentTimeMillis() + "";
			Map<String, String> headerParams = new HashMap<String, String>();
			headerParams.put("gameCode", VelritoConstant.GAME_CODE);
			headerParams.put("timestamp", timestamp);
			// Names and values are joined with no separators, e.g. the prefix, then
			// userid=42logintype=x, then the timestamp.
			String sign = HmacShaUtil.getSignature(VelritoConstant.VELRITO_BACK_LOG_SIGNATURE + "userid=" + user.getLoginId()
					+ "logintype=" + loginType + timestamp, VelritoConstant.APPKEY);
			// It is the hex digest text that gets Base64-encoded, not the raw MAC bytes.
			headerParams.put("signature", Base64.encodeToString(sign.getBytes("utf-8"), Base64.NO_WRAP));
			Map<String, String> bodyParams = new HashMap<String, String>();
			bodyParams.put("userid", user.getLoginId());
			bodyParams.put("logintype", loginType);
			bodyParams.put("machineid", VelritoUtil.getMachineId(context));
			String result = AndroidHttpAccess.httpPost(VelritoConstant.VELRITO_BACK_LOG, headerParams, bodyParams);
			if (result != null && "1000".equals(new JSONObject(result).optString("code"))) {
				what = 1000;
			}
		} catch (Exception e) {
			// Any failure, such as a network error or a reply that is not JSON, leaves what at
			// 1009, and the handler is still notified.
			VelritoLog.e(TAG, "login log failed: " + e.getMessage());
		}
		// obtainMessage ties the message to this handler, so sendMessage delivers it on the
		// handler's own thread.
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putParcelable("user", user);
		data.putString("logintype", loginType);
		data.putBoolean("isFreeLogin", isFreeLogin);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
