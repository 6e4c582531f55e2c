/* Stand-in for the Vpon install tracker (an ad service, not rebuilt): it logs what it was asked. */
package com.vpon.ats;

import android.content.Context;
import android.util.Log;

public class VponAts {
	private final String trackId;
	private final VponAtsListener listener;

	public VponAts(Context context, String trackId, VponAtsListener listener) {
		this.trackId = trackId;
		this.listener = listener;
	}

	public void tracker() {
		Log.i("VponAts", "tracker " + trackId);
		listener.onVponAtsSuccess(trackId);
	}
}
