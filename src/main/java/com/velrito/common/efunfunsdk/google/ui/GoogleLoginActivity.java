/*
 * Shows a web login page in a full-screen WebView and returns the identity that page reports to
 * the activity that started it. The page calls getIdentity through the javatojs JavaScript bridge,
 * which stores the value under "identity" in the launching intent and finishes with result 100;
 * cancel finishes with 101 and no identity. A progress dialog, either created here or supplied
 * beforehand through setProDialog, covers loading until a page finishes.
 */
package com.velrito.common.efunfunsdk.google.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.velrito.common.efunfunsdk.util.VelritoLog;

/**
 * Silences lint for enabling JavaScript and for exposing this activity to the page as a JavaScript
 * interface, both of which the login bridge depends on.
 */
@SuppressLint({"JavascriptInterface","SetJavaScriptEnabled"})
public class GoogleLoginActivity extends Activity {

    // Takes the place of the default ProgressDialog only if set before onCreate, and it is
    // dismissed every time a page finishes loading.
    private Dialog proDialog;
    protected WebView webView;
    private final String tag = this.getClass().getSimpleName();
    private final String LOAD_URL = "https://login.example/GameAccess/mobileGoogleAuth.jsp?efunfunauth=true";

    public void setProDialog(Dialog proDialog) {

        this.proDialog = proDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A layout named velrito_google_login is looked up by name so a host app may supply its
        // own; getIdentifier returns 0 when it is absent, and then a full-screen WebView is built
        // instead.
        int id = getResources().getIdentifier("velrito_google_login", "layout", getPackageName());
        if(id > 0){
            setContentView(id);
            webView = (WebView)findViewById(getResources().getIdentifier("velrito_google_login_webview", "id", getPackageName()));
        }else{
            VelritoLog.i(tag,"webView is null");
            webView = new WebView(this);
            webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(webView);
        }
        // Hook for subclasses, called after webView is assigned but before the settings and client
        // below are applied, so those settings are set again afterwards even if it changes them.
        onInit();
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        this.webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for each finished page, including redirects within the login flow;
                // dismissing a dialog that is already closed has no effect.
                if (proDialog != null) {
                    proDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }
        });
        // The login page hands the identity back through getIdentity()
        webView.addJavascriptInterface(this,"javatojs");

        if(proDialog == null){

            // Indeterminate and cancelable, so the user can back out of the spinner while the page
            // is still loading.
            proDialog = ProgressDialog.show(this, "加載中..", "加載中..请稍后....", true, true);
        }else{

            proDialog.show();
        }
        webView.loadUrl(LOAD_URL);

    }

    public void onInit(){
    }


    // Called by the page's JavaScript on a WebView thread rather than the main thread; it reuses
    // the launching intent, so the caller reads the identity from the result extras.
    @JavascriptInterface
    public void getIdentity(String param) {
        VelritoLog.i(tag, "sendIdentity:" + param);
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString("identity", param);
        intent.putExtras(bundle);
        // Result code 100 marks a delivered identity, while cancel uses 101 with an empty bundle,
        // so the caller can tell the two apart.
        setResult(100, intent);
        finish();
    }

    public void cancel() {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        setResult(101, intent);
        finish();
    }
}
