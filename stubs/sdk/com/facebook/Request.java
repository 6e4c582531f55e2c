/*
 * Stand-in for the Facebook SDK's Graph requests (a sign-in service, not rebuilt): "me" answers
 * the signed-in account, and a post to "me/feed" is kept in FEED and answered with a new post id.
 * Requests need an open session; answers come on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/** The posts made to the feed. */
	public static final List<Bundle> FEED = new ArrayList<Bundle>();

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;
	private GraphUserCallback userCallback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		Request request = new Request(session, "me", null, HttpMethod.GET, null);
		request.userCallback = callback;
		return request;
	}

	public void executeAsync() {
		// No request is sent: the answer comes from the stub's account and FEED, and the HTTP
		// method is ignored.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				boolean open = session != null && session.isOpened();
				GraphUser user = Session.account();
				if (userCallback != null) {
					userCallback.onCompleted(open ? user : null, new Response(open ? "{\"id\":\"" + user.getId() + "\"}" : null));
				} else if ("me/feed".equals(graphPath) && open) {
					FEED.add(parameters);
					callback.onCompleted(new Response("{\"id\":\"" + user.getId() + "_" + FEED.size() + "\"}"));
				} else if (callback != null) {
					callback.onCompleted(new Response(null));
				}
			}
		});
	}
}
