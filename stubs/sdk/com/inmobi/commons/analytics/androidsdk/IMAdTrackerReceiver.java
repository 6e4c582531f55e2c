/* Stand-in for InMobi's install referrer receiver (an ad service, not rebuilt): it logs the referrer. */
package com.inmobi.commons.analytics.androidsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IMAdTrackerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("IMAdTrackerReceiver", "referrer " + intent.getStringExtra("referrer"));
	}
}
