/* Stand-in for the Facebook SDK's default audience of posts (a sign-in service, not rebuilt). */
package com.facebook;

public enum SessionDefaultAudience {
	/**
	 * The SDK also has NONE, ONLY_ME and FRIENDS.
	 */
	EVERYONE
}
