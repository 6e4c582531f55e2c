/*
 * Checks a VelritoTaskUser and a VelritoCallBackListener for one account operation and starts a
 * background job only when every check passes, returning true in that case. Each public method
 * walks an if-else chain in a fixed order, and the first failing check ends the call with false
 * and starts nothing. A missing context, user, listener or request field is logged through
 * VelritoLog, while network, username and password problems are shown to the player as a toast.
 * Login is run on a static thread pool; register, guest bind, guest login, partner login and
 * server list each build and execute a VelritoAsyncTask subclass, and results reach the caller
 * only through the listener.
 */
package com.velrito.common.efunfunsdk.util;

import android.content.Context;
import android.widget.Toast;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.runnable.VelritoLoginRunnable;
import com.velrito.common.efunfunsdk.task.VelritoAsyncTask;
import com.velrito.common.efunfunsdk.task.VelritoGuestBindAsyncTask;
import com.velrito.common.efunfunsdk.task.VelritoGuestLoginAsyncTask;
import com.velrito.common.efunfunsdk.task.VelritoPartnerAsyncTask;
import com.velrito.common.efunfunsdk.task.VelritoServerListAsyncTask;
import com.velrito.common.efunfunsdk.task.VelritoUserRegisterAsyncTask;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步处理登录、游客登录、账号绑定等耗时操作
 * 
 */
public class VelritoTaskSDK {

	/**
	 * Tag passed to every VelritoLog.e call in this class.
	 */
	private static final String TAG = "VelritoSDK";
	
	/**
	 * Shared by all methods; showToast creates it on first use and afterwards only changes its
	 * text, so a newer message replaces the one on screen.
	 */
	private static Toast toast = null;
	
