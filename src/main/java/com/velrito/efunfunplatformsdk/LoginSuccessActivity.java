/*
 * Demo screen shown after login that routes button taps to VelritoPlatform calls. onResume reloads
 * the user and server objects from the launching intent each time the screen comes to the front,
 * and the pay, support and share handlers read those two fields, so they depend on onResume having
 * run before any tap. The guest-bind button triggers a version check and the server button sends a
 * text share, so behaviour follows the button field, not its label. onBindResult, required by
 * VelritoBindListener, just logs what it receives.
 */
package com.velrito.efunfunplatformsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;
import com.velrito.efunfunplatformsdk.dto.VelritoVersionInfo;
import com.velrito.efunfunplatformsdk.listener.VelritoBindListener;
import com.velrito.efunfunplatformsdk.listener.VelritoVersionListener;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.VelritoZSSendGoodsRunnable;
import com.velrito.efunfunplatformsdk.util.WxShareUtil;

public class LoginSuccessActivity extends Activity implements View.OnClickListener, VelritoBindListener {

	private final String tag = getClass().getSimpleName();
	// 游客账号绑定按钮
	private Button guestBind;
	// 切换账号按钮
	private Button switchAccount;
	// 充值按钮
	private Button payButton;
	private VelritoServerInfo currentServerInfo;
	private VelritoUser currentUserInfo;
	// 联系客服按钮
	private Button csButton;
	private Button serverButton;
	private Button share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_success);
		// Each button registers this activity as its listener, so onClick tells them apart by
		// comparing the view reference with the stored fields.
		guestBind = (Button) findViewById(R.id.guest_bind_button);
		guestBind.setOnClickListener(this);
		switchAccount = (Button) findViewById(R.id.switch_account);
		switchAccount.setOnClickListener(this);
		payButton = (Button) findViewById(R.id.test_pay);
		payButton.setOnClickListener(this);
		csButton = (Button) findViewById(R.id.test_cs);
		csButton.setOnClickListener(this);
		serverButton = (Button) findViewById(R.id.test_server);
		serverButton.setOnClickListener(this);
		share = (Button) findViewById(R.id.lhr_share);
		share.setOnClickListener(this);
	}

	/**
	 * Both fields come only from the launching intent, filled by the extras VelritoMainActivity
	 * puts after a 2000 login result.
	 */
	private void getDataSource() {
		Intent intent = getIntent();
		currentServerInfo = intent.getParcelableExtra("serverinfo");
		currentUserInfo = intent.getParcelableExtra("userinfo");
	}

	@Override
	public void onClick(View v) {
		// Despite the field name, this branch checks for an update: it reads the installed
		// versionCode and passes it as a string to velritoCheckVersion, whose callback logs the
		// result code and, when a version object comes back, its code.
		if (v == guestBind) {// 检查版本更新
			Log.i(tag, "\u951f\ufffd[\u951f\u9175\u65a4\u62f7\u951f\u65a4\u62f7....");
			PackageManager pm = getPackageManager();
			PackageInfo pi = null;
			try {
				pi = pm.getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Log.e("lhr", "versionCode = " + pi.versionCode);
			VelritoPlatform.getInstance().velritoCheckVersion(this, pi.versionCode + "", new VelritoVersionListener() {

				@Override
				public void onCheckVersion(int resultCode, VelritoVersionInfo version) {
					Log.e("lhr", "resultCode = " + resultCode + (version == null ? "" : " version = " + version.getCode()));
				}
			});
		} else if (v == switchAccount) {// 切换帐号
			VelritoPlatform.getInstance().velritoSwitchAccount(this);
		} else if (v == payButton) {
			// The call gets the user and server objects plus the login id and session id taken
			// from that same user object; the trailing argument is null.
			VelritoPlatform velritoPlat = VelritoPlatform.getInstance();
			//第二个参数，第三个参数都需要通过登录回调去获取，否则无法得到具体的数值
			velritoPlat.obvaNia(this, currentUserInfo, currentServerInfo, currentUserInfo.getLoginId(),currentUserInfo.getSessionId(), null);
		} else if (v == csButton) {
			VelritoPlatform velritoPlat = VelritoPlatform.getInstance();
			//第二个参数必须通过登录回调去获取，否则无法得到具体的数值
			Log.e("lhr", "user name = " + currentUserInfo.getLoginId());
			// Before opening support, a VelritoZSSendGoodsRunnable is built from the login id,
			// server id and session id plus two fixed strings, and started with execute().
			VelritoZSSendGoodsRunnable sendGoods = new VelritoZSSendGoodsRunnable(currentUserInfo.getLoginId(), currentServerInfo.getServerid(),currentUserInfo.getSessionId(), "line", "1");
			sendGoods.execute();
			velritoPlat.velritoCS(this, currentUserInfo, currentServerInfo, "\u951f\ufffdy\ufffd\ufffd\u951f\u65a4\u62f7\u8272\u951f\u65a4\u62f7", null);

		} else if (v == serverButton) {
			VelritoPlatform velritoPlat = VelritoPlatform.getInstance();
			// Registration with the literal app id comes before shareWXText, so the share utility
			// is set up before the text is sent with the current user and server id.
			WxShareUtil.registerApp(this, "YOUR_WX_APP_ID");
			velritoPlat.shareWXText(this, "test.......", "1", currentUserInfo, currentServerInfo.getServerid());

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate means the fields are re-read from the intent
		// whenever the activity resumes, such as after returning from a platform screen.
		getDataSource();
		Log.e("lhr", "currentUserInfo id = " + currentUserInfo.getLoginId());
	}

	@Override
	public void onBindResult(String resultCode, VelritoUser user) {
		Log.i(tag, "resultCode:" + resultCode);
		Log.i(tag, "VelritoUser:" + user);
	}

}
