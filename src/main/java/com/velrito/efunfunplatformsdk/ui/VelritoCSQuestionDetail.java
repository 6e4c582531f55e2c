/*
 * Shows one customer-service question with its reply thread and lets the user post a new reply.
 * onCreate sizes the screen and calls initActivity, which reads the question id, sizes every view
 * from screen fractions and calls refreshContent. refreshContent and the reply button each start a
 * background thread running VelritoCSRequestRunnable, which reports back through mHandler.
 * handleMessage cuts the JSON out of the response text and acts on its code. A loaded detail
 * rebuilds the reply table through initDetail, and a successful reply triggers refreshContent
 * again. csEntity, csRunnable and csThread hold the current request and are cleared by
 * releaseThread.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.velrito.efunfunplatformsdk.dto.VelritoCSQuestionEntity;
import com.velrito.efunfunplatformsdk.listener.VelritoCSListener;
import com.velrito.efunfunplatformsdk.util.VelritoCSRequestRunnable;
import com.velrito.efunfunplatformsdk.util.VelritoConstant;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 問題 回復
 */
@SuppressWarnings("deprecation")
public class VelritoCSQuestionDetail extends VelritoHeadActivity implements VelritoCSListener,
		View.OnClickListener {
	private final String TAG = "VelritoCSQuestionDetail";
	private VelritoLoadingDialog loadingDialog;// loading頁面
	private VelritoCSQuestionEntity csEntity;
	private VelritoCSRequestRunnable csRunnable;
	private Thread csThread;
	/**
	 * Question id taken from the "gqid" intent extra and sent with both the detail request and
	 * every reply request.
	 */
	private int gqid;
	private LinearLayout res_BodyRoot;
	private EditText editResponses;
	private Button buttonResponses;
	private Button newQuestion;
	private TableLayout table_question_detail;
	private ScrollView table_scrollView;

	// 頂部按鈕佈局和回覆框佈局
	private LinearLayout topButtonLayout;
	// 添加新問題按鈕
	private Button topSubmitButton;
	// 返回記錄按鈕
	private Button topRecordButton;
	// 問題內容佈局
	private LinearLayout question_Content;

	// 問題詳情和回覆佈局
	private LinearLayout bodyHeadLayout;
	// 回復內容佈局
	private LinearLayout bodyContentLayout;

	// 高度
	private float fheight = 0.08f;
	/**
	 * Lets the question body be built only on the first successful detail load, so reloads after a
	 * reply rebuild just the reply table.
	 */
	private boolean isFirst = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform is initialised with this activity before getInstance is used to register
		// the listener and, later, to read the user id for requests.
		VelritoPlatform.initVelritoPlatform(this);
		// 设置回调监听
		VelritoPlatform.getInstance().setVelritoCSListener(this);
		// ADJUST_PAN pans the window when the soft keyboard opens so the focused reply box stays
		// visible, instead of resizing the layout.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Resources here are looked up by name at runtime, and getIdentifier returns 0 when a name
		// is not found.
		setContentView(getResources().getIdentifier(
				"velrito_cs_question_fragment", "layout", getPackageName()));
		// Runs before initActivity, whose sizing arithmetic reads screenWidth and screenHeight.
		setWidthAndHigh();
		initHead(this
				.getString(getVelritoResId("velrito_sumbit_head_title")));
		initActivity();
	}

	/**
	 * 初始化頁面
	 */
	private void initActivity() {
		Intent intent = this.getIntent();
		Bundle b = intent.getExtras();
		// The id arrives as a string and is parsed to int. Missing extras or a non-numeric value
		// throw here and stop onCreate.
		gqid = Integer.parseInt(b.getString("gqid"));
		Log.i(TAG, "gqid=" + gqid);
		bodyContentLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_cs_reply_content_layout", "id"));
		res_BodyRoot = (LinearLayout) findViewById(getVelritoResId(
				"eff_cs_reply_root_layout", "id"));
		question_Content = (LinearLayout) findViewById(getVelritoResId(
				"layoutQuestionContent", "id"));
		table_scrollView = (ScrollView) findViewById(getVelritoResId(
				"eff_cs_reply_scroll", "id"));
		// Created before refreshContent, which shows it, and dismissed by the handler or the back
		// key.
		loadingDialog = new VelritoLoadingDialog(this,
				getVelritoResId("loading_dialog", "style"), screenHeight,
				screenWidth);
		editResponses = (EditText) findViewById(getVelritoResId(
				"eff_cs_question_status", "id"));
		editResponses.setOnClickListener(this);
		buttonResponses = (Button) findViewById(getVelritoResId(
				"eff_cs_reply_button", "id"));
		buttonResponses.setOnClickListener(this);
		newQuestion = (Button) findViewById(getVelritoResId(
				"eff_cs_new_question", "id"));
		newQuestion.setOnClickListener(this);
		table_question_detail = (TableLayout) findViewById(getVelritoResId(
				"eff_cs_reply_detail_layout", "id"));

		bodyHeadLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_question_head", "id"));
		topButtonLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_cs_reply_button_layout", "id"));
		topSubmitButton = (Button) findViewById(getVelritoResId(
				"eff_cs_reply_submit", "id"));
		topRecordButton = (Button) findViewById(getVelritoResId(
				"eff_cs_reply_record", "id"));

		topSubmitButton.setOnClickListener(this);
		topRecordButton.setOnClickListener(this);

		// 設置問題內容佈局
		setViewLayoutParams(bodyContentLayout, screenWidth *  93 / 100,
				screenHeight *  70 / 100);
		// One seventh of the height, for example 1920 / 7 = 274 px for the top button bar.
		setViewLayoutParams(topButtonLayout, screenWidth, (screenHeight * 1 / 7));
		setViewLayoutParams(topSubmitButton, (screenWidth * 40 / 100),
				screenHeight * 8 / 100);
		setViewLayoutParams(topRecordButton,
				(screenWidth * 40 / 100), screenHeight * 8 / 100);
		// Top margin of one twentieth of the height (96 px on 1920). For the record button this
		// call also adds a left margin.
		setButtonLayoutTopMagin(topSubmitButton, screenHeight * 1 / 20);
		setButtonLayoutTopMagin(topRecordButton, screenHeight * 1 / 20);

		setViewLayoutParams(bodyHeadLayout, screenWidth * 90 / 100, screenHeight * 8 / 100);
		// 設置按鈕字體大小
		topSubmitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.05f);
		topRecordButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.05f);

		// 設置回復佈局
		setViewLayoutParams(editResponses, screenWidth * 63 / 100,
				screenHeight * 8 / 100);
		editResponses.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.05f);

		setViewLayoutParams(buttonResponses, screenWidth * 25 / 100,
				screenHeight * 7 / 100);
		buttonResponses.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.05f);
		setViewLayoutParams(newQuestion, screenWidth * 40 / 100,
				screenHeight * 7 / 100);
		newQuestion.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.05f);
		// A gap of one fiftieth of the width, 21 px on 1080, between the reply box and its button.
		setButtonLayoutLeftMagin(buttonResponses, screenWidth / 50);
		buttonResponses.setGravity(Gravity.CENTER);

		// 設置回復內容佈局
		setViewLayoutParams(res_BodyRoot, 0.9f, 0.5f);
		setViewLayoutParams(question_Content, screenWidth * 4 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setViewLayoutParams(table_question_detail, 0.9f);
		// Stretching all columns lets the single column in each reply row fill the table width.
		table_question_detail.setStretchAllColumns(true);// 容許拉伸

		// Called last so every view the handler touches has already been looked up.
		refreshContent();
	}

	/**
	 * Starts a fresh thread for every call. mHandler was created on the main thread, so its
	 * results are handled on the UI thread, where views may be changed.
	 */
	private void refreshContent() {
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		String userid = VelritoPlatform.getInstance().getVelritoCSUser()
				.getUserId();
		csEntity = new VelritoCSQuestionEntity(gqid, userid);
		csRunnable = new VelritoCSRequestRunnable(VelritoConstant.CS_GET_QUESTION_DETAIL, userid, csEntity,
				mHandler);// 查看詳情
		csThread = new Thread(csRunnable);
		csThread.start();
	}

	/**
	 * Only called after handleMessage has already parsed the same string, so the substring step
	 * here finds both delimiters. It takes the text from the first "{" up to, but not including,
	 * the last ")" and appends "}". Any missing key raises JSONException and leaves the table as
	 * it was before the call.
	 */
	private void initDetail(String rstString) {
		// 顯示出返回的詳情
		try {
			JSONObject jsonObject = new JSONObject(
					rstString.substring(rstString.indexOf("{"),
							rstString.lastIndexOf(")")) + "}");
			String code = jsonObject.getString("code");
			if (code.equals("4900")) {// 查看回覆成功

				int totalRecord = jsonObject.getInt("totalRecord");
				jsonObject.getString("title");
				String content = jsonObject.getString("content");
				String ctime = jsonObject.getString("ctime");
				jsonObject.getInt("isanswer");
				// Drops a leading bracketed prefix: "[tag]text" becomes "text". If there is no
				// "]", indexOf gives -1, the start becomes 0 and the content is kept whole.
				if (content.startsWith("[")) {
					content = content.substring(content.indexOf("]") + 1);
				}
				// Cleared on every load so that refreshing after a reply does not duplicate rows.
				table_question_detail.removeAllViews();

				if (isFirst) {
					setContentLayout(content, ctime);
				}
				isFirst = false;
				// Rows are built from the length of answerList, and totalRecord only decides
				// whether that array is read at all.
				if (totalRecord > 0) {
					JSONArray answer = jsonObject.getJSONArray("answerList");
					for (int i = 0; i < answer.length(); i++) {
						TableRow tablerow = new TableRow(this);
						LinearLayout detailLayout = getDetailLayout(answer
								.getJSONObject(i));
						// A 5 px top padding separates consecutive reply boxes.
						tablerow.setPadding(0, 5, 0, 0);
						tablerow.addView(detailLayout);
						setViewLayoutParams(detailLayout, 0.9f);
						table_question_detail.addView(tablerow,
								new TableLayout.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
					}
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 添加問題內容佈局
	 */
	public void setContentLayout(String content, String ctime) {
		question_Content.removeAllViews();
		question_Content.setOrientation(LinearLayout.VERTICAL);
		question_Content.setPadding(10, 10, 10, 10);
		question_Content.setBackgroundResource(getResources().getIdentifier(
				"cs_detail_textview", "drawable", getPackageName()));
		// An alpha of 100 out of 255 draws the background at roughly 39% opacity.
		question_Content.getBackground().setAlpha(100);
		setViewLayoutParams(question_Content, 0.9f);

		LinearLayout contentTopLayout = new LinearLayout(this);// 詳細內容頭部佈局
		contentTopLayout.setOrientation(LinearLayout.HORIZONTAL);

		try {
			// 標題
			TextView viewName = new TextView(this);
			viewName.setSingleLine(false);// 拉伸
			viewName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); // 設置內容居中
			viewName.setText(Html.fromHtml("<b>問題內容：</b>"));// 設置內容
			contentTopLayout.addView(viewName);
			// 提問日期
			TextView viewDate = new TextView(this);
			viewDate.setSingleLine(true);// 不拉伸
			viewDate.setGravity(Gravity.RIGHT | Gravity.CENTER);
			viewDate.setText(ctime);
			// If the "transparent" colour name is missing, getColor throws. The catch below then
			// leaves the body with only the views added so far.
			viewDate.setTextColor(getResources().getColor(this.getResources().getIdentifier(
					"transparent", "color", getPackageName())));
			contentTopLayout.addView(viewDate);
			// 佈局添加
			question_Content.addView(contentTopLayout);
			setViewLayoutParams(contentTopLayout, screenWidth * 9 / 10,
					screenHeight * 3 / 100);
			// 問題內容
			TextView viewContent = new TextView(this);
			viewContent.setSingleLine(false);
			viewContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); // 設置內容居中
			// The content is rendered as HTML after a leading tab, so markup in the server text is
			// interpreted rather than shown literally.
			viewContent.setText(Html.fromHtml("\t" + content));
			question_Content.addView(viewContent);

		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	// 詳情佈局
	public LinearLayout getDetailLayout(JSONObject jsonObj) {
		LinearLayout detailLayout = new LinearLayout(this);
		detailLayout.setOrientation(LinearLayout.VERTICAL);
		detailLayout.setPadding(10, 10, 10, 10);
		detailLayout.setBackgroundResource(getResources().getIdentifier(
				"cs_detail_textview", "drawable", getPackageName()));
		detailLayout.getBackground().setAlpha(100);
		try {
			String detailUname = jsonObj.getString("uname");
			String detailDate = jsonObj.getString("date");
			String detailContent = jsonObj.getString("content");
			int detailType = jsonObj.getInt("type");
			// 用戶名
			TextView viewName = new TextView(this);
			viewName.setSingleLine(false);
			viewName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); // 設置內容居中
			if (detailType == 0) {
				viewName.setText(Html.fromHtml("<b>" + detailUname + "(客服):</b>"));// 設置內容
			} else if (detailType == 1) {
				viewName.setText(Html.fromHtml("<b>" + detailUname + "(玩家):</b>"));// 設置內容
			}
			detailLayout.addView(viewName);
			// 回复内容
			TextView viewContent = new TextView(this);
			viewContent.setSingleLine(false);
			viewContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); // 設置內容居中
			viewContent.setText(Html.fromHtml("\t" + detailContent));
			detailLayout.addView(viewContent);
			// 回复日期
			TextView viewDate = new TextView(this);
			viewDate.setSingleLine(true);// 不拉伸
			viewDate.setGravity(Gravity.RIGHT | Gravity.CENTER);
			viewDate.setText(detailDate);
			viewDate.setTextColor(getResources().getColor(this.getResources().getIdentifier(
					"transparent", "color", getPackageName())));
			detailLayout.addView(viewDate);

		} catch (JSONException e) {
			Log.e(TAG, e.getLocalizedMessage());
			e.printStackTrace();
		}
		return detailLayout;
	}

	@Override
	public void onCSResult(String rstString) {
		releaseThread();
	}

	/**
	 * Interrupts the worker thread and drops the references, so the next request starts with new
	 * objects.
	 */
	private void releaseThread() {
		if (null != csThread) {
			csThread.interrupt();
			csThread = null;
		}
		if (null != csRunnable) {
			csRunnable = null;
		}
		if (null != csEntity) {
			csEntity = null;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the code check, so every response, failed ones
			// included, closes it.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			Bundle data = msg.getData();
			int code = data.getInt("code");
			// Only network code 2000 with a reply is handled; anything else, a failed request
			// among them, leaves the screen unchanged with no message shown.
			if (code == 2000 && data.getString("rst") != null) {
				String rstString = data.getString("rst");
				String rst = "";
				// 12 is the request type for loading the detail and 14 for posting a reply,
				// matching the values passed to VelritoCSRequestRunnable in refreshContent and
				// onClick.
				int frontType = data.getInt("fromType");
				try {
					if (frontType == 12) {// 查看詳情

						// Text without "{" or ")" makes substring throw; the catch below swallows
						// that error and the JSONException alike.
						JSONObject jsonObject = new JSONObject(
								rstString.substring(
										rstString.indexOf("{"),
										rstString.lastIndexOf(")"))
										+ "}");
						rst = jsonObject.getString("code");
						if (rst.equals("4900")) {
							Log.i(TAG, "獲取成功--" + rst);
							// initDetail parses the whole string again to read the detail fields.
							initDetail(rstString);
						} else if (rst.equals("4902")) {// 問題不存在
							showToast("問題不存在！");
							Log.e(TAG, "問題不存在--" + rst);
						} else if (rst.equals("4901")) {
							Log.e(TAG, "確少參數--" + rst);
						} else if (rst.equals("1010")) {
							Log.e(TAG, "帳號錯誤--" + rst);
						}

					} else if (frontType == 14) {// 回覆

						JSONObject jsonObject = new JSONObject(
								rstString.substring(
										rstString.indexOf("{"),
										rstString.lastIndexOf(")"))
										+ "}");
						rst = jsonObject.getString("code");
						if (rst.equals("4900")) {// 回覆成功
							Log.i(TAG, "回覆成功--" + rst);
							showToast("回覆成功！");
							// Reloads the thread so the new reply appears. Because isFirst is
							// already false, only the reply table is rebuilt. The input is cleared
							// after the reload request has started.
							refreshContent();
							editResponses.setText("");
						} else if (rst.equals("4902")) {// 系統異常
							Log.e(TAG, "系統異常，回覆失敗--" + rst);
							showToast("系統異常，回覆失敗！");
						} else if (rst.equals("4901")) {// 參數錯誤
							Log.e(TAG, "參數錯誤--" + rst);
						} else if (rst.equals("1010")) {// 帳號錯誤
							Log.e(TAG, "帳號錯誤--" + rst);
						}
					}
				} catch (JSONException | StringIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * 为组件view设置頂部邊距
	 * 
	 * @param view
	 * @param hPercent 頂部邊距
	 */
	protected void setButtonLayoutTopMagin(View view, int hPercent) {
		// Copies the current width and height into LinearLayout params, so only the margins
		// change. The record button also gets a left margin of width / 15 (72 px on 1080), spacing
		// it from the submit button.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				view.getLayoutParams());
		if (view.getId() == getVelritoResId("eff_cs_reply_record", "id")) {
			params.leftMargin = screenWidth / 15;
		}
		params.topMargin = (int) (hPercent);
		view.setLayoutParams(params);
	}

	/**
	 * 为组件view设置左邊距
	 * 
	 * @param view
	 * @param hPercent 左邊距
	 */
	protected void setButtonLayoutLeftMagin(View view, int hPercent) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				view.getLayoutParams());
		// Replaces any previous left margin with the given pixel value, keeping the view's width
		// and height.
		params.leftMargin = (int) (hPercent);
		view.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name on each click and compared in turn, and each matching branch
		// runs its own action.
		if (v.getId() == getVelritoResId("eff_cs_reply_button", "id")) {
			String str = editResponses.getText().toString().trim();
			if (str == null || "".equals(str.trim())) {
				showToast("請輸入回覆內容！");
				return;
			}
			// A '%' anywhere in the reply blocks the request with a toast.
			if (checkSpecialChar(str)) {
				showToast("回覆內容中不能含有特殊字符'%'！");
				return;
			}
			// 開始請求回復問題
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			String userid = VelritoPlatform.getInstance().getVelritoCSUser()
					.getUserId();
			// The reply entity carries the user id, the question id and the trimmed text.
			csEntity = new VelritoCSQuestionEntity(userid, gqid, str);
			csRunnable = new VelritoCSRequestRunnable(VelritoConstant.CS_RESPONSES_QUESTION, userid, csEntity,
					mHandler);// 回覆
			csThread = new Thread(csRunnable);
			csThread.start();
		}

		// 跳轉頁面的按鈕
		if (v.getId() == getVelritoResId("eff_cs_reply_submit", "id")) {// 提交
			// The submit and new-question buttons both open the main CS screen with no
			// FRAGMENT_INDEX extra.
			submitNewQuestion();
		}
		if (v.getId() == getVelritoResId("eff_cs_new_question", "id")) {// 新問題
			submitNewQuestion();
		}
		if (v.getId() == getVelritoResId("eff_cs_reply_record", "id")) {// 记录
			Intent intent = new Intent();
			// The record button passes FRAGMENT_INDEX 1 to the main screen and then finishes this
			// one, so it is not kept on the back stack.
			intent.putExtra("FRAGMENT_INDEX", 1);
			intent.setClass(this, VelritoCSMainFragmentActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void submitNewQuestion() {
		Intent intent = new Intent();
		intent.setClass(this, VelritoCSMainFragmentActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The dialog is dismissed before finishing so it is not left attached to a window that
			// is closing.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			this.finish();
		}
		// The event is still passed to the superclass after finish has been called.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 判斷字符串中是否含有特殊字符
	 * 
	 * @param str
	 * @return
	 */
	private boolean checkSpecialChar(String str) {
		// "%" has no special meaning in a regex, so find() is true when the text contains the
		// character anywhere: "50%" matches and "50" does not.
		String regEx = "%";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}
}
