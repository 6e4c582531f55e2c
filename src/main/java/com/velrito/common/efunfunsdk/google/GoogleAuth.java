package com.velrito.common.efunfunsdk.google;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Google登录的共享状态：发起登录的activity和结果回调
 */
public class GoogleAuth {

	private static GoogleAuth instance;
	private Activity activity;
	private GoogleAuthCallback googleAuthCallback;

	public static GoogleAuth getInstance() {
		if (instance == null) {
			instance = new GoogleAuth();
		}
		return instance;
	}

	public Activity getActivity() {
		return activity;
	}

	public GoogleAuthCallback getGoogleAuthCallback() {
		return googleAuthCallback;
	}

	public static String toString(InputStream is, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString(charset);
	}
}
