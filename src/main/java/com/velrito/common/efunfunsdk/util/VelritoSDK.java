/*
 * Static entry points that check a VelritoTaskUser or plain string arguments and, when every check
 * passes, hand a matching runnable to one shared ExecutorService and return true; otherwise they
 * log an error or show a toast and return false. The executor starts as a single-thread executor
 * at class load, and the init methods swap it for a single, fixed or cached pool that every
 * request submitted afterwards uses. With a single thread, queued requests run one at a time in
 * the order they were submitted. showToast keeps one shared Toast across calls so repeated
 * messages replace each other.
 */
package com.velrito.common.efunfunsdk.util;

import android.content.Context;
import android.widget.Toast;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.runnable.VelritoCheckSessionRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoCheckVersionRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoForgetPasswordRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoGameRoleRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoGuestBindRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoGuestLoginRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoLoginRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoPartnerRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoRegisterRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoServerListRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoUserPasswordModifyRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds only static members; the private constructor below prevents instances.
 */
public class VelritoSDK {

	/**
	 * Reads the flag stored by setTest; the request methods in this class do not consult it.
	 */
	public static boolean isTest() {
		return isTest;
	}

	public static void setTest(boolean isTest) {
		VelritoSDK.isTest = isTest;
	}

	/**
	 * 
	 * 内部使用单线程池,Executors.newSingleThreadExecutor()
	 */
	public static void initSingleExecutorThread() {
		// Requests submitted after this call run on one worker thread in submission order.
		executorService = Executors.newSingleThreadExecutor();
	}

	/**
	 * 内部使用固定线程池初始化,Executors.newFixedThreadPool(int)
	 */
	public static void initFixedExecutorThread(int nThreads) {
		// Up to nThreads requests run at once, so two requests submitted back to back may finish
		// in either order; nThreads must be positive, or Executors.newFixedThreadPool throws
		// IllegalArgumentException.
		executorService = Executors.newFixedThreadPool(nThreads);
	}

	/**
	 * 内部使用弹性线程池,Executors.newCachedThreadPool()
	 */
	public static void initCachedExecutorThread() {
		// A cached pool reuses idle threads and starts a new one when none is idle, so the number
		// of concurrent requests has no fixed limit.
		executorService = Executors.newCachedThreadPool();
	}

	/**
	 * Returns the executor the request methods submit to, creating a single-thread one if the
	 * field is null; the request methods themselves read the field directly.
	 */
	public static ExecutorService getExecutorService() {
		if (executorService == null) {
			executorService = Executors.newSingleThreadExecutor();
		}
		return executorService;
	}

	private VelritoSDK() {
	}

