/* Stand-in for the Facebook SDK's Graph response (a sign-in service, not rebuilt). */
package com.facebook;

public class Response {
	private final String rawResponse;

	Response(String rawResponse) {
		this.rawResponse = rawResponse;
	}

	/** The answer's JSON, or null when the request failed. */
	public String getRawResponse() {
		return rawResponse;
	}
}
