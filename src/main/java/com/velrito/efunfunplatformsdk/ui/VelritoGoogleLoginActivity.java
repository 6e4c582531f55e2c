/*
 * Runs a sign-in screen whose web page reports an identity through a JavaScript bridge, and uses
 * that identity as the user name of a partner login sent through VelritoSDK with this activity as
 * the callback. onCallback turns each JSON reply into a Message for mHandler. mHandler hides the
 * loading dialog, shows toasts, and either retries the login or returns to VelritoLoginActivity
 * through toLoginPage. A successful login with a usable server is saved through the shared
 * VelritoPlatform instance, unless the user has already backed out, which backFlag tracks.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrito.common.efunfunsdk.google.ui.GoogleLoginActivity;
import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.common.efunfunsdk.util.VelritoResultUser;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.VelritoSDKUtil;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.util.VelritoConstant;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;
import com.velrito.efunfunplatformsdk.util.ScreenUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google sign-in screen that turns the identity returned by its web page into a partner login and
 * sends the user back to VelritoLoginActivity on any failure or back press.
 */
public class VelritoGoogleLoginActivity extends GoogleLoginActivity implements VelritoCallBackListener{

    private final String tag = this.getClass().getSimpleName();
    /**
     * Server chosen before this screen, or null when the intent carried none; in that case
     * onCallback requires mVelritoPlatform to already hold a server.
     */
    private VelritoServerInfo selectedServerInfo = null;
    /**
     * Created in onInit and also handed to the parent through setProDialog; every show and dismiss
     * in this class checks it for null first.
     */
    private VelritoLoadingDialog loadingDialog;
    protected VelritoPlatform mVelritoPlatform = VelritoPlatform.getInstance();

