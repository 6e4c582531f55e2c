/*
 * Keeps one shared instance that holds the current user, the selected server, the server list and
 * the caller's listeners, and stores login and server data in the "velrito" SharedPreferences
 * file. velritoLogin reads the stored login flag. If it is set, the stored user is reloaded,
 * non-guests get a session check, and a server-list request follows whose handler calls
 * saveLoginInfo; otherwise the login screen opens. saveLoginInfo starts a background log task that
 * reports to the main handler, which calls loginSuccess or loginLogFail. The other public methods
 * launch screens for binding, support, payment, sharing and server change. initVelritoPlatform
 * must run first, since many methods read mContext.
 */
package com.velrito.efunfunplatformsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.common.efunfunsdk.util.VelritoResultUser;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.VelritoSDKUtil;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;
import com.velrito.efunfunplatformsdk.dto.VelritoCSUser;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;
import com.velrito.efunfunplatformsdk.dto.VelritoVersionInfo;
import com.velrito.efunfunplatformsdk.listener.VelritoAdFinishListener;
import com.velrito.efunfunplatformsdk.listener.VelritoBindListener;
import com.velrito.efunfunplatformsdk.listener.VelritoCSListener;
import com.velrito.efunfunplatformsdk.listener.VelritoLoginListener;
import com.velrito.efunfunplatformsdk.listener.VelritoServerChangeListener;
import com.velrito.efunfunplatformsdk.listener.VelritoVersionListener;
import com.velrito.efunfunplatformsdk.listener.impl.VelritoCheckSessionListenerImpl;
import com.velrito.efunfunplatformsdk.listener.impl.VelritoServerListListenerImpl;
import com.velrito.efunfunplatformsdk.ui.VelriToFacebookActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoAdActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoCSMainFragmentActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoGuestBindActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoLoginActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoPasswordUpdateActivity;
import com.velrito.efunfunplatformsdk.ui.ObvaNiaActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoServerChangeActivity;
import com.velrito.trade.util.MD5;
import com.facebook.Session;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VelritoPlatform {

	private final String TAG = "VelritoPlatform";
	/**
	 * Name of the single SharedPreferences file that every read and write in this class uses, so
	 * login, server and guest-count keys share one store.
	 */
	private static final String VELRITO = "velrito";
	private final String GUEST_LOGIN_TIMES = "GUEST_LOGIN_TIMES";

	/**
	 * Keys for the selected server, written together by saveServerInfo and read back by
	 * getLocalServerInfo; an empty SERVER_ID means no server is stored.
	 */
	private final String SERVER_ID = "SERVER_ID";
	private final String SERVER_NAME = "SERVER_NAME";
	private final String SERVER_ADDRESS = "SERVER_ADDRESS";
	private final String SERVER_TYPE = "SERVER_TYPE";
	private final String SERVER_PORT = "SERVER_PORT";
	private final String SERVER_IS_WALLED = "SERVER_IS_WALLED";
	private final String SERVER_VERS = "SERVER_VERS";
	private final String SERVER_MD5 = "SERVER_MD5";
	private final String SERVER_STATUS = "SERVER_STATUS";
	private final String SERVER_INFO = "SERVER_INFO";
	private final String SERVER_GAME = "SERVER_GAME";

	/**
	 * IS_LOGINED is the stored flag that getLoginState reads to decide whether velritoLogin
	 * resumes a saved login; the other keys hold the VelritoUser fields.
	 */
	private final String IS_LOGINED = "isLogined";
	private final String LOGIN_ID = "loginId";
	private final String LOGIN_STATE = "loginState";
	private final String LOGIN_TYPE = "loginType";
	private final String LOGIN_VALUE = "loginValue";
	private final String LOGIN_SESSION_ID = "sessionid";
	private final String LOGIN_SESSION_TIME = "sessionTime";

	// 分享
	private final String SHARE_WEIXIN = "wenxin";
	private final String SHARE_FB = "fb";
	/**
	 * Passed as the channel argument to VelritoZSSendGoodsRunnable by lineShare, as SHARE_WEIXIN
	 * is by the Wx share methods.
	 */
	private final String SHARE_LINE = "line";

	/**
	 * Set true by getUserAndServerInfo on the resume path and false by velritoIntentLogin;
	 * requestServerList installs its saveLoginInfo handler only while it is true.
	 */
	public static boolean login_type_flag = false;

	/**
	 * Selected server: loaded from storage by velritoLogin and velritoSwitchAccount (null when
	 * none is stored), replaced through setServerInfo, checked by saveLoginInfo and persisted by
	 * saveServerInfo.
	 */
	private VelritoServerInfo serverInfo;
	/**
	 * Current user, read by isGuest and the guest counters; set by setUser, by
	 * getUserAndServerInfo and by saveUserInfo after a successful commit.
	 */
	private VelritoUser user;
	/**
	 * In-memory login flag, refreshed from storage by getLoginState and set by leavePlatform and
	 * setLoginFlag; saveUserInfo writes its current value to IS_LOGINED.
	 */
	private boolean islogin;
	private boolean isSend;
	private List<VelritoServerInfo> serverInfos;
	/**
	 * Context given to initVelritoPlatform, used for preferences, the server and session requests
	 * and for reopening login from callbacks.
	 */
	public static Context mContext;
	private static VelritoPlatform mPlatform;
	private static int count = 0;
	private VelritoLoginListener velritoLoginListener;
	private VelritoBindListener velritoBindListener;
	private VelritoCSListener velritoCSListener;
	private VelritoCSUser velritoCSUser;
	private VelritoServerChangeListener velritoServerListener;
	private VelritoVersionListener velritoVersionListener;
	private VelritoAdFinishListener velritoAdFinishListener;

	/**
	 * Main handler for the login log task started in saveLoginInfo and for saveLoginInfo's
	 * maintenance notice. arg1 1001 only shows the maintenance toast; otherwise what 1000 means
	 * success and any other what means failure, using the user, login type and free-login flag
	 * carried in the Bundle.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != msg) {
				if (msg.arg1 == 1001) {
					showToast(mContext, "伺服器正在維護中，請選擇其他伺服器。");
				} else {
					VelritoUser user = msg.getData().getParcelable("user");
					String loginType = msg.getData().getString("logintype");

					boolean isFreeLogin = msg.getData().getBoolean("isFreeLogin");
					// currentContext is the context saved by saveLoginInfo just before it started
					// the task, so the matching activity is the one finished.
					if (msg.what == 1000) {
						loginSuccess(currentContext, user, isFreeLogin);
					} else {
						loginLogFail(currentContext, loginType);
					}
				}
			} else {
				velritoIntentLogin(currentContext);
			}
		}
	};

	/**
	 * While true, saveLoginInfo does nothing; toggled only through setStopThread.
	 */
	private boolean isStopThread = false;
	/**
	 * Context of the latest saveLoginInfo call that started a log task; the handler passes it on
	 * so loginSuccess and loginLogFail can finish that activity.
	 */
	private Context currentContext;

	public static void sendAdRequest(Context context) {
		VelritoAdUtil.getInstance().sendAdRequest(context);
	}

	/**
	 * 初始化平台SDK
	 * 
	 * @param context
	 */
	public static void initVelritoPlatform(Context context) {
		// The context is stored before anything else because getInstance's callers and the later
		// steps read mContext.
		mContext = context;
		VelritoPlatform.getInstance();
		VelritoPlatform.sendAdRequest(context);
		WxShareUtil.registerApp(mContext, "YOUR_WEIXIN_APP_ID");
	};

	/**
	 * 获得唯一对象
	 * 
	 * @return
	 */
	public static VelritoPlatform getInstance() {
		// Created on first call and reused afterwards; initVelritoPlatform is the usual first
		// caller.
		if (null == mPlatform) {
			mPlatform = new VelritoPlatform();
		}
		return mPlatform;
	}

	/**
	 * Reused by showToast so a new message replaces the shown text instead of stacking another
	 * toast.
	 */
	protected Toast toast = null;

	private VelritoPlatform() {
	}

	/**
	 * EFUNFUN登录
	 * 
	 * @param context
	 * @param listener
	 */
	public void velritoLogin(Context context, VelritoLoginListener listener) {
		// The listener is stored first so whichever branch runs can report through
		// getVelritoLoginListener later. The stored server is loaded into serverInfo (null if
		// none), then IS_LOGINED chooses between resuming and the login screen.
		setVelritoLoginListener(listener);
		serverInfo = getLocalServerInfo(mContext);
		if (getLoginState(context)) {
			getUserAndServerInfo(context);
		} else {
			velritoIntentLogin(context);
		}
	}

	/**
	 * 直接跳到登录界面
	 * 
	 * @param context
	 */
	public void velritoIntentLogin(Context context) {
		// Clearing the flag makes a later requestServerList call skip installing the resume-path
		// handler.
		login_type_flag = false;
		Intent intent = new Intent();
		intent.setClass(context, VelritoLoginActivity.class);
		intent.putExtra("logintype", "normallogin");
		context.startActivity(intent);
	}

	/**
	 * EFUNFUN绑定
	 * 
	 * @param context
	 * @param velritoBindListener
	 * @param type
	 * @param serverInfo
	 * @param roleName
	 */
	public void velritoBind(Context context, VelritoBindListener velritoBindListener, String type, VelritoServerInfo serverInfo,
			String roleName) {
		// Only guests (state "1") may bind; others get the velrito_no_guest string, looked up by
		// resource name at runtime. The listener is stored before launch so the bind screen can
		// report back through getVelritoBindListener.
		if (!isGuest()) {
			showToast(context,
					context.getString(context.getResources().getIdentifier("velrito_no_guest", "string", context.getPackageName())));
			return;
		}
		setVelritoBindListener(velritoBindListener);
		Intent intent = new Intent();
		intent.setClass(context, VelritoGuestBindActivity.class);
		intent.putExtra("action", type);
		intent.putExtra("serverInfo", serverInfo);
		intent.putExtra("roleName", roleName);
		context.startActivity(intent);
	}

	/**
	 * 跳转到密码修改界面
	 * 
	 * @param context
	 */
	public void velritoPasswordUpdate(Context context) {
		// islogin is only current after getLoginState, leavePlatform or setLoginFlag has run.
		if (!islogin) {
			Log.e(TAG, "user not login....");
			showToast(context, "用戶未登錄");
		} else {
			Intent intent = new Intent();
			intent.setClass(context, VelritoPasswordUpdateActivity.class);
			intent.putExtra("logintype", "normallogin");
			context.startActivity(intent);
		}
	}

	/**
	 * 读取本地用户信息并继续登录流程
	 */
	private void getUserAndServerInfo(Context context) {
		// Marks the resume path so requestServerList will call saveLoginInfo. State "1" is a
		// guest; guests skip the session check because saveUserInfo stores no session id for them.
		// A stored user with no state ("" by default) is treated as a non-guest and checked.
		login_type_flag = true;
		VelritoUser user = getUserInfo(mContext);
		mPlatform.setUser(user);
		if (!user.getState().equals("1")) {
			// 非游客
			checkSession(context, user);
		} else {
			// 获取服务器列表
			requestServerList("normallogin");
		}
	}

	/**
	 * 验证sessionid是否有效
	 * 
	 * @param context
	 * @param user
	 */
	private void checkSession(final Context context, VelritoUser user) {
		if (mPlatform == null || user == null) {
			showToast(context, "請先登錄");
		}
		// The signature and appkey name the endpoint for VelritoTaskUser; the stored login id must
		// parse as an int, so an empty id makes Integer.valueOf throw.
		String signature = "GET/allGame.do/checkSession";
		String appkey = "platform.example/allGame";
		VelritoTaskUser taskUser = new VelritoTaskUser(Integer.valueOf(user.getLoginId()), signature, appkey, user.getSessionId());
		// The handler is placed on the shared listener before the request so the reply reaches
		// this flow. Only a reply of the check-session type with CHECK_SESSION_SUCCESS_CODE goes
		// on to the server list; anything else finishes the calling activity and reopens login.
		VelritoCheckSessionListenerImpl.getInstance().setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String code = msg.getData().getString("code");
				int type = msg.getData().getInt("type");
				if (type == VelritoConfig.VELRITO_CHECK_SESSION_TYPE && code != null && code.equals(VelritoConstant.CHECK_SESSION_SUCCESS_CODE)) {
					requestServerList("normallogin");
				} else {
					finishActivity(context);
					velritoIntentLogin(mContext);
				}
			}
		});
		// A false return goes straight to the login screen without waiting for the handler.
		boolean flag = VelritoSDK.velritoCheckSession(mContext, taskUser, VelritoCheckSessionListenerImpl.getInstance());
		if (!flag) {
			velritoIntentLogin(mContext);
		}

	}

	/**
	 * 调用接口获取服务器列表
	 */
	public void requestServerList(final String loginType) {
		// Game code, signature and appkey form the request. On the resume path a handler is
		// installed: a success message calls saveLoginInfo with the stored user, isFreeLogin false
		// and isbind false, and anything else calls loginLogFail. Without the flag the shared
		// listener keeps whatever handler was set on it before.
		String gamecode = "BW";
		String signature = "GET/allGame/listserver.do";
		String appkey = "platform.example/allGame";
		VelritoTaskUser velritoTaskUser = new VelritoTaskUser(gamecode, signature, appkey);
		VelritoServerListListenerImpl serverListener = VelritoServerListListenerImpl.getInstance();

		if (login_type_flag) {
			serverListener.setHandler(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					String res = msg.getData().getString("message");
					if (VelritoConstant.VELRITO_SERVERLIST_SUCCESS.equals(res)) {
						// The user is re-read from storage rather than taken from the field;
						// isFreeLogin false means loginSuccess will write it back again.
						saveLoginInfo(mContext, getUserInfo(mContext), false, false, loginType);
					} else {
						loginLogFail(mContext, loginType);
					}
				}
			});
		}
		VelritoSDK.velritoServerList(mContext, velritoTaskUser, VelritoServerListListenerImpl.getInstance());

	}

	/**
	 * 保存用户登录信息
	 * 
	 * @param user
	 */
	public synchronized void saveUserInfo(Context context, VelritoUser user) {
		// IS_LOGINED is written from the current islogin value, not forced to true. commit runs
		// synchronously; only when it succeeds does the field take the new user, otherwise the old
		// user stays and a toast is shown.
		SharedPreferences preferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		Editor ed = preferences.edit();
		ed.putBoolean(IS_LOGINED, islogin);
		ed.putString(LOGIN_ID, user.getLoginId());
		ed.putString(LOGIN_STATE, user.getState());
		ed.putString(LOGIN_TYPE, user.getUserType());
		ed.putString(LOGIN_VALUE, user.getValue());

		// 如果是游客的话，不需要保存sessionid
		if (user.getState().equals("1")) {
			ed.putString(LOGIN_SESSION_ID, "");
		} else {
			ed.putString(LOGIN_SESSION_ID, user.getSessionId());
		}
		boolean imflag = ed.commit();
		if (imflag) {
			this.user = user;
		} else {
			showToast(context, "保存用戶信息失敗！");
		}
	}

	/**
	 * 获得用户基本信息
	 * 
	 * @param context
	 * @return
	 */
	public VelritoUser getUserInfo(Context context) {
		// Builds a fresh VelritoUser on each call without touching the field; missing keys come
		// back as "", so no field is null.
		VelritoUser user = new VelritoUser();
		SharedPreferences preferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		user.setLoginId(preferences.getString(LOGIN_ID, ""));
		user.setState(preferences.getString(LOGIN_STATE, ""));
		user.setUserType(preferences.getString(LOGIN_TYPE, ""));
		user.setValue(preferences.getString(LOGIN_VALUE, ""));
		user.setSessionId(preferences.getString(LOGIN_SESSION_ID, ""));
		return user;
	}

	/**
	 * 保存服务器
	 * 
	 * @param context
	 */
	public synchronized void saveServerInfo(Context context) {
		// serverInfo must be set; all eleven fields are written in one commit, and a failed commit
		// only shows a toast.
		SharedPreferences preferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		Editor ed = preferences.edit();
		ed.putString(SERVER_ID, serverInfo.getServerid());
		ed.putString(SERVER_NAME, serverInfo.getName());
		ed.putString(SERVER_ADDRESS, serverInfo.getAddress());
		ed.putString(SERVER_GAME, serverInfo.getGame());
		ed.putString(SERVER_TYPE, serverInfo.getType());
		ed.putString(SERVER_IS_WALLED, serverInfo.getIswalled());
		ed.putString(SERVER_VERS, serverInfo.getVers());
		ed.putString(SERVER_MD5, serverInfo.getMd5());
		ed.putString(SERVER_STATUS, serverInfo.getStatus());
		ed.putString(SERVER_INFO, serverInfo.getInfo());
		ed.putString(SERVER_PORT, serverInfo.getPort());
		boolean flag = ed.commit();
		if (!flag) {
			showToast(context, "保存服務器信息失敗！");
		}
	}

	/**
	 * 获得缓存中的服务器信息
	 * 
	 * @param context
	 * @return
	 */
	public VelritoServerInfo getLocalServerInfo(Context context) {
		// Returns null when no server id is stored, e.g. before the first successful login.
		// Otherwise every field is filled and history is set true, marking the value as coming
		// from storage. The field is not assigned here; callers do that.
		VelritoServerInfo server = new VelritoServerInfo();
		SharedPreferences preferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		server.setServerid(preferences.getString(SERVER_ID, ""));
		String serverid = server.getServerid();
		if ("".equals(serverid)) {
			server = null;
		} else {
			server.setName(preferences.getString(SERVER_NAME, ""));
			server.setAddress(preferences.getString(SERVER_ADDRESS, ""));
			server.setGame(preferences.getString(SERVER_GAME, ""));
			server.setType(preferences.getString(SERVER_TYPE, ""));
			server.setIswalled(preferences.getString(SERVER_IS_WALLED, ""));
			server.setVers(preferences.getString(SERVER_VERS, ""));
			server.setMd5(preferences.getString(SERVER_MD5, ""));
			server.setStatus(preferences.getString(SERVER_STATUS, ""));
			server.setInfo(preferences.getString(SERVER_INFO, ""));
			server.setPort(preferences.getString(SERVER_PORT, ""));
			server.setHistory(true);
		}
		return server;
	}

	/**
	 * Besides returning the stored flag, refreshes the in-memory islogin field.
	 */
	private boolean getLoginState(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		islogin = preferences.getBoolean(IS_LOGINED, false);
		return islogin;
	}

	/**
	 * Generic accessors on the same "velrito" file; the save helpers below ignore the commit
	 * result.
	 */
	public String getSharedPreferencesString(Context context, String key, String defValue) {
		SharedPreferences preferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		return preferences.getString(key, defValue);
	};

	public boolean getSharedPreferencesBoolean(Context context, String key, boolean defValue) {
		SharedPreferences pres = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		return pres.getBoolean(key, defValue);
	};

	public synchronized void saveSharedPreferencesBoolean(Context context, String key, boolean value) {
		SharedPreferences pres = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		Editor ed = pres.edit();
		ed.putBoolean(key, value);
		ed.commit();
	};

	public synchronized void saveSharedPreferencesString(Context context, String key, String value) {
		SharedPreferences pres = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		Editor ed = pres.edit();
		ed.putString(key, value);
		ed.commit();
	}

	/**
	 * 设置登录标记
	 * 
	 * @param flag
	 */
	public synchronized void setLoginState(boolean flag) {
		// Writes only the stored IS_LOGINED flag through mContext; the islogin field is left
		// alone, which is why leavePlatform updates both.
		SharedPreferences preferences = mContext.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		Editor ed = preferences.edit();
		ed.putBoolean(IS_LOGINED, flag);
		ed.commit();
	}

	private void clear() {
		SharedPreferences preferences = mContext.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		Editor ed = preferences.edit();
		ed.putString(LOGIN_ID, user.getLoginId());
		ed.putString(LOGIN_STATE, user.getState());
		ed.putString(LOGIN_TYPE, user.getUserType());
		ed.putString(LOGIN_VALUE, user.getValue());
		ed.putString(LOGIN_SESSION_ID, user.getSessionId());
	}

	/**
	 * 是否为游客,1游客，0非游客
	 * 
	 * @return true是游客，false不是游客
	 */
	public boolean isGuest() {
		// False when there is no user or no state, so callers need no null checks of their own.
		return null != user && null != user.getState() && user.getState().equals("1");
	}

	/**
	 * 游客登录次数少于10次时返回true
	 * 
	 * @param context
	 * @return
	 */
	public boolean isGuestPrompt(Context context) {

		// The isGuest check comes first, so getSpGuestLoginTimes only runs with a non-null user;
		// true while this guest's stored count is below VelritoConstant.GUEST_TIMES.
		return isGuest() && getSpGuestLoginTimes(context) < VelritoConstant.GUEST_TIMES;
	}

	/**
	 * Updates the stored and in-memory flags together; a logout also clears the Facebook session.
	 */
	public void leavePlatform(boolean islogin) {
		setLoginState(islogin);
		this.islogin = islogin;
		if (!islogin) {
			closeSession();
		}
	}

	/**
	 * Returns "" when no user is set.
	 */
	public String getLoginType() {
		return user != null ? user.getUserType() : "";
	}

	/**
	 * Clears the active Facebook session if there is one; otherwise opens any cached session from
	 * mContext so a token saved in an earlier run is cleared too.
	 */
	public void closeSession() {
		Session session = Session.getActiveSession();
		if (null != session) {
			Session.getActiveSession().closeAndClearTokenInformation();
			Session.setActiveSession(null);
		} else {
			session = Session.openActiveSessionFromCache(mContext);
			if (null != session) {
				session.closeAndClearTokenInformation();
			}
		}
	}

	/**
	 * Entry point after a server is chosen. If the selected server's status is "1", the
	 * maintenance toast is posted first. A normal login then fails back to the login screen and
	 * returns. A switchaccount login instead reopens account switching and returns.
	 * getServerInfo() must already be set, or the status check throws. Nothing runs while
	 * isStopThread is true.
	 */
	public void saveLoginInfo(final Context context, VelritoUser velritoUser, final boolean isFreeLogin, boolean isbind, final String loginType) {

		if (!isStopThread) {
			if ("1".equals(getServerInfo().getStatus())) {
				// 服务器维护中，提示用户
				Message msg = handler.obtainMessage();
				msg.arg1 = 1001;
				handler.sendMessage(msg);
				if (!"switchaccount".equals(loginType)) {
					loginLogFail(context, loginType);
					return;
				} else {
					velritoSwitchAccount(mContext);
					return;
				}
			}
			// Setting the user here means the field already holds the new account when
			// loginSuccess later reports it and checks it with isGuest.
			setUser(velritoUser);

			// Outside binding, a log task runs on a new thread and answers through the handler as
			// what 1000 or otherwise; a null loginType starts nothing, so no listener callback
			// follows. The bind path only saves the user and leaves the login flags alone.
			if (!isbind) {
				if (loginType != null) {
					currentContext = context;
					VelritoLoginLogTask loginLogTask = new VelritoLoginLogTask(currentContext, loginType, velritoUser, handler, isFreeLogin);
					Thread backLogTask = new Thread(loginLogTask);
					backLogTask.start();
				}
			} else {
				saveUserInfo(mContext, velritoUser);
			}
		}
	}

	/**
	 * The key is the login id followed by GUEST_LOGIN_TIMES, for example "123GUEST_LOGIN_TIMES",
	 * so each guest account keeps its own count. user must be non-null.
	 */
	private synchronized void saveSpGuestLoginTimes(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		String key = user.getLoginId() + GUEST_LOGIN_TIMES;
		// A missing key reads as 0, so a guest's first counted login stores 1.
		int guestLoginTimes = preferences.getInt(key, 0);
		guestLoginTimes++;
		Editor ed = preferences.edit();
		ed.putInt(key, guestLoginTimes);
		ed.commit();
	}

	private synchronized int getSpGuestLoginTimes(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		// Same key as saveSpGuestLoginTimes; 0 when this guest was never counted.
		String key = user.getLoginId() + GUEST_LOGIN_TIMES;
		return preferences.getInt(key, 0);
	}

	/**
	 * Increments first, then reads the new count. With a threshold of 3, for example, the third
	 * guest login and every later one open the bind screen; it is started with no action or role
	 * extras and without setting a bind listener.
	 */
	private void guestLoginFinish(final Context context) {
		if (isGuest()) {
			saveSpGuestLoginTimes(context);
			int guestLoginTimes = getSpGuestLoginTimes(context);
			Log.i(TAG, "guestLoginTimes...:" + guestLoginTimes);
			if (guestLoginTimes >= VelritoConstant.GUEST_TIMES) {
				Intent intent = new Intent();
				intent.setClass(context, VelritoGuestBindActivity.class);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Does nothing when no login listener has been set.
	 */
	public void loginFail() {
		if (null != getVelritoLoginListener()) {
			getVelritoLoginListener().onLoginResult(VelritoConstant.LOGIN_FAIL, null, null);
		}
	}

	/**
	 * EFUNFUN切换账号
	 * 
	 * @param context
	 */
	public void velritoSwitchAccount(Context context) {
		// Reloads the stored server, logs out (stored flag false, Facebook session cleared), then
		// opens login with "switchaccount" so later failures in loginLogFail and saveLoginInfo
		// come back here.
		serverInfo = getLocalServerInfo(mContext);
		leavePlatform(false);
		Intent intent = new Intent();
		intent.setClass(context, VelritoLoginActivity.class);
		intent.putExtra("logintype", "switchaccount");
		context.startActivity(intent);
	}

	/**
	 * EFUNFUN切换服务器
	 * 
	 * @param context
	 * @param velritoServerListener
	 * @param velritoUser
	 * @param velritoServerInfo
	 */
	public void velritoSwitchServer(Context context, VelritoServerChangeListener velritoServerListener, VelritoUser velritoUser,
			VelritoServerInfo velritoServerInfo) {

		// The listener is stored only after both arguments pass the null check, so a failed call
		// leaves the previous listener in place.
		if (null == velritoUser || null == velritoServerInfo) {
			showToast(context, context.getString(context.getResources().getIdentifier("velrito_server_change_fail", "string", context.getPackageName())));
			return;
		}
		setVelritoServerListener(velritoServerListener);
		Intent intent = new Intent();
		intent.setClass(context, VelritoServerChangeActivity.class);
		intent.putExtra("userinfo", velritoUser);
		intent.putExtra("serverinfo", velritoServerInfo);
		context.startActivity(intent);

	}

	/**
	 * EFUNFUN客服
	 * 
	 * @param context
	 */
	public void velritoCS(Context context, VelritoUser user, VelritoServerInfo serverInfo, String roleName, VelritoBindListener bindListener) {
		// The guest check uses the platform's current user, not the user argument; guests are sent
		// to binding with the support action. For others all three arguments must be non-null or
		// nothing happens. The support user takes its login id from getUser(), while the activity
		// receives the user argument.
		if (null != this.user && null != this.user.getState() && this.user.getState().equals("1")) {
			velritoBind(context, bindListener, VelritoConstant.VELRITO_ACTION_CS, serverInfo, roleName);
			return;
		}
		if (user != null && serverInfo != null && roleName != null) {
			initVelritoCSUser(new VelritoCSUser(getUser().getLoginId(), serverInfo.getName(), roleName));
			Intent intent = new Intent(context, VelritoCSMainFragmentActivity.class);
			intent.putExtra("serverinfo", serverInfo);
			intent.putExtra("userinfo", user);
			intent.putExtra("role", roleName);
			context.startActivity(intent);
		}
	}

	/**
	 * EFUNFUN检查版本更新
	 * 
	 * @param context
	 * @param listener
	 */
	public void velritoCheckVersion(Context context, String versionName, VelritoVersionListener listener) {

		// The callback reads the velritoVersionListener field when it fires, so a later call that
		// replaces the listener also redirects a reply still pending.
		setVelritoVersionListener(listener);
		VelritoCallBackListener versionCallback = new VelritoCallBackListener() {

			@Override
			public void onCallback(int code, String message) {
				if (null != message && !"".equals(message)) {
					VelritoVersionInfo version = new VelritoVersionInfo();
					try {
						JSONObject jsonObject = new JSONObject(message);
						// Code "1000" means version data is present, e.g.
						// {"code":"1000","ischeck":"1"} gives 2000. A reply carrying a code and
						// ischeck "0" gives 500 with no data; every other reply, an empty message
						// or bad JSON gives -1.
						if (jsonObject.has("code") && !"".equals(jsonObject.getString("code"))
								&& "1000".equals(jsonObject.getString("code"))) {

							version.setCode(jsonObject.optString("code"));
							version.setUpdateContent(jsonObject.optString("update_c"));
							version.setAddContent(jsonObject.optString("correct_c"));
							version.setUpdateTime(jsonObject.optLong("addtime"));
							version.setVersion(jsonObject.optString("version"));
							version.setIsForce(jsonObject.optString("ischeck"));
							version.setMessage(jsonObject.optString("message"));
							version.setGamePackage(jsonObject.optString("file_path"));
							version.setRealVersion(jsonObject.optString("realVersion"));
							// ischeck "1" maps to 2000 and "0" to 1000; any other value, including
							// "" when the key is missing, since optString returns "", maps to 500.
							if (version.getIsForce().equals("1")) {
								velritoVersionListener.onCheckVersion(2000, version);
							} else if (version.getIsForce().equals("0")) {
								velritoVersionListener.onCheckVersion(1000, version);
							} else {
								velritoVersionListener.onCheckVersion(500, version);
							}
						} else if (jsonObject.has("code") && "0".equals(jsonObject.optString("ischeck"))) {
							velritoVersionListener.onCheckVersion(500, null);
						} else {
							velritoVersionListener.onCheckVersion(-1, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						velritoVersionListener.onCheckVersion(-1, null);
					}
				} else {
					velritoVersionListener.onCheckVersion(-1, null);
				}
			}
		};
		// Game code, appkey, signature and the caller's version name form the request; the reply
		// arrives in versionCallback.
		String gamecode = "BW";
		String signature = "GET/Updol.do/getVersionInfo_appandroid";
		String appkey = "platform.example/allGame";
		VelritoSDK.velritoCheckVersion(gamecode, appkey, signature, versionName, versionCallback);
	}

	/**
	 * EFUNFUN平台支付入口
	 * 
	 * @param context
	 * @param user
	 * @param serverInfo
	 * @param role
	 * @param sessionid
	 */
	public void obvaNia(Context context, VelritoUser user, VelritoServerInfo serverInfo, String role, String sessionid,
			VelritoBindListener bindListener) {
		// A missing argument or a guest user never opens payment. Any role other than "", null
		// included, goes to velritoBind with the pay action, which itself turns away non-guests
		// with velrito_no_guest; only an empty role gives the open-failed toast.
		if (null == user || null == serverInfo || null == role || null == user.getState() || user.getState().equals("1")) {
			if (!"".equals(role)) {
				velritoBind(context, bindListener, VelritoConstant.VELRITO_ACTION_PAY, serverInfo, role);
			} else {
				showToast(context, context.getString(context.getResources().getIdentifier("velrito_open_paypage_fail", "string", context.getPackageName())));
			}
			return;
		}
		Intent intent = new Intent(context, ObvaNiaActivity.class);
		intent.putExtra("serverinfo", serverInfo);
		intent.putExtra("userinfo", user);
		intent.putExtra("role", role);
		intent.putExtra("sessionid", sessionid);
		context.startActivity(intent);
	}

	/**
	 * facebook 分享
	 * 
	 * @param context
	 * @param velritoUser
	 * @param velritoServerInfo
	 * @param active
	 * @param title
	 * @param caption
	 * @param description
	 * @param link
	 * @param picture
	 */
	public void velritoFbShare(Context context, VelritoUser velritoUser, VelritoServerInfo velritoServerInfo, String active, String title, String caption,
			String description, String link, String picture) {
		// Every argument is forwarded unchecked as an extra to the Facebook screen.
		Intent intent = new Intent(context, VelriToFacebookActivity.class);
		intent.putExtra("userinfo", velritoUser);
		intent.putExtra("serverinfo", velritoServerInfo);
		intent.putExtra("active", active);
		intent.putExtra("title", title);
		intent.putExtra("caption", caption);
		intent.putExtra("description", description);
		intent.putExtra("link", link);
		intent.putExtra("picture", picture);
		context.startActivity(intent);
	}

	/**
	 * The message carries only "message" and "type", so arg1 and what are 0 and the handler takes
	 * its failure branch, calling loginLogFail with a null login type, which opens the normal
	 * login screen.
	 */
	public void sendMessage(String msg, int type) {
		Message message = new Message();
		Bundle data = new Bundle();
		data.putString("message", msg);
		data.putInt("type", type);
		message.setData(data);
		if (null != handler)
			handler.sendMessage(message);

	}

	/**
	 * Numeric id and state become strings by concatenation, and value is the MD5 of that id
	 * string, e.g. the MD5 of "123" for user id 123.
	 */
	public VelritoUser getVelritoUser(VelritoResultUser user) {
		VelritoUser euser = new VelritoUser();
		euser.setLoginId(user.getUserid() + "");
		euser.setState(user.getState() + "");
		euser.setUserType(user.getUsertype());
		String md5String = MD5.getMD5(euser.getLoginId());
		euser.setValue(md5String);
		euser.setSessionId(user.getSessionid());
		return euser;
	}

	public VelritoUser getUser() {
		return user;
	}

	public void setUser(VelritoUser user) {
		this.user = user;
	}

	public void setLoginFlag(boolean islogin) {
		this.islogin = islogin;
	}

	public boolean getLoginFlag() {
		return islogin;
	}

	/**
	 * @return serverInfos 获取服务器列表
	 */
	public List<VelritoServerInfo> getServerInfos() {
		return serverInfos;
	}

	/**
	 * 设置服务器列表
	 */
	public void setServerInfos(List<VelritoServerInfo> serverInfos) {
		this.serverInfos = serverInfos;
	}

	/**
	 * @return serverInfo
	 */
	public VelritoServerInfo getServerInfo() {
		return serverInfo;
	}

	/**
	 * 设置被选服务器
	 * 
	 * @param serverInfo
	 */
	public void setServerInfo(VelritoServerInfo serverInfo) {
		this.serverInfo = serverInfo;
	}

	/**
	 * @return isStopThread the isStopThread to get
	 */
	public boolean isStopThread() {
		return isStopThread;
	}

	/**
	 * @param isStopThread
	 *            the isStopThread to set
	 */
	public void setStopThread(boolean isStopThread) {
		this.isStopThread = isStopThread;
	}

	/**
	 * @return velritoLoginListener
	 */
	public VelritoLoginListener getVelritoLoginListener() {
		return velritoLoginListener;
	}

	/**
	 * 登录监听事件
	 * 
	 * @param velritoLoginListener
	 */
	public void setVelritoLoginListener(VelritoLoginListener velritoLoginListener) {
		this.velritoLoginListener = velritoLoginListener;
	}

	/**
	 * @return velritoBindListener
	 */
	public VelritoBindListener getVelritoBindListener() {
		return velritoBindListener;
	}

	/**
	 * 绑定监听事件
	 * 
	 * @param velritoBindListener
	 */
	public void setVelritoBindListener(VelritoBindListener velritoBindListener) {
		this.velritoBindListener = velritoBindListener;
	}

	/**
	 * @return velritoCSListener
	 */
	public VelritoCSListener getVelritoCSListener() {
		return velritoCSListener;
	}

	/**
	 * @param velritoCSListener
	 */
	public void setVelritoCSListener(VelritoCSListener velritoCSListener) {
		this.velritoCSListener = velritoCSListener;
	}

	/**
	 * @return velritoCSUser
	 */
	public VelritoCSUser getVelritoCSUser() {
		return velritoCSUser;
	}

	/**
	 * @param velritoCSUser
	 *            the velritoCSUser to set
	 */
	public void initVelritoCSUser(VelritoCSUser velritoCSUser) {
		this.velritoCSUser = velritoCSUser;
	}

	/**
	 * @return velritoServerListener
	 */
	public VelritoServerChangeListener getVelritoServerListener() {
		return velritoServerListener;
	}

	/**
	 * 设置服务器切换监听事件
	 * 
	 * @param velritoServerListener
	 */
	public void setVelritoServerListener(VelritoServerChangeListener velritoServerListener) {
		this.velritoServerListener = velritoServerListener;
	}

	/**
	 * 获取版本更新监听
	 * 
	 * @return
	 */
	public VelritoVersionListener getVelritoVersionListener() {
		return velritoVersionListener;
	}

	/**
	 * 设置版本更新监听事件
	 * 
	 * @param velritoVersionListener
	 */
	public void setVelritoVersionListener(VelritoVersionListener velritoVersionListener) {
		this.velritoVersionListener = velritoVersionListener;
	}

	/**
	 * 获得广告完成监听事件
	 * 
	 * @return
	 */
	public VelritoAdFinishListener getVelritoAdFinishListener() {
		return velritoAdFinishListener;
	}

	/**
	 * 设置广告完成监听事件
	 * 
	 * @param velritoAdFinishListener
	 */
	public void setVelritoAdFinishListener(VelritoAdFinishListener velritoAdFinishListener) {
		this.velritoAdFinishListener = velritoAdFinishListener;
	}

	/**
	 * Reads the "isSend" boolean from the same file, false when absent.
	 */
	private static boolean isSendSuccess(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		return preferences.getBoolean("isSend", false);
	}

	/**
	 * The reward request is sent only when the share util reports success; it runs through execute
	 * with an empty argument array.
	 */
	public void shareWXText(Context cxt, String message, String activeType, VelritoUser user, String sc) {
		boolean b = WxShareUtil.sendText(cxt, message, 1);
		if (b) {
			VelritoZSSendGoodsRunnable sendGoods = new VelritoZSSendGoodsRunnable(user.getLoginId(), sc, user.getSessionId(), SHARE_WEIXIN, activeType);
			sendGoods.execute(new String[] {});
		}
	}

	public void shareWXImage(Context cxt, String message, String activeType, VelritoUser user, String sc, int imgId) {
		boolean b = WxShareUtil.sendImg(cxt, imgId, 1);
		if (b) {
			VelritoZSSendGoodsRunnable sendGoods = new VelritoZSSendGoodsRunnable(user.getLoginId(), sc, user.getSessionId(), SHARE_WEIXIN, activeType);
			sendGoods.execute(new String[] {});
		}
	}

	/**
	 * Unlike the other Wx variants, the result of sendImg is not checked, so the reward request is
	 * always sent.
	 */
	public void shareWXImage(Context cxt, String message, String activeType, VelritoUser user, String sc, String imgUrl) {
		WxShareUtil.sendImg(cxt, imgUrl, 1);
		VelritoZSSendGoodsRunnable sendGoods = new VelritoZSSendGoodsRunnable(user.getLoginId(), sc, user.getSessionId(), SHARE_WEIXIN, activeType);
		sendGoods.execute(new String[] {});
	}

	public void shareWXImage(Context cxt, String message, String activeType, VelritoUser user, String sc, Bitmap bmp) {
		boolean b = WxShareUtil.sendImg(cxt, bmp, 1);
		if (b) {
			VelritoZSSendGoodsRunnable sendGoods = new VelritoZSSendGoodsRunnable(user.getLoginId(), sc, user.getSessionId(), SHARE_WEIXIN, activeType);
			sendGoods.execute(new String[] {});
		}
	}

	public void shareWXImageAndText(Context cxt, String title, String description, String activeType, VelritoUser user, String sc, String linkUrl, int imgId) {
		boolean b = WxShareUtil.sendWebpage(cxt, linkUrl, title, description, imgId, 1);
		if (b) {
			VelritoZSSendGoodsRunnable sendGoods = new VelritoZSSendGoodsRunnable(user.getLoginId(), sc, user.getSessionId(), SHARE_WEIXIN, activeType);
			sendGoods.execute(new String[] {});
		}
	}

	/**
	 * The Line share result is not checked either; the reward request is always sent after
	 * shareLine returns.
	 */
	public void lineShare(Activity act, String message, String activeType, VelritoUser user, String sc) {
		VelritoUtil.shareLine(act, message);
		VelritoZSSendGoodsRunnable sendGoods = new VelritoZSSendGoodsRunnable(user.getLoginId(), sc, user.getSessionId(), SHARE_LINE, activeType);
		sendGoods.execute(new String[] {});
	}

	/**
	 * 记录登陆失败日志
	 * 
	 * @param context
	 */
	private void loginLogFail(Context context, String type) {
		// The init context is never finished, so the host passed to initVelritoPlatform stays open
		// while any other calling activity closes. A "switchaccount" type reopens account
		// switching; every other type, null included, reopens normal login.
		if (!context.equals(mContext)) {
			finishActivity(context);
		}
		if ("switchaccount".equals(type)) {
			velritoSwitchAccount(context);
		} else {
			velritoIntentLogin(context);
		}
	}

	/**
	 * 完成activity
	 * 
	 * @param context
	 */
	private void finishActivity(Context context) {
		// Does nothing for a non-Activity context or one already finishing, so a second call is
		// harmless.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			((Activity) context).finish();
		}
	};

	/**
	 * 登陆成功发送登陆成功日志
	 * 
	 * @param context
	 * @param velritoUser
	 * @param isFreeLogin
	 */
	private void loginSuccess(Context context, VelritoUser velritoUser, boolean isFreeLogin) {
		// 非免登录时保存用户信息
		if (!isFreeLogin) {
			VelritoLog.i(TAG, "is not freeLogin.");
			saveUserInfo(mContext, velritoUser);
		}
		saveServerInfo(mContext);
		setLoginFlag(true);
		setLoginState(true);
		if (!context.equals(mContext)) {
			finishActivity(context);
		}
		getVelritoLoginListener().onLoginResult(VelritoConstant.LOGIN_SUCCESS, user, serverInfo);
		guestLoginFinish(mContext);
	}

	public void shareSMS(Activity act, String message) {
		VelritoSDKUtil.sendMsg(act, message);
	}

	/**
	 * The first call's context is bound to the reused toast; later calls only change its text.
	 */
	public void showToast(Context context, CharSequence messageStr) {
		if (toast == null) {
			toast = Toast.makeText(context, messageStr, Toast.LENGTH_SHORT);
		} else {
			toast.setText(messageStr);
		}
		toast.show();
	}

	/**
	 * 更新并检查广告和版本
	 * 
	 * @param context
	 */
	public void velritoAdAndVersionUpdate(Context context, int versionCode, VelritoAdFinishListener velritoAdFinishListener) {
		// The version code is sent as a string extra, and the listener is stored before launch so
		// the ad screen can report through getVelritoAdFinishListener. The fade and hold
		// animations are looked up by name and applied only for an Activity, the only context type
		// that has overridePendingTransition.
		setVelritoAdFinishListener(velritoAdFinishListener);
		Intent intent = new Intent(context, VelritoAdActivity.class);
		intent.putExtra("versioncode", versionCode + "");
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(context.getResources().getIdentifier("fade", "anim", context.getPackageName()),
					context.getResources().getIdentifier("hold", "anim", context.getPackageName()));
		}
	}
}
