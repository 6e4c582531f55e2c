/*
 * Shows a form where the signed-in user picks a question type, enters a title and a description,
 * and submits them to customer service. onCreateView inflates the views by resource name and wires
 * the type spinner. onResume sizes every view as a percentage of the screen. onClick checks the
 * input, then starts a background thread running a VelritoCSRequestRunnable. That runnable reports
 * back through submit_handler, which parses the reply and shows a toast; on success it also clears
 * the form and asks the host activity, held since onAttach, to switch to the question list.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrito.efunfunplatformsdk.dto.VelritoCSQuestionEntity;
import com.velrito.efunfunplatformsdk.util.VelritoCSRequestRunnable;
import com.velrito.efunfunplatformsdk.util.VelritoConstant;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题提交页fragment，继承BaseFragment
 *
 */
public class VelritoQuestionSubmitFragment extends VelritoBaseFragment implements View.OnClickListener{
	// 问题提交根布局
	private RelativeLayout	rootLayout;
	// 标题布局
	private LinearLayout	titleLayout;
	// 问题类型布局
	private LinearLayout	typeLayout;
	// 问题内容布局
	private LinearLayout	contentLayout;
	// 按钮布局
	private LinearLayout	buttonLayout;
	/**
	 * Inner row holding the two buttons; it is narrower than buttonLayout and gets its own left
	 * margin in setParams.
	 */
	private LinearLayout	buttonParent;
	
	private Spinner			spinnerQuestion;
	
	// 标题
	private TextView		titleTextView;
	
	// 问题类型
	private TextView		typeTextView;
	
	// 问题内容
	private TextView		contentTextView;
	
	// 输入框
	private EditText		titleEditText;
	private EditText		contentEditText;
	
	// 按钮
	private Button			submitButton;
	private Button			closeButton;
	
	/**
	 * Created in onCreateView, shown when a valid submit starts, and dismissed by submit_handler
	 * or onDestroy.
	 */
	protected VelritoLoadingDialog loadingDialog;
	
