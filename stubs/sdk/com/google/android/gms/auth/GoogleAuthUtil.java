/*
 * Stand-in for Google Play services' account token call (a sign-in service, not rebuilt): the
 * account type and token invalidation, handed to the device's AccountManager.
 */
package com.google.android.gms.auth;

import android.accounts.AccountManager;
import android.content.Context;

public final class GoogleAuthUtil {
	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	public static void invalidateToken(Context context, String token) {
		AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
	}
}
