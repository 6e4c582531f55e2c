/*
 * Shares text, images or a web link by sending ACTION_SEND Intents pinned to the package in
 * WEIXIN_PACKAGE. Every public method ends in send, which returns false without starting anything
 * if that app cannot take the Intent, and true once the activity has been started.
 */
package com.velrito.efunfunplatformsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

/**
 * 微信分享：以分享intent交给微信客户端，返回是否已交出
 */
public class WxShareUtil {

	private static final String TAG = "WxShareUtil";
	private static final String WEIXIN_PACKAGE = "com.tencent.mm";

	public static void registerApp(Context context, String appId) {
		Log.i(TAG, "registerApp " + appId);
	}

	public static boolean sendText(Context context, String text, int scene) {
		return send(context, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
	}

	public static boolean sendImg(Context context, int imgId, int scene) {
		// Builds an android.resource URI with the resource id written in decimal after the package
		// name.
		return sendImg(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + imgId));
	}

	public static boolean sendImg(Context context, String imgUrl, int scene) {
		return sendImg(context, Uri.parse(imgUrl));
	}

	public static boolean sendImg(Context context, Bitmap bmp, int scene) {
		// insertImage saves the bitmap to the device's media store and returns its content URI, or
		// null on failure, in which case false is returned with nothing sent.
		String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, "share", null);
		return url != null && sendImg(context, Uri.parse(url));
	}

	public static boolean sendWebpage(Context context, String url, String title, String description, int imgId, int scene) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The description and the link are joined by a newline in one text extra.
		intent.putExtra(Intent.EXTRA_TEXT, description + "\n" + url);
		// The image is attached as a stream extra while the type stays text/plain.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("android.resource://" + context.getPackageName() + "/" + imgId));
		return send(context, intent);
	}

	private static boolean sendImg(Context context, Uri image) {
		return send(context, new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, image));
	}

	private static boolean send(Context context, Intent intent) {
		intent.setPackage(WEIXIN_PACKAGE);
		// resolveActivity returns null when no activity in the target package accepts this Intent,
		// for example when the app is not installed.
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			Log.w(TAG, "WeChat is not installed");
			return false;
		}
		// Starting an activity from a context that is not an activity needs
		// FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}
}
