/*
 * Parses a userinfo JSON reply into a profile holding id, email and name.
 */
package com.velrito.common.efunfunsdk.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google userinfo返回的用户资料
 */
public class GoogleProfileVO {

	private String id;
	private String email;
	private String name;

	public static GoogleProfileVO fromJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		GoogleProfileVO profile = new GoogleProfileVO();
		// optString returns an empty string for a missing key rather than throwing; only malformed
		// JSON throws.
		profile.id = object.optString("id");
		profile.email = object.optString("email");
		profile.name = object.optString("name");
		return profile;
	}
}
