/* Stand-in for InMobi's install tracker (an ad service, not rebuilt): it logs what it was asked. */
package com.inmobi.commons.analytics.androidsdk;

import android.content.Context;
import android.util.Log;

public class IMAdTracker {
	private static final IMAdTracker instance = new IMAdTracker();

	public static IMAdTracker getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		Log.i("IMAdTracker", "init " + appId);
	}

	public void reportAppDownloadGoal() {
		Log.i("IMAdTracker", "reportAppDownloadGoal");
	}
}