	/**
	 * 登录
	 * 
	 * @param context
	 * @param taskUser
	 * @param listener
	 * @return
	 */
	public static boolean velritoLogin(Context context,
			VelritoTaskUser taskUser, VelritoCallBackListener listener) {
		// Checks run in a fixed order and the first failure decides the outcome: missing objects
		// and app credentials (gameCode, signature, appKey) are only logged, while no network or
		// an empty user name or password is shown to the user as a toast. Returning true means
		// only that a VelritoLoginRunnable was queued; the login result is not part of the return
		// value.
		boolean rstBoolean = false;

		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
		} else if (taskUser == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
		} else if (listener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
		} else if (StringUtil.isEmptyString(taskUser.getGameCode())) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
		} else if (StringUtil.isEmptyString(taskUser.getSignature())) {
			VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
		} else if (StringUtil.isEmptyString(taskUser.getAppkey())) {
			VelritoLog.e(TAG, "VelritoTaskUser.appKey is null !");
		} else if (!VelritoSDKUtil.checkNetworkState(context)) {
			// Goes through the shared showToast, so this call must come from a thread with a
			// Looper; the other request methods build a fresh Toast each time instead.
			showToast(context, "網絡不可用");
		} else if (StringUtil.isEmptyString(taskUser.getUserName())) {
			showToast(context, "用户名为空！");
		} else if (StringUtil.isEmptyString(taskUser.getPassword())) {
			showToast(context, "用户密码为空！");
		} else {
			executorService.execute(new VelritoLoginRunnable(taskUser, listener));
			rstBoolean = true;
		}
		return rstBoolean;
	}

	/**
	 * 注册
	 * 
	 * @param context
	 * @param taskUser
	 * @param listener
	 * @return
	 */
	public static boolean velritoRegister(Context context,
			VelritoTaskUser taskUser, VelritoCallBackListener listener) {
		// Same checks as velritoLogin plus a final e-mail check on the user name; for example a
		// user name of "player01" passes the empty checks, fails validateEmail, shows a toast and
		// returns false.
		boolean rstBoolean = false;
		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
		} else if (taskUser == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
		} else if (listener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
		} else if (StringUtil.isEmptyString(taskUser.getGameCode())) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
		} else if (StringUtil.isEmptyString(taskUser.getSignature())) {
			VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
		} else if (StringUtil.isEmptyString(taskUser.getAppkey())) {
			VelritoLog.e(TAG, "VelritoTaskUser.appKey is null !");
		} else if (!VelritoSDKUtil.checkNetworkState(context)) {
			// Toast.makeText needs a Looper thread, so register must be called from the UI thread
			// or another Looper thread when this branch can be reached.
			Toast.makeText(context, "網絡不可用", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isEmptyString(taskUser.getUserName())) {
			Toast.makeText(context, "用户名为空！", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isEmptyString(taskUser.getPassword())) {
			Toast.makeText(context, "用户密码为空！", Toast.LENGTH_SHORT).show();
		} else if (!VelritoSDKUtil.validateEmail(taskUser.getUserName())) {
			Toast.makeText(context, "用戶名必須是郵箱格式！", Toast.LENGTH_SHORT).show();
		} else {
			executorService.execute(new VelritoRegisterRunnable(taskUser,
					listener));
			rstBoolean = true;
		}
		return rstBoolean;
	}

	/**
	 * 游客绑定
	 * 
	 * @param context
	 * @param taskUser
	 * @param listener
	 * @return
	 */
	public static boolean velritoGuestBind(Context context,
			VelritoTaskUser taskUser, VelritoCallBackListener listener) {
		// Requires gameCode and machineId instead of signature and appKey, then applies the same
		// network, empty-field and e-mail checks as velritoRegister.
		boolean rstBoolean = false;
		if (taskUser == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
		} else if (listener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
		} else if (StringUtil.isEmptyString(taskUser.getGameCode())) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
		} else if (StringUtil.isEmptyString(taskUser.getMachineId())) {
			VelritoLog.e(TAG, "VelritoTaskUser.machineId is null !");
		} else if (!VelritoSDKUtil.checkNetworkState(context)) {
			Toast.makeText(context, "網絡不可用", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isEmptyString(taskUser.getUserName())) {
			Toast.makeText(context, "用户名为空！", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isEmptyString(taskUser.getPassword())) {
			Toast.makeText(context, "用户密码为空！", Toast.LENGTH_SHORT).show();
		} else if (!VelritoSDKUtil.validateEmail(taskUser.getUserName())) {
			Toast.makeText(context, "用戶名必須是郵箱格式！", Toast.LENGTH_SHORT).show();
		} else {
			executorService.execute(new VelritoGuestBindRunnable(taskUser,
					listener));
			rstBoolean = true;
		}
		return rstBoolean;
	}

	/**
	 * 游客登录
	 * 
	 * @param context
	 * @param taskUser
	 * @param listener
	 * @return
	 */
	public static boolean velritoGuestLogin(Context context,
			VelritoTaskUser taskUser, VelritoCallBackListener listener) {
		// Only gameCode and machineId must be non-empty; there is no network check and no user
		// name or password, so the request is queued even when offline.
		boolean rstBoolean = false;
		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
		} else if (taskUser == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
		} else if (listener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
		} else if (StringUtil.isEmptyString(taskUser.getGameCode())) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
		} else if (StringUtil.isEmptyString(taskUser.getMachineId())) {
			VelritoLog.e(TAG, "VelritoTaskUser.machineId is null !");
		} else {
			executorService.execute(new VelritoGuestLoginRunnable(taskUser,
					listener));
			rstBoolean = true;
		}
		return rstBoolean;
	}

	/**
	 * 合作方登录
	 * 
	 * @param context
	 * @param taskUser
	 * @param listener
	 * @return
	 */
	public static boolean velritoPartnerLogin(Context context,
			VelritoTaskUser taskUser, VelritoCallBackListener listener) {
		// Every failure here is logged rather than shown, and no network check is made; regFrom is
		// required only by this request.
		boolean rstBoolean = false;
		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
		} else if (taskUser == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
		} else if (listener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
		} else if (StringUtil.isEmptyString(taskUser.getGameCode())) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
		} else if (StringUtil.isEmptyString(taskUser.getUserName())) {
			VelritoLog.e(TAG, "VelritoTaskUser.userName is null !");
		} else if (StringUtil.isEmptyString(taskUser.getAppkey())) {
			VelritoLog.e(TAG, "VelritoTaskUser.appkey is null !");
		} else if (StringUtil.isEmptyString(taskUser.getSignature())) {
			VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
		} else if (StringUtil.isEmptyString(taskUser.getRegFrom())) {
			VelritoLog.e(TAG, "VelritoTaskUser.regFrom is null !");
		} else {
			executorService.execute(new VelritoPartnerRunnable(taskUser,
					listener));
			rstBoolean = true;
		}
		return rstBoolean;
	}

	/**
	 * 服务器列表
	 * 
	 * @param context
	 * @param taskUser
	 * @param listener
	 * @return
	 */
	public static boolean velritoServerList(Context context,
			VelritoTaskUser taskUser, VelritoCallBackListener listener) {
		// Needs gameCode, signature and appkey; the user name and password are not consulted.
		boolean rstBoolean = false;
		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
		} else if (taskUser == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
		} else if (listener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
		} else if (StringUtil.isEmptyString(taskUser.getGameCode())) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
		} else if (StringUtil.isEmptyString(taskUser.getSignature())) {
			VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
		} else if (StringUtil.isEmptyString(taskUser.getAppkey())) {
			VelritoLog.e(TAG, "VelritoTaskUser.appkey is null !");
		} else {
			executorService.execute(new VelritoServerListRunnable(taskUser,
					listener));
			rstBoolean = true;
		}
		return rstBoolean;
	}

	/**
	 * 更新密码
	 * 
	 * @param context
	 * @param taskUser
	 * @param listener
	 * @param newPassword
	 * @return
	 */
	public static boolean velritoPasswordUpdate(Context context,
			VelritoTaskUser taskUser, VelritoCallBackListener listener,
			String newPassword) {
		// The new password is a separate argument and goes to the runnable ahead of the task user;
		// only its emptiness is checked here.
		boolean rstBoolean = false;
		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
		} else if (taskUser == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
		} else if (listener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
		} else if (StringUtil.isEmptyString(taskUser.getGameCode())) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
		} else if (StringUtil.isEmptyString(taskUser.getUserName())) {
			VelritoLog.e(TAG, "VelritoTaskUser.userName is null !");
		} else if (StringUtil.isEmptyString(taskUser.getAppkey())) {
			VelritoLog.e(TAG, "VelritoTaskUser.appkey is null !");
		} else if (StringUtil.isEmptyString(newPassword)) {
			VelritoLog.e(TAG, "newPassword is null !");
		} else {
			executorService.execute(new VelritoUserPasswordModifyRunnable(
					newPassword, taskUser, listener));
			rstBoolean = true;
		}
		return rstBoolean;
	}

	/**
	 * 忘记密码
	 * 
	 * @param context
	 * @param taskUser
	 * @param listener
	 * @return
	 */
	public static boolean velritoForgetPassword(Context context,
			VelritoTaskUser taskUser, VelritoCallBackListener listener) {
		// Requires only a non-empty user name; game and app credentials are not checked before
		// queuing.
		boolean rstBoolean = false;
		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
		} else if (taskUser == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
		} else if (listener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
		} else if (StringUtil.isEmptyString(taskUser.getUserName())) {
			VelritoLog.e(TAG, "VelritoTaskUser.userName is null !");
		} else {
			executorService.execute(new VelritoForgetPasswordRunnable(
					taskUser, listener));
			rstBoolean = true;
		}
		return rstBoolean;
	}

	/**
	 * 验证session
	 * 
	 * @param context
	 * @param taskUser
	 * @param listener
	 * @return
	 */
	public static boolean velritoCheckSession(Context context,
			VelritoTaskUser taskUser, VelritoCallBackListener listener) {
		boolean rstBoolean = false;
		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
		} else if (taskUser == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
		} else if (listener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
		} else if (taskUser.getUserid() == 0) {
			VelritoLog.e(TAG, "VelritoTaskUser.userid is null !");
		} else if (StringUtil.isEmptyString(taskUser.getSignature())) {
			VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
		} else if (StringUtil.isEmptyString(taskUser.getAppkey())) {
			VelritoLog.e(TAG, "VelritoTaskUser.appkey is null !");
		} else if (StringUtil.isEmptyString(taskUser.getSessionid())) {
			VelritoLog.e(TAG, "VelritoTaskUser.sessionid is null !");
		} else {
			executorService.execute(new VelritoCheckSessionRunnable(taskUser,
					listener));
			rstBoolean = true;
		}
		return rstBoolean;
	}

	/**
	 * 检测版本更新
	 * 
	 * @param gamecode
	 * @param appkey
	 * @param signature
	 * @param versionCode
	 * @param listener
	 * @return
	 */
	public static boolean velritoCheckVersion(String gamecode, String appkey,
			String signature, String versionCode,
			VelritoCallBackListener listener) {
		boolean rstBoolean = false;

		// Only the listener is checked; gamecode, appkey, signature and versionCode reach the
		// runnable as given, even if null or empty, and no Context is needed.
		if (listener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
		} else {
			executorService.execute(new VelritoCheckVersionRunnable(gamecode,
					appkey, signature, versionCode, listener));
			rstBoolean = true;
		}
		return rstBoolean;
	}

	/**
	 * 游戏角色信息
	 * 
	 * @param uid
	 * @param gameCode
	 * @param serverCode
	 * @param appkey
	 * @param signature
	 * @param sessionId
	 * @param listener
	 * @return
	 */
	public static boolean velritoGameRole(String uid, String gameCode,
			String serverCode, String appkey, String signature,
			String sessionId, VelritoCallBackListener listener) {
		boolean rstBoolean = false;
		// Every string except uid must be non-empty, and the listener is checked last; uid is
		// passed on unchecked.
		if (StringUtil.isEmptyString(gameCode)) {
			VelritoLog.e(TAG, "gameCode is null !");
		} else if (StringUtil.isEmptyString(serverCode)) {
			VelritoLog.e(TAG, "serverCode is null !");
		} else if (StringUtil.isEmptyString(appkey)) {
			VelritoLog.e(TAG, "appkey is null !");
		} else if (StringUtil.isEmptyString(signature)) {
			VelritoLog.e(TAG, "signature is null !");
		} else if (StringUtil.isEmptyString(sessionId)) {
			VelritoLog.e(TAG, "sessionId is null !");
		} else if (listener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
		} else {
			executorService.execute(new VelritoGameRoleRunnable(uid, gameCode,
					serverCode, appkey, signature, sessionId, listener));
			rstBoolean = true;
		}

		return rstBoolean;
	}

	/**
	 * 单例显示Toast
	 * 
	 * @param context
	 * @param messageStr
	 */
	public static void showToast(Context context, CharSequence messageStr) {
		// Reuses a single Toast so that repeated messages replace each other instead of stacking.
		// The Toast is made with the application context, so it keeps no activity. This method
		// must be called on a thread with a Looper, normally the UI thread.
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), messageStr, Toast.LENGTH_SHORT);
		} else {
			toast.setText(messageStr);
		}
		toast.show();
	}

	/**
	 * Tag for every log line written by this class.
	 */
	private static final String TAG = "VelritoSDK";
	/**
	 * The single Toast reused by showToast; null until the first call.
	 */
	private static Toast toast = null;
	/**
	 * Only read and written through isTest and setTest.
	 */
	private static boolean isTest = false;
	/**
	 * Created at class load, so the request methods can submit before any init method has been
	 * called.
	 */
	private static ExecutorService executorService = Executors
			.newSingleThreadExecutor();
}
