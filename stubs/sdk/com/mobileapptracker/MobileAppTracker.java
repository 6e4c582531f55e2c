/* Stand-in for the MobileAppTracker install tracker (an ad service, not rebuilt): it logs what it was asked. */
package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

public class MobileAppTracker {
	public MobileAppTracker(Context context, String advertiserId, String key) {
		Log.i("MobileAppTracker", "advertiser " + advertiserId);
	}

	public void trackInstall() {
		Log.i("MobileAppTracker", "trackInstall");
	}

	public void trackAction(String action) {
		Log.i("MobileAppTracker", "trackAction " + action);
	}
}
