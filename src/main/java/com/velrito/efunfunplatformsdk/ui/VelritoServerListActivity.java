/*
 * Presents a server picker and returns the chosen server to the activity that started it. onCreate
 * finds and sizes the views, lets initButton load the platform's server list and fill the
 * last-used and recommended buttons, then binds the list to a grid. Choosing a grid cell, the
 * last-used button or the recommended button puts that server into the launching intent under
 * serverinfo and finishes with RESULT_OK. Back finishes without a result, which Android reports as
 * RESULT_CANCELED.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;

import java.util.List;

public class VelritoServerListActivity extends VelritoBaseActivity implements
		View.OnClickListener {

	private List<VelritoServerInfo> serverInfos;
	/**
	 * Set only when the platform's current server is marked as history; otherwise the last button
	 * is disabled and this stays null.
	 */
	private VelritoServerInfo lastServer;
	/**
	 * When set, it is the first entry of the server list, the same entry the grid draws with the
	 * eff_server_new background.
	 */
	private VelritoServerInfo recommendServer;

	private RelativeLayout serverHeadLayout;
	private LinearLayout logoLayout;
	private LinearLayout serverLayout;
	private LinearLayout rightLayout;
	private LinearLayout leftLayout;
	private LinearLayout headLayout;
	private GridView serverList;

	private Button back;
	private Button lastButton;
	private TextView lastTextView;
	private TextView recommendTextView;
	private Button recommendButton;

	private ImageView logo;
	private TextView headTitle;
	private TextView lineTextView;
	private TextView ignoreTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getVelritoResId("velrito_server_list", "layout"));
		// findView must come before initButton, which writes to the buttons, and initButton must
		// come before the adapter because it is what fills serverInfos.
		findView();
		initButton();
		// If initButton left serverInfos null, the adapter reports zero items, so the grid shows
		// no cells to click.
		VelritoServerListAdapter adapter = new VelritoServerListAdapter(
				serverInfos, VelritoServerListActivity.this, screenWidth,
				screenHeight);
		serverList.setAdapter(adapter);
		serverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (serverInfos != null) {

					setResultForIntent(serverInfos.get(position));
					finish();
				}
			}
		});

	}

	/**
	 * 初始化按钮
	 */
	private void initButton() {

		// The list is loaded only when the platform has a current server; without one serverInfos
		// stays null, the grid is empty and both buttons keep their layout defaults.
		if(this.mVelritoPlatform.getServerInfo()!=null){
			serverInfos = this.mVelritoPlatform.getServerInfos();
			Log.e("lhr", "serverInfos.size() = "+serverInfos.size());
			// The history flag decides whether the current server counts as the last-used one; for
			// example, a current server with isHistory false leaves the button showing the
			// no-server text and disabled.
			if (this.mVelritoPlatform.getServerInfo() != null && this.mVelritoPlatform.getServerInfo().isHistory()) {
				lastServer = this.mVelritoPlatform.getServerInfo();
				lastButton.setText(lastServer.getName());
				lastButton.setEnabled(true);
				lastButton.setOnClickListener(this);
			} else {
				lastButton.setText(getString(getVelritoResId("velrito_no_server")));
				lastButton.setEnabled(false);
			}
			// The recommendation is simply position 0; an empty list disables the button and shows
			// the no-server text.
			if (serverInfos.size() > 0) {
				recommendButton.setText(serverInfos.get(0).getName());
				recommendServer = serverInfos.get(0);
				recommendButton.setEnabled(true);
				recommendButton.setOnClickListener(this);
			} else {
				recommendButton.setEnabled(false);
				recommendButton.setText(getString(getVelritoResId("velrito_no_server")));
			}
		}
		// Back gets its listener whether or not a server was found.
		back.setOnClickListener(this);

	}

	private void findView() {
		serverHeadLayout = (RelativeLayout) findViewById(getVelritoResId(
				"eff_server_list_head_layout", "id"));
		logoLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_server_list_logo_layout", "id"));
		serverLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_server_list_root", "id"));
		leftLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_head_left", "id"));
		rightLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_head_right", "id"));

		serverList = (GridView) findViewById(getVelritoResId(
				"eff_server_list", "id"));
		headLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_server_head", "id"));

		back = (Button) findViewById(getVelritoResId("eff_server_list_back",
				"id"));
		logo = (ImageView) findViewById(getVelritoResId(
				"eff_server_list_logo", "id"));
		headTitle = (TextView) findViewById(getVelritoResId(
				"eff_server_head_title", "id"));
		headTitle.getPaint().setFakeBoldText(true);
		lineTextView = (TextView) findViewById(getVelritoResId(
				"eff_server_list_line", "id"));
		ignoreTextView = (TextView) findViewById(getVelritoResId(
				"eff_server_list_ignore", "id"));
		lastTextView = (TextView) findViewById(getVelritoResId(
				"eff_last_name", "id"));
		recommendTextView = (TextView) findViewById(getVelritoResId(
				"eff_recommend_name", "id"));
		lastButton = (Button) findViewById(getVelritoResId("eff_last_button",
				"id"));
		recommendButton = (Button) findViewById(getVelritoResId(
				"eff_recommend_button", "id"));
		setParams();
	}

	private void setParams() {
		// Dimensions scale a 720 by 1280 reference to the screen; at 1080 by 1920 the header is
		// 1920*83/1280 = 124 pixels tall and each shortcut button is 1080*229/720 = 343 wide.
		setViewLayoutParams(serverHeadLayout, screenWidth, screenHeight * 83
				/ 1280);
		setViewLayoutParams(serverLayout, screenWidth * 93 / 100,
				screenHeight * 75 / 100);
		setViewLayoutParams(headLayout, screenWidth * 8 / 10,
				(int) (screenHeight * 0.15));
		// The two halves each take 40 percent of the width, together matching the 80 percent head
		// layout.
		setViewLayoutParams(leftLayout, screenWidth * 4 / 10,
				(int) (screenHeight * 0.15));
		setViewLayoutParams(rightLayout, screenWidth * 4 / 10,
				(int) (screenHeight * 0.15));
		setViewLayoutParams(lastTextView, screenWidth * 229 / 720,
				screenWidth * 6 / 72);
		setViewLayoutParams(recommendTextView, screenWidth * 229 / 720,
				screenWidth * 6 / 72);
		setViewLayoutParams(lastButton, (int) (screenWidth * 229 / 720),
				screenWidth * 62 / 720);
		setViewLayoutParams(recommendButton, (int) (screenWidth * 229 / 720),
				screenWidth * 62 / 720);
		setViewLayoutParams(ignoreTextView, screenWidth * 9 / 10,
				screenWidth / 25);
		setViewLayoutWidth(lineTextView, 0.90f);

		serverList.setVerticalSpacing(screenWidth / 18);
		setViewLayoutParams(serverList, screenWidth * 9 / 10,
				(int) (screenHeight * 0.58));

		setViewLayoutParams(back, screenWidth * 100 / 720, screenHeight * 70
				/ 1280);
		setViewLayoutParams(logo, screenWidth * 112 / 720, screenHeight * 70
				/ 1280);

		back.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.05f);
		setRelativeLayoutMagin(back, 0.02f, MARGIN_LEFT);

		headTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.06f);
		headTitle.getPaint().setFakeBoldText(true);

		// Text sizes are raw pixels proportional to width; 0.035 of 1080 is about 38 px.
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.035f);
		recommendTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.035f);
		lastButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.035f);
		recommendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.035f);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference; a null lastServer or recommendServer shows a toast and
		// keeps the screen open.
		if (v == back) {
			finish();
		} else if (v == lastButton) {
			if (lastServer != null) {
				setResultForIntent(lastServer);
				finish();
			} else {
				this.showToast("lastServer is null");
			}
		}

		if (v == recommendButton) {
			if (recommendServer != null) {
				setResultForIntent(recommendServer);
				finish();
			} else {
				this.showToast("recommendServer is null");
			}
		}
	}

	private void setResultForIntent(VelritoServerInfo serverInfo) {
		// Reuses the launching intent, so its existing extras go back along with the serverinfo
		// entry; setResult does not close the screen, so callers finish afterwards.
		Intent intent = this.getIntent();
		intent.putExtra("serverinfo", serverInfo);
		setResult(RESULT_OK, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without calling setResult, so the caller receives no server.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
