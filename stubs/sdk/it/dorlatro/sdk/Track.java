/*
 * Stand-in for the dorlatro tracker's entry (an ad service, not rebuilt): it records the app and
 * device in DeviceInfo, logs what it was asked and sends nothing.
 */
package it.dorlatro.sdk;

import android.content.Context;
import android.util.Log;

import it.dorlatro.sdk.compress.DeviceInfo;

public class Track {

	public static void start(Context context, int sdkVersion, String appId) {
		Log.i("Track", "start " + appId);
		DeviceInfo.appContext = context.getApplicationContext();
		DeviceInfo.sdkVersion = sdkVersion;
		DeviceInfo.appId = appId;
		DeviceInfo.initialized = true;
	}
}
