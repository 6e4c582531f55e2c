/*
 * Stand-in for the Facebook SDK's session (a sign-in service, not rebuilt). Opening a session
 * signs in the one account that a run or a test has set with useAccount, or else ends closed, as
 * a cancelled login does. State changes reach the session's callbacks and the trackers of the
 * active session on the main thread.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session active, cached;
	private static GraphUser account;
	static final List<StatusCallback> activeTrackers = new ArrayList<StatusCallback>();

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;

	/** The account that opening a session signs in; null makes logins end closed. */
	public static void useAccount(final String id, final String name) {
		account = id == null ? null : new GraphUser() {
			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}
		};
	}

	static GraphUser account() {
		return account;
	}

	public static Session getActiveSession() {
		return active;
	}

	public static void setActiveSession(Session session) {
		active = session;
	}

	public static Session openActiveSessionFromCache(Context context) {
		// The cache is this static field, so it lasts only while the process runs, unlike the
		// SDK's stored token cache.
		if (cached != null) {
			active = cached;
		}
		return cached;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public void openForPublish(OpenRequest request) {
		if (request.callback != null) {
			addCallback(request.callback);
		}
		state = SessionState.OPENING;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (account != null) {
					cached = Session.this;
					change(SessionState.OPENED);
				} else {
					change(SessionState.CLOSED_LOGIN_FAILED);
				}
			}
		});
	}

	public void closeAndClearTokenInformation() {
		if (cached == this) {
			cached = null;
		}
		change(SessionState.CLOSED);
	}

	private void change(SessionState newState) {
		state = newState;
		List<StatusCallback> all = new ArrayList<StatusCallback>(callbacks);
		if (this == active) {
			all.addAll(activeTrackers);
		}
		for (StatusCallback callback : all) {
			callback.call(this, newState, null);
		}
	}

	public static class Builder {
		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			// The application id is ignored here.
			return this;
		}

		public Session build() {
			return new Session();
		}
	}

	public static class OpenRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		/**
		 * Permissions, audience and login behaviour are all ignored here.
		 */
		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setDefaultAudience(SessionDefaultAudience audience) {
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior behavior) {
			return this;
		}
	}
}
