/*
 * Stand-in for the Facebook SDK's session tracker (a sign-in service, not rebuilt): the session it
 * was given, or else the active one.
 */
package com.facebook.internal;

import android.content.Context;

import com.facebook.Session;

public class SessionTracker {
	private Session session;

	/**
	 * Here callback and startTracking are ignored.
	 */
	public SessionTracker(Context context, Session.StatusCallback callback, Session session, boolean startTracking) {
		this.session = session;
	}

	public Session getSession() {
		return session == null ? Session.getActiveSession() : session;
	}

	public void setSession(Session session) {
		this.session = session;
	}
}
