/*
 * Runs the SDK login screen: it lays out the account form, then sends each login path (account and
 * password, guest, Facebook, Google) through a check that the platform's server list is loaded.
 * When no server is known, requestServerList registers mHandler with the server-list listener and
 * tags the request with a typeLogin string, and mHandler resumes the matching login once the list
 * arrives. Login results return through onCallback, which either posts the response message to
 * mHandler for display or, on a success code, hands the user to the platform to save. onDestroy
 * reports to the platform's login listener how the screen was left, using flags set when the user
 * moved to another screen.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.internal.SessionTracker;
import com.facebook.model.GraphUser;
import com.inmobi.commons.InMobi;
import com.inmobi.commons.analytics.androidsdk.IMAdTracker;
import com.ralteza.free4u.sdk.Free4u;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits mVelritoPlatform, loadingDialog, screenWidth and the layout helpers from
 * VelritoHeadActivity. It is both the click listener for its buttons and the listener that every
 * SDK login call here reports to.
 */
public class VelritoLoginActivity extends VelritoHeadActivity implements View.OnClickListener, VelritoCallBackListener {

	private String tag = getClass().getSimpleName();

	private LinearLayout velritoLoginLayoutServer;
	private LinearLayout velritoLoginLayoutSecond;
	private LinearLayout velritoLoginLayoutThird;
	private LinearLayout mLoginLayout;
	private LinearLayout mLoginInputLayout;
	private LinearLayout velritoGoogleLoginLayout;
	private TextView velritoRecommendServer;
	private Button mFacebookLogin;
	private TextView velritoForgetPassword;
	private TextView velritoUpdatePassword;
	private AutoCompleteTextView mLoginUserName;
	private Button moreAccount;
	private EditText mLoginPassword;
	private Button velritoLoginButton, velritoRegisterButton, velritoGuestButton, velritoMoreServer, velritoGoogleLoginButton;
	private String userName, password, longhistory;
	
	/**
	 * Read from the launching intent's logintype extra. It is passed to each screen this one opens
	 * and to the server-list request, and onDestroy checks it to pick the leave code.
	 */
	private String loginType;//normallogin switchaccount
	/**
	 * Set only from the server-list screen's result. When it is non-null, onCallback makes it the
	 * platform's server after a successful login and skips the maintenance-status check.
	 */
	private VelritoServerInfo selectedServerInfo = null;
	
	private EditText emailEditText;

	/**
	 * SharedPreferences key in the velrito_user file that holds recent user names as one
	 * comma-separated string, newest first, each followed by a comma.
	 */
	private final String autoUseNameField = "userNameHistory";
	private final String VELRITO_USER = "velrito_user";
	
	/**
	 * Each flag is set just before this screen finishes to open another screen, so onDestroy does
	 * not report that the user left the login platform.
	 */
	private boolean isForRegister = false,isPasswordUpdate = false,isPasswordForget = false,isGoogleLogin = false;
	
	//Facebook
	private UiLifecycleHelper uiHelper;
	private Session currentSession;
	private SessionTracker sessionTracker;
	private Request fb_request;
	/**
	 * Holds "fblogin", "efunfunlogin" or "guestlogin". Only onKeyDown reads it, to close the
	 * Facebook session when a Facebook attempt is cancelled.
	 */
	private String loginRequest;
	/**
	 * Requested in loginFB through openForPublish.
	 */
	private List<String> fbPermissions = Arrays.asList("user_likes", "user_status","publish_stream","read_friendlists","manage_notifications");
	//login getServerlist
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message ends the wait, so the loading dialog is closed before any branch runs.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// onCallback posts an empty message when the SDK returned nothing, so that case stops
			// here with a generic toast.
			String messageString = msg.getData().getString("message");
			if (messageString == null || "".equals(messageString)) {
				VelritoUtil.showToast(VelritoLoginActivity.this, "messageString is null !");
				return;
			}
			
