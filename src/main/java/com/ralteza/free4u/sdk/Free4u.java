/*
 * Reports a finished task to a server once per install. reportFinishTask reads the user and task
 * ids from the com.ralteza.free4u.sdk preferences and signs them with device and package data. It
 * sends them in a GET request, and an OK reply stores a send_to_server flag so later calls return
 * early. The ids must be stored first, as ReferrerReceiver does.
 */
package com.ralteza.free4u.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class Free4u {
	private static final String TAG = "Ralteza-Free4u";
	private static final String RESPONSE_OK = "OK";

	/**
	 * Package-visible switch set through setDebug; it gates only the verbose traces, not the
	 * already-sent message below.
	 */
	static boolean DEBUG = false;

	public interface ReportCallback {
		void onComplete(boolean error);
	}

	public static final void reportFinishTask(final Context context, final ReportCallback callback) {

		if (DEBUG) {
			Log.v(TAG, "start reportFinishTask");
		}

		// Once an OK reply has been recorded this returns without contacting the server and
		// without calling the callback, as the empty-id returns below also do.
		if (hasSendToServer(context)) {
			Log.v(TAG, "this record has send to server before");
			return;
		}
		
		String userId = getUserId(context);
		if (TextUtils.isEmpty(userId)) {
			if (DEBUG) {
				Log.v(TAG, "user id is empty");
			}
			return;
		}

		String taskId = getTaskId(context);
		if (TextUtils.isEmpty(taskId)) {
			if (DEBUG) {
				Log.v(TAG, "task id is empty");
			}
			return;
		}

		String deviceId = Util.getDeviceId(context);
		String packageName = Util.getPackageName(context);
		String platform = "android";
		String time = System.currentTimeMillis() + "";
		String sig = Util.generateSig(platform, userId, time, deviceId, taskId, packageName);

		RequestParams params = new RequestParams();
		params.put("device_id", deviceId);
		params.put("app_id", packageName);
		params.put("platform", platform);
		params.put("user_id", userId);
		params.put("task_id", taskId);
		params.put("time", time);
		params.put("sig", sig);

		Request.execute(Config.URL_CALLBACK_APP, params, Request.HttpMethod.GET, new Request.Callback() {
			@Override
			public void onComplete(String response) {
				// Only the exact body OK counts as success; any other body leaves the flag unset
				// so a later call sends again, and passes error true to the callback.
				if (response.equals(RESPONSE_OK)) {
					context.getSharedPreferences("com.ralteza.free4u.sdk", 0).edit().putBoolean("send_to_server", true)
							.commit();
				}
				if (callback != null) {
					callback.onComplete(!response.equals(RESPONSE_OK));
				}
			}
		});

	}

	public static void setDebug(boolean debug) {
		DEBUG = debug;
	}

	private static String getUserId(Context context) {
		return context.getSharedPreferences("com.ralteza.free4u.sdk", 0).getString("user_id", null);
	}

	private static String getTaskId(Context context) {
		return context.getSharedPreferences("com.ralteza.free4u.sdk", 0).getString("task_id", null);
	}

	private static Boolean hasSendToServer(Context context) {
		return context.getSharedPreferences("com.ralteza.free4u.sdk", 0).getBoolean("send_to_server", false);
	}
}
