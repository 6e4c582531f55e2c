/*
 * Keeps one process-wide holder for the activity and callback of a Google sign-in, so
 * GoogleAuthService, which is started separately, can reach them through getInstance. signIn must
 * store both before it starts the service, which reads them back through the getters. A helper
 * that reads a whole stream into a string is also provided.
 */
package com.velrito.common.efunfunsdk.google;

import android.app.Activity;
import android.content.Intent;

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
		// Created lazily on the first call.
		if (instance == null) {
			instance = new GoogleAuth();
		}
		return instance;
	}

	/**
	 * 开始Google登录：保存activity和回调，再启动GoogleAuthService
	 */
	public void signIn(Activity activity, GoogleAuthCallback callback) {
		// Both are stored before startService, so the service finds them already set when it runs.
		this.activity = activity;
		this.googleAuthCallback = callback;
		activity.startService(new Intent(activity, GoogleAuthService.class));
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
		// Decoding happens once, after every byte has been read, so multi-byte characters split
		// across 4096-byte reads stay intact.
		return out.toString(charset);
	}
}
