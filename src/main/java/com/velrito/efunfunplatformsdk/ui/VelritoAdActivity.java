/*
 * Splash page that starts several install and analytics trackers, then asks the platform to check
 * the app version. The result comes back to onCheckVersion, which reports true or false to the
 * platform's VelritoAdFinishListener and closes the page. For result codes 1000 and 2000 it first
 * stores the version and posts to the handler, which shows the update dialog. From that dialog the
 * user either goes to the store, gets a notice when Google Play is missing, or cancels; each path
 * reports to the listener and then finishes.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.Appcess.sdk.main.AppcessAnalyticsTracker;
import com.velrito.efunfunplatformsdk.dto.VelritoVersionInfo;
import com.velrito.efunfunplatformsdk.listener.VelritoAdFinishListener;
import com.velrito.efunfunplatformsdk.listener.VelritoVersionListener;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.inmobi.analytics.InMobiAnalytics;
import com.inmobi.commons.InMobi;
import com.inmobi.commons.analytics.androidsdk.IMAdTracker;
import com.ralteza.free4u.sdk.Free4u;
import com.mobileapptracker.MobileAppTracker;
import com.tapjoy.TapjoyConnect;
import com.vpon.ats.VponAts;
import com.vpon.ats.VponAtsListener;

import it.dorlatro.sdk.Track;

import java.util.Hashtable;
import java.util.List;

public class VelritoAdActivity extends VelritoBaseActivity implements VelritoVersionListener{
	
	public MobileAppTracker mobileAppTracker = null; //Track MobileAppTracker
	
	/**
	 * Read from the platform singleton when the activity is constructed. onCheckVersion treats
	 * null as meaning nobody is waiting for the result.
	 */
	private VelritoAdFinishListener listener = VelritoPlatform.getInstance().getVelritoAdFinishListener();
	
	/**
	 * Set only in onCheckVersion, for codes 1000 and 2000. The handler and go2DownloadGooglePlay
	 * read it afterwards.
	 */
	private VelritoVersionInfo version;
	
	private ImageView firstImageView;
	
	private String versionCode;
	/**
	 * Start time used by onCheckVersion to keep the splash page visible before it acts on the
	 * result.
	 */
	private long initTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("velrito_first_page", "layout", getPackageName()));
		initTime=System.currentTimeMillis();
		initIntentData();
		// Must run before onStart, because onAdCount creates mobileAppTracker and onStart calls
		// trackAction on it.
		onAdCount();
		firstImageView = (ImageView) findViewById(getVelritoResId("eff_first_bg", "id"));
		
		
		
		// Passes this activity as the VelritoVersionListener, so the answer arrives in
		// onCheckVersion.
		VelritoPlatform.getInstance().velritoCheckVersion(this, versionCode, this);
	}
	
	private void initIntentData(){
		versionCode=getIntent().getStringExtra("versioncode");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mobileAppTracker.trackAction("open");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
//----------------------------統計廣告------------------------------------------------------//
	private void onAdCount(){
		initMobileApp();
		initVpon();
		initFree4u();
		initInMobi();
		initTapjoy();
		initAppcess();
		Track.start(this, 0, "YOUR_DORLATRO_KEY");		
	}
	
	//Appcess
	private void initAppcess(){
		AppcessAnalyticsTracker.getInstance(this).setVendorId("10");
		AppcessAnalyticsTracker.getInstance(this).setTracker("onCreate");
	}
	
	//MobileApp
	private void initMobileApp(){
		mobileAppTracker = new MobileAppTracker(this, "YOUR_MAT_ADVERTISER_ID", "YOUR_MAT_KEY");
		mobileAppTracker.trackInstall();
	}
	
	//Vpon
	private void initVpon(){
		VponAtsListener vponListener=new VponAtsListener() {
			
			@Override
			public void onVponAtsWarning(String arg0) {
				Log.e("lhr" , "onVponAtsWarning");
			}
			
			@Override
			public void onVponAtsSuccess(String arg0) {
				Log.e("lhr" , "onVponAtsSuccess");
			}
			
			@Override
			public void onVponAtsFail(String arg0) {
				Log.e("lhr" , "onVponAtsFail");
			}
		};
		
		String trackId="YOUR_VPON_TRACK_ID";
		// The listener callbacks only log; a tracking failure does not change this page's flow.
		VponAts vponAts = new VponAts(VelritoAdActivity.this, trackId, vponListener); 	
		if (vponAts != null) { 		
			vponAts.tracker(); 
		}
	}
	
	//Free4u
	private void initFree4u(){
		// The completion callback ignores isJumpMarket, so the report does not affect this page.
		Free4u.reportFinishTask(getBaseContext(), new Free4u.ReportCallback() {
			@Override
			public void onComplete(boolean isJumpMarket) {
			}
		});
	}
	
	//InMobi
	private void initInMobi(){
        InMobi.initialize(this, "YOUR_INMOBI_APP_ID");
        IMAdTracker.getInstance().init(getApplicationContext(), "YOUR_INMOBI_APP_ID");
        IMAdTracker.getInstance().reportAppDownloadGoal();
        InMobiAnalytics.startSessionManually();	
	}
	
	//Tapjoy
	private void initTapjoy(){
		Hashtable<String, String> connectFlags = new Hashtable<String, String>();	
		connectFlags.put("enable_logging", "true");
		String tapjoyAppID="YOUR_TAPJOY_APP_ID";
		String tapjoySecretKey="YOUR_TAPJOY_SECRET_KEY";
		// Connect to the TapjoyConnect server
		TapjoyConnect.requestTapjoyConnect(getApplicationContext(), tapjoyAppID, tapjoySecretKey, connectFlags);       	
	}


	
//--------------------------版本更新----------------------------------------------------//
	public void showVersionUpdateDialog(final VelritoVersionInfo version){
		AlertDialog alert = new AlertDialog.Builder(this)
		.setTitle("新版本"+version.getVersion())
		.setIcon(getVelritoResId("eff_logo", "drawable"))
		.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				// If Google Play is present, the store opens, false is reported and the page
				// closes. Otherwise this dialog closes and the missing-Play notice replaces it.
				if (installedGooglePlay()) {
					go2DownloadGooglePlay();
					listener.onAdFinishResult(false);
					finish();
				}else {
					dialog.dismiss();
					showDownloadTypeDialog();
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				cancelUpdate(dialog,version);
			}
		}).create();
		
		String message="";
		String update_c=version.getUpdateContent();
		String correct_c=version.getAddContent();
		// Both sections are numbered only when both are present. With neither, the
		// "velrito_version_update_default" string resource is used.
		if(update_c!=null && !"".equals(update_c) && 
				correct_c!=null && !"".equals(correct_c) ){
			message="一.更新內容 \n"+update_c+"\n二.修正內容\n"+correct_c;
			
		}else {
			if (update_c!=null && !"".equals(update_c)) {
				message="更新內容 \n"+update_c;
				
			}else if (correct_c!=null && !"".equals(correct_c)) {
				message="修正內容\n"+correct_c;
				
			}else {
				// The default text is looked up by name as a string resource.
				message=this.getString(this.getVelritoResId("velrito_version_update_default"));
			}
		}
		alert.setMessage(message);
		
		// Back or touching outside the dialog is handled exactly like the cancel button.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelUpdate(dialog, version);
			}
		});
		
		alert.show();
	}
	
	//取消更新
	private void cancelUpdate(DialogInterface dialog,VelritoVersionInfo version){
		// With a null dialog nothing is reported and the page stays open.
		if(dialog!=null){
			// Only the string "1" counts as a forced update: cancelling then reports false. Any
			// other value, including null, reports true.
			if("1".equals(version.getIsForce())){
				dialog.dismiss();
				listener.onAdFinishResult(false);
				finish();
			}else {
				listener.onAdFinishResult(true);
				dialog.dismiss();
				finish();
			}
		}
	}
	
	//判斷是否設備安裝googlepay
	public boolean installedGooglePlay(){
		boolean have_googlePlay = false;
		// Scans every installed package for the Play Store package name and stops at the first
		// match.
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
		for(int i = 0; i < packages.size(); i++){
			
			PackageInfo packageInfo = packages.get(i);
			String packagename=packageInfo.packageName;
			if("com.android.vending".equals(packagename)){
				have_googlePlay=true;
				break;
			}
			
		}
		return have_googlePlay;
	}
	
	public void go2DownloadGooglePlay(){
		// A null or empty game package opens a market search with a fixed query. Otherwise the
		// Play details page for that package opens.
		if(version.getGamePackage()==null || "".equals(version.getGamePackage())){
			Uri uri = Uri.parse("market://search?q=hk.velrito.Bubble.tw");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}else{
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+version.getGamePackage()); 
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	//未安裝GooglePlay時的提示對話框
	public void showDownloadTypeDialog(){
		AlertDialog alert = new AlertDialog.Builder(this)
		.setTitle("溫馨提示")
		.setIcon(getVelritoResId("eff_logo", "drawable"))
		.setMessage("請先下載GooglePlay客戶端或在Efunfun平臺下載最新包")
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				listener.onAdFinishResult(false);
				finish();
			}
		}).create();
		
		alert.show();
	}
