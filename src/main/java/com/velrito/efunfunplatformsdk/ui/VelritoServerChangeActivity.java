/*
 * Shows the current account and server and lets the user pick another server from a grid, switch
 * accounts, or leave. onCreate sets the layout, reads the current user and server from the
 * launching intent, finds and sizes the views, then binds the platform's server list to the grid.
 * Picking a cell stores and saves the choice on the base class's platform object and reports it to
 * the platform's server listener. Resource ids are looked up by name through getVelritoResId.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.velrito.efunfunplatformsdk.dto.VelritoUser;

import java.util.List;

public class VelritoServerChangeActivity extends VelritoBaseActivity implements
		View.OnClickListener {

	/**
	 * Filled from the platform in setDataSource; the grid click handler indexes into it by
	 * position, so it must stay the same list the adapter was built with.
	 */
	private List<VelritoServerInfo> serverInfos;
	/**
	 * Both come from the launching intent and are dereferenced when the labels are set, so the
	 * intent must carry the userinfo and serverinfo extras.
	 */
	private VelritoUser currentUser;
	private VelritoServerInfo currentServerInfo;

	private RelativeLayout userLayout;
	private Button accountSwitchoverButton;
	private TextView currentUserInfoText;
	private TextView currentServerInfoText;

	private RelativeLayout serverHeadLayout;
	private LinearLayout logoLayout;
	private LinearLayout serverLayout;
	private LinearLayout headLayout;
	private GridView serverList;

	private Button back;
	private ImageView logo;
	private TextView headTitle;
	private TextView lineTextView;
	private TextView ignoreTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findView, and getInfo must run before findView because
		// setParams already reads currentUser and currentServerInfo.
		setContentView(getVelritoResId("velrito_server_change", "layout"));
		getInfo();
		findView();
		setDataSource();
	}

	private void getInfo() {
		Intent intent = getIntent();
		currentServerInfo = (VelritoServerInfo) intent
				.getParcelableExtra("serverinfo");
		currentUser = (VelritoUser) intent.getParcelableExtra("userinfo");
	}

	private void setDataSource() {
		// A null or empty list returns early and leaves the grid with no adapter; the labels were
		// already filled in setParams.
		serverInfos = this.mVelritoPlatform.getServerInfos();

		if (serverInfos == null || serverInfos.size() <= 0)
			return;
		VelritoServerListAdapter adapter = new VelritoServerListAdapter(
				serverInfos, VelritoServerChangeActivity.this, screenWidth,
				screenHeight);
		serverList.setAdapter(adapter);
		serverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a listener nothing is stored and only a failure toast shows; with one,
				// the choice is set on the platform, persisted, and then passed to the listener
				// with code 2000 and the current user.
				if (mVelritoPlatform.getVelritoServerListener() != null) {
					mVelritoPlatform.setServerInfo(serverInfos.get(position));
					mVelritoPlatform
							.saveServerInfo(VelritoServerChangeActivity.this);

					mVelritoPlatform.getVelritoServerListener().onServerChange(2000, currentUser, serverInfos.get(position));

				} else {
					showToast(getString(getVelritoResId("velrito_server_change_fail")));
				}
			}
		});

		currentUserInfoText.setText(getString(getVelritoResId("velrito_account_name"))+ currentUser.getLoginId());
		currentServerInfoText.setText(getString(getVelritoResId("velrito_current_server"))+ currentServerInfo.getName());
	}

	private void findView() {
		serverHeadLayout = (RelativeLayout) findViewById(getVelritoResId(
				"eff_server_change_head_layout", "id"));
		userLayout = (RelativeLayout) findViewById(getVelritoResId(
				"eff_change_user_layout", "id"));
		logoLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_server_change_logo_layout", "id"));
		serverLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_change_body", "id"));
		headLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_change_head", "id"));
		serverList = (GridView) findViewById(getVelritoResId(
				"eff_change_server_list", "id"));
		back = (Button) findViewById(getVelritoResId("eff_server_change_back",
				"id"));
		back.setOnClickListener(this);
		logo = (ImageView) findViewById(getVelritoResId(
				"eff_server_change_logo", "id"));
		headTitle = (TextView) findViewById(getVelritoResId(
				"eff_change_head_title", "id"));
		headTitle.getPaint().setFakeBoldText(true);
		lineTextView = (TextView) findViewById(getVelritoResId(
				"eff_server_change_line", "id"));
		ignoreTextView = (TextView) findViewById(getVelritoResId(
				"eff_server_change_ignore", "id"));
		currentUserInfoText = (TextView) findViewById(getVelritoResId(
				"eff_change_uesrinfo", "id"));
		currentServerInfoText = (TextView) findViewById(getVelritoResId(
				"eff_current_server", "id"));
		accountSwitchoverButton = (Button) findViewById(getVelritoResId(
				"eff_change_account", "id"));
		accountSwitchoverButton.setOnClickListener(this);
		setParams();
	}

	private void setParams() {
		// Sizes scale a 720 by 1280 reference to the real screen, multiplying before dividing so
		// integer division keeps precision; at 1080 wide the logo becomes 1080*112/720 = 168 by
		// 1080*57/720 = 85 pixels.
		setViewLayoutParams(serverHeadLayout, screenWidth, screenHeight * 83
				/ 1280);

		setViewLayoutParams(logo, screenWidth * 112 / 720, screenWidth * 57
				/ 720);
		setViewLayoutParams(serverLayout, screenWidth * 93 / 100,
				screenHeight * 75 / 100);
		setViewLayoutParams(headLayout, screenWidth * 9 / 10,
				(int) (screenHeight * 0.15));
		setViewLayoutParams(currentUserInfoText, screenWidth * 8 / 10,
				(int) (screenHeight * 0.075));
		setViewLayoutParams(userLayout, screenWidth * 9 / 10,
				(int) (screenHeight * 0.075));
		// The server label takes the row width left over by the switch button: at 1080 wide, 972
		// minus 235 gives 737 pixels.
		setViewLayoutParams(currentServerInfoText,
				screenWidth * 9 / 10 - screenWidth * 157 / 720,
				(int) (screenHeight * 0.075));
		setViewLayoutParams(accountSwitchoverButton, screenWidth * 157 / 720,
				screenWidth * 51 / 720);
		setViewLayoutParams(ignoreTextView, screenWidth * 9 / 10,
				screenWidth / 25);
		setViewLayoutWidth(lineTextView, 0.90f);

		serverList.setVerticalSpacing(screenWidth / 18);
		setViewLayoutParams(serverList, screenWidth * 9 / 10,
				(int) (screenHeight * 0.58));

		setViewLayoutByWidth(back, 0.15f, 0.10f);
		setRelativeLayoutMagin(back, 0.02f, MARGIN_LEFT);

		currentUserInfoText.setText(getString(getVelritoResId("velrito_account_name"))+ currentUser.getLoginId());
		currentServerInfoText.setText(getString(getVelritoResId("velrito_current_server"))+ currentServerInfo.getName());
		// Text sizes are raw pixels as a fraction of screen width, so 0.04 gives about 43 px at
		// 1080 wide.
		currentUserInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.04f);
		currentServerInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.04f);

		back.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.05f);

		headTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.06f);

		accountSwitchoverButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.04f);

	}

	@Override
	public void onClick(View v) {
		// Matches on the resolved resource id; switching accounts hands control to the platform
		// before this screen closes.
		if (v.getId() == getVelritoResId("eff_change_account", "id")) {
			this.mVelritoPlatform.velritoSwitchAccount(this);
			this.finish();

		}
		if (v.getId() == getVelritoResId("eff_server_change_back", "id")) {
			this.finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly, and the event is still passed on to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
