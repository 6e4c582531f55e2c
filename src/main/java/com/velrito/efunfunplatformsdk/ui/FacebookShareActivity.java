/*
 * Base activity that keeps a Facebook session alive across the activity lifecycle and posts to the
 * user's feed. Each lifecycle callback forwards to UiLifecycleHelper, which reports session
 * changes through the status callback to onSessionStateChange. publishStory either starts opening
 * a session with publish permission or, when a session is already open, posts and then asks the
 * platform to grant the share reward.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velrito.efunfunplatformsdk.dto.VelritoUser;
import com.velrito.efunfunplatformsdk.util.VelritoConstant;
import com.velrito.efunfunplatformsdk.util.VelritoZSSendGoodsRunnable;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import java.util.Arrays;

/**
 * Facebook分享：保持Facebook会话，会话打开时发布到动态并发送分享奖励
 */
public class FacebookShareActivity extends Activity {

	private final String TAG = "FacebookShareActivity";
	/**
	 * Set to true once a post has been sent; subclasses can read it.
	 */
	protected boolean isPublishStory = false;
	private UiLifecycleHelper uiHelper;

	/**
	 * Routes every session change the helper reports to onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
	}

	/**
	 * Only logs the state; subclasses can override it to react to changes.
	 */
	protected void onSessionStateChange(Session session, SessionState state, Exception exception) {
		Log.i(TAG, "session state: " + state);
	}

	/**
	 * 会话已打开时发布，否则请求以发布权限打开会话
	 */
	protected String publishStory(Bundle postParams, final VelritoUser user, final String serverId, final String activeType) {
		Session session = Session.getActiveSession();
		// With no open session nothing is posted: the method only starts opening one and returns,
		// so the caller must call again after the session opens.
		if (session == null || !session.isOpened()) {
			// A closed session cannot be reopened, so a new one is built, with the app id read
			// from the string resource named app_id.
			if (session == null || session.isClosed()) {
				session = new Session.Builder(this).setApplicationId(
						getString(getResources().getIdentifier("app_id", "string", getPackageName()))).build();
				Session.setActiveSession(session);
			}
			session.openForPublish(new Session.OpenRequest(this).setPermissions(Arrays.asList("publish_actions")));
			return "session opening";
		}
		isPublishStory = true;
		// The post to the me/feed graph path runs asynchronously, so published is returned before
		// the post finishes.
		new Request(session, "me/feed", postParams, HttpMethod.POST, new Request.Callback() {
			public void onCompleted(Response response) {
				// The reward request is sent only when the response has a raw body; it carries the
				// user's login id and session id and the given server id and activity type.
				if (response.getRawResponse() != null) {
					new VelritoZSSendGoodsRunnable(user.getLoginId(), serverId, user.getSessionId(),
							VelritoConstant.FB_REG_FROM, activeType).execute();
				}
			}
		}).executeAsync();
		return "published";
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the helper can finish the login or permission flow that openForPublish
		// started.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}
}
