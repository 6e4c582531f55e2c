/*
 * Lets a user change an account password in two stages on one screen. It opens on a login form; a
 * login reply with code "1000" sets isLogin, and the handler then hides that form, shows the
 * update form and fills in the account name, locked from editing. checkUpdatePassword validates
 * the fields and calls VelritoSDK.velritoPasswordUpdate. Each SDK reply reaches onCallback, which
 * packs type, message and code into a Message for mHandler, where the UI changes happen. The back
 * key, the header back view and a successful update all return to VelritoLoginActivity with the
 * login type received at start.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoResultUser;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.VelritoSDKUtil;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 * 
 */
public class VelritoPasswordUpdateActivity extends VelritoHeadActivity implements OnClickListener,
		VelritoCallBackListener {

	private String tag = this.getClass().getSimpleName();
	private LinearLayout velritoUpdatepasswordLayout;
	private Button confirmButton;
	private EditText velritoAccount;
	private EditText velritoBeforePassword;
	private EditText velritoNewPassword;
	private EditText velritoConfirmPassword;
	/**
	 * Login type from the intent extra "logintype"; toLoginPage passes it back unchanged.
	 */
	private String loginType;
	/**
	 * Set once a login reply carries code "1000"; mHandler reads it to switch from the login form
	 * to the update form.
	 */
	private boolean isLogin = false;

	private LinearLayout velritoUpdatepasswordLoginLayout;
	
	private EditText velritoLoginAccount;
	private EditText velritoLoginPassword;
	private Button velritoLoginButton;
	/**
	 * Account name from the last login attempt, copied into the update form's account field after
	 * login succeeds.
	 */
	private String userAccount;
	/**
	 * Reply code that mHandler treats as success and answers by leaving for the login page.
	 */
	private final String UPDATE_PASSWORD_SUCCESS = "1000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("velrito_password_update",
				"layout", getPackageName()));
		loginType = getIntent().getStringExtra("logintype");
		initHead(getString(getResources().getIdentifier(
				"velrito_updatepassword_title", "string", getPackageName())));
		initActivity();
		// velritoBack is inherited; routing it to onClick makes it return to the login page.
		velritoBack.setOnClickListener(this);
		
		// The screen always starts on the login form; the update form becomes visible only after a
		// successful login reply.
		velritoUpdatepasswordLayout.setVisibility(View.INVISIBLE);
		velritoUpdatepasswordLoginLayout.setVisibility(View.VISIBLE);
	}

	private void initActivity() {
		velritoUpdatepasswordLoginLayout = (LinearLayout) findViewById(getResources()
				.getIdentifier("velrito_updatepassword_login_layout", "id",getPackageName()));
		velritoLoginAccount = (EditText) findViewById(getResources().getIdentifier(
				"velrito_login_account", "id", getPackageName()));
		velritoLoginPassword = (EditText) findViewById(getResources().getIdentifier(
				"velrito_login_password", "id", getPackageName()));
		velritoLoginPassword.setTypeface(Typeface.DEFAULT);
		velritoLoginPassword.setTransformationMethod(new PasswordTransformationMethod());
		velritoLoginButton = (Button) findViewById(getResources().getIdentifier(
				"velrito_login_button", "id", getPackageName()));
		velritoLoginButton.setOnClickListener(this);
		velritoLoginPassword.setOnEditorActionListener(new OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's Go action submits the login like the button; returning false lets
				// the editor also run its default handling.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					velritoLogin();
				}
				return false;
			}
		});
		
		velritoUpdatepasswordLayout = (LinearLayout) findViewById(getResources()
				.getIdentifier("velrito_updatepassword_layout", "id",
						getPackageName()));
		confirmButton = (Button) findViewById(getResources().getIdentifier(
				"velrito_confirm_button", "id", getPackageName()));
		confirmButton.setOnClickListener(this);

		velritoAccount = (EditText) findViewById(getResources().getIdentifier(
				"velrito_account", "id", getPackageName()));
		velritoBeforePassword = (EditText) findViewById(getResources().getIdentifier(
				"velrito_before_password", "id", getPackageName()));
		velritoNewPassword = (EditText) findViewById(getResources().getIdentifier(
				"velrito_new_password", "id", getPackageName()));
		velritoConfirmPassword = (EditText) findViewById(getResources().getIdentifier(
				"velrito_confirm_password", "id", getPackageName()));
		velritoConfirmPassword.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					checkUpdatePassword();
				}
				return false;
			}
		});

		// Sizes and margins are screen fractions passed to inherited helpers, so both forms scale
		// with the screen; each field is 0.75 wide, 0.1 narrower than its 0.85-wide container.
		setViewLayoutByWidth(confirmButton, 0.55f, 0.125f);
		setViewLayoutMagin(confirmButton, 0.05f, MARGIN_TOP);
		
		float editTextWidth = 0.85F;
		float editTextHeight = 0.1F;
		
		velritoAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		velritoBeforePassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		velritoNewPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		velritoConfirmPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);

		setViewLayoutWidth(velritoUpdatepasswordLayout, editTextWidth);
		
		setViewLayoutParams(velritoAccount, editTextWidth-0.1f, editTextHeight);
		setViewLayoutParams(velritoBeforePassword, editTextWidth-0.1f, editTextHeight);
		setViewLayoutParams(velritoNewPassword, editTextWidth-0.1f, editTextHeight);
		setViewLayoutParams(velritoConfirmPassword, editTextWidth-0.1f, editTextHeight);
		
		setViewLayoutWidth(velritoUpdatepasswordLoginLayout, editTextWidth);
		
		setViewLayoutByWidth(velritoLoginButton, 0.55f, 0.125f);
		setViewLayoutMagin(velritoLoginButton, 0.05f, MARGIN_TOP);
		velritoLoginAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		velritoLoginPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		setViewLayoutParams(velritoLoginAccount, editTextWidth-0.1f, editTextHeight);
		setViewLayoutParams(velritoLoginPassword, editTextWidth-0.1f, editTextHeight);
	}

	@Override
	public void onClick(View v) {
		// The two buttons live in separate forms, so at most one of these branches runs; the back
		// view is checked on its own.
		if (v == confirmButton) {
			checkUpdatePassword();
		}else if (v == velritoLoginButton) {
			velritoLogin();
		}
		if (v == velritoBack) {
			toLoginPage();
		}
	}

	private void checkUpdatePassword() {

		String userName = velritoAccount.getText().toString();
		String oldPassword = velritoBeforePassword.getText().toString();
		String newPassword = velritoNewPassword.getText().toString();
		String confirmPassword = velritoConfirmPassword.getText().toString();
		
		String remind = "";

		// Checks run in order and only the first failure is shown: account of 3 or more
		// characters, old password present, both new fields present, new and confirm equal, then a
		// new password of at least 6 characters, since a length of 5 or less fails.
		if (isEmptyString(userName) || userName.length() < 3) {
			remind = getString(getResources().getIdentifier(
					"velrito_name_remind", "string", getPackageName()));
		} else if (isEmptyString(oldPassword)) {
			remind = getString(getResources().getIdentifier(
					"velrito_old_password_null", "string", getPackageName()));
		} else if (isEmptyString(newPassword) || isEmptyString(confirmPassword)) {
			remind = getString(getResources().getIdentifier(
					"velrito_new_password_null", "string", getPackageName()));
		} else if (!newPassword.equals(confirmPassword)) {
			remind = getString(getResources().getIdentifier(
					"velrito_different_update_password", "string", getPackageName()));
		} else if (newPassword.length() <= 5) {
			remind = getString(getResources().getIdentifier(
					"velrito_password_min_length", "string", getPackageName()));
		}

		if (!"".equals(remind)) {
			showToast(remind);
			return;
		}

		// Shows the loading dialog only when it is not already up, so repeated submits don't stack
		// it.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
			mVelritoPlatform.setStopThread(false);
		}

		String gameCode = "BW";// 游戏标识
		String appkey = "sdk-host.example/allGame";
		String signature = "POST/allGame/changeAuthPassword.do";
		// Built from the account and old password plus the fixed game code, endpoint signature and
		// app key; the new password goes as a separate argument.
		VelritoTaskUser velritoTaskUser = new VelritoTaskUser(gameCode,
				userName, oldPassword, signature, appkey);

		boolean flag = VelritoSDK.velritoPasswordUpdate(this, velritoTaskUser, this,newPassword);
		// On a false return the request is treated as not sent, so the loading dialog is dismissed
		// here.
		if (!flag) {
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
		}
	}
	
	private void velritoLogin(){
		String userName = velritoLoginAccount.getText().toString();
		// Saved before validation so the handler can fill the update form with the name that
		// logged in.
		userAccount = userName;
		String password = velritoLoginPassword.getText().toString();

		// Same account rule as the update form; the password needs at least 6 characters.
		if (isEmptyString(userName) || userName.length() < 3) {
			showToast(getString(getResources().getIdentifier(
					"velrito_name_remind", "string", getPackageName())));
		} else if (isEmptyString(password) || password.length() < 6) {
			showToast(getString(getResources().getIdentifier(
					"velrito_password_remind", "string", getPackageName())));
		} else {
			if (!VelritoSDKUtil.checkNetworkState(this)) {
				showToast(getString(getResources().getIdentifier("no_network",
						"string", getPackageName())));
				return;
			}

			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
				mVelritoPlatform.setStopThread(false);
			}

			String gameCode = "BW";// 游戏标识
			String signature = "GET/allGame/login.do";
			String appkey = "sdk-host.example/allGame";
			VelritoTaskUser user = new VelritoTaskUser(gameCode, userName,
					password, signature, appkey);

			// Passing this as listener makes the reply arrive in onCallback with the login type.
			boolean flag = VelritoSDK.velritoLogin(this, user, this);

			if (!flag) {
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onCallback(int type, String result) {
		// Hides the loading dialog, then hands the reply to mHandler, which was created with the
		// activity on the main thread, so the UI work runs there whatever thread calls this.
		Log.i(tag, "onCallback:" + result);
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putInt("type", type);
		VelritoResultUser rstUser;

		// Only login replies are parsed here; code "1000" marks success, and a null parse result
		// leaves isLogin unchanged.
		switch (type) {
		case VelritoConfig.VELRITO_LOGIN_TYPE:

			rstUser = VelritoSDKUtil.parseJson(result);
			if (rstUser == null) {
				break;
			}
			if ((rstUser.getCode() != null) && rstUser.getCode().equals("1000")) {// 登录成功
				Log.i(tag, "velritoLogin success....");
				isLogin = true;
			} else {
				data.putString("message", rstUser.getMessage());
				data.putString("code", rstUser.getCode());
			}
			break;
		}
		
		// For every reply type, message and code are read again from the raw JSON and overwrite
		// the values above; if parsing fails or either key is missing, message becomes the raw
		// result and code keeps any value set above.
		JSONObject jsonResult;
		try {
			jsonResult = new JSONObject(String.valueOf(result));
			data.putString("message", jsonResult.getString("message"));
			data.putString("code", jsonResult.getString("code"));
		} catch (JSONException e) {
			Log.e(tag, "JSONException:" + e.getLocalizedMessage());
			data.putString("message", result);
		}

		msg.setData(data);
		mHandler.sendMessage(msg);

	}

	/**
	 * A successful login swaps the forms and returns without a toast, while other replies show
	 * their message and leave the screen on code "1000".
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoading();
			String message = msg.getData().getString("message");
			String code = msg.getData().getString("code");
			boolean flag;
			int type=msg.getData().getInt("type");
			
			// The account field is locked to the name that logged in, and focus moves to the old
			// password field.
			if(type==VelritoConfig.VELRITO_LOGIN_TYPE&&isLogin){
				
				velritoUpdatepasswordLayout.setVisibility(View.VISIBLE);
				velritoUpdatepasswordLoginLayout.setVisibility(View.INVISIBLE);
				Log.i(tag, "userName="+userAccount);
				velritoAccount.setText(userAccount);
				velritoAccount.setFocusable(false);
				velritoBeforePassword.setFocusable(true);
				velritoBeforePassword.requestFocus();
				return;
			}
			
			if (message != null && !"".equals(message)) {
				showToast(message);
			}
			if (code != null) {
				// Example: a password-update reply with code "1000" shows its message, then
				// returns to the login page; any other code leaves the user on this screen.
				flag = code.equals(UPDATE_PASSWORD_SUCCESS);
				if (flag) {
					toLoginPage();
					return;
				}
			}
		}
	};
	
	/**
	 * 其他账号登录
	 */
	private void toLoginPage() {
		// Clears the platform's login_type_flag before opening VelritoLoginActivity; finish()
		// removes this screen from the back stack.
		VelritoPlatform.login_type_flag = false;
		Intent intent = new Intent();
		intent.setClass(VelritoPasswordUpdateActivity.this,
				VelritoLoginActivity.class);
		intent.putExtra("logintype", loginType);
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back dismisses any loading dialog and returns to the login page; the event still goes to
		// the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			toLoginPage();
		}

		return super.onKeyDown(keyCode, event);
	}
}
