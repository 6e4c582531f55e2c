/*
 * Collects string key/value pairs and renders them as a form-encoded query, keeping the order they
 * were added in.
 */
package com.ralteza.free4u.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, written as a URL-encoded query.
 */
public class RequestParams {
	/**
	 * LinkedHashMap keeps insertion order; putting an existing key replaces its value but keeps
	 * its first position.
	 */
	private Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	@Override
	public String toString() {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// The separator goes before every pair but the first, e.g. a=1 then b=2 gives
				// a=1&b=2.
				if (query.length() > 0) {
					query.append('&');
				}
				// String.valueOf writes a null value as the text null.
				query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return query.toString();
	}
}
