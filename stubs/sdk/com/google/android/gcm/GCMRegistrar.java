/*
 * Stand-in for Google Cloud Messaging's client (a push service, not rebuilt). register makes a
 * registration id on the device and delivers it as the service does: a REGISTRATION broadcast to
 * the app, whose receiver hands it to the app's intent service. The id and the "registered on
 * server" flag are kept in the client's preferences; checkDevice and checkManifest check what the
 * client needs of the device and of the app's manifest.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gsf", 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
		}
	}

	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		for (String action : new String[] { REGISTRATION, RECEIVE }) {
			Intent intent = new Intent(action).setPackage(context.getPackageName());
			if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
				throw new IllegalStateException("No receiver allowed to receive " + action);
			}
		}
	}

	public static void register(Context context, String... senderIds) {
		Intent registration = new Intent(REGISTRATION).setPackage(context.getPackageName()).addCategory(context.getPackageName());
		// This is a random id made on the device, whatever senderIds is; the library gets its id
		// from the GCM servers.
		registration.putExtra("registration_id", "APA91b" + UUID.randomUUID().toString().replace("-", ""));
		context.sendBroadcast(registration);
	}

	public static String getRegistrationId(Context context) {
		// Unlike here, the library also drops this id after an app update.
		return prefs(context).getString("regId", "");
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString("regId", regId).commit();
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("onServer", flag).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("onServer", false);
	}
}
