/*
 * Checked exception that VelritoBase64.decode throws for input it cannot decode.
 */
package com.velrito.common.efunfunsdk.util;

/**
 * Base64解码失败
 */
public class Base64DecoderException extends Exception {

	private static final long serialVersionUID = 1L;

	public Base64DecoderException(String message) {
		super(message);
	}
}
