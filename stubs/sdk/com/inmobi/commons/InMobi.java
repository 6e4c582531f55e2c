/* Stand-in for the InMobi ad SDK (an ad service, not rebuilt): it logs what it was asked. */
package com.inmobi.commons;

import android.content.Context;
import android.util.Log;

public class InMobi {
	public static void initialize(Context context, String appId) {
		Log.i("InMobi", "initialize " + appId);
	}
}