//--------------------------版本更新---------------------------------------------------//
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				Toast.makeText(VelritoAdActivity.this, "版本更新異常，請稍後。。。", Toast.LENGTH_SHORT).show();
				finish();
			}
			if (msg.what==0) {
				showVersionUpdateDialog(version);
			}
		}
	};

	@Override
	public void onCheckVersion(int resultCode, VelritoVersionInfo version) {
		// Example: a callback 500 ms after creation sleeps the full 2000 ms, not the remaining
		// 1500 ms, so it continues about 2500 ms after start. The sleep blocks whichever thread
		// delivered the callback.
		if((System.currentTimeMillis()-initTime)<2000){
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if(listener==null){
			// No one waits for the result: the error toast is queued and the page closes.
			handler.sendEmptyMessage(1);
			return;
		}
		
		
		Log.e("lhr", ".resultCode ="+resultCode);
		// -1 reports false and 500 reports true. 1000 and 2000 show the update dialog, or report
		// false when no version came back.
		switch (resultCode) {
		case -1:
			listener.onAdFinishResult(false);
			finish();
			break;
			
		case 500:
			listener.onAdFinishResult(true);
			finish();
			break;

		case 1000:
		case 2000:
			if (version!=null) {
				// Stored so the handler and go2DownloadGooglePlay can read it later.
				this.version=version;
				handler.sendEmptyMessage(0);
			}else {
				listener.onAdFinishResult(false);
				finish();
			}
			break;
			
		// Unknown codes close the page without calling the listener.
		default :
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the user cannot leave the splash page while the check runs; other
		// keys go to the base class.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
