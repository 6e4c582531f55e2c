/*
 * Shows a page under the header set up by the base class, loading the url extra of the Intent that
 * started the activity.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页支付：标题栏下的网页打开传入的url，返回即关闭
 */
public class VelritoWebPayActivity extends VelritoHeadActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout, string and view ids are looked up by name at runtime through getVelritoResId.
		setContentView(getVelritoResId("velrito_web_pay", "layout"));
		initHead(getString(getVelritoResId("velrito_pay_center")));
		WebView webView = (WebView) findViewById(getVelritoResId("velrito_web_pay_webview", "id"));
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of opening a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