			int type = msg.getData().getInt("type");
			String typeLogin = msg.getData().getString("typeLogin");
			// onCallback posts this when the current server has status "1". Clearing the Facebook
			// token and fb_request lets a later session opening start a fresh Graph request.
			if(msg.what == VelritoConstant.VELRITO_SERVER_ERROR) {
				showToast("服務器維護中，請選擇其他服務器");
				if(Session.getActiveSession() != null) {
					Session.getActiveSession().closeAndClearTokenInformation();
				}
				fb_request = null;
			}
			// typeLogin names the login that was waiting for the server list. An empty string
			// comes from onCreate and only lays out the server row; the other values resume the
			// button the user pressed.
			if (type == VelritoConfig.VELRITO_SERVER_TYPE) {// login serverlist
				if (messageString != null && messageString.equals(VelritoConstant.VELRITO_SERVERLIST_SUCCESS)) {
					if("".equals(typeLogin)) {
						initServer();
					} else if("eff".equals(typeLogin)) {
						requestVelritoLogin(userName, password);
					} else if("guest".equals(typeLogin)) {
						requestGuestLogin();
					} else if("fb".equals(typeLogin)) {
						loginFB();
					} else if("google".equals(typeLogin)) {
						startGoogleLogin();
					}
					return;
				} else if(messageString != null && messageString.equals(VelritoConstant.VELRITO_SERVERLIST_FAIL)) {
					VelritoUtil.showToast(VelritoLoginActivity.this, "獲取伺服器失敗！");
					VelritoLog.e(tag, "獲取伺服器失敗！");
					return;
				} else if(messageString != null && messageString.equals(VelritoConstant.VELRITO_SERVERLIST_EXCEPTION)) {
					VelritoUtil.showToast(VelritoLoginActivity.this, "獲取伺服器異常，請聯繫客服！");
					return;
				}	
			}
			// "OK" counts as success and closes the screen. Any other text is shown, the name
			// dropdown is reloaded from preferences and the password is cleared for another try.
			if (messageString != null && "OK".equals(messageString)) {// success
				finish();
			} else {// other
				
				// A server-list failure that arrives under a non-server type gets a retry hint
				// instead of the raw text.
				if(messageString.equals(VelritoConstant.VELRITO_SERVERLIST_FAIL)){
					VelritoUtil.showToast(VelritoLoginActivity.this, "獲取伺服器失敗，請嘗試再次登錄");
				}else{
					VelritoUtil.showToast(VelritoLoginActivity.this, messageString);
				}
				initAutoComplete(autoUseNameField,mLoginUserName);
				mLoginPassword.setText("");
			}
		}
	};
	
	/**
	 * Session state changes from both uiHelper and sessionTracker pass through here to
	 * onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// uiHelper is created and told about onCreate before any layout work, so it can restore a
		// Facebook session saved in the bundle.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		
		getHashKey(getPackageName());
		
		VelritoPlatform.login_type_flag = false;
		loginType = getIntent().getStringExtra("logintype");
		
		setContentView(getResources().getIdentifier("velrito_login", "layout",
				getPackageName()));
		initHead(getString(getResources().getIdentifier("velrito_login_title",
				"string", getPackageName())));
		setViewLayoutParams(velritoBack, 0, 0);

		init();
		velritoLoginLayoutServer.setVisibility(View.GONE);
		
		// Any loginType other than null, empty or "normallogin" lays out the server row from the
		// data already loaded. A normal login first fetches the list when isHasServer finds
		// nothing usable.
		if(!(loginType == null || "".equals(loginType) || loginType.equals("normallogin"))) {
			initServer();
		} else {
			if (!isHasServer()) {
				requestServerList("");
			} else {
				initServer();
			}
		}
	}
	
	/**
	 * Starts a partner login only when the session is open and no Graph request has been made.
	 * fb_request acts as the guard against repeat state callbacks, including the one onResume
	 * sends, and it is cleared only in mHandler's server-error branch.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		if (state.isOpened() && fb_request == null) {
			//show loading while fetching the facebook user
			if (!loadingDialog.isShowing()){
				loadingDialog.show();
				mVelritoPlatform.setStopThread(false);
			}
			loginRequest = "fblogin";
			fb_request = Request.newMeRequest(session,
				    new Request.GraphUserCallback() {
				      // callback after Graph API response with user object
				      @Override
				      public void onCompleted(GraphUser user, Response response) {
				        if (user != null) {
				        	
				          // The Facebook user id becomes the partner user name, registered from
				          // "fb". The result comes back through onCallback because this activity
				          // is passed as the listener.
				          if (user.getId() != null && !user.getId().trim().equals("")) {
								VelritoTaskUser velritoTaskUser = new VelritoTaskUser();
								String gameCode ="BW";
								String signature = "GET/allGame/fblogin.do";
								String appkey = "velrito.com/allGame";
								String regFrom = "fb";
								velritoTaskUser.setGameCode(gameCode);
								velritoTaskUser.setAppkey(appkey);
								velritoTaskUser.setSignature(signature);
								velritoTaskUser.setUserName(user.getId());
								velritoTaskUser.setRegFrom(regFrom);
								showLoading();
								boolean flag = VelritoSDK.velritoPartnerLogin(VelritoLoginActivity.this, velritoTaskUser, VelritoLoginActivity.this);
								// False means the SDK did not start the request, so no callback
								// will come to close the dialog.
								if (flag == false) {
									dismissLoading();
								}
				          }else {
				        	  Log.e(tag, "user.getId == null");
				          }
				        } else {
				        	//request facebook user info is null
							showToast("facebook GraphUser is null.");
				        }
				      }
				    }
				  );
			fb_request.executeAsync();
		}
	}
	
	/**
	 * Each view is looked up by resource name at run time through getIdentifier, not through
	 * generated id constants. A missing name gives id 0, and the null view would fail at its first
	 * use.
	 */
	private void init() {
		velritoLoginLayoutServer = (LinearLayout) findViewById(getResources()
				.getIdentifier("velrito_login_layout_server", "id",
						getPackageName()));
		velritoRecommendServer = (TextView) findViewById(getResources()
				.getIdentifier("velrito_recommend_server", "id",
						getPackageName()));
		velritoMoreServer = (Button) findViewById(getResources()
				.getIdentifier("velrito_more_server", "id", getPackageName()));
		velritoMoreServer.setOnClickListener(this);
		velritoLoginLayoutSecond = (LinearLayout) findViewById(getResources()
				.getIdentifier("velrito_login_layout_second", "id",
						getPackageName()));
		velritoLoginLayoutThird = (LinearLayout) findViewById(getResources()
				.getIdentifier("velrito_login_layout_third", "id",
						getPackageName()));
		moreAccount = (Button) findViewById(getResources().getIdentifier("moreAccount", "id", getPackageName()));
		moreAccount.setOnClickListener(this);
		mLoginLayout = (LinearLayout) findViewById(getResources()
				.getIdentifier("velrito_login_root", "id", getPackageName()));
		mLoginInputLayout = (LinearLayout) findViewById(getResources()
						.getIdentifier("velrito_login_input_layout", "id", getPackageName()));
		velritoGoogleLoginLayout = (LinearLayout) findViewById(getResources()
				.getIdentifier("velrito_google_login_layout", "id", getPackageName()));
		velritoLoginButton = (Button) findViewById(getResources().getIdentifier(
				"velrito_login_button", "id", getPackageName()));
		velritoLoginButton.setOnClickListener(this);
		velritoRegisterButton = (Button) findViewById(getResources()
				.getIdentifier("velrito_register_button", "id", getPackageName()));
		velritoRegisterButton.setOnClickListener(this);
		mLoginUserName = (AutoCompleteTextView) findViewById(getResources().getIdentifier("velrito_login_username", "id", getPackageName()));
		mLoginUserName.setOnClickListener(this);
		// The history dropdown is filled at once, so saved names are offered before any login.
		initAutoComplete(autoUseNameField, mLoginUserName);
		mLoginPassword = (EditText) findViewById(getResources().getIdentifier("velrito_login_password", "id", getPackageName()));
		mLoginPassword.setTypeface(Typeface.DEFAULT);
		mLoginPassword.setTransformationMethod(new PasswordTransformationMethod());
		velritoGuestButton = (Button) findViewById(getResources()
				.getIdentifier("velrito_guest_button_login", "id", getPackageName()));
		velritoGuestButton.setOnClickListener(this);
		velritoGoogleLoginButton = (Button) findViewById(getResources()
				.getIdentifier("google_login_button", "id", getPackageName()));
		velritoGoogleLoginButton.setOnClickListener(this);
		mFacebookLogin = (Button) findViewById(getResources().getIdentifier("facebook_login_button", "id", getPackageName()));
		mFacebookLogin.setOnClickListener(this);
		velritoUpdatePassword = (TextView) findViewById(getResources()
				.getIdentifier("velrito_update_password", "id", getPackageName()));
		velritoForgetPassword = (TextView) findViewById(getResources()
				.getIdentifier("velrito_forget_password", "id", getPackageName()));
		velritoUpdatePassword.setOnClickListener(this);
		velritoForgetPassword.setOnClickListener(this);
		velritoLoginLayoutServer.setVisibility(View.GONE);
		
		mLoginUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only makes the password field focusable. Returning false leaves the keyboard's
				// normal next-field handling in place.
				if(actionId == EditorInfo.IME_ACTION_NEXT) {
					mLoginPassword.setFocusable(true);
				}
				return false;
			}
		});
		mLoginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's Go action runs the same validation and login as the login button.
				if(actionId == EditorInfo.IME_ACTION_GO) {
		            velritoLogin();
		        }
				return false;
			}
		});
		
		setViewParamsSize();
	}
	
	/**
	 * The fractions are shares of the screen, applied through inherited helpers. Text sizes are
	 * raw pixels tied to screenWidth: on a 720 px wide screen, 0.045f gives 32.4 px.
	 */
	private void setViewParamsSize() {
		setViewLayoutParams(mLoginLayout,  1f, 1f);
		setViewLayoutWidth(mLoginInputLayout, 0.85f);
		setViewLayoutParams(mLoginUserName, 0.75f, 0.1f);
		setViewLayoutParams(mLoginPassword, 0.75f, 0.1f);
		setViewLayoutByWidth(moreAccount, 0.1f, 0.1f);
		mLoginUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		mLoginPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		setViewLayoutByWidth(velritoLoginButton, 0.85f, 0.125f);
		setViewLayoutMagin(velritoLoginButton, 0.02f, MARGIN_TOP);
		setViewLayoutByWidth(velritoGuestButton, 0.85f, 0.125f);
		setViewLayoutMagin(velritoGuestButton, 0.02f, MARGIN_TOP);
		setViewLayoutByWidth(velritoGoogleLoginButton, 0.4f, 0.1f);
		setViewLayoutMagin(velritoGoogleLoginButton, 0.02f, MARGIN_TOP);
		setViewLayoutMagin(velritoLoginLayoutSecond, 0.03f, MARGIN_TOP);
		setViewLayoutByWidth(velritoRegisterButton, 0.4f, 0.1f);
		setViewLayoutByWidth(mFacebookLogin, 0.4f, 0.1f);
		setViewLayoutMagin(mFacebookLogin, 0.05f, MARGIN_LEFT);
		setViewLayoutParams(velritoGoogleLoginLayout, 0.85f, 0.1f);
		setViewLayoutByWidth(velritoLoginLayoutThird, 0.85f, 0.07f);
		setViewLayoutByWidth(velritoUpdatePassword, 0.20f, 0.07f);
		velritoUpdatePassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		velritoUpdatePassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.045f);
		setViewLayoutByWidth(velritoForgetPassword, 0.2f, 0.07f);
		velritoForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		velritoForgetPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.045f);
		setViewLayoutMagin(velritoForgetPassword, 0.2f, MARGIN_LEFT);
	}

	private void initServer() {
		Log.i(tag, "initServer....");
		// With no list or only one server there is nothing to choose, so the server row is shrunk
		// to zero size and left without labels.
		if (mVelritoPlatform.getServerInfos() == null || mVelritoPlatform.getServerInfos().size() <= 1) {
				setViewLayoutByWidth(velritoLoginLayoutServer, 0f, 0f);
			return;
		} else {
			velritoLoginLayoutServer.setVisibility(View.VISIBLE);
		}

		if (mVelritoPlatform.getServerInfo() != null) {
			String recommendServer = mVelritoPlatform.getServerInfo().getName();
			String desText;
			// A server the user has logged into before gets the "last login" prefix; any other
			// gets the "recommended" prefix.
			if (mVelritoPlatform.getServerInfo().isHistory()) {
				desText = getString(getVelritoResId("velrito_last_login_in"));
			} else {
				desText = getString(getVelritoResId("velrito_recommend_server"));
			}
			velritoRecommendServer.setText(desText + recommendServer);
		}
		setViewLayoutMagin(velritoLoginLayoutServer, 0.03f, MARGIN_TOP);
		setViewLayoutByWidth(velritoRecommendServer, 0.4f, 0.1f);
		velritoRecommendServer.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.04f);
		setViewLayoutByWidth(velritoMoreServer, 0.4f, 0.1f);
		velritoMoreServer.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.05f);
		setViewLayoutMagin(velritoMoreServer, 0.05f, MARGIN_LEFT);
	}

	/**
	 * Also stores the raw string in the longhistory field. For "amy,bob," split gives
	 * ["amy","bob"], because trailing empty strings are dropped. An empty preference gives [""],
	 * so the hint then counts one record.
	 */
	private void initAutoComplete(String field, AutoCompleteTextView auto) {
		SharedPreferences sp = getSharedPreferences("velrito_user", Activity.MODE_PRIVATE);
		longhistory = sp.getString(field, "");
		String[] hisArrays = longhistory.split(",");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, hisArrays);
		
		String[] str1;
		str1=new String[hisArrays.length];
		// The adapter set on the view gets its own copy of the history array.
		System.arraycopy(hisArrays,0,str1,0,hisArrays.length);
		ArrayAdapter<String> adapter11 =new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, str1);
		auto.setAdapter(adapter11);
		// The height is fixed at 350 px whatever the screen density.
		auto.setDropDownHeight(350);
		auto.setThreshold(1); //input 1 then show the adapter
		auto.setCompletionHint("最近的"+hisArrays.length+"条记录");
	}

	/**
	 * Called when a password login request starts, before its result is known. The duplicate test
	 * pads the history with a leading comma: for "amy,bob," and "bob", ",amy,bob," contains
	 * ",bob,", so nothing is written. The check is case-sensitive.
	 */
	private void saveUserHistory(String field, AutoCompleteTextView auto) {
		String text = auto.getText().toString();
		SharedPreferences sp = getSharedPreferences("velrito_user", Activity.MODE_PRIVATE);
		String longhistory = sp.getString(field, "");
		String[] hisArrays = longhistory.split(",");

		if (!("," + longhistory).contains("," + text + ",")) {
			StringBuilder sb;
			// This keeps at most ten names. With ten stored ("n1,...,n10,"), the trailing comma is
			// ignored to find the comma before n10, the kept prefix is "n1,...,n9,", and the new
			// name is then put at the front.
			if (hisArrays.length >= 10) {
				int lastIndex = longhistory.substring(0, longhistory.length() - 1).lastIndexOf(",");
				sb = new StringBuilder(longhistory.substring(0, lastIndex + 1));
			} else {
				sb = new StringBuilder(longhistory);
			}
			sb.insert(0, text + ",");
			sp.edit().putString(field, sb.toString()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		// Register, forget-password and update-password each set their flag before finishing, so
		// onDestroy stays silent about leaving.
		if (v == velritoLoginButton) {
			loginRequest = "efunfunlogin";
			velritoLogin();
		} else if (v == velritoRegisterButton) {
			isForRegister = true;
			Intent intent = new Intent(this, VelritoRegisterActivity.class);
			intent.putExtra("logintype", loginType);
			intent.putExtra("serverinfo", mVelritoPlatform.getServerInfo());
			startActivity(intent);
			finish();
		} else if (v == velritoGuestButton) {
			loginRequest = "guestlogin";
			// Only the guest path checks the network before fetching servers. With no network
			// nothing is shown or sent here.
			if (!isHasServer()) {
				if(checkNetWork()){
					showLoading();
					requestServerList("guest");
				}
			} else {
				requestGuestLogin();
			}
		} else if (v == velritoForgetPassword) {
			isPasswordForget = true;
			Intent intent = new Intent(this,VelritoForgetPasswordActivity.class);
			intent.putExtra("logintype", loginType);
			startActivity(intent);
			finish();
		} else if(v == velritoUpdatePassword){
			isPasswordUpdate = true;
			Intent intent = new Intent(this, VelritoPasswordUpdateActivity.class);
			intent.putExtra("logintype", loginType);
			startActivity(intent);
			finish();
		} else if(v == moreAccount) {
			mLoginUserName.showDropDown();
		} else if (v == velritoMoreServer) {
			Intent intent = new Intent(this, VelritoServerListActivity.class);
			// The chosen server comes back in onActivityResult under REQUEST_CODE.
			startActivityForResult(intent, VelritoConstant.REQUEST_CODE);
		} else if(v == mFacebookLogin) {
			if(isHasServer()) {
				loginFB();
			} else {
				showLoading();
				requestServerList("fb");
			}
		} else if(v == velritoGoogleLoginButton) {
			if (!isHasServer()) {
				showLoading();
				requestServerList("google");
			} else{
				startGoogleLogin();
			}
		}
	}
	private void startGoogleLogin() {
		isGoogleLogin = true;
		Intent intent = new Intent(this,VelritoGoogleLoginActivity.class);
		intent.putExtra("logintype", loginType);
		intent.putExtra("serverinfo", mVelritoPlatform.getServerInfo());
		startActivity(intent);
		finish();
	}
	
	/**
	 * Asks for an email address and checks it with VelritoUtil.validateEmail. The private mShowing
	 * field is looked up on the dialog class's superclass because the field is declared there, not
	 * on the class itself.
	 */
	private void showForgetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("輸入您之前註冊的郵箱帳號");
		emailEditText = new EditText(this);
		builder.setView(emailEditText);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String userEmail = emailEditText.getText().toString();
				try {
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					if(!VelritoUtil.validateEmail(userEmail)) {
						showToast(getString(VelritoLoginActivity.this.getResources().getIdentifier("velrito_email_validate", "string", VelritoLoginActivity.this.getPackageName())));
						field.set(dialog, false);
					} else {
						field.set(dialog, true); //true lets the dialog close, false keeps it shown
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Cancel always sets the field to true, so the dialog can close whatever was typed.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).show();
	}
	
	
	/**
	 * Runs the session handler again for an active session that is open or closed. A closed
	 * session does nothing there, and the handler ignores the exception argument.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Session session = Session.getActiveSession();
	    if (session != null &&
	           (session.isOpened() || session.isClosed()) ) {
	        onSessionStateChange(session, session.getState(), new Exception("VelritoLoginActivity onResume() error"));
	    }
		uiHelper.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// uiHelper gets the result first, so a Facebook login returning to this activity reaches
		// its session.
		uiHelper.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_CANCELED) {
			Log.i(tag, "cancel unknow reason!");
		} else {
			if(requestCode == VelritoConstant.REQUEST_CODE){
				if(data != null){
					// Only the label text changes here, without the prefix initServer adds. The
					// selection is applied to the platform in onCallback after a successful login.
					selectedServerInfo = data.getParcelableExtra("serverinfo");
					velritoRecommendServer.setText(selectedServerInfo.getName());
					Log.i(tag, "selectedServerInfo=" + selectedServerInfo);
				} else {
					Log.i(tag, "data is null !");
				}
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	/**
	 * Leave codes: 100 after a successful login, 111 when a normal login is abandoned, 121 when an
	 * account switch is abandoned. No code is sent when the screen was left for register, password
	 * or Google screens, or when loginType is neither value.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
		dismissLoading();
		if(mVelritoPlatform.getVelritoLoginListener() != null) {
			if(mVelritoPlatform.getLoginFlag()) {
				mVelritoPlatform.getVelritoLoginListener().onLeaveLoginPlatform(100);
			} else {
				if (!isForRegister && !isPasswordForget && !isPasswordUpdate && !isGoogleLogin) {
					if ("normallogin".equals(loginType)) {
						mVelritoPlatform.getVelritoLoginListener().onLeaveLoginPlatform(111);
					}
					if ("switchaccount".equals(loginType)) {
						mVelritoPlatform.getVelritoLoginListener().onLeaveLoginPlatform(121);
					}
				}
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}
	
	/**
	 * Any key pressed while loading cancels the wait: the dialog closes, the platform's stop flag
	 * is set, and a Facebook attempt also has its session closed. Keys other than back then go to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			mVelritoPlatform.setStopThread(true);
			if("fblogin".equals(loginRequest)) {
				mVelritoPlatform.closeSession();
			}  
		}
		// the back key is always consumed here
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The singleton listener gets the handler and the login tag before the request is sent, so the
	 * reply knows where to post and what to resume. The stop flag is reset to false, undoing the
	 * true set by a cancel in onKeyDown.
	 */
	private void requestServerList(String type) {
		mVelritoPlatform.setStopThread(false);
		VelritoServerListListenerImpl.getInstance().setHandler(mHandler);
		VelritoServerListListenerImpl.getInstance().setTypeLogin(type);
		mVelritoPlatform.requestServerList(loginType);
		
	}
	
	/**
	 * Reports a finished task to Free4u with a callback that only logs the outcome, then
	 * initializes InMobi tracking with a download goal and connects Tapjoy with logging turned on.
	 */
	private void advCount() {
		Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			Free4u.reportFinishTask(getBaseContext(), new Free4u.ReportCallback(){
				
				@Override
				public void onComplete(boolean error) {
					if(error){
						VelritoLog.i(tag,"free4u has error");
					}else {
						VelritoLog.i(tag,"free4u success send to our server");
					}
							
				}
		});				
		
		String inMobiAppID = "YOUR_INMOBI_APP_ID";
		InMobi.initialize(this, inMobiAppID);
		IMAdTracker.getInstance().init(getApplicationContext(), inMobiAppID);
		IMAdTracker.getInstance().reportAppDownloadGoal();
		String tapjoyAppID = "YOUR_TAPJOY_APP_ID";
		String tapjoySecretKey = "YOUR_TAPJOY_SECRET_KEY";
		Hashtable<String,String> flags = new Hashtable<String, String>();
		flags.put("enable_logging", "true");
		TapjoyLog.enableLogging(true);
		TapjoyConnect.requestTapjoyConnect(getApplicationContext(), tapjoyAppID, tapjoySecretKey, flags);
	}

	/**
	 * The message field of a JSON reply is posted for display. Text that is not JSON, or JSON
	 * without that field, is posted as it is. An empty result closes the dialog and posts an empty
	 * message, which the handler reports as a generic error.
	 */
	@Override
	public void onCallback(int type, String result) {
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putInt("type", type);
		if (result == null || "".equals(result)) {
			dismissLoading();
			data.putString("message", "");
		} else {
			try {
				JSONObject jObject = new JSONObject(result);
				data.putString("message", jObject.getString("message"));
			} catch (JSONException e) {
				Log.e(tag, "JSONException:" + e.getLocalizedMessage());
				data.putString("message", result);
			}
		}
		msg.setData(data);

		// For the three login types, a reply that is empty, does not start with "{", or has a code
		// other than "1000" or "10000" is posted for display. Any other type besides the server
		// type posts nothing.
		switch (type) {
		case VelritoConfig.VELRITO_LOGIN_TYPE:
		case VelritoConfig.VELRITO_GUEST_LOGIN_TYPE:
		case VelritoConfig.VELRITO_PARTNER_LOGIN_TYPE:
		{
			if (isEmptyString(result)) {
				mHandler.sendMessage(msg);
				break;
			}
			if (!result.startsWith("{")) {
				mHandler.sendMessage(msg);
				break;
			}
			VelritoResultUser rstUser = VelritoSDKUtil.parseJson(result);
			
			if (rstUser.getCode() == null || !(rstUser.getCode().equals("1000")||rstUser.getCode().equals("10000"))) {
				mHandler.sendMessage(msg);
				break;
			}
			
			//server null
			if(selectedServerInfo != null) {
				Log.i(tag, "setServerInfo....");
				mVelritoPlatform.setServerInfo(selectedServerInfo);
			} else {
				if (mVelritoPlatform.getServerInfo() == null) {
					// A fresh bundle replaces the parsed login message, so the handler sees a
					// server-list failure under the server type and shows that toast.
					data = new Bundle();
					data.putString("message", VelritoConstant.VELRITO_SERVERLIST_FAIL);
					data.putInt("type", VelritoConfig.VELRITO_SERVER_TYPE);
					msg.setData(data);
					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}
					break;
				} else if("1".equals(mVelritoPlatform.getServerInfo().getStatus())) {
					// The rebuilt bundle carries no type, so the handler reads type 0 and relies
					// on msg.what to tell this case apart.
					msg.what = VelritoConstant.VELRITO_SERVER_ERROR;
					data = new Bundle();
					data.putString("message", "伺服器正在維護中，請選擇其他伺服器");
					msg.setData(data);
					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}
					break;
				}
			}
			// On success nothing is posted to mHandler; the user built from the response goes to
			// the platform with this screen's loginType.
			mVelritoPlatform.saveLoginInfo(this, mVelritoPlatform.getVelritoUser(rstUser), false, false, loginType);
			break;
		}
		case VelritoConfig.VELRITO_SERVER_TYPE:
			mHandler.sendMessage(msg);
			break;
		}
	}
	
	//login fb
	private void loginFB() {
		if(sessionTracker == null) {
			sessionTracker = new SessionTracker(this, callback, null, false);
		}
		currentSession = sessionTracker.getSession();
		if (currentSession == null || currentSession.getState().isClosed()) {
            sessionTracker.setSession(null);

            Session session = new Session.Builder(this).setApplicationId(getString(getResources().getIdentifier
                    ("app_id", "string", getPackageName()))).build();
            Session.setActiveSession(session);

            currentSession = session;
        }
        // A session that is already open starts nothing new here; the partner login then depends
        // on a state change or on onResume.
        if (!currentSession.isOpened()) {
            Session.OpenRequest openRequest = new Session.OpenRequest(this);

            if (openRequest != null) {
                openRequest.setDefaultAudience(SessionDefaultAudience.EVERYONE);
                openRequest.setPermissions(fbPermissions);
                // SUPPRESS_SSO makes the login use Facebook's web dialog rather than the installed
                // Facebook app.
                openRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);

                currentSession.openForPublish(openRequest);
            }
        }
	}
	
	/**
	 * Identifies the guest by the device's machine id under the fixed game code. A false return
	 * means no request started, so the dialog is closed at once.
	 */
	private void requestGuestLogin() {
		String gameCode ="BW";
		String machineId=VelritoSDKUtil.getMachineId(this);
		showLoading();
		mVelritoPlatform.setStopThread(false);
		VelritoTaskUser velritoTaskUser = new VelritoTaskUser(gameCode,machineId);		
		boolean flag = VelritoSDK.velritoGuestLogin(this, velritoTaskUser, this);
		if(flag == false) {
			dismissLoading();
		}
	}
	
	/**
	 * The parameters hide the fields of the same name. The name saved to history is read from the
	 * text view, not from the userName argument.
	 */
	private void requestVelritoLogin(final String userName, final String password) {
		showLoading();
		//保存用户名到下拉列表
		saveUserHistory(autoUseNameField,mLoginUserName);
		String gameCode ="BW";
		String signature = "GET/allGame/login.do";
		String appkey = "velrito.com/allGame";
		VelritoTaskUser user = new VelritoTaskUser(gameCode, userName, password, signature, appkey);
		boolean  flag = VelritoSDK.velritoLogin(this, user, this); 

		if (flag == false) {
			dismissLoading();
		}
	}

	/**
	 * Copies the inputs into fields so mHandler can resume the login after a server-list fetch.
	 * Names must be at least 3 characters and passwords at least 6: "ab" with any password stops
	 * at the first toast.
	 */
	private void velritoLogin() {
		userName = mLoginUserName.getText().toString();
		password = mLoginPassword.getText().toString();
		if (isEmptyString(userName) || userName.length() < 3) {
			VelritoUtil.showToast(
					this,
					getString(getResources().getIdentifier("velrito_name_remind", "string", 
							getPackageName())));
			return;
		}
		if (isEmptyString(password) || password.length() < 6) {
			VelritoUtil.showToast(
					this,
					getString(getResources().getIdentifier("velrito_password_remind", "string", 
							getPackageName())));
			return;
		}
		if(!VelritoSDKUtil.checkNetworkState(this)) {
			VelritoUtil.showToast(this, getString(getResources().getIdentifier("no_network", "string", getPackageName())));
			return;
		}
		
		// Only a list that was never loaded triggers a fetch here, unlike isHasServer, which also
		// needs a selected server and a non-empty list.
		if(mVelritoPlatform.getServerInfos() == null) {
			if(!loadingDialog.isShowing()){
				loadingDialog.show();
			}
			requestServerList("eff");
			return;
		}
		
		mVelritoPlatform.setStopThread(false);
		requestVelritoLogin(userName, password);
	}

	/**
	 * True only when the list is non-null, non-empty and the platform also has a current server.
	 */
	private boolean isHasServer() {
		return mVelritoPlatform.getServerInfos() != null
				&& mVelritoPlatform.getServerInfo() != null 
				&& mVelritoPlatform.getServerInfos().size() > 0;
	}
	
}
