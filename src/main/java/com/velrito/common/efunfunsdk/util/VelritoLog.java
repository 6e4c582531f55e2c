/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text null.
 */
package com.velrito.common.efunfunsdk.util;

import android.util.Log;

/**
 * SDK日志，message为null时也可打印
 */
public class VelritoLog {

	public static void i(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}

	public static void e(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}
}
