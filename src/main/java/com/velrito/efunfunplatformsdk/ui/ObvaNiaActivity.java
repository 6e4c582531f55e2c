/*
 * Shows a payment-center screen for one game role on one server and routes each payment button to
 * its channel. onCreate reads the role, server, user and session from the launching Intent, binds
 * the views and sizes them relative to the screen, then showInfo either fills the role and server
 * labels or closes the screen. onClick dispatches taps: the Google Play button hands off to
 * ObvaNiaPlatform, several buttons build a pay URL for VelritoWebPayActivity, the fun-card button
 * signs its URL with an HMAC first, and the e-card button opens EcardActivty only after a
 * server-side session check.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrito.common.efunfunsdk.util.Base64DecoderException;
import com.velrito.common.efunfunsdk.util.VelritoBase64;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;
import com.velrito.common.efunfunsdk.util.HmacShaUtil;
import com.velrito.efunfunecardsdk.EcardActivty;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;
import com.velrito.efunfunplatformsdk.listener.impl.VelritoCheckSessionListenerImpl;
import com.velrito.efunfunplatformsdk.util.VelritoConstant;
import com.obvania.efunfunpaysdk.ObvaNiaPlatform;

import java.io.UnsupportedEncodingException;

public class ObvaNiaActivity extends VelritoHeadActivity implements
		View.OnClickListener {
	private RelativeLayout payBodyLayout;
	private LinearLayout payContentLayout;
	private TextView roleText, serverText;
	private RelativeLayout line_1, line_2, line_3;
	/**
	 * Payment-channel buttons; all share this activity as their click listener and are told apart
	 * in onClick by resource id.
	 */
	private Button googleplayButton, eCardButton, myCardButton,funCardButton, twdgdButton,
			ychxButton, ytdxButton, zhdxButton, zhshButton;
	private TextView way_1,way_2,way_3;

	/**
	 * Built in onCreate with the loading_dialog style and the current screen size.
	 */
	private VelritoLoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getVelritoResId("velrito_pay", "layout"));
		initHead(getString(getVelritoResId("velrito_pay_center")));
		// Must run before showInfo and any click, since both read the user, server, role and
		// session fields it fills.
		getDataSource();
		// Must run before setParams and setText, which dereference every view field it assigns.
		findView();
		setParams();
		setText();
		loadingDialog = new VelritoLoadingDialog(this, getResources()
				.getIdentifier("loading_dialog", "style", getPackageName()),
				screenHeight, screenWidth);
		showInfo();
	}

	/**
	 * From the "role" extra; shown in the role label and forwarded to ObvaNiaPlatform and
	 * EcardActivty.
	 */
	private String roleName;

	private VelritoUser currentUserInfo;

	private VelritoServerInfo currentServerInfo;

	private void showInfo() {
		// A null user or server, or a login id or server name that is blank after trimming, makes
		// the screen unusable.
		if (currentUserInfo == null
				|| currentUserInfo.getLoginId().trim().equals("")
				|| currentServerInfo == null
				|| currentServerInfo.getName().trim().equals("")) {
			Toast.makeText(
					this,
					getString(getVelritoResId("velrito_open_paypage_fail")),
					Toast.LENGTH_LONG).show();
			// finish() lets onCreate return normally and closes the activity afterward, so the
			// labels are left unfilled.
			finish();
		}else{
			if("BW".equals("HZHX")){
				roleText.setText(getString(getVelritoResId("velrito_role_name"))
						+ currentUserInfo.getLoginId());
			}else{
				roleText.setText(getString(getVelritoResId("velrito_role_name"))
						+ roleName);
			}
			serverText.setText(getString(getVelritoResId("velrito_current_server"))
					+ currentServerInfo.getName());
		}
	}

	private void getDataSource() {
		Intent intent = getIntent();
		roleName = intent.getStringExtra("role");
		// getParcelableExtra yields null when the extra is absent, which showInfo then treats as a
		// failure.
		currentServerInfo = intent.getParcelableExtra("serverinfo");
		currentUserInfo = intent.getParcelableExtra("userinfo");
		// Only forwarded to EcardActivty; the session check and the fun-card signature use
		// currentUserInfo's session id instead.
		sessionId = intent.getStringExtra("sessionid");
	}

	private void findView() {
		payBodyLayout = (RelativeLayout) findViewById(getVelritoResId(
				"eff_pay_body", "id"));
		payContentLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_pay_content", "id"));
		roleText = (TextView) findViewById(getVelritoResId(
				"eff_pay_role_text", "id"));
		serverText = (TextView) findViewById(getVelritoResId(
				"eff_pay_server_text", "id"));
		line_1 = (RelativeLayout) findViewById(getVelritoResId(
				"eff_pay_line_layout_1", "id"));
		line_2 = (RelativeLayout) findViewById(getVelritoResId(
				"eff_pay_line_layout_2", "id"));
		line_3 = (RelativeLayout) findViewById(getVelritoResId(
				"eff_pay_line_layout_3", "id"));
		googleplayButton = (Button) findViewById(getVelritoResId(
				"eff_googlepay_button", "id"));
		eCardButton = (Button) findViewById(getVelritoResId("eff_e_card", "id"));
		myCardButton = (Button) findViewById(getVelritoResId("eff_my_card", "id"));
		funCardButton = (Button)findViewById(getVelritoResId("eff_fun_card", "id"));
		twdgdButton = (Button) findViewById(getVelritoResId("eff_twdgd", "id"));
		ychxButton = (Button) findViewById(getVelritoResId("eff_ychx", "id"));
		ytdxButton = (Button) findViewById(getVelritoResId(
				"velrito_ytdx", "id"));
		zhdxButton = (Button) findViewById(getVelritoResId(
				"velrito_zhdx", "id"));
		zhshButton = (Button) findViewById(getVelritoResId(
				"velrito_zhsh", "id"));
		way_1 = (TextView) findViewById(getVelritoResId("eff_pay_one", "id"));
		way_2 = (TextView) findViewById(getVelritoResId("eff_pay_two", "id"));
		way_3 = (TextView) findViewById(getVelritoResId("eff_pay_three", "id"));
	}

	private void setParams() {
		// Sizes are integer percentages or fractions of the screen; on a 1080 by 1920 screen the
		// body is 1080*93/100 = 1004 by 1920*75/100 = 1440 pixels.
		setViewLayoutParams(payBodyLayout, screenWidth * 93 / 100,
				screenHeight * 75 / 100);
		setViewLayoutParams(payContentLayout, screenWidth * 90 / 100,
				screenHeight * 75 / 100);
		setViewLayoutParams(roleText, screenWidth * 90 / 100,
				screenHeight / 15);
		setViewLayoutParams(serverText, screenWidth * 90 / 100,
				screenHeight / 15);
		setViewLayoutParams(line_1, screenWidth * 90 / 100,
				screenHeight / 40);
		setViewLayoutParams(line_2, screenWidth * 90 / 100,
				screenHeight / 40);
		setViewLayoutParams(line_3, screenWidth * 90 / 100,
				screenHeight / 40);
		setViewLayoutParams(googleplayButton, screenWidth * 35 / 100,
				screenHeight / 15);
		setViewLayoutParams(eCardButton, screenWidth * 30 / 100,
				screenHeight / 15);
		setViewLayoutParams(myCardButton, screenWidth * 30 / 100,
				screenHeight / 15);
		setViewLayoutParams(funCardButton, screenWidth * 30 / 100,
				screenHeight / 15);
		setViewLayoutParams(twdgdButton, screenWidth * 30 / 100,
				screenHeight / 15);
		setViewLayoutParams(ychxButton, screenWidth * 30 / 100,
				screenHeight / 15);
		setViewLayoutParams(ytdxButton, screenWidth * 30 / 100,
				screenHeight / 15);
		setViewLayoutParams(zhdxButton, screenWidth * 30 / 100,
				screenHeight / 15);
		setViewLayoutParams(zhshButton, screenWidth * 30 / 100,
				screenHeight / 15);
		setViewLayoutParams(way_1, screenWidth * 90 / 100,
				screenHeight / 15);
		setViewLayoutParams(way_2, screenWidth * 90 / 100,
				screenHeight / 15);
		setViewLayoutParams(way_3, screenWidth * 90 / 100,
				screenHeight / 15);
	}

	private void setText() {
		// Text sizes are raw pixels scaled to width, so a 1080-pixel-wide screen gives 1080*0.048
		// = 51.84 px labels and 43.2 px buttons.
		roleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth * 0.048f);
		serverText.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth * 0.048f);
		googleplayButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth * 0.04f);
		eCardButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth * 0.04f);
		myCardButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth * 0.04f);
		funCardButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth * 0.04f);
		twdgdButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth * 0.04f);
		ychxButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth * 0.04f);
		ytdxButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth * 0.04f);
		zhdxButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth * 0.04f);
		zhshButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth * 0.04f);
		
		// Only the buttons get listeners; the way_ labels and line layouts stay passive.
		googleplayButton.setOnClickListener(this);
		eCardButton.setOnClickListener(this);
		myCardButton.setOnClickListener(this);
		twdgdButton.setOnClickListener(this);
		ychxButton.setOnClickListener(this);
		ytdxButton.setOnClickListener(this);
		zhdxButton.setOnClickListener(this);
		zhshButton.setOnClickListener(this);
		funCardButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The checks are separate ifs rather than else-ifs, but each compares against a distinct
		// id, so at most one branch runs per tap.
		if (v.getId() == getVelritoResId("eff_googlepay_button", "id")) {
			ObvaNiaPlatform.getInstance(ObvaNiaActivity.this).goPayPage(currentServerInfo.getServerid(), currentUserInfo.getLoginId(), "BW", currentServerInfo.getName(), roleName);
		}
		if (v.getId() == getVelritoResId("eff_e_card", "id")) {
			// A user state of "1" marks a guest, who gets a toast instead of the e-card flow.
			if(currentUserInfo!=null&&currentUserInfo.getState().equals("1"))
			{
				showToast(getString(getVelritoResId("velrito_is_guest")));
			}else{
				checkSessionId();
			}
			
		}
		if (v.getId() == getVelritoResId("eff_my_card", "id")) {
			startWebPay("area.html", "");
		}
		if (v.getId() == getVelritoResId("eff_twdgd", "id")) {
			startWebPay("tw_mobile2.html", "59");

		}
		if (v.getId() == getVelritoResId("eff_ychx", "id")) {
			startWebPay("tw_mobile2.html", "69");
		}
		if (v.getId() == getVelritoResId("velrito_ytdx", "id")) {
			startWebPay("tw_mobile2.html", "63");
		}
		if (v.getId() == getVelritoResId("velrito_zhdx", "id")) {
			startWebPay("tw_mobile2.html", "56");
		}
		if (v.getId() == getVelritoResId("velrito_zhsh", "id")) {
			startWebPay("tw_mobile2.html", "58");
		}
		if (v.getId() ==  getVelritoResId("eff_fun_card", "id")){
			String resignature="";
			try {
				// The stored session id is Base64 text; it is decoded to bytes and read back as a
				// UTF-8 string before signing.
				String sessionid  = new String(VelritoBase64.decode(currentUserInfo.getSessionId()),"utf-8");
				String vardata = sessionid+currentUserInfo.getLoginId()+"GET/GamepayAction/funcard";
				// The message is session id + login id + request path; the HMAC result string is
				// UTF-8 encoded and Base64 wrapped with NO_WRAP so no line breaks end up in the
				// URL.
				resignature = Base64.encodeToString(HmacShaUtil.getSignature(vardata, "SIGN_KEY_PLACEHOLDER").getBytes("utf-8"), Base64.NO_WRAP);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Base64DecoderException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!"".equals(resignature)){
				Intent intent=new Intent(this,VelritoWebPayActivity.class);
				String url="https://www.pay-portal.example/GamePointPhone/FunCard.html?gc="+"BW"
						+"&sc="+currentServerInfo.getServerid()
						+"&uid="+currentUserInfo.getLoginId()
						+"&SessionI="+resignature;
				intent.putExtra("url", url);
				startActivity(intent);
			}else{
				// Reuses one Toast held in a field so repeated taps update the text instead of
				// queuing new toasts.
				if(toast==null){
					toast=Toast.makeText(this, "sessionId值為空，請重新登入。",Toast.LENGTH_SHORT);
				}else{
					toast.setText("sessionId值為空，請重新登入。");
				}
				toast.show();
				// Asks the platform to switch account, then closes the pay screen since the
				// current session cannot be used.
				mVelritoPlatform.velritoSwitchAccount(this);
				this.finish();
			}
		}
	}

	/**
	 * Opens VelritoWebPayActivity at the base pay URL plus payType, with uid, game code and server
	 * id as query parameters; for example startWebPay("tw_mobile2.html", "59") appends
	 * "tw_mobile2.html?uid=<login>&gc=BW&sc=<server>&mcaid=59".
	 */
	private void startWebPay(String payType, String code) {
		Intent intent = new Intent(this, VelritoWebPayActivity.class);
		String url;
		// An empty code means no mcaid parameter is added at all.
		if ("".equals(code))
			url = getString(getVelritoResId("velrito_pay_url")) + payType
					+ "?uid=" + currentUserInfo.getLoginId() + "&gc="
					+ "BW" + "&sc="
					+ currentServerInfo.getServerid();
		else
			url = getString(getVelritoResId("velrito_pay_url")) + payType
					+ "?uid=" + currentUserInfo.getLoginId() + "&gc="
					+ "BW" + "&sc="
					+ currentServerInfo.getServerid() + "&mcaid=" + code;
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	public void alert(String message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		// Passes a string resource id, so the button label comes from resources, not from the
		// message argument.
		bld.setNeutralButton(getVelritoResId("eff_pay_ok"), listener);
		bld.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen explicitly; the event still goes on to the superclass afterward.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 捕捉返回鍵
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Session id from the "sessionid" extra, set in getDataSource.
	 */
	private String sessionId;

	/**
	 * Verifies the user's session with the server asynchronously and opens EcardActivty only on
	 * success; every other outcome sends the user to login.
	 */
	private void checkSessionId() {
		// Integer.valueOf throws NumberFormatException unless the login id is a decimal int, so
		// this path requires numeric login ids.
		VelritoTaskUser taskUser = new VelritoTaskUser(
				Integer.valueOf(currentUserInfo.getLoginId()),
				"GET/allGame.do/checkSession", "SIGN_KEY_PLACEHOLDER",
				currentUserInfo.getSessionId());
		// The Handler is installed on the shared singleton listener before the check starts,
		// replacing any earlier one, so the result reaches this activity's callback.
		VelritoCheckSessionListenerImpl.getInstance().setHandler(
				new Handler() {

					@Override
					public void handleMessage(Message msg) {
						String code = msg.getData().getString("code");
						// Success needs both the check-session message type and the success code;
						// a missing code counts as failure.
						if (msg.getData().getInt("type") == VelritoConfig.VELRITO_CHECK_SESSION_TYPE
								&& code != null && code.equals(VelritoConstant.CHECK_SESSION_SUCCESS_CODE)) {
							Intent intent = new Intent(ObvaNiaActivity.this,
									EcardActivty.class);
							intent.putExtra("uid",
									currentUserInfo.getLoginId());
							intent.putExtra("roleName", roleName);
							intent.putExtra("serverName",
									currentServerInfo.getName());
							intent.putExtra("serverId",
									currentServerInfo.getServerid());
							// Carries the intent-supplied sessionId, which may differ from the id
							// that was just checked.
							intent.putExtra("sessionId", sessionId);
							intent.putExtra("gamecode", "BW");
							startActivity(intent);
						}else{
							// A failed or mismatched result sends the user to login and closes the
							// pay screen.
							ObvaNiaActivity.this.mVelritoPlatform.velritoIntentLogin(ObvaNiaActivity.this);
							finish();
						}
					}

				});
		boolean flag = VelritoSDK.velritoCheckSession(this, taskUser,
				VelritoCheckSessionListenerImpl.getInstance());
		// A false return means the check was never started, so login opens at once while this
		// screen stays open.
		if(!flag)
			this.mVelritoPlatform.velritoIntentLogin(this);
	}
}
