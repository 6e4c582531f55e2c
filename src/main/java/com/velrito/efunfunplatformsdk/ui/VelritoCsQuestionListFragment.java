/*
 * Shows the signed-in user's customer-service questions one page at a time. Each resume goes back
 * to page one and starts a background request, and the reply arrives in list_handler. initQuestion
 * parses that reply, adds rows to the shared array and advances pageid. getData then binds the
 * array to the list and sets up pull-to-refresh, which asks for the next page. The screen switches
 * between the list and a no-data text, a loading dialog covers each request, and the host activity
 * hears about the new-question button through OnListFragmentListener.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrito.efunfunplatformsdk.dto.VelritoCSQuestionEntity;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;
import com.velrito.efunfunplatformsdk.util.VelritoCSRequestRunnable;
import com.velrito.efunfunplatformsdk.util.VelritoConstant;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VelritoCsQuestionListFragment extends VelritoBaseFragment {
	public static final String TAG = "VelritoCsQuestionListFragment";
	private LinearLayout rootLayout;
	private LinearLayout headTextLayout;
	private TextView statusText;
	private TextView titleText;
	private VelritoRefreshableListView questionListView;
	private Button submitButton;
	private VelritoCSAdapter adapter;
	private ArrayList<Map<String, String>> array;
	private OnListFragmentListener listListener;
	private VelritoCSRequestRunnable csRunnable;
	private VelritoCSQuestionEntity csEntity;
	private Thread csThread;
	private VelritoUser currentUser;
	private VelritoServerInfo currentServerInfo;
	protected VelritoLoadingDialog loadingDialog;
	/**
	 * Number of rows asked for per request; pageid is the next page to fetch and starts at 1,
	 * while totalPage and totalCount hold the figures from the last reply that had rows.
	 */
	private int pageSize = 6;
	private int pageid = 1;
	private int totalPage = 0;
	private int totalCount = 0;
	/**
	 * Counts pull-to-refresh gestures; once it is non-zero, an empty or non-JSON reply leaves the
	 * current list on screen instead of switching to the no-data view.
	 */
	private int refreshCount;
	private TextView noDataTextView;
	private TextView pageInfoTextView;
	
	private void showNoDataUI(){
		questionListView.setVisibility(View.GONE);
  	  	pageInfoTextView.setVisibility(View.GONE);
  	  	noDataTextView.setVisibility(View.VISIBLE);
	}
	
	private void showQuestionListUI(){
		questionListView.setVisibility(View.VISIBLE);
  	  	pageInfoTextView.setVisibility(View.VISIBLE);
  	  	noDataTextView.setVisibility(View.GONE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(getVelritoResId("velrito_cs_detail_fragment", "layout"), container,
				false);
		rootLayout = (LinearLayout) v.findViewById(getVelritoResId("eff_question_list_root", "id"));
		headTextLayout = (LinearLayout) v.findViewById(getVelritoResId("eff_list_head_layout", "id"));
		statusText = (TextView) v.findViewById(getVelritoResId("eff_list_status_text", "id"));
		titleText = (TextView) v.findViewById(getVelritoResId("eff_list_title_text", "id"));
		noDataTextView = (TextView) v.findViewById(getVelritoResId("eff_no_list", "id"));
		pageInfoTextView = (TextView) v.findViewById(getVelritoResId("eff_list_prompt_text", "id"));
		questionListView = (VelritoRefreshableListView) v.findViewById(getVelritoResId("eff_question_list", "id"));
		questionListView.setDivider(null);
		submitButton = (Button) v.findViewById(getVelritoResId("eff_list_new_question", "id"));
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listListener!=null) {
					listListener.toSubmitFragment();
				}
			}
		});
		// User and server info come from the host activity's intent extras, so that activity must
		// have been started with them.
		currentUser = getActivity().getIntent().getParcelableExtra("userinfo");
		currentServerInfo = getActivity().getIntent().getParcelableExtra("serverinfo");
		loadingDialog = new VelritoLoadingDialog(getActivity(),
				getResources().getIdentifier("loading_dialog", "style",
						getActivity().getPackageName()), screenHeight,
				screenWidth);
		return v;
	}
	
	@Override
	public void onResume() {
		setParams();
		// Starting again at page one with a null array means each return to this screen rebuilds
		// the list from scratch rather than adding to stale rows.
		pageid=1;
		array=null;
		Log.e("lhr", "onResume.......................");
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
		requestQuestionList();
		super.onResume();
	}
	
	private void setParams(){
		setLinearLayoutMagin(headTextLayout, 0.0f, MARGIN_TOP);
		// Sizes are integer percentages of the screen: with screenWidth 1080 the root is
		// 1080*93/100 = 1004 px wide, and the list and the no-data text get the same 90% by 45%
		// box so they can swap places.
		setViewLayoutParams(rootLayout, (screenWidth*93/100), (screenHeight*70/100));
		setViewLayoutParams(headTextLayout, (screenWidth*90/100), (screenHeight*10/100));
		setViewLayoutParams(statusText, screenWidth*30/100, screenHeight*9/100);
		setViewLayoutParams(titleText, screenWidth*60/100, screenHeight*9/100);
		setViewLayoutParams(questionListView,(screenWidth*90/100), (screenHeight*45/100));
		setViewLayoutParams(noDataTextView,(screenWidth*90/100), (screenHeight*45/100));
		setViewLayoutParams(submitButton,(screenWidth*40/100), (screenHeight*7/100));
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth*0.05f);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth*0.05f);
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth*0.048f);
	}
	private void requestQuestionList() {
		String userid = VelritoPlatform.getInstance().getVelritoCSUser().getUserId();
		// The request carries the current pageid, so a call made after pageid++ fetches the next
		// page; each call replaces the entity, runnable and thread fields, and the new thread
		// posts its reply to list_handler.
		csEntity = new VelritoCSQuestionEntity(userid, pageid, pageSize);
		csRunnable = new VelritoCSRequestRunnable(
				VelritoConstant.CS_GET_QUESTION_LIST, userid, csEntity,
				list_handler);
		csThread = new Thread(csRunnable);
		csThread.start();
	}

	/**
	 * Built with the no-argument constructor, so handleMessage runs on the looper of the thread
	 * that creates the fragment, where the views can be changed.
	 */
	private Handler list_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			Bundle data = msg.getData();
			String result = data.getString("rst");
			if (result == null || "".equals(result)) {
				showNoDataUI();
				return;
			}
			// Code 2000 in the bundle only decides whether rst gets parsed; the JSON inside rst
			// carries a second code that initQuestion checks.
			if (data.getInt("code") == 2000) {
				initQuestion(data.getString("rst"));
			} else {
				showToast(getString(getVelritoResId("velrito_list_data_fail", "string")));
				showNoDataUI();
				return;
			}
		}
	};

	private void initQuestion(String rstString) {
		try {
			if (isEmptyString(rstString)) {
				Log.i(TAG,"rstString is null !");
				if(refreshCount==0){
					showNoDataUI();
				}
				return;
			}
			if (rstString.indexOf("{")==-1) {
				Log.i(TAG,"rstString is not jsonStr !");
				if(refreshCount==0){
					showNoDataUI();
				}
				return;
			}
			// the JSON object is wrapped in a callback call, so cut it out between "{" and the last ")"
			JSONObject jsonObject = new JSONObject(rstString.substring(rstString.indexOf("{"), rstString.lastIndexOf(")")));
			String rstCode = jsonObject.getString("code");
			Log.i(TAG,"rstString = " + rstString);
			// 4900 marks a reply with rows and 1010 an account error; any other code returns
			// without touching the views, after the handler has already dismissed the loading
			// dialog.
			if (rstCode.equals("4900")) {
				JSONArray jsonArray = new JSONArray(
						jsonObject.getString("info"));
				if (jsonArray == null||jsonArray.length()==0) {
					Log.i(TAG,"questionList is null !");
					if(refreshCount==0){
						showNoDataUI();
					}
					return;
				}
				// "totalRecords" is the page count and "total" the item count; a page past the last
				// one has no data.
				totalPage = jsonObject.getInt("totalRecords");
				totalCount = jsonObject.getInt("total");
				if (pageid>totalPage) {
					Log.i(TAG,"pageid:"+pageid+",totalCount:"+totalCount);
					showNoDataUI();
					return;
				}
				if (totalCount <= 0) {
					showNoDataUI();
					return;
				}
				if (array == null) {
					array = new ArrayList<Map<String, String>>();
				}
				String pageInfo = "總共 "+totalPage+" 頁,當前第 "+pageid+" 頁,共計 "+totalCount+" 條";
				pageInfoTextView.setText(pageInfo);
				for (int i = 0; i < jsonArray.length(); i++) {
					int isanswer = jsonArray.getJSONObject(i).getInt("isanswer");
					String title = jsonArray.getJSONObject(i).getString("title");
					int titleid = jsonArray.getJSONObject(i).getInt("id");
					Map<String, String> map = new HashMap<String, String>();
					if (isanswer == 1) {
						map.put("isanswer", "已回覆");
					} else {
						map.put("isanswer", "未回覆");
					}
					map.put("title", title);
					map.put("titleid", titleid+"");
					// Later pages are inserted at the front one row at a time, so they appear
					// above earlier rows in reverse order: rows A then B of page 2 give [B, A,
					// page-1 rows]. Page-1 rows skip exact duplicates, compared by map contents.
					if (pageid>1) {
						array.add(0,map);
					}else {
						if (!array.contains(map)) {
							array.add(map);
						}
					}
				}
				// pageid moves on only after a page has parsed with rows, so an empty or failed
				// reply leaves the same page to be asked for again on the next refresh.
				pageid++;
				getData();
			}else if (rstCode.equals("1010")) {
				Log.e("lhr", "1010...........");
				showToast("帳號錯誤！");
				showNoDataUI();
				return;
			}
		} catch (JSONException e) {
			Log.e(TAG, "initQuestion.JSONException="+e.getLocalizedMessage());
			showNoDataUI();
			e.printStackTrace();
		}catch (StringIndexOutOfBoundsException e1) {
			Log.e(TAG, "initQuestion.StringIndexOutOfBoundsException");
			showNoDataUI();
		}
	}

	/**
	 * Makes a new adapter over the shared array after every page with rows and registers the
	 * refresh listener again, so pull-to-refresh works only once a first page has loaded.
	 */
	public void getData() {
		showQuestionListUI();
		adapter = new VelritoCSAdapter(getActivity(), array, screenHeight, screenWidth);
		questionListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		questionListView
				.setOnRefreshListener(new VelritoRefreshableListView.OnRefreshListener() {

					@Override
					public void onRefresh(VelritoRefreshableListView listView) {
						refreshCount=refreshCount+1;
						if(!loadingDialog.isShowing()){
							loadingDialog.show();
						}
						new NewDataTask().execute();
					}
				});
	}
	
	/**
	 * doInBackground only starts the request thread and returns, so onPostExecute ends the refresh
	 * animation while the reply still arrives later through list_handler.
	 */
	private class NewDataTask extends AsyncTask<Void, Void, String> {
		
		@Override
		protected String doInBackground(Void... params) {
			try {
				requestQuestionList();
			}catch(Exception e) {
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG,"onPostExecute...");
			questionListView.completeRefreshing();
			super.onPostExecute(result);
		}

	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnListFragmentListener, otherwise this cast throws
		// ClassCastException.
		listListener = (OnListFragmentListener) activity;
	}
	
	@Override
	public void onDestroy() {
		// Dismissing here stops a dialog that is still showing from outliving the window it
		// belongs to when the fragment goes away.
		if (loadingDialog!=null&&loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
	
	public interface OnListFragmentListener {
		public void toSubmitFragment();
	}
	
}
