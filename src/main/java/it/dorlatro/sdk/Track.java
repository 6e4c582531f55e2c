package it.dorlatro.sdk;

import android.content.Context;

import it.dorlatro.sdk.compress.DeviceInfo;

/**
 * The tracker's start: it records the app and device in DeviceInfo and sends nothing.
 */
public class Track {

	public static void start(Context context, int sdkVersion, String appId) {
		DeviceInfo.appContext = context.getApplicationContext();
		DeviceInfo.sdkVersion = sdkVersion;
		DeviceInfo.appId = appId;
		DeviceInfo.initialized = true;
	}
}
