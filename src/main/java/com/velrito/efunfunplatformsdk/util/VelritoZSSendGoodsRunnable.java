/*
 * AsyncTask that posts a share-reward request for one user, server and channel and logs the reply.
 * The session id is Base64-decoded and mixed into one HMAC-SHA1 value. A second HMAC covers the
 * user id, VelritoConstant.COOP, a fixed path and the timestamp. Both use VelritoConstant.APPKEY
 * and are sent as Base64 of the hex digest.
 */
package com.velrito.efunfunplatformsdk.util;

import android.os.AsyncTask;
import android.util.Base64;

import com.velrito.common.efunfunsdk.util.HmacShaUtil;
import com.velrito.common.efunfunsdk.util.VelritoBase64;
import com.velrito.common.efunfunsdk.util.VelritoLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享奖励：通知平台该用户在该服务器完成了一次分享活动
 */
public class VelritoZSSendGoodsRunnable extends AsyncTask<String, Integer, String> {

	private static final String SEND_GOODS_URL = "http://mobile.gamesdk.example/allGame.do?method=shareSendGoods";
	private static final String SEND_GOODS_SIGNATURE = "POST/allGame/shareSendGoods.do";
	private final String TAG = "VelritoZSSendGoodsRunnable";
	private String uid;
	private String serverId;
	private String sessionId;
	private String channel;
	private String activeType;

	public VelritoZSSendGoodsRunnable(String uid, String serverId, String sessionId, String channel, String activeType) {
		this.uid = uid;
		this.serverId = serverId;
		this.sessionId = sessionId;
		this.channel = channel;
		this.activeType = activeType;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			// One timestamp is shared by ts and both HMAC inputs.
			String timestamp = System.currentTimeMillis() + "";
			// sessionId must be valid Base64; otherwise decode throws and no request is sent.
			String sid = new String(VelritoBase64.decode(sessionId), "utf-8");
			Map<String, String> bodyParams = new HashMap<String, String>();
			bodyParams.put("uid", uid);
			bodyParams.put("sc", serverId);
			bodyParams.put("channel", channel);
			bodyParams.put("at", activeType);
			bodyParams.put("mf", VelritoConstant.COOP);
			bodyParams.put("ts", timestamp);
			// sid signs the decoded session, the user id and the timestamp, followed by fixed
			// text, in that order.
			bodyParams.put("sid", Base64.encodeToString(HmacShaUtil.getSignature(sid + uid + timestamp
					+ "GET/AllGameUserAction" + "shareSendGoods", VelritoConstant.APPKEY).getBytes("utf-8"), Base64.NO_WRAP));
			bodyParams.put("ds", Base64.encodeToString(HmacShaUtil.getSignature(uid + VelritoConstant.COOP
					+ SEND_GOODS_SIGNATURE + timestamp, VelritoConstant.APPKEY).getBytes("utf-8"), Base64.NO_WRAP));
			return AndroidHttpAccess.httpPost(SEND_GOODS_URL, null, bodyParams);
		} catch (Exception e) {
			VelritoLog.e(TAG, "send goods failed: " + e.getMessage());
			// onPostExecute then logs the null result.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread; the result is only logged.
		VelritoLog.i(TAG, channel + " share reward: " + result);
	}
}
