/*
 * Lets a user ask for a password email. The typed address is checked for network, format and
 * length, then sent through VelritoSDK.velritoForgetPassword with this activity as the callback.
 * onCallback turns the reply code into a message and posts it to mHandler, which shows it and, on
 * success, returns to the login screen. The login type from the intent is passed back to that
 * screen on every exit.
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
import com.velrito.common.efunfunsdk.util.VelritoResultUser;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.VelritoSDKUtil;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;

public class VelritoForgetPasswordActivity extends VelritoHeadActivity implements
		View.OnClickListener, VelritoCallBackListener {

	private LinearLayout velritoForgetPasswordLayout;
	private TextView velritoForgetRemind;
	private EditText velritoForgetEmail;
	private Button confirmButton;
	private String tag = getClass().getSimpleName();
	/**
	 * Reply code for a sent email; onCallback maps it to the success text, and mHandler leaves the
	 * screen only on this code.
	 */
	private final String FORGET_PASSWORD_SUCCESS="9905";
	// 登录页面传过来的登录类型
	private String loginType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置activity的布局
		setContentView(getResources().getIdentifier("velrito_forgetpassword",
				"layout", getPackageName()));
		// 得到登陆方式
		loginType = getIntent().getStringExtra("logintype");
		// 初始化标题
		initHead(getString(getResources().getIdentifier(
				"velrito_forgetpassword_title", "string", getPackageName())));

		init();
		velritoBack.setOnClickListener(this);
	}

	private void init() {
		velritoForgetPasswordLayout = (LinearLayout) findViewById(getResources()
				.getIdentifier("velrito_forgetpassword_layout", "id",
						getPackageName()));
		velritoForgetRemind = (TextView) findViewById(getResources()
				.getIdentifier("velrito_forget_remind", "id", getPackageName()));
		confirmButton = (Button) findViewById(getResources().getIdentifier(
				"velrito_confirm_button", "id", getPackageName()));
		confirmButton.setOnClickListener(this);
		velritoForgetEmail = (EditText) findViewById(getResources()
				.getIdentifier("velrito_forget_email", "id", getPackageName()));
		setViewParamsSize();
		/**
		 * 输入法的前往键提交表单
		 */
		velritoForgetEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false lets the keyboard keep its default handling after the form has
				// been submitted.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					forgetConfirm();
				}
				return false;
			}
		});
	}

	/**
	 * 设置view的尺寸和margins
	 */
	private void setViewParamsSize() {
		setViewLayoutByWidth(confirmButton, 0.55f, 0.125f);
		velritoForgetRemind.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		velritoForgetRemind.setTextColor(getResources().getColor(android.R.color.white));
		velritoForgetEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);

		float editTextWidth = 0.85f;
		setViewLayoutWidth(velritoForgetPasswordLayout, editTextWidth);
		setViewLayoutParams(velritoForgetRemind, editTextWidth, 0.1f);
		setViewLayoutParams(velritoForgetEmail, editTextWidth - 0.1f, 0.1f);

		setViewLayoutMagin(confirmButton, 0.05f, MARGIN_TOP);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.06f);
	}

	@Override
	public void onClick(View v) {
		// The two checks are independent; velritoBack is the header's back view, tied to this
		// listener in onCreate.
		if (v == confirmButton) {
			forgetConfirm();
		}
		if (v == velritoBack) {
			toLoginPage();
		}
	}

	/**
	 * 忘记密码确认提交逻辑
	 */
	private void forgetConfirm() {
		String username = velritoForgetEmail.getText().toString();
		// The checks run in order and the first one that fails shows its toast and stops: no
		// network, then a malformed email, then fewer than 6 characters after trimming, so a
		// 5-character address is refused even if it passes the format check.
		if (!VelritoUtil.CheckNetworkState(this)) {
			showToast(getString(getResources().getIdentifier("no_network",
					"string", getPackageName())));
		} else if (!VelritoUtil.validateEmail(username)) {
			showToast(getString(getResources().getIdentifier(
					"velrito_username_email_validate", "string",
					getPackageName())));
		} else if (username.trim().length() < 6) {
			showToast(getString(getResources().getIdentifier(
					"velrito_username_email_length_validate", "string",
					getPackageName())));
		} else if (checkNetWork()) {
			showLoading();
			// The stop flag is cleared before each request; the back key sets it again while the
			// loading dialog is showing.
			mVelritoPlatform.setStopThread(false);
			VelritoTaskUser user = new VelritoTaskUser(username);
			VelritoSDK.velritoForgetPassword(this, user, this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当activity监听到点击了系统返回键时
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				mVelritoPlatform.setStopThread(true);
			}
			// Back always goes to the login screen, which finishes this activity, and the key
			// event still reaches super.onKeyDown.
			toLoginPage();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCallback(int type, String result) {
		dismissLoading();
		VelritoResultUser rstUser = null;

		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putInt("type", type);
		// A known code swaps the raw reply for a fixed message. An unknown or null code keeps the
		// raw reply text as the message, and a null parse keeps the raw text and also leaves code
		// out of the bundle.
		rstUser = VelritoSDKUtil.parseJson(result);
		if (rstUser != null) {
			data.putString("code", rstUser.getCode());
			if(rstUser.getCode()!=null&&rstUser.getCode().equals(FORGET_PASSWORD_SUCCESS)){
				result="发送密码邮件成功!";
			}else if(rstUser.getCode()!=null&&rstUser.getCode().equals("1006")){
				result="验证失败!";
			}else if(rstUser.getCode()!=null&&rstUser.getCode().equals("1001")){
				result="账号无效!";
			}else if(rstUser.getCode()!=null&&rstUser.getCode().equals("1005")){
				result="电子邮箱格式无效!";
			}else if(rstUser.getCode()!=null&&rstUser.getCode().equals("1022")){
				result="电子邮箱与注册信息不符!";
			}else if(rstUser.getCode()!=null&&rstUser.getCode().equals("1020")){
				result="发送密码邮件失败!";
			}else if (rstUser.getCode() != null
				&& rstUser.getCode().equals("1021")) {
			result="用户不存在!";
		}
		}
		data.putString("message", result);
		msg.setData(data);
		// The toast and navigation happen in mHandler, which runs on the looper of the thread that
		// created the activity.
		mHandler.sendMessage(msg);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			String messageString = msg.getData().getString("message");
			String code = msg.getData().getString("code");
			if (messageString != null && !"".equals(messageString)) {
				showToast(messageString);
			}
			// Only success leaves this screen; any failure keeps the entered address so the user
			// can try again.
			if (code != null && code.equals(FORGET_PASSWORD_SUCCESS)) {
				toLoginPage();
			}
		};
	};

	/**
	 * 返回登录页面
	 */
	private void toLoginPage() {
		VelritoPlatform.login_type_flag = false;
		Intent intent = new Intent();
		intent.setClass(this, VelritoLoginActivity.class);
		// Passing logintype back gives the login screen the same type it sent here, and finish
		// removes this screen from the back stack.
		intent.putExtra("logintype", loginType);
		startActivity(intent);
		finish();
	}

}
