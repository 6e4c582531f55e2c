/*
 * Pairs a response code with a message that already has the code appended, e.g. Setup (response:
 * 0).
 */
package com.velrito.trade.util;

/**
 * 支付操作的结果：Google Play的响应码，或本工具的错误码（-1000起）
 */
public class ObvaNiaResult {

	private int response;
	private String message;

	public ObvaNiaResult(int response, String message) {
		this.response = response;
		this.message = message + " (response: " + response + ")";
	}

	public int getResponse() {
		return response;
	}

	public boolean isSuccess() {
		// Only code 0 counts as success; every other code, including the negative ones, is a
		// failure.
		return response == ObvaNiaUtil.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return message;
	}
}
