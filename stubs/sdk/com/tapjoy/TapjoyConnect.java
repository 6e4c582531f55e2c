/* Stand-in for the Tapjoy ad tracker (an ad service, not rebuilt): it logs what it was asked. */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class TapjoyConnect {
	public static void requestTapjoyConnect(Context context, String appId, String secretKey, Hashtable<String, String> flags) {
		Log.i("TapjoyConnect", "requestTapjoyConnect " + appId + " " + flags);
	}
}
