/* Stand-in for the Facebook SDK's app events (a sign-in service, not rebuilt): it logs the call. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	public static void activateApp(Context context, String applicationId) {
		// Only logs; the SDK reports an app activation.
		Log.i("AppEventsLogger", "activateApp " + applicationId);
	}
}
