/*
 * Base screen for the SDK's activities. onCreate makes the window full screen with no title,
 * records the display size in pixels and builds the loading dialog. Subclasses then size and place
 * views as fractions of that size through the layout helpers. It also provides a device id lookup
 * (IMEI, then MAC), resource lookup by name, a reused toast, a network check that hides the
 * loading dialog, and Facebook app activation in onResume.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;
import com.facebook.AppEventsLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @ClassName: VelritoBaseActivity
 * @Description: VelritoBaseActivity
 */

public class VelritoBaseActivity extends Activity {
	
	private String tag ="VelritoBaseActivity";
	
	/**
	 * Direction codes read by setViewLayoutMagin and setRelativeLayoutMagin.
	 */
	protected final int MARGIN_TOP = 1;
	protected final int MARGIN_BOTTON = 2;
	protected final int MARGIN_LEFT = 3;
	protected final int MARGIN_RIGHT = 4;

	/**
	 * Filled by setWidthAndHigh in onCreate. Until then both are 0, so the scale helpers would
	 * produce zero sizes.
	 */
	public int screenWidth;
	public int screenHeight;
	
	/**
	 * One toast is kept and its text replaced, so rapid messages update the toast instead of
	 * queuing.
	 */
	protected Toast toast=null;
	protected VelritoPlatform mVelritoPlatform;
	public static final int PROGRESSBAR_VISIBLE = 100;
	public static final int PROGRESSBAR_GONE = 101;
	
	protected VelritoLoadingDialog loadingDialog;
	
	public VelritoBaseActivity() {
		mVelritoPlatform= VelritoPlatform.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must happen before a subclass calls setContentView; subclasses meet this by calling
		// super.onCreate first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setWidthAndHigh();
		
		// Built after setWidthAndHigh, because the dialog receives the screen size.
		loadingDialog=new VelritoLoadingDialog(
				this, getResources().getIdentifier("loading_dialog", "style", getPackageName()), screenHeight, screenWidth);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	//获取屏幕大小
	protected void setWidthAndHigh(){
		DisplayMetrics dm=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	
	//通过比例设置控制高宽
	protected void setViewLayoutParams(View view, float widthScale, float highScale){
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Example: screenHeight 1920 and highScale 0.25 give 480. The int cast truncates
		// fractions.
		int height = (int)(screenHeight * highScale);
		int width = (int)(screenWidth * widthScale);
		layoutParams.height = height;		
		layoutParams.width = width;
		view.setLayoutParams(layoutParams);		
	}
	
	protected void setViewLayoutWidth(View view , float widthScale){
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		int width = (int)(screenWidth * widthScale);
		layoutParams.width = width;
		view.setLayoutParams(layoutParams);
	}
	
	protected void setViewLayoutHeight(View view , float highScale){
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		int height = (int)(screenHeight * highScale);
		layoutParams.height = height;
		view.setLayoutParams(layoutParams);
	}
	

	protected void setViewLayoutByWidth(View view, float widthScale, float highScale){
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Both sides are derived from the screen width, so the aspect ratio stays fixed. Example:
		// width 1080 with scales 0.5 and 0.25 gives 540 by 270.
		int height = (int)(screenWidth * highScale);
		int width = (int)(screenWidth * widthScale);
		layoutParams.height = height;		
		layoutParams.width = width;
		view.setLayoutParams(layoutParams);		
	}
	
	/**
	 * Int arguments select this overload and set raw pixels; float arguments select the scale
	 * version.
	 */
	protected void setViewLayoutParams(View view, int width, int height){
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();		
		layoutParams.height = height;		
		layoutParams.width = width;
		view.setLayoutParams(layoutParams);		
	}
	
	//通过填写的上下左右设置的比例相对于屏幕来设置
	protected void setViewLayoutMagin(View view, float scale, int direction){		
		// Copies the view's LinearLayout params (margins, weight, gravity), so the parent has to be
		// a LinearLayout. A direction outside 1–4 copies the params unchanged.
		LinearLayout.LayoutParams newLayoutParmas = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) view.getLayoutParams());
		switch(direction){
		case MARGIN_TOP:
			newLayoutParmas.topMargin = (int)(screenHeight * scale);
			break;
		case MARGIN_BOTTON:
			newLayoutParmas.bottomMargin = (int)(screenHeight * scale);
			break;
		case MARGIN_LEFT:
			newLayoutParmas.leftMargin = (int)(screenWidth * scale);
			break;
		case MARGIN_RIGHT:
			newLayoutParmas.rightMargin = (int)(screenWidth * scale);
			break;
		}
		view.setLayoutParams(newLayoutParmas);
	}
	