    private ImageView velritoLogo;
    private TextView velritoLogoTitle;
    protected Button velritoBack;
    private LinearLayout velritoLogoLayout;
    private ScreenUtil su = null;
    private String loginType;
    public int screenWidth,screenHeight;
    /**
     * Set once the user leaves by the back button or the back key; a partner login reply that
     * arrives afterwards is not saved.
     */
    private boolean backFlag = false;
    /**
     * Written by getIdentity and read later by partnerLogin as the login user name.
     */
    private String identity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras come from the launching intent; loginType is passed back to
        // VelritoLoginActivity and selectedServerInfo may be null.
        loginType =  getIntent().getStringExtra("logintype");
        selectedServerInfo= getIntent().getParcelableExtra("serverinfo");
    }

    @Override
    public void onInit() {
        su = new ScreenUtil();

        // 获取屏幕高宽
        su.setWidthAndHighByActivity(this);
        screenHeight = su.getScreenHeight();
        screenWidth = su.getScreenWidth();

        // The dialog style, like every view and string here, is looked up by name at run time, so
        // the host app's resources have to define these names.
        int resid = getResources().getIdentifier(
                "loading_dialog", "style", getPackageName());
        loadingDialog = new VelritoLoadingDialog(this, resid, screenHeight, screenWidth);
        super.setProDialog(loadingDialog);

        // 初始化界面
        initHead(getString(getResources().getIdentifier(
                "velrito_google_login_title", "string", getPackageName())));
    }

    protected void initHead(String logoTitle) {
        velritoBack = (Button) findViewById(getResources().getIdentifier(
                "velrito_back", "id", getPackageName()));

        velritoLogo = (ImageView) findViewById(getResources().getIdentifier(
                "velrito_logo", "id", getPackageName()));

        velritoLogoTitle = (TextView) findViewById(getResources()
                .getIdentifier("velrito_logo_title", "id", getPackageName()));

        velritoLogoLayout = (LinearLayout) findViewById(getResources()
                .getIdentifier("velrito_logo_layout", "id", getPackageName()));

        // 关闭Activity
        velritoBack.setOnClickListener(new View.OnClickListener() {
            // 关闭Activity
            public void onClick(View v) {
                // Marks the exit before leaving so that a login reply still in flight is not
                // saved.
                backFlag = true;
                toLoginPage();
            }
        });

        // 获取标题控件的宽高
        su.setViewLayoutParams(velritoBack, 0.1388889f, 0.0546875f);
        // The back button gets 100/720 ≈ 0.1388889 of the width and 70/1280 = 0.0546875 of the
        // height, and the logo below gets 112/720 ≈ 0.1555556 of the width; text sizes are pixels
        // taken from the width, so a 720 px screen gets 28.8 px here.
        velritoBack.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth * 0.04f);

        // 获取logo控件的宽高
        su.setViewLayoutParams(velritoLogo, 0.15555556f, 0.0546875f);

        // logo边距
        su.setViewLayoutMagin(velritoLogo, 0.05f, 3);

        velritoLogoTitle.setText(logoTitle);
        // Title text is 5% of the width, which is 36 px on a 720 px screen.
        velritoLogoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth * 0.05f);
    }

    @Override
    @JavascriptInterface
    public void getIdentity(final String identity){
        // Stored before the hop to the UI thread because partnerLogin reads the field, not this
        // parameter.
        this.identity=identity;
       // The page calls this on the WebView's bridge thread, so the UI work goes to the UI thread.
       // A null or blank identity cannot be used for a partner login and returns to the login
       // page.
       runOnUiThread(new Runnable() {
           public void run() {
               if(isEmptyString(identity)){
                   VelritoSDK.showToast(VelritoGoogleLoginActivity.this,"\ufffd@\u53d6\u7528\ufffd\u7c9c\u7554\u2479\ufffd\ufffd\ufffd");
                   toLoginPage();
               }else{
                   partnerLogin();
               }
           }
       });

    }

    private void toLoginPage() {
        // Clears the shared static flag and hands the login type from the launching intent back
        // unchanged.
        VelritoPlatform.login_type_flag=false;
        Intent intent = new Intent();
        intent.setClass(this, VelritoLoginActivity.class);
        intent.putExtra("logintype", loginType);
        startActivity(intent);
        // Finishing means this screen is not kept on the back stack under the new login page.
        finish();
    }

    protected boolean isEmptyString(String str){
        // Whitespace-only strings count as empty, so "  " gives true, and so does null.
        if(str == null || ("").equals(str.trim())){
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the back key is handled: it hides any loading dialog, marks the exit and
            // returns to login, and every key is still passed on to the parent afterwards.
            if(loadingDialog!=null&&loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            backFlag = true;
            toLoginPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void partnerLogin(){

        // The dialog is shown only if it is not already visible, so a retry started from mHandler
        // reuses it.
        if(loadingDialog != null && !loadingDialog.isShowing())
        {
            loadingDialog.show();
        }

        VelritoTaskUser velritoTaskUser = new VelritoTaskUser();
        // Fixed request values sent with every partner login; only the user name varies, and it
        // comes from identity.
        String gameCode="BW";
        String signature="GET/allGame/go.do";
        String appkey="velrito.com/allGame";
        String regFrom="go";

        velritoTaskUser.setGameCode(gameCode);
        velritoTaskUser.setAppkey(appkey);
        velritoTaskUser.setSignature(signature);
        velritoTaskUser.setUserName(identity);
        velritoTaskUser.setRegFrom(regFrom);
        boolean flag = VelritoSDK.velritoPartnerLogin(this, velritoTaskUser, this);

        // On a false return the dialog is hidden here rather than left for onCallback.
        if (!flag){
            dismissLoading();
        }
    }

    @Override
    public void onCallback(int type, String result) {
        // Every reply becomes a Message carrying the type and a "message" text. That text is empty
        // for an empty reply, the JSON "message" field when the reply parses, or the raw reply
        // when it does not. The partner branch below may overwrite it.
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putInt("type", type);
        String status = "";
        if (result == null || "".equals(result)) {
            dismissLoading();
            data.putString("message", "");
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                status = jsonResult.getString("message");
                data.putString("message", status);
            } catch (JSONException e) {
                VelritoLog.e(tag, "JSONException:" + e.getLocalizedMessage());
                data.putString("message", result);
            }
        }
        msg.setData(data);

        switch (type){
            case VelritoConfig.VELRITO_PARTNER_LOGIN_TYPE:
                // Only a reply that starts with "{" is parsed as a user; codes "1000" and "10000"
                // count as success, and anything else becomes VELRITO_LOGIN_FAIL.
                if(!isEmptyString(result) && result.startsWith("{")){
                    VelritoResultUser rstUser = VelritoSDKUtil.parseJson(result);
                    if (rstUser.getCode() != null && (rstUser.getCode().equals("1000") || rstUser.getCode().equals("10000"))){
                        if(selectedServerInfo!=null){
                            VelritoLog.i(tag,"setServerInfo....");
                            // A selected server with status "1" stops the login; break leaves the
                            // switch before mHandler.sendMessage, so this path returns to the
                            // login page without the handler's toast.
                            if("1".equals(selectedServerInfo.getStatus())){
                                dismissLoading();
                                data.putString("message", VelritoConstant.VELRITO_SERVERLIST_FAIL);
                                VelritoGoogleLoginActivity.this.toLoginPage();
                                break;
                            }
                        } else if(mVelritoPlatform.getServerInfo() == null){
                            dismissLoading();
                            data.putString("message", VelritoConstant.VELRITO_SERVERLIST_FAIL);
                            VelritoGoogleLoginActivity.this.toLoginPage();
                            break;
                        }
                        // The save happens here in the callback, before the handler runs; after a
                        // back press nothing is saved, but the message is still sent.
                        if(!backFlag){
                            if(selectedServerInfo!=null){
                                mVelritoPlatform.setServerInfo(selectedServerInfo);
                            }
                            mVelritoPlatform.saveLoginInfo(this,
                                    mVelritoPlatform.getVelritoUser(rstUser),
                                    false,false,loginType);

                        }
                    } else{
                        dismissLoading();
                        data.putString("message", VelritoConstant.VELRITO_LOGIN_FAIL);
                    }


                } else {
                    dismissLoading();
                    data.putString("message", VelritoConstant.VELRITO_LOGIN_FAIL);
                }
                msg.setData(data);
                mHandler.sendMessage(msg);//发送消息

                break;
            // Server-list replies go straight to the handler; replies of any other type are
            // dropped.
            case VelritoConfig.VELRITO_SERVER_TYPE:
                mHandler.sendMessage(msg);//发送消息
                break;
        }

    }

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it uses
     * the main thread's looper and all toasts and navigation here run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            dismissLoading();
            String messageString = msg.getData().getString("message");
            // An empty text, such as the one from an empty reply, only shows a fixed debug toast
            // and leaves the screen as it is.
            if(messageString == null || "".equals(messageString)){
                VelritoUtil.showToast(VelritoGoogleLoginActivity.this, "messageString is null !");
            } else {
                int type = msg.getData().getInt("type");
                String typeLogin = msg.getData().getString("typeLogin");
                switch (type){
                    // A partner login result: on success saveLoginInfo goes on, and only the
                    // failure "1009" is reported like a server list failure.
                    case VelritoConfig.VELRITO_PARTNER_LOGIN_TYPE:
                        if(!VelritoConstant.VELRITO_LOGIN_FAIL.equals(messageString)){
                            break;
                        }
                    // There is no break above, so a partner login that ended in VELRITO_LOGIN_FAIL
                    // falls through to here; it fails the success test, shows the login failure
                    // toast and returns to the login page.
                    case VelritoConfig.VELRITO_SERVER_TYPE:
                        if(messageString != null && messageString.equals(VelritoConstant.VELRITO_SERVERLIST_SUCCESS)){
                            // A successful server-list reply starts the partner login again with
                            // the stored identity.
                            VelritoGoogleLoginActivity.this.partnerLogin();
                        } else {
                            if(messageString != null && messageString.equals(VelritoConstant.VELRITO_SERVERLIST_FAIL))
                                Toast.makeText(VelritoGoogleLoginActivity.this,
                                        "\u670d\ufffd\u638c\u9ab6S\ufffdo\u4e2d\uff0c\ufffd\ufffd\ufffdx\ufffd\u887f\u6e0c\ufffd\u670d\ufffd\u638c\u9ccc\ufffd",
                                        Toast.LENGTH_LONG).show();
                            if(messageString != null && messageString.equals(VelritoConstant.VELRITO_SERVERLIST_EXCEPTION))
                                Toast.makeText(VelritoGoogleLoginActivity.this,
                                        "\u670d\ufffd\u638c\u990d\u7554\ufffd\ufffd\u69ad\u7728\ufffd\ufffd\ufffd\u91cd\u65b0\ufffdx\ufffd\u7a79\ufffd\ufffd\u638c\u9ccc\ufffd",
                                        Toast.LENGTH_LONG).show();
                            if(messageString != null && messageString.equals(VelritoConstant.VELRITO_LOGIN_FAIL))
                                Toast.makeText(VelritoGoogleLoginActivity.this,
                                        "\u767b\u5165\u5931\ufffd\u3002\ufffd\ufffd\ufffd\u91cd\u65b0\u767b\u5165\u3002",
                                        Toast.LENGTH_LONG).show();
                            // Every non-success text ends on the login page, including texts that
                            // match none of the three toasts.
                            VelritoGoogleLoginActivity.this.toLoginPage();
                        }
                        break;
                }
            }
        }
    };


    /**
     * Checks for null and visibility, so callbacks and lifecycle methods can call it any number of
     * times.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the dialog when the screen stops or is destroyed so that it does not stay on a
        // window that is going away.
        dismissLoading();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }
}