	/**
	 * 线程池
	 */
	private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(10);
	/**
	 * Names each pool thread with a counter that starts at zero, so the first thread is
	 * "myThreadPool thread:0" and the next is "myThreadPool thread:1".
	 */
	private static ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger integer = new AtomicInteger();
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "myThreadPool thread:" + integer.getAndIncrement());
		}
	};
	/**
	 * Two core threads run jobs; later jobs wait in the 10-slot queue, and only when that queue is
	 * full are extra threads made, up to 10 in all. For example, with 2 logins running and 10
	 * queued, a 13th submission starts a third thread. Extra threads idle for 1000 seconds are
	 * removed. With 10 threads busy and the queue full, execute throws RejectedExecutionException
	 * under the default policy.
	 */
	private static ExecutorService threadPool = new ThreadPoolExecutor(2, 10, 1000, TimeUnit.SECONDS, workQueue, threadFactory);
	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private VelritoTaskSDK(){}
	
	/**
	 * 异步处理用户登录耗时操作
	 * 
	 * @param context 用户上下文
	 * @param user 登录处理需要用户信息
	 * @param callBackListener 耗时结果返回监听器
	 * @return 是否已开始处理
	 */
	public static boolean velritoLogin(Context context, VelritoTaskUser user, VelritoCallBackListener callBackListener){
		
		// Set to true only in the final else branch, after every check has passed.
		boolean start = false;
		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
		}else if (user == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
		}else if (callBackListener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
		}else if (StringUtil.isEmptyString(user.getGameCode()) ) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
		}else if(StringUtil.isEmptyString(user.getSignature())) {
			VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
		}else if (StringUtil.isEmptyString(user.getAppkey())) {
			VelritoLog.e(TAG, "VelritoTaskUser.appKey is null !");
		}else if (!VelritoSDKUtil.checkNetworkState(context)) {
			showToast(context, "網絡不可用");
		}else if (StringUtil.isEmptyString(user.getUserName())) {
			showToast(context, "用户名为空！");
		}else if (StringUtil.isEmptyString(user.getPassword())) {
			showToast(context, "用户密码为空！");
		}else if(!VelritoSDKUtil.validatePassword(user.getPassword())) {
			showToast(context, "請輸入正確的密碼,不能含有特殊字符！");
		}else {
			
			// Login is the only operation sent to the shared thread pool; the runnable receives
			// the listener and reports through it.
			VelritoLoginRunnable runnable = new VelritoLoginRunnable(user, callBackListener);
			threadPool.execute(runnable);
			// True means the job was handed over, not that login succeeded; the outcome arrives
			// later through the listener.
			start = true;
		}
		return start;
	}
	
	/**
	 * 异步处理用户注册耗时操作
	 * 
	 * @param context 用户上下文
	 * @param user 注册处理需要用户信息
	 * @param callBackListener 耗时结果返回监听器
	 * @return 是否已开始处理
	 */
	public static boolean velritoRegister(Context context, VelritoTaskUser user, VelritoCallBackListener callBackListener){
		
		boolean  start = false;
		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
		}else if (user == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
		}else if (callBackListener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
		}else if (StringUtil.isEmptyString(user.getGameCode()) ) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
		}else if(StringUtil.isEmptyString(user.getSignature())){
			VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
		}else if (StringUtil.isEmptyString(user.getAppkey())) {
			VelritoLog.e(TAG, "VelritoTaskUser.appKey is null !");
		}else if (!VelritoSDKUtil.checkNetworkState(context)) {
			showToast(context, "網絡不可用");
		}else if (StringUtil.isEmptyString(user.getUserName())) {
			showToast(context, "用户名为空！");
		}else if (StringUtil.isEmptyString(user.getPassword())) {
			showToast(context, "用户密码为空！");
		}else if(!VelritoSDKUtil.validateEmail(user.getUserName())){
			showToast(context, "用戶名必須是郵箱格式！");
		}else if(!VelritoSDKUtil.validatePassword(user.getPassword())){
			showToast(context, "請輸入正確的密碼,不能含有特殊字符！");
		}else {
			
			// Registration runs as an async task of its own instead of on the thread pool used by
			// login.
			VelritoAsyncTask asyncTask = new VelritoUserRegisterAsyncTask(user, callBackListener);
			asyncTask.execute();
			start = true;
		}
		return start;
	}
	
	/**
	 * 异步处理游客账号绑定耗时操作
	 * 
	 * @param context 用户上下文
	 * @param user 绑定处理需要用户信息
	 * @param callBackListener 耗时结果返回监听器
	 * @return 是否已开始处理
	 */
	public static boolean velritoGuestBind(Context context, VelritoTaskUser user, VelritoCallBackListener callBackListener){
		
		boolean  start = false;
		if (user == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
		}else if (callBackListener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
		}else if (StringUtil.isEmptyString(user.getGameCode()) ) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
		}else if(StringUtil.isEmptyString(user.getMachineId())){
			VelritoLog.e(TAG, "VelritoTaskUser.machineId is null !");
		}else if (!VelritoSDKUtil.checkNetworkState(context)) {
			showToast(context, "網絡不可用");
		}else if (StringUtil.isEmptyString(user.getUserName())) {
			showToast(context, "用户名为空！");
		}else if (StringUtil.isEmptyString(user.getPassword())) {
			showToast(context, "用户密码为空！");
		}else if(!VelritoSDKUtil.validateEmail(user.getUserName())){
			showToast(context, "用戶名必須是郵箱格式！");
		}else if(!VelritoSDKUtil.validatePassword(user.getPassword())){
			showToast(context, "請輸入正確的密碼,不能含有特殊字符！");
		}else {
			
			VelritoAsyncTask asyncTask = new VelritoGuestBindAsyncTask(user, callBackListener);
			asyncTask.execute();
			start = true;
		}
		return start;
	}
	
	/**
	 * 异步处理游客登录耗时操作
	 * 
	 * @param context 用户上下文
	 * @param user 登录处理需要用户信息
	 * @param callBackListener 耗时结果返回监听器
	 * @return 是否已开始处理
	 */
	public static boolean velritoGuestLogin(Context context, VelritoTaskUser user, VelritoCallBackListener callBackListener){
		
		boolean  start = false;
		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
		}else if (user == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
		}else if (callBackListener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
		}else if (StringUtil.isEmptyString(user.getGameCode()) ) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
		}else if(StringUtil.isEmptyString(user.getMachineId())){
			// Guest login needs only gameCode and machineId; it has no network, username or
			// password checks and shows no toast.
			VelritoLog.e(TAG, "VelritoTaskUser.machineId is null !");
		}else {
			
			VelritoAsyncTask asyncTask = new VelritoGuestLoginAsyncTask(user, callBackListener);
			asyncTask.execute();
			start = true;
		}
		return start;
	}
	
	/**
	 * 联运登录
	 * @param context 用户上下文
	 * @param user 登录处理需要用户信息
	 * @param callBackListener 耗时结果返回监听器
	 * @return 是否已开始处理
	 */
	public static boolean velritoPartnerLogin(Context context, VelritoTaskUser user, VelritoCallBackListener callBackListener){
		
		boolean  start = false;
		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
		}else if (user == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
		}else if (callBackListener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
		}else if (StringUtil.isEmptyString(user.getGameCode()) ) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
		}else if(StringUtil.isEmptyString(user.getUserName())) {
			VelritoLog.e(TAG, "VelritoTaskUser.userName is null !");
		}else if (StringUtil.isEmptyString(user.getAppkey())) {
			VelritoLog.e(TAG, "VelritoTaskUser.appkey is null !");
		}else if (StringUtil.isEmptyString(user.getSignature())) {
			VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
		}else if(StringUtil.isEmptyString(user.getRegFrom())){
			VelritoLog.e(TAG, "VelritoTaskUser.regFrom is null !");
		}else {
			
			VelritoAsyncTask asyncTask = new VelritoPartnerAsyncTask(user, callBackListener);
			asyncTask.execute();
			start = true;
		}
		return start;
	}
	
	/**
	 * 返回服务器列表耗时操作
	 * @param context 用户上下文
	 * @param user 请求需要用户信息
	 * @param callBackListener 耗时结果返回监听器
	 * @return 是否已开始处理
	 */
	public static boolean velritoServerList(Context context, VelritoTaskUser user, VelritoCallBackListener callBackListener){
		
		boolean  start = false;
		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
		}else if (user == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
		}else if (callBackListener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
		}else if (StringUtil.isEmptyString(user.getGameCode()) ) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
		}else if(StringUtil.isEmptyString(user.getSignature())) {
			VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
		}else if (StringUtil.isEmptyString(user.getAppkey())) {
			VelritoLog.e(TAG, "VelritoTaskUser.appkey is null !");
		}else {
			
			VelritoAsyncTask asyncTask = new VelritoServerListAsyncTask(user, callBackListener);
			asyncTask.execute();
			start = true;
		}
		return start;
	}
	
	/**
	 * The toast is created once with the application context of the first context passed in and
	 * kept statically, so it keeps no activity.
	 */
	private static void showToast(Context context, CharSequence messageStr){
		
		// Only the first call uses the context passed in; later calls ignore it and reuse the
		// stored toast.
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), messageStr, Toast.LENGTH_SHORT);
		}else {
			toast.setText(messageStr);
		}
		// Called on both paths, so a repeated message is shown again even when its text is
		// unchanged.
		toast.show();
	}
}
