/*
 * Static helpers for the platform layer. Most pass straight through to VelritoSDKUtil or
 * VelritoSDK, and shareLine opens a share link in whichever app handles it.
 */
package com.velrito.efunfunplatformsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.VelritoSDKUtil;

/**
 * 平台工具类，转交通用SDK的工具
 */
public class VelritoUtil {

	public static boolean CheckNetworkState(Context context) {
		return VelritoSDKUtil.checkNetworkState(context);
	}

	public static void showToast(Context context, CharSequence message) {
		VelritoSDK.showToast(context, message);
	}

	public static boolean validateEmail(String email) {
		return VelritoSDKUtil.validateEmail(email);
	}

	public static String getMachineId(Context context) {
		return VelritoSDKUtil.getMachineId(context);
	}

	/**
	 * 用LINE分享文字
	 */
	public static void shareLine(Activity activity, String text) {
		// Uri.encode escapes the text before it is appended to the share URL prefix; for example,
		// spaces become %20.
		Uri uri = Uri.parse(VelritoConstant.LINE_SHARE_TEXT_URL + Uri.encode(text));
		// startActivity throws ActivityNotFoundException when no app handles the link.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
