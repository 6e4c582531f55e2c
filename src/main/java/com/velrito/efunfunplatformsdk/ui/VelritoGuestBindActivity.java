/*
 * Lets a guest player bind the account to an e-mail and password: the form is checked locally,
 * then VelritoSDK.velritoGuestBind sends it with this activity as the callback. When the reply's
 * code is BIND_SUCCESS, onCallback saves the user through VelritoPlatform and notifies any bind
 * listener, then hands the result to mHandler. The handler then closes the screen and, following
 * the "action" extra, opens customer service or payment with the serverInfo and roleName extras.
 * Any other result is shown as a toast and the form stays open.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;
import com.velrito.efunfunplatformsdk.util.VelritoConstant;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VelritoGuestBindActivity extends VelritoHeadActivity implements View.OnClickListener, VelritoCallBackListener{
    private EditText mGuestUserName;
    private EditText mGuestPassword;
    private EditText mGuestPasswordConfirm;
    private LinearLayout mGuestRootLayout;
    private Button mGuestBindButton;
    private String tag = this.getClass().getSimpleName();
    /**
     * Taken from the "action" extra; it decides what mHandler opens after a successful bind, and a
     * null or empty value opens nothing.
     */
    private String actionType;
    private VelritoServerInfo serverInfo;
    private String roleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initHead runs after setContentView because it looks up the header views, and init runs
        // after initHead because setViewParamsSize reads editTextSize, which initHead sets.
        setContentView(getResources().getIdentifier(
                "velrito_guessbind", "layout", getPackageName()));
        actionType = getIntent().getStringExtra("action");
        serverInfo = (VelritoServerInfo) getIntent().getParcelableExtra("serverInfo");
        roleName = getIntent().getStringExtra("roleName");
        initHead(getString(getResources().getIdentifier(
                "velrito_bind_title", "string", getPackageName())));
        init();
    }
    private void init() {
        mGuestRootLayout = (LinearLayout) findViewById(getResources().getIdentifier(
                "velrito_guest_layout", "id", getPackageName()));
        mGuestBindButton = (Button) findViewById(getResources().getIdentifier(
                "velrito_guest_bind_button", "id", getPackageName()));
        mGuestBindButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.06f);
        mGuestBindButton.setOnClickListener(this);
        mGuestUserName = (EditText) findViewById(getResources().getIdentifier(
                "velrito_guest_username", "id", getPackageName()));
        mGuestPassword = (EditText) findViewById(getResources().getIdentifier(
                "velrito_guest_password", "id", getPackageName()));
        mGuestPasswordConfirm = (EditText) findViewById(getResources().getIdentifier(
                "velrito_guest_password_confirm", "id", getPackageName()));
        setViewParamsSize();
        mGuestPasswordConfirm.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            public boolean onEditorAction(TextView v, int actionId , KeyEvent event) {
                // The GO key on the confirm field submits like the button does; false is returned
                // in both branches, so the editor's own handling of the action still runs.
                if (actionId == EditorInfo.IME_ACTION_GO ) {
                    velritoGuestBind();
                    return false;
                }
                return false;
            }
        });
    }
    private void setViewParamsSize() {
        mGuestUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        mGuestPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        mGuestPasswordConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        setViewLayoutByWidth(mGuestBindButton, confirmWidth, confirmHeight);
        // Fields take 0.85 - 0.1 = 0.75 of the width, inside a root that takes 0.85.
        float editTextWidth = 0.85f;
        setViewLayoutWidth(mGuestRootLayout, editTextWidth);
        setViewLayoutParams(mGuestUserName, (editTextWidth - 0.1f), editHeight);
        setViewLayoutParams(mGuestPassword, (editTextWidth - 0.1f), editHeight);
        setViewLayoutParams(mGuestPasswordConfirm, (editTextWidth - 0.1f), editHeight);
        setViewLayoutMagin(mGuestBindButton, 0.05f, MARGIN_TOP);
    }
    /**
     * Both sizes are scaled from the screen width alone; on a 720 px screen, scales of 0.5 and
     * 0.25 give 360 x 180 px.
     */
    protected void setBackgroundParams(View view, float widthScale, float highScale) {

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) (screenWidth * highScale);
        layoutParams.width = (int) (screenWidth * widthScale);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        if(v == mGuestBindButton) {
            velritoGuestBind();
        }
    }

    private void velritoGuestBind(){
        String username = mGuestUserName.getText().toString();
        String password = mGuestPassword.getText().toString();
        String passwordConfirm = mGuestPasswordConfirm.getText().toString();
        // Checks run in order and stop at the first failure with a single toast; a password needs
        // at least six characters, so "abc12" is refused.
        if (!VelritoUtil.CheckNetworkState(this)) {
            showToast(getString(getResources().getIdentifier(
                    "no_network", "string", getPackageName())));
        } else if (!VelritoUtil.validateEmail(username)){
            showToast(getString(getResources().getIdentifier(
                    "velrito_bind_account_remind", "string", getPackageName())));
        }else if (isEmptyString(password) || password.length() < 6) {
            showToast(getString(getResources().getIdentifier(
                    "velrito_bind_password_remind", "string", getPackageName())));
        } else if (!password.equals(passwordConfirm)) {
            showToast(getString(getResources().getIdentifier(
                    "velrito_bind_password_different", "string", getPackageName())));
        } else if (!VelritoUtil.CheckNetworkState(this)) {
            showToast(getString(getResources().getIdentifier(
                    "no_network", "string", getPackageName())));
        } else {
            // The dialog is shown and the platform's stop flag cleared only when the dialog is not
            // already showing; onKeyDown sets the flag back to true when it cancels.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
                mVelritoPlatform.setStopThread(false);
            }
            String gameCode = "BW";
            // The bind request carries the fixed game code, the form values and this device's
            // machine id.
            String machineId = VelritoSDKUtil.getMachineId(this);
            VelritoTaskUser user = new VelritoTaskUser(gameCode,username,password,machineId);
            boolean flag = VelritoSDK.velritoGuestBind(this, user, this);
            // On a false return the dialog is hidden here rather than left for onCallback.
            if(!flag && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key pressed while the dialog shows hides it and sets the platform's stop flag; the
        // key still goes on to the parent.
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
            mVelritoPlatform.setStopThread(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCallback(int type, String result) {
        // The dialog is hidden before parsing, so every reply, successful or not, ends the wait.
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }

        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putInt("type", type);
        String code = "";
        try {
            // An empty reply sends an empty code and a fixed message straight away and stops.
            if (result == null || "".equals(result)) {
                data.putString("code", code);
                data.putString("message", "請求返回空值");
                msg.setData(data);
                mHandler.sendMessage(msg);
                return;
            }
            JSONObject jsonResult;
            jsonResult = new JSONObject(result);
            // A reply missing "message" or "code" throws here, and the catch sends the raw reply
            // as the message with no success code.
            data.putString("message", jsonResult.getString("message"));
            code = jsonResult.getString("code");
            data.putString("code", code);
            if(code != null && code.equals(BIND_SUCCESS)){
                VelritoResultUser rstUser = VelritoSDKUtil.parseJson(result);
                // On success the user is saved with state 0 and an empty login type, and the bind
                // listener, if one is set, receives the same code and user before the handler
                // runs.
                rstUser.setState(0);
                VelritoUser velritoUser = mVelritoPlatform.getVelritoUser(rstUser);
                mVelritoPlatform.saveLoginInfo(this, velritoUser, false, true, "");
                if(VelritoPlatform.getInstance().getVelritoBindListener() != null){
                    // 通知厂商绑定成功
                    VelritoPlatform.getInstance().getVelritoBindListener()
                            .onBindResult(code,velritoUser);
                }
            }
        } catch (JSONException e) {
            Log.e(tag, "JSONException:" + e.getLocalizedMessage());
            data.putString("message", result);
        }
        msg.setData(data);
        mHandler.sendMessage(msg);//发送消息
    }
    private final String BIND_SUCCESS = "10000";
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String messageString = msg.getData().getString("message");
            String code = msg.getData().getString("code");
            // On success the user is read from VelritoPlatform.getUser rather than from the
            // message, after onCallback has passed the new user to saveLoginInfo.
            if(code != null && code.equals(BIND_SUCCESS)){
                //绑定成功，回调游戏方的绑定，这里是开支付 跟 客服
                VelritoUser user = VelritoPlatform.getInstance().getUser();

                if(actionType != null && !"".equals(actionType)) {
                    if(actionType.equals(VelritoConstant.VELRITO_ACTION_CS)){
                        VelritoPlatform.getInstance().velritoCS(VelritoGuestBindActivity.this, user, serverInfo, roleName, null);
                    }else if(actionType.equals(VelritoConstant.VELRITO_ACTION_PAY)){
                        VelritoPlatform.getInstance().obvaNia(VelritoGuestBindActivity.this, user, serverInfo,
                                roleName, user.getSessionId(), null);
                    }
                }
                // The screen closes after any success, whether or not an action was opened.
                VelritoGuestBindActivity.this.finish();
            }else if(!isEmptyString(messageString)){
                // Failures keep the form open; a blank message shows no toast.
                VelritoUtil.showToast(VelritoGuestBindActivity.this, messageString);
            }
        }
    };

}
