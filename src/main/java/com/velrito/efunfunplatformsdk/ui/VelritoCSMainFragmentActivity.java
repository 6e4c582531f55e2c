/*
 * Hosts the customer service screen: a header with a back button, logo and title, two tab buttons,
 * and two fragments declared in the layout, one to submit a question and one to list earlier ones.
 * onCreate measures the screen, inflates the layout, finds the views and fragments, sizes
 * everything from the screen size, then shows the tab chosen by the "FRAGMENT_INDEX" extra. One
 * fragment is shown at a time through hide/show transactions, and the tab buttons get the focused
 * or unfocused background to match. The fragments call back through the two listener interfaces to
 * switch tabs.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 客服中心的主界面
 * 
 * 
 */
public class VelritoCSMainFragmentActivity extends FragmentActivity implements
		View.OnClickListener, VelritoQuestionSubmitFragment.OnSubmitFragmentListener,
		VelritoCsQuestionListFragment.OnListFragmentListener {
	private static final int FRAGMENT_COUNT = 2; // 显示的页面数
	private static final int EFF_QUESTION_SUBMIT = 0; // 问题提交页面
	private static final int EFF_QUESTION_LIST = 1; // 问题记录页面
	/**
	 * Indexed by EFF_QUESTION_SUBMIT and EFF_QUESTION_LIST; filled in findView, which must run
	 * before showFragment.
	 */
	private Fragment[] fragments = new Fragment[FRAGMENT_COUNT]; // Fragment集合
	private FragmentTransaction transaction; // 管理类
	private FragmentManager fm;

	private RelativeLayout csHeadLayout; // 头部信息布局
	private LinearLayout logoLayout; // 图标布局
	private ImageView logo; // logo图标
	private TextView headTitle; // 头部标题信息
	private Button back; // 返回按钮
	private LinearLayout buttonLayout; // 两个按钮的布局
	private Button submitButton; // 问题提交按钮
	private Button recordButton; // 问题记录按钮

	public int screenWidth; // 屏幕的宽度
	public int screenHeight; // 屏幕的高度

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title and fullscreen requests come before setContentView, since window features
        // must be requested before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Screen size is measured first because setParams sizes every view from it.
		setWidthAndHigh();

		setContentView(getVelritoResId("velrito_cs", "layout"));
		fm = getSupportFragmentManager();
		// 1.获取Intent
		Intent intent = getIntent();
		// A missing extra selects the submit tab (0); a value other than 0 or 1 leaves both
		// fragments hidden and highlights the record button.
		int index = intent.getIntExtra("FRAGMENT_INDEX", 0);
		// 2.获取组件
		findView();
		// 3.设置控件参数
		setParams();
		// 4.展示适配页面
		showFragment(index, false);
	}

	/**
	 * Sizes are scaled from a 720x1280 reference: on a 1080x1920 screen the back button is
	 * 1080*100/720 = 150 px wide and 1920*70/1280 = 105 px high; multiplying before dividing keeps
	 * the int truncation to a single step.
	 */
	private void setParams() {
		// 设置头部
		this.setViewLayoutParams(back, screenWidth * 100/ 720, screenHeight *70/1280);
		this.setViewLayoutParams(logo, screenWidth * 112/ 720, screenHeight * 70/1280);
		// Text sizes are raw pixels at 5% of the width, so 54 px on a 1080 px wide screen.
		back.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.05f);
		this.setRelativeLayoutMagin(back, 0.02f);
		headTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.06f);
		headTitle.getPaint().setFakeBoldText(true);
		// 设置两个button
		this.setViewLayoutParams(buttonLayout, screenWidth, screenHeight * 1/ 7);
		this.setViewLayoutParams(submitButton, screenWidth * 40 / 100,screenHeight * 8 / 100);
		this.setViewLayoutParams(recordButton, screenWidth * 40 / 100,screenHeight * 8 / 100);
		// The int passed is used directly as the top margin in pixels, here a twentieth of the
		// height, 96 px on a 1920 px high screen.
		this.setButtonLayoutMagin(submitButton, screenHeight * 1 / 20);
		this.setButtonLayoutMagin(recordButton, screenHeight * 1 / 20);
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.05f);
		recordButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.05f);
		// 设置返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VelritoCSMainFragmentActivity.this.finish();
			}
		});
	}

	private void findView() {
		csHeadLayout = (RelativeLayout) findViewById(getVelritoResId(
				"eff_cs_root_head__layout", "id")); // 获取当前布局
		logoLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_sumbit_logo_layout", "id")); // 获取logo布局
		logo = (ImageView) findViewById(getVelritoResId("eff_cs_submit_logo",
				"id")); // logo
		headTitle = (TextView) findViewById(getVelritoResId("eff_cs_head_title",
				"id")); // 头部信息
		back = (Button) findViewById(getVelritoResId("eff_contact_back", "id")); // 返回按钮
		buttonLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_cs_head_button_layout", "id")); // 按钮所在的布局
		submitButton = (Button) findViewById(getVelritoResId("eff_cs_question_submit", "id")); // 问题提交按钮
		submitButton.setOnClickListener(this);
		recordButton = (Button) findViewById(getVelritoResId("eff_cs_question_record",
				"id")); // 问题记录按钮
		recordButton.setOnClickListener(this);

		// 获取两个Fragment并全部隐藏
		int submitResId = getVelritoResId("eff_cs_submit_fragment", "id");
		// The fragments are declared in the layout, so they are looked up by their container id
		// rather than created here.
		fragments[EFF_QUESTION_SUBMIT] = (Fragment) fm
				.findFragmentById(submitResId);
		int listResId = getVelritoResId("eff_cs_list_fragment", "id");
		fragments[EFF_QUESTION_LIST] = (Fragment) fm
				.findFragmentById(listResId);

		// Both fragments start hidden so that showFragment only has to reveal one.
		transaction = fm.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			transaction.hide(fragments[i]);
		}
		transaction.commit();

	}

	/**
	 * index 要显示的标签页
	 * 
	 ***/
	private void showFragment(int index, boolean addToBackStack) {
		// Shows the fragment at index and hides the rest in one transaction; the commit is applied
		// asynchronously by the fragment manager.
		fm = getSupportFragmentManager();
		transaction = fm.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				transaction.show(fragments[i]);
			} else {
				transaction.hide(fragments[i]);
			}
		}
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
		// Any index other than submit highlights the record button.
		if (index == EFF_QUESTION_SUBMIT) {
			submitButton.setBackgroundResource(getVelritoResId("eff_cs_foucs",
					"drawable"));
			recordButton.setBackgroundResource(getVelritoResId("eff_cs_unfoucs",
					"drawable"));
		} else {
			submitButton.setBackgroundResource(getVelritoResId("eff_cs_unfoucs",
					"drawable"));
			recordButton.setBackgroundResource(getVelritoResId("eff_cs_foucs",
					"drawable"));
		}
	}

	/**
	 * 获取资源id
	 * 
	 * @param resName
	 * @param type
	 * @return
	 */
	protected int getVelritoResId(String resName, String type) {
		return getResources()
				.getIdentifier(resName, type, this.getPackageName());
	}

	/**
	 * 设置控件的宽高 The method name: setViewLayoutParams Modifier and Type void
	 * Parameters View view Parameters int w Parameters int h
	 */
	protected void setViewLayoutParams(View view, int w, int h) {
		ViewGroup.LayoutParams tempLayoutParams = view.getLayoutParams();
		tempLayoutParams.height = h;
		tempLayoutParams.width = w;
		view.setLayoutParams(tempLayoutParams);
	}

	/**
	 * 获得屏幕的宽高
	 */
	protected void setWidthAndHigh() {

		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	protected void setRelativeLayoutMagin(View v, float scale) {
		// Copies the existing params; the margin is a fraction of the width plus vertical
		// centering.
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) v.getLayoutParams());
		// The left margin is a fraction of the width: 0.02 of 1080 px is 21.6, cut to 21 px.
		ll.leftMargin = (int) (screenWidth * scale);
		ll.addRule(RelativeLayout.CENTER_VERTICAL);
		v.setLayoutParams(ll);
	}

	/**
	 * Only the record button gets a left margin, a fifteenth of the width (72 px at 1080), which
	 * sets the gap between the two buttons.
	 */
	protected void setButtonLayoutMagin(View v, int scale) {
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(v.getLayoutParams());
		if (v.getId() == getVelritoResId("eff_cs_question_record", "id")) {
			ll.leftMargin = screenWidth / 15;
		}
		ll.topMargin = scale;
		v.setLayoutParams(ll);
	}

	/**
	 * The two tab buttons register this activity in findView; the back button uses its own
	 * listener from setParams.
	 */
	@Override
	public void onClick(View v) {
		// 返回按钮
		if (v.getId() == getVelritoResId("eff_contact_back", "id")) {
			VelritoCSMainFragmentActivity.this.finish();
		}
		// 问题提交
		if (v.getId() == getVelritoResId("eff_cs_question_submit", "id")) {
			submitButton.setBackgroundResource(getVelritoResId(
					"eff_cs_foucs", "drawable"));
			recordButton.setBackgroundResource(getVelritoResId(
					"eff_cs_unfoucs", "drawable"));
			showFragment(EFF_QUESTION_SUBMIT, false);
		}
		// 问题记录
		if (v.getId() == getVelritoResId("eff_cs_question_record", "id")) {
			submitButton.setBackgroundResource(getVelritoResId(
					"eff_cs_unfoucs", "drawable"));
			recordButton.setBackgroundResource(getVelritoResId("eff_cs_foucs",
					"drawable"));
			showFragment(EFF_QUESTION_LIST, false);
		}
	}

	@Override
	public void toQuestionListFragment() {
		showFragment(EFF_QUESTION_LIST, false);
		// Hiding and showing do not resume a fragment, so onResume is called directly to run the
		// shown fragment's resume logic again.
		fragments[EFF_QUESTION_LIST].onResume();
	}

	@Override
	public void toSubmitFragment() {
		showFragment(EFF_QUESTION_SUBMIT, false);
		// Same as above for the submit fragment.
		fragments[EFF_QUESTION_SUBMIT].onResume();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen, and the key event still goes on to the default
		// handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
