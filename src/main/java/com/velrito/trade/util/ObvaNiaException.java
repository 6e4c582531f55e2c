/*
 * Checked exception whose message is the result text, ending with the response code.
 */
package com.velrito.trade.util;

/**
 * 支付操作失败
 */
public class ObvaNiaException extends Exception {

	private static final long serialVersionUID = 1L;

	public ObvaNiaException(int response, String message) {
		super(new ObvaNiaResult(response, message).toString());
	}
}
