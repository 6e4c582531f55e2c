/* Stand-in for InMobi's analytics (an ad service, not rebuilt): it logs what it was asked. */
package com.inmobi.analytics;

import android.util.Log;

public class InMobiAnalytics {
	public static void startSessionManually() {
		Log.i("InMobiAnalytics", "startSessionManually");
	}
}
