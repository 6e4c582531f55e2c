/*
 * Supplies device and package identifiers and builds the MD5 signature string for a task report
 * from its fields.
 */
package com.ralteza.free4u.sdk;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.velrito.trade.util.MD5;

/**
 * Device, package and signature helpers of the task report.
 */
public class Util {

	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null or empty, for example on a device without telephony, and
		// then the secure Android ID is used instead.
		String deviceId = tm.getDeviceId();
		if (deviceId == null || deviceId.length() == 0) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String generateSig(String platform, String userId, String time, String deviceId, String taskId,
			String packageName) {
		// The fields are joined behind a fixed prefix with no separators, in exactly this order;
		// changing the order or any field changes the signature.
		return md5FromApps("koocellfree4u" + platform + userId + time + deviceId + taskId + packageName);
	}

	public static String md5FromApps(String source) {
		return MD5.getMD5(source);
	}
}
