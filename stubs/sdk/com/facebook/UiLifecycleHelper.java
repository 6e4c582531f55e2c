/*
 * Stand-in for the Facebook SDK's activity lifecycle helper (a sign-in service, not rebuilt):
 * while its activity lives, the callback hears the active session's state changes.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (callback != null) {
			Session.activeTrackers.add(callback);
		}
	}

	public void onResume() {
	}

	/**
	 * Ignored here; the SDK completes the session's login from it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onPause() {
	}

	public void onDestroy() {
		Session.activeTrackers.remove(callback);
	}
}
