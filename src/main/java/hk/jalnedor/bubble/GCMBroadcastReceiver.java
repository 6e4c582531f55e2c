/*
 * Points the GCM broadcast receiver at this app's intent service class by name.
 */
package hk.jalnedor.bubble;

import android.content.Context;

public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver {
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return "hk.jalnedor.bubble.GCMIntentService";
	}
}