	protected void setRelativeLayoutMagin(View view, float scale, int direction){		
		// The parent must be a RelativeLayout. CENTER_VERTICAL is added for every direction,
		// including values outside 1 to 4.
		RelativeLayout.LayoutParams newLayoutParmas = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) view.getLayoutParams());
		switch(direction){
		case MARGIN_TOP:
			newLayoutParmas.topMargin = (int)(screenHeight * scale);
			break;
		case MARGIN_BOTTON:
			newLayoutParmas.bottomMargin = (int)(screenHeight * scale);
			break;
		case MARGIN_LEFT:
			newLayoutParmas.leftMargin = (int)(screenWidth * scale);
			break;
		case MARGIN_RIGHT:
			newLayoutParmas.rightMargin = (int)(screenWidth * scale);
			break;
		}
		newLayoutParmas.addRule(RelativeLayout.CENTER_VERTICAL);
		view.setLayoutParams(newLayoutParmas);
	}
	
	/**
	 * 獲取設備ID
	 * @return
	 */
	protected String getIMEI(){
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId(); 
		
		String DeviceId="";
		// A null IMEI is returned as "", which getMachineId treats as missing.
		if(imei  != null){
			Log.e(tag, " imei = "+imei);
			DeviceId=imei;
		}
		return DeviceId;
	}
	

	protected String getLocalMacAddress() {
		//mac 如果imei為空再去獲取
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);           
		WifiInfo info = wifi.getConnectionInfo();  
		String mac="";
		// With no connection info or no MAC, "" is returned.
		if (info!=null && info.getMacAddress()!=null) {
			Log.e(tag, " mac = " + info.getMacAddress());
			mac = info.getMacAddress();
		}
		return mac;
	}
	
	/**
	 * 获取手机的唯一标识
	 * @return
	 */
	protected String getMachineId(){
		String machineId="";
		
		// Prefers the IMEI, then the MAC, and otherwise returns "". Each available source is
		// queried twice, once to test and once to read.
		if (!this.getIMEI().equals("")) {
			machineId=getIMEI();
		}else {
			if (!this.getLocalMacAddress().equals("")) {
				machineId=getLocalMacAddress();
			}else {
				Log.e(tag, "IMEI AND MAC is null");
			}
		}
		return machineId;
	}
	
	/**
	 * 判斷字符串是否為null或者空格
	 * @param s 所判斷的字符串
	 * @return true 為空或者null false 不為空且不為null
	 */
	protected boolean isEmptyString(String s){
		// Whitespace counts as empty: "  " returns true.
		return s==null||"".equals(s.trim());
	}
	
	//獲取hashkey param:工程包名
	public void getHashKey(String packageName){
		try {  
	        PackageInfo info = getPackageManager().getPackageInfo(  packageName,  
	                PackageManager.GET_SIGNATURES);  
	        // Logs the Base64 SHA-1 digest of each signing certificate of the named package.
	        // Nothing is returned, and lookup failures are only logged.
	        for (Signature signature : info.signatures) {  
	            MessageDigest md = MessageDigest.getInstance("SHA");  
	            md.update(signature.toByteArray());  
	            Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));  
	        }  
	    } catch (PackageManager.NameNotFoundException e) {
	    	Log.e(tag, "NameNotFoundException");
	    } catch (NoSuchAlgorithmException e) {
	    	Log.e(tag, "NoSuchAlgorithmException");
	    }   
	}
	/**
	 * 获取資源id
	 * @param resName 资源名称
	 * @param type 资源类型(string,id,layout等)
	 * @return
	 */
	protected int getVelritoResId(String resName,String type){
		// Android returns 0 when no resource of that name and type exists in this package.
		return getResources().getIdentifier(resName, type, getPackageName());
	}
	
	/**
	 * @Title: getVelritoResId
	 * @Description: 獲取靜態字符串資源
	 * @return int
	 */
	protected int getVelritoResId(String resName){
		return getResources().getIdentifier(resName, "string", getPackageName());
	}
	
	
	protected void alert(String message,DialogInterface.OnClickListener listener) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		// The button label comes from the "eff_ok" string resource.
		bld.setNeutralButton(getVelritoResId("eff_ok"), listener);
		bld.create().show();
	}
	
	/**
	 * Sets only the width; the height is left as it was.
	 */
	protected void setViewLayoutParams(View view, float widthScale){
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		int width = (int)(screenWidth * widthScale);
		layoutParams.width = width;
		view.setLayoutParams(layoutParams);		
	}
	
	public void showToast(CharSequence message){
		if(toast==null){
			toast=Toast.makeText(this, message, Toast.LENGTH_SHORT);
		}else {
			toast.setText(message);
		}
		toast.show();
	}
	
	//檢查網絡
	protected boolean checkNetWork(){
		boolean isNetWork=true;
		// Without a network it shows a toast, hides the loading dialog and returns false, so
		// callers can stop early.
		if(!VelritoUtil.CheckNetworkState(this)){
			showToast("無法連接網絡");
			dismissLoading();
			isNetWork=false;
		}
		return isNetWork;
	}
	
				
	//show loading
	protected void showLoading(){
		// The showing checks make repeated show or dismiss calls harmless.
		if(loadingDialog!=null && !loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}
	//dismiss loading
	protected void dismissLoading(){
		if(loadingDialog!=null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		// The "app_id" string resource must exist: an id of 0 makes getString throw
		// Resources.NotFoundException.
		String app_id = getString(this.getVelritoResId("app_id", "string"));
		AppEventsLogger.activateApp(this, app_id);
		super.onResume();
	}
}
