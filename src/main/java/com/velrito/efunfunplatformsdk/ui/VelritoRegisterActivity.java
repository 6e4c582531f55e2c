/*
 * Runs the account sign-up screen: it checks the email and the password typed twice, makes sure a
 * server is chosen, and sends the registration through VelritoSDK. When the intent carries no
 * server info, register() first requests the server list; the result reaches mHandler tagged
 * "register", which stores the server and calls register() again so the real request goes out. The
 * SDK answers through onCallback, which saves the login on code "1000" and otherwise forwards the
 * message to mHandler for a toast. Both back paths return to VelritoLoginActivity with the
 * original loginType.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.common.efunfunsdk.util.VelritoResultUser;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.VelritoSDKUtil;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.listener.impl.VelritoServerListListenerImpl;
import com.velrito.efunfunplatformsdk.util.VelritoConstant;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VelritoRegisterActivity extends VelritoHeadActivity implements View.OnClickListener,VelritoCallBackListener {

	private String tag = this.getClass().getSimpleName();
	private LinearLayout velrito_register_input;
	private LinearLayout mRegisterRootLayout;
	private Button mRegisterButton;

	private EditText mRegisterUserName;
	private EditText mRegisterPassword;
	private EditText mRegisterPasswordComfirm;

	private final String SUCCESS_CODE = "1000"; 
	
	/**
	 * Null until supplied by the intent or by a successful server-list reply; register() uses it
	 * to decide whether servers must be fetched first.
	 */
	private VelritoServerInfo selectedServerInfo = null;

	private String loginType; //用于记录原始登录方式
	@Override
	public  void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before init() looks up views by resource name.
		setContentView(getResources().getIdentifier("velrito_register", "layout", getPackageName()));
		loginType = getIntent().getStringExtra("logintype");
		selectedServerInfo = (VelritoServerInfo) getIntent().getParcelableExtra("serverinfo");
		initHead(getString(getResources().getIdentifier("velrito_register_title", "string", getPackageName())));
		init();
		// velritoBack comes from the base class; its clicks go to onClick, which returns to the
		// login page.
		velritoBack.setOnClickListener(this);
	}
	
	private void init(){
		velrito_register_input = (LinearLayout) findViewById(getResources().getIdentifier("velrito_register_input", "id", getPackageName()));
		mRegisterRootLayout = (LinearLayout) findViewById(getResources().getIdentifier("velrito_register_rootlayout", "id", getPackageName()));
		mRegisterButton = (Button) findViewById(getResources().getIdentifier("velrito_register_request", "id", getPackageName()));
		mRegisterButton.setOnClickListener(this);

		mRegisterUserName = (EditText) findViewById(getResources().getIdentifier("velrito_register_username", "id", getPackageName()));
		mRegisterPassword = (EditText) findViewById(getResources().getIdentifier("velrito_regiser_password", "id", getPackageName()));
		mRegisterPasswordComfirm = (EditText) findViewById(getResources().getIdentifier("velrito_comfirm_password", "id", getPackageName()));

		setViewParamsSize();
		
		mRegisterPasswordComfirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_GO){
					register();
				}
				
				// Returning false leaves the action unconsumed, so the keyboard's default handling
				// still runs after register().
				return false;
			}
		});
	}

	private void setViewParamsSize(){
		// Sizes are fractions handed to the base-class helpers: the input block gets 0.85 and each
		// field 0.1 less, 0.75, with height 0.1.
		this.setViewLayoutParams(mRegisterRootLayout,1f,1f);
		
		this.setViewLayoutByWidth(mRegisterButton,0.55f,0.125f);
		mRegisterPasswordComfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		mRegisterUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		mRegisterPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		
		float editTextWidth = 0.85f;
		this.setViewLayoutWidth(velrito_register_input,editTextWidth);
		this.setViewLayoutParams(mRegisterPasswordComfirm,  editTextWidth-0.1f, 0.1f);
		this.setViewLayoutParams(mRegisterUserName,editTextWidth-0.1f,0.1f);
		this.setViewLayoutParams(mRegisterPassword,editTextWidth-0.1f,0.1f);

		this.setViewLayoutMagin(mRegisterButton,0.05f,MARGIN_TOP);
		// Button text is in raw pixels at 6% of screen width, e.g. 64.8 px on a 1080 px screen.
		mRegisterButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.06f);
		
	}

	@Override
	public void onClick(View v) {
		// The register button is matched by resolved id, the back view by reference.
		if(this.getResources().getIdentifier("velrito_register_request", "id", getPackageName()) == v.getId()){
			register();
		}

		if(v == velritoBack){
			toLoginPage();
		}
	}

	/**
	 * 跳转登陆页面
	 */
	private void toLoginPage(){
		// Clears the platform's static login_type_flag before leaving, and finish() drops this
		// screen so back from login does not return here.
		VelritoPlatform.login_type_flag = false;
		Intent intent = new Intent();
        intent.setClass(this,VelritoLoginActivity.class);
        intent.putExtra("logintype",loginType);
        startActivity(intent);
		finish();
	}

	/**
	 * 注册
	 */
	private void register(){
		String username = mRegisterUserName.getText().toString();
		String password = mRegisterPassword.getText().toString();
		String comfirmpassword = mRegisterPasswordComfirm.getText().toString();
		// Stops at the first failing check, each with its own toast: network, email format, a
		// username of at least 6 characters after trimming, a password of at least 6, then a
		// matching confirmation. The password is not trimmed, so "12345 " counts as 6 characters.
		if(!VelritoUtil.CheckNetworkState(this)){
			VelritoUtil.showToast(this, getString(getResources().getIdentifier("no_network", "string", getPackageName())));
		}else if(!VelritoUtil.validateEmail(username)){
			VelritoUtil.showToast(this, getString(getResources().getIdentifier("velrito_username_email_validate", "string", getPackageName())));
		}else if(username.trim().length() < 6){
			VelritoUtil.showToast(this, getString(getResources().getIdentifier("velrito_username_email_length_validate", "string", getPackageName())));
		}else if(isEmptyString(password) || password.length() < 6){
			VelritoUtil.showToast(this, getString(getResources().getIdentifier("velrito_register_password_remind", "string", getPackageName())));
		}else if(!password.equals(comfirmpassword)){
			VelritoUtil.showToast(this, getString(getResources().getIdentifier("velrito_different_password", "string", getPackageName())));
		}else{
			// Without a server the request waits: requestServer fetches one and mHandler calls
			// register() again, which reads and checks the fields anew.
			if(selectedServerInfo == null){
				requestServer();
			}else{
				requestRegister(username, password);
			}
		}
	}
	
	private void requestServer(){
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
		// Clears any stop set by an earlier back press so this request can run.
		mVelritoPlatform.setStopThread(false);
		// Sends the server-list result to this activity's mHandler, tagged "register" so the
		// handler knows to resume registration.
		VelritoServerListListenerImpl.getInstance().setHandler(mHandler);
		VelritoServerListListenerImpl.getInstance().setTypeLogin("register");
		mVelritoPlatform.requestServerList(loginType);
	}

	/**
	 * 发出注册请求
	 * @param username
	 * @param password
	 */
	private void requestRegister(String username,String password){
		showLoadingDialog();
		mVelritoPlatform.setStopThread(false);

		String gameCode = "BW";
		String signature = "POST/allGame/registerAuth.do";
		String appkey = "YOUR_APP_KEY";
		
		VelritoTaskUser user = new VelritoTaskUser(gameCode, username, password, signature, appkey);
		// The activity itself is the callback, so the outcome arrives in onCallback; on a false
		// return the dialog is dismissed at once.
		boolean flag = VelritoSDK.velritoRegister(this, user, this);
		if(!flag){
			dismissLoading();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// With a request in flight, the dialog is closed and the platform's stop flag is set
			// before leaving.
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
				mVelritoPlatform.setStopThread(true);
			}
			toLoginPage();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCallback(int type, String result){
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		// Empty or non-JSON replies only dismiss the dialog.
		if(!isEmptyString(result) && result.startsWith("{")){
			VelritoResultUser rstUser = VelritoSDKUtil.parseJson(result);
			// On success, the server chosen here, if any, is stored on the platform before
			// saveLoginInfo saves the user built from the reply.
			if(rstUser.getCode() != null && rstUser.getCode().equals(SUCCESS_CODE)){ 
				if(selectedServerInfo != null)
					mVelritoPlatform.setServerInfo(selectedServerInfo);
				mVelritoPlatform.saveLoginInfo(this, mVelritoPlatform.getVelritoUser(rstUser), false,false,loginType);
			}else{
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				data.putInt("type", type);
				// If parsing fails or either key is missing, the raw reply replaces the message
				// and no code is stored.
				try{
					JSONObject jsonResult = new JSONObject(result);
					data.putString("message", jsonResult.getString("message"));
					data.putString("code", jsonResult.getString("code"));
				}catch(JSONException ex){
					VelritoLog.e(tag, "JSONException:" + ex.getLocalizedMessage());
					data.putString("message", result);
				}	
				msg.setData(data);
				// Passing the failure through mHandler puts the toast on the handler's thread.
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Receives both server-list results, carrying type VELRITO_SERVER_TYPE and a typeLogin, and
	 * failed registration replies from onCallback; it always closes the dialog first.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			String messageString = msg.getData().getString("message");
			if(messageString != null && !"".equals(messageString)){
				int type = msg.getData().getInt("type");
				String typeLogin = msg.getData().getString("typeLogin");
				
				if(type == VelritoConfig.VELRITO_SERVER_TYPE){
					if(messageString != null && messageString.equals(VelritoConstant.VELRITO_SERVERLIST_SUCCESS)){
						// Only results tagged "register" resume registration, and the repeated
						// register() reaches requestRegister only if getServerInfo returned a
						// server.
						if("register".equals(typeLogin)){
							selectedServerInfo = mVelritoPlatform.getServerInfo();
							register();
							return;
						}
					}else if (messageString != null
							&& messageString.equals(VelritoConstant.VELRITO_SERVERLIST_FAIL)) {
						// A server failure shows its own text and returns, so the raw message is
						// not shown as well.
						VelritoUtil.showToast(VelritoRegisterActivity.this, "獲取伺服器失敗，註冊失敗。");
						VelritoLog.e(tag, "獲取伺服器失敗！");
						return;
					}
				}
				
				// Every other case, including server results with another tag, shows the message
				// text as it is.
				if(messageString != null && !"".equals(messageString)){
					VelritoUtil.showToast(VelritoRegisterActivity.this, messageString);
				}
			}else{
				// A missing or empty message still produces a toast.
				VelritoUtil.showToast(VelritoRegisterActivity.this, "messageString is null !");
			}
		}

	};

	private void  showLoadingDialog() {
		if(loadingDialog != null && !loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}
	
	
	
	@Override
	protected void dismissLoading() {
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
}
