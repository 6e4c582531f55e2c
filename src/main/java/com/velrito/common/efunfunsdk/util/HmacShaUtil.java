/*
 * Computes an HMAC-SHA1 of UTF-8 text with a UTF-8 key and returns it as 40 lowercase hex
 * characters.
 */
package com.velrito.common.efunfunsdk.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1签名，结果为小写十六进制字符串
 */
public class HmacShaUtil {

	public static String getSignature(String data, String key) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("utf-8"), "HmacSHA1"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(data.getBytes("utf-8"))) {
			// Masking stops negative bytes from printing as ffffffxx.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
