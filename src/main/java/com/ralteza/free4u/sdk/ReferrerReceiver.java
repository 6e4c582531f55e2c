/*
 * Handles an install referrer broadcast by URL-decoding the referrer, splitting it into key/value
 * pairs and checking them. A passing check stores user_id and task_id in the
 * com.ralteza.free4u.sdk preferences, then calls Free4u.reportFinishTask, which reads them back
 * from there. A missing referrer, an empty parse or a failed check ends the call without storing
 * anything.
 */
package com.ralteza.free4u.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class ReferrerReceiver extends BroadcastReceiver {

	private static final String TAG = "ReferrerReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.v(TAG, "onReceive");

		String referrer = intent.getStringExtra("referrer");
		if (referrer != null) {
			try {
				referrer = URLDecoder.decode(referrer, "UTF-8");
				// the referrer may arrive encoded twice
				if (!referrer.contains("&")) {
					referrer = URLDecoder.decode(referrer, "UTF-8");
				}
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				// a literal % left after the first decode keeps the referrer as decoded once
				e.printStackTrace();
			}

			Log.v(TAG, "referrer=" + referrer);

			HashMap<String, String> params = parseReferrer(referrer);
			if (!params.isEmpty()) {
				String userId = params.get("user_id");
				String from = params.get("from");
				String taskId = params.get("task_id");
				String sig = params.get("sig");

				Log.v(TAG, "from=" + from);
				Log.v(TAG, "userId=" + userId);
				Log.v(TAG, "taskId=" + taskId);
				Log.v(TAG, "sig=" + sig);

				String checkSig = Util.md5FromApps("koocellfree4u" + taskId + userId);
				// Both tests must pass: from must be exactly ralteza, and sig must equal the hash
				// of the fixed prefix followed by task id then user id, in that order.
				if (from != null && from.equals("ralteza") && checkSig.equals(sig)) {

					SharedPreferences preferences = context.getSharedPreferences("com.ralteza.free4u.sdk", 0);
					// Saved with synchronous commits before the report call, because
					// reportFinishTask reads these values from the preferences rather than taking
					// them as arguments.
					preferences.edit().putString("user_id", userId).commit();
					preferences.edit().putString("task_id", taskId).commit();
					Log.v(TAG, "put in sharedPref");

					Free4u.reportFinishTask(context, new Free4u.ReportCallback() {

						@Override
						public void onComplete(boolean error) {
							if (error) {
								Log.v(TAG, "has error");
							} else {
								Log.v(TAG, "success send to free4u server!");
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Keeps only pieces that split into exactly two parts, so for example
	 * from=ralteza&flag&a=b=c&k= gives just {from=ralteza}; a repeated key keeps its last value.
	 */
	private static HashMap<String, String> parseReferrer(String referrer) {
		HashMap<String, String> params = new HashMap<String, String>();

		if (referrer != null) {
			String[] ss = referrer.split("&");
			for (String s : ss) {
				String[] b = s.split("=");
				if (b.length == 2) {
					params.put(b[0], b[1]);
				}
			}
		}
		return params;
	}
}
