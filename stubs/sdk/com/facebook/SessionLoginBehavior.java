/* Stand-in for the Facebook SDK's login behaviours (a sign-in service, not rebuilt). */
package com.facebook;

public enum SessionLoginBehavior {
	/**
	 * The SDK also has SSO_WITH_FALLBACK and SSO_ONLY.
	 */
	SUPPRESS_SSO
}