	private OnSubmitFragmentListener submitListener;
	/**
	 * Replaced on every valid submit, along with csRunnable and csThread, so each submission runs
	 * on a fresh thread.
	 */
	private VelritoCSQuestionEntity csEntity;
	private Thread csThread;
	private VelritoCSRequestRunnable csRunnable;
	private final String TAG = "VelritoQuestionSubmitFragment";
	private ArrayAdapter adapterQuestion;
	/**
	 * Numeric codes parallel to the spinner's label array: entry i is the type sent for the label
	 * at position i, so both arrays need the same length and order.
	 */
	private String[] question_type_list_value = null;
	/**
	 * Type code sent with the question; only the spinner listener sets it, and it stays 0 until a
	 * selection is reported.
	 */
	private int question_type;
	public VelritoQuestionSubmitFragment(){
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(getVelritoResId("velrito_cs_contact_fragment", "layout"), container, false);
		
		rootLayout = (RelativeLayout)v.findViewById(getVelritoResId("eff_cs_question_layout", "id"));
		titleLayout = (LinearLayout)v.findViewById(getVelritoResId("eff_cs_title_layout", "id"));
		typeLayout = (LinearLayout)v.findViewById(getVelritoResId("eff_cs_type_layout", "id"));
		contentLayout = (LinearLayout)v.findViewById(getVelritoResId("eff_cs_content_layout", "id"));
		buttonLayout = (LinearLayout)v.findViewById(getVelritoResId("eff_cs_below_button_layout", "id"));
		buttonParent = (LinearLayout)v.findViewById(getVelritoResId("eff_cs_below_button_1", "id"));
		
		spinnerQuestion = (Spinner)v.findViewById(getVelritoResId("eff_cs_type", "id"));
		
		titleTextView = (TextView)v.findViewById(getVelritoResId("eff_cs_title_text", "id"));
		typeTextView = (TextView)v.findViewById(getVelritoResId("eff_cs_type_text", "id"));
		contentTextView = (TextView)v.findViewById(getVelritoResId("eff_cs_content_text", "id"));
		
		titleEditText = (EditText)v.findViewById(getVelritoResId("eff_cs_title", "id"));
		contentEditText = (EditText)v.findViewById(getVelritoResId("eff_cs_content", "id"));
		submitButton = (Button)v.findViewById(getVelritoResId("eff_cs_submit_button", "id"));
		closeButton = (Button)v.findViewById(getVelritoResId("eff_cs_close_button", "id"));
		
		loadingDialog = new VelritoLoadingDialog(getActivity(), 
				this.getResources().getIdentifier("loading_dialog", "style", getActivity().getPackageName()), 
				screenHeight,
				screenWidth);
		
		// getIdentifier resolves the array by name in the host package and returns 0 if the name
		// is absent, in which case getStringArray throws Resources.NotFoundException.
		question_type_list_value = getResources().getStringArray(this.getResources()
				.getIdentifier("cs_question_type_list_value", "array", getActivity().getPackageName()));
		// Labels come from cs_question_type_list and are drawn with eff_spinner_text, while the
		// drop-down rows use the platform's stock item layout.
		adapterQuestion = ArrayAdapter.createFromResource(getActivity(), 
				this.getResources().getIdentifier("cs_question_type_list", "array", getActivity().getPackageName()), 
				this.getResources().getIdentifier("eff_spinner_text", "layout", getActivity().getPackageName())); 
		adapterQuestion.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		spinnerQuestion.setAdapter(adapterQuestion);
		spinnerQuestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the shown position to its code, e.g. position 2 with values {"1","2","5"}
				// gives question_type 5; a non-numeric entry makes parseInt throw
				// NumberFormatException.
				question_type = Integer.parseInt(question_type_list_value[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		spinnerQuestion.setVisibility(View.VISIBLE);
		return v;
	}
	
	@Override
	public void onResume() {
		// Sizes are reapplied on every resume, before the base class's onResume runs; setParams
		// also registers the same click listener again each time.
		setParams();
		super.onResume();
	}

	// 设置布局参数
	private void setParams(){
		// Integer percentages truncated by integer division: on a 1080 x 1920 screen the root
		// becomes 1004 x 1344 and the content block 972 x 672.
		setViewLayoutParams(rootLayout, screenWidth * 93 / 100, screenHeight * 70 / 100);
		setViewLayoutParams(titleLayout, screenWidth * 90 / 100, screenHeight * 10 / 100);
		setViewLayoutParams(typeLayout, screenWidth * 90 / 100, screenHeight * 10 / 100);
		setViewLayoutParams(contentLayout, screenWidth * 90 / 100, screenHeight * 35 / 100);
		setViewLayoutParams(buttonLayout, screenWidth * 90 / 100, screenHeight * 10 / 100);
		setViewLayoutParams(buttonParent, screenWidth * 75 / 100, screenHeight * 10 / 100);
		
		setViewLayoutParams(titleTextView, screenWidth * 15 / 100, screenHeight * 10 / 100);
		setViewLayoutParams(typeTextView, screenWidth * 15 / 100, screenHeight * 10 / 100);
		setViewLayoutParams(contentTextView, screenWidth * 15 / 100, screenHeight * 10 / 100);
		
		setViewLayoutParams(spinnerQuestion, screenWidth * 48 / 100, screenHeight * 8 / 100);
		setViewLayoutParams(submitButton, screenWidth * 32 / 100, screenHeight * 7 / 100);
		setViewLayoutParams(closeButton, screenWidth * 32 / 100, screenHeight * 7 / 100);
		
		// Sizes are raw pixels scaled to screen width, so a 1080 px wide screen gives 54 px labels
		// and 64.8 px input text, unaffected by the user's font scale.
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.05f);
		typeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.05f);
		contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth * 0.05f);
		
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.05f);
		contentEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.06f);
		titleEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.06f);
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.05f);
			
		// Margins come after the sizes because the two-argument setButtonLayoutMagin copies the
		// current width and height into new params; 1080 px gives the button row a 162 px margin
		// and the close button 36 px.
		setButtonLayoutMagin(buttonParent, screenWidth * 3/20);
		setButtonLayoutMagin(closeButton, (int)(screenWidth * 1/30));
		
		submitButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}
	
	/**
	 * 依据屏幕宽度比例设置布局参数
	 * @param view
	 * @param width
	 * @param height
	 * @param maginleft
	 */
	protected void setButtonLayoutMagin(View view, int width, int height, float maginleft){
		// Only width and height carry over from the current params before being overridden;
		// maginleft is a fraction of screenWidth, so 0.1 on a 1080 px screen gives a 108 px left
		// margin.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getLayoutParams());
		params.height = height;
		params.width = width;
		
		params.leftMargin = (int) (screenWidth * maginleft);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		view.setLayoutParams(params);
	}
	protected void setButtonLayoutMagin(View view,  int width){
		// Fresh LinearLayout params built from the existing ones keep width and height but not
		// weight, gravity or other margins.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(view.getLayoutParams());
		params.leftMargin = width;
		view.setLayoutParams(params);
	}
	@Override
	protected void setViewLayoutParams(View view,  int width, int height){
		// Edits the params the view already has from inflation in place, so it needs a view that
		// was inflated with a parent.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		params.width = width;
		view.setLayoutParams(params);
	}
	
	@Override
	public void onClick(View v) {
		// Each click resolves the resource name again, and the submit and close checks are
		// separate ifs.
		if(v.getId() == getVelritoResId("eff_cs_submit_button", "id")){
			/*提交问题*/
			int type = question_type;
			String gname = VelritoPlatform.getInstance().getVelritoCSUser().getGname();
			String sname = VelritoPlatform.getInstance().getVelritoCSUser().getSname();
			String grole = VelritoPlatform.getInstance().getVelritoCSUser().getGrole();
			String title = titleEditText.getText().toString().trim();
			String questionDes = contentEditText.getText().toString().trim();
			
			// The checks run in this order, so an empty title is reported before an empty
			// description or any '%' check; both strings are already trimmed, so whitespace-only
			// input counts as empty.
			if(title == null || "".equals(title.trim())){
				showToast("請輸入標題！");
				return;
			}else if(questionDes == null || "".equals(questionDes.trim())){
				showToast("請輸入問題描述！");
				return;
			}else if(checkSpecialChar(title)){
				showToast("標題不能含有特殊字符'%'！");
				return;
			}else if(checkSpecialChar(questionDes)){
				showToast("問題內容中不能含有特殊字符'%'！");
				return;
			}
			
			if(!loadingDialog.isShowing()){
				loadingDialog.show();
			}
			// User fields are read from the VelritoPlatform singleton at tap time; coop is always
			// the fixed string "android".
			String userid =	VelritoPlatform.getInstance().getVelritoCSUser().getUserId();
			String coop = "android";
			csEntity = new VelritoCSQuestionEntity(type, gname, sname, grole, title, questionDes, userid, coop);
			// submit_handler is handed to the runnable so the result comes back on the handler's
			// thread, where views may be touched.
			csRunnable = new VelritoCSRequestRunnable(VelritoConstant.CS_SUBMIT_QUESTION, userid,csEntity, submit_handler);
			csThread = new Thread(csRunnable);
			csThread.start();
		}
		
		// Finishes the host activity, closing the whole screen rather than only this fragment.
		if(v.getId() == getVelritoResId("eff_cs_close_button", "id")){
			/*关闭页面*/
			getActivity().finish();
		}
	}

	// 返回问题列表
	private void toQuestionList(){
		// submitListener is set in onAttach, so this call works only while the fragment is
		// attached.
		submitListener.toQuestionListFragment();
	}

	
	// 清空输入框
	private void clearEditText(){
		// Also shows the spinner again; the chosen type and question_type stay as they were for
		// the next question.
		titleEditText.setText("");
		contentEditText.setText("");
		spinnerQuestion.setVisibility(View.VISIBLE);
	}
	
	public interface OnSubmitFragmentListener{
		public void toQuestionListFragment();
	}
	
	@Override
	  public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // The host activity must implement OnSubmitFragmentListener or this cast throws
	    // ClassCastException.
	    submitListener = (OnSubmitFragmentListener)activity;
	   
	 }
	
	@Override
	public void onDestroy() {
		// Dismissing here keeps a still-showing dialog from outliving its screen.
		if(loadingDialog != null)
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		super.onDestroy();
	}
	
	
	/**
	 * Built while the fragment is constructed, so its messages run on that thread's looper.
	 */
	private Handler submit_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			
			Bundle data = msg.getData();
			// Only a bundle code of 2000 is parsed; any other code just leaves the dialog
			// dismissed.
			if(data.getInt("code")==2000){
				String rstString = data.getString("rst");
				Log.e(TAG,TAG+"  rstString = " +rstString);
				try{
					// 截取返回内容中的JSON部分
					String subString = rstString.substring(rstString.indexOf("{"),rstString.lastIndexOf(")"));
					JSONObject jsonObject = new JSONObject(subString+"}");
					String rstCode = jsonObject.getString("code");
					// 4900 is the only success path (toast, clear the form, switch to the list);
					// 4901, 4902 and 1010 only show a message, and any other code shows nothing.
					if(rstCode.equals("4900")){
						showToast("提問成功！");
						clearEditText();
						toQuestionList();
					} else if(rstCode.equals("4902")){
						showToast("系統異常，提問失敗！");
					} else if(rstCode.equals("4901")){
						showToast("參數錯誤！");
					} else if(rstCode.equals("1010")){
						showToast("帳號錯誤！");
					}
				}catch(JSONException ex){
					// A parse error is only logged, with no toast.
					Log.e(TAG,"JSONException="+ex.getLocalizedMessage());
				}catch(Exception ex){
					Log.e(TAG,"Exception="+ex.getLocalizedMessage());
					showToast("Exception--"+ex.getLocalizedMessage());
				}
				
			}
		};
	};
	
	/**
	  * 判断字符串是否包含特殊字符
	  * @param str
	  * @return
	  */
	  private boolean checkSpecialChar(String str) {
	   //过滤特殊字符
	   String  regEx  =  "%";
	   // "%" has no special meaning as a regex, so this finds a literal percent sign anywhere,
	   // e.g. "50% off" returns true.
	   Pattern p = Pattern.compile(regEx);
	   Matcher m = p.matcher(str);
	   return  m.find();
	  }
	
}
