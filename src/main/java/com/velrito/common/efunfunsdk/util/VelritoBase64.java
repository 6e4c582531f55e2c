/*
 * Wraps the standard java.util.Base64 encoder and decoder.
 */
package com.velrito.common.efunfunsdk.util;

import java.util.Base64;

/**
 * 标准Base64编码，不换行
 */
public class VelritoBase64 {

	public static String encode(byte[] source) {
		return Base64.getEncoder().encodeToString(source);
	}

	public static byte[] decode(String source) throws Base64DecoderException {
		try {
			// Malformed input raises IllegalArgumentException, which is rethrown as the checked
			// Base64DecoderException with the same message.
			return Base64.getDecoder().decode(source);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
