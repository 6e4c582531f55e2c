/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex digits.
 */
package com.velrito.trade.util;

import java.security.MessageDigest;

/**
 * MD5摘要，32位小写十六进制
 */
public class MD5 {

	public static String getMD5(String source) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(source.getBytes("utf-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Every Java platform must provide MD5 and UTF-8, so a failure is rethrown as
			// unchecked.
			throw new IllegalStateException(e);
		}
	}
}
