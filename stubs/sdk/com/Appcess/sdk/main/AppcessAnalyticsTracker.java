/* Stand-in for the Appcess analytics tracker (an ad service, not rebuilt): it logs what it was asked. */
package com.Appcess.sdk.main;

import android.content.Context;
import android.util.Log;

public class AppcessAnalyticsTracker {
	private static final AppcessAnalyticsTracker instance = new AppcessAnalyticsTracker();

	public static AppcessAnalyticsTracker getInstance(Context context) {
		return instance;
	}

	public void setVendorId(String vendorId) {
		Log.i("AppcessAnalyticsTracker", "vendor " + vendorId);
	}

	public void setTracker(String event) {
		Log.i("AppcessAnalyticsTracker", "tracker " + event);
	}
}
