/*
 * Encrypts text with AES using a key built from a string, and returns the ciphertext as lowercase
 * hex.
 */
package com.velrito.common.efunfunsdk.util;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加密：AES，密钥由字符串补齐16字节，结果为十六进制字符串
 */
public class EncryptionDecryption {

	private static final String DEFAULT_KEY = "velrito";
	private Cipher encryptCipher;

	public EncryptionDecryption() throws Exception {
		this(DEFAULT_KEY);
	}

	public EncryptionDecryption(String key) throws Exception {
		encryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// copyOf pads a short key with zero bytes or cuts a long one to 16 bytes, giving AES-128;
		// for example, the 7 bytes of the default key get 9 zero bytes added.
		encryptCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes("utf-8"), 16), "AES"));
	}

	public String encrypt(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : encryptCipher.doFinal(text.getBytes("utf-8"))) {
			// b & 0xff turns the signed byte into 0..255, so %02x always prints two digits; for
			// example, -1 becomes ff.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
