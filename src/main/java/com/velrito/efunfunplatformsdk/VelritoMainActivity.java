/*
 * Demo entry activity that initializes the platform and a five-thread pool, runs the
 * ad/version-update step, and starts login when that step reports success or closes itself when it
 * reports failure. The activity is its own VelritoLoginListener: on VelritoConstant.LOGIN_SUCCESS
 * it forwards the user and server objects as "userinfo" and "serverinfo" extras to
 * LoginSuccessActivity, which reads them under the same keys. A text view can start login by hand
 * and an exit button calls leavePlatform(false). Most lifecycle overrides only log; onResume and
 * onActivityResult inspect any server info handed over through intents.
 */
package com.velrito.efunfunplatformsdk;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;
import com.velrito.efunfunplatformsdk.listener.VelritoAdFinishListener;
import com.velrito.efunfunplatformsdk.listener.VelritoLoginListener;
import com.velrito.efunfunplatformsdk.ui.VelritoBaseActivity;
import com.velrito.efunfunplatformsdk.util.VelritoConstant;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;

/**
 * Demo show how to initialize and login
 * Demo展示的是如何进行初始化和登录
 *
 */
public class VelritoMainActivity extends VelritoBaseActivity implements VelritoLoginListener {

    /**
     * TAG
     */
    private final String tag = getClass().getSimpleName();

    /**
     * OnCreate Function
     * 重载onCreate函数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Init order matters here: the platform is set up before the fixed thread pool, and both
        // run before any VelritoPlatform.getInstance() call below relies on them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velrito_activity_main);
        Log.e("lhr", "..2222222222222222222222222...");
        // initialize velrito platform sdk
        //初始化盛游SDK
        VelritoPlatform.initVelritoPlatform(this);
        // initialize fixed thread execute with 5 threads
        //进行固定线程池的初始化 5个
        VelritoSDK.initFixedExecutorThread(5);
        //getVersion
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            // The package manager is asked about this app's own package with no flags, which
            // yields the versionCode needed by the ad/update call below.
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.e("lhr", "versionCode = "+pi.versionCode +"   pi.packageName = "+pi.packageName);
        //广告
        VelritoPlatform.getInstance().velritoAdAndVersionUpdate(this, pi.versionCode,new VelritoAdFinishListener() {
            @Override
            public void onAdFinishResult(boolean is_success) {
                Log.e("lhr", ".." + is_success);
                if (is_success) {
                    Log.e("lhr", ".is_success.......");
                    // Passing this activity twice supplies both the context and the login
                    // listener, so the outcome comes back to onLoginResult.
                    VelritoPlatform.getInstance().velritoLogin(VelritoMainActivity.this, VelritoMainActivity.this);
                } else {
                    Log.e("lhr", ".........");
                    VelritoMainActivity.this.finish();
                }
            }
        });
        // Tapping the start view begins the same login flow as the automatic path, again with this
        // activity as listener.
        findViewById(R.id.startTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VelritoPlatform.getInstance().velritoLogin(VelritoMainActivity.this, VelritoMainActivity.this);
            }
        });
        // The exit button asks the platform to leave with false as its only argument; no activity
        // is finished here.
        findViewById(R.id.button_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出登录平台
                VelritoPlatform.getInstance().leavePlatform(false);
            }
        });
    }

    /**
     * Create VelritoMainActivity Menu EventListener
     * 创建 VelritoMainActivity 菜单监听方法
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.velrito_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * Login Result callback
     * 登录回调
     *
     * @param resultCode Callback Status
     *                   返回状态码
     *                   2000 login success
     *                   2000登录成功
     * @param user
     *            User Information
     *            用户信息
     * @param serverInfo
     *            Server Information
     *            服务器信息
     */
    @Override
    public void onLoginResult(int resultCode, VelritoUser user, VelritoServerInfo serverInfo) {
        Log.i(tag, "onLoginResult.........");
        // Any code other than LOGIN_SUCCESS (2000 in the Javadoc) goes to the else branch and is
        // only logged.
        if (resultCode == VelritoConstant.LOGIN_SUCCESS) {// 登陆成功
            Log.e(tag, "resultCode = " + resultCode);
            Log.e(tag, "loginResult user ID = " + user);
            Log.e(tag, "loginResult usertype = " + VelritoPlatform.getInstance().getLoginType());
            Log.e(tag, "loginResult serverInfo ID = " + serverInfo);
            // These extra keys must match the ones LoginSuccessActivity reads in getDataSource; a
            // missing key makes getParcelableExtra return null there.
            Intent intent = new Intent(VelritoMainActivity.this, LoginSuccessActivity.class);
            intent.putExtra("serverinfo", serverInfo);
            intent.putExtra("userinfo", user);
            startActivity(intent);
        } else {// 登陆失败
            Log.e(tag, "Login fail.........");
        }
    }

    /**
     * 登录流程，点击关闭的回调
     *
     * @param closeType
     *            关闭类型
     */
    @Override
    public void onLeaveLoginPlatform(int closeType) {
        Log.i(tag, "onLeaveLoginPlatform........." + closeType);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(tag, "onStart....");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(tag, "onPause....");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(tag, "onStop....");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // Reads server info from this activity's own launching intent; when it was started without
        // that extra the value is null and only the lifecycle message is logged.
        VelritoServerInfo info = intent.getParcelableExtra("serverinfo");
        if (info != null) {
            Log.i(tag, "info.getName() = " + info.getName());
            Log.i(tag, "info.isHistory() = " + info.isHistory());
        }
        Log.i(tag, "onResume....");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(tag, "onRestart....");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancellation is tested before the request code, so a canceled result for REQUEST_CODE is
        // logged as a cancel and never reaches the server-info branch.
        if (resultCode == RESULT_CANCELED) {
            // 取消登录，未知原因关闭页面
            Log.i(tag, "cancel unknow reason!");
        } else if (requestCode == VelritoConstant.REQUEST_CODE) {
            // 防止万一用户没有选择服务器就关闭了窗口。增加一个判断
            if (data != null) {
                // For example, a non-canceled result with REQUEST_CODE carrying a "serverinfo"
                // extra logs that object, while a non-canceled result with any other request code
                // is ignored.
                VelritoServerInfo serverInfo = data.getParcelableExtra("serverinfo");
                Log.i(tag, "serverInfo=" + serverInfo);
            } else {
                Log.i(tag, "data is null !");
            }
        }
    }

}
