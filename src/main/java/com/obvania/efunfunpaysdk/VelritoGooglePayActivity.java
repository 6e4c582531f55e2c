/*
 * Runs the purchase screen: it reads the caller's server, user and game extras, sizes its views in
 * proportion to the screen and starts billing setup through payUtil. Product ids, amounts and list
 * labels come from string arrays. Titles come from the billing service, sorted by the number in
 * each entry and cut at the first parenthesis. Listener and handler objects built here call back
 * into its package-visible fields and helpers. While pending purchases are resupplied, per-order
 * outcomes are counted through synchronized methods and collected in two buffers until the
 * finished count equals purchaseCount; then the results are toasted and the counters reset.
 */
package com.obvania.efunfunpaysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrito.common.efunfunsdk.util.Base64DecoderException;
import com.velrito.common.efunfunsdk.util.VelritoBase64;
import com.velrito.trade.util.ObvaNiaUtil;
import com.velrito.trade.util.VelritoPurchase;
import com.velrito.trade.util.MD5;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VelritoGooglePayActivity extends Activity{

	private RelativeLayout bodyLayout;
	private LinearLayout contentLayout;
	private RelativeLayout linePayLayout;
	private TextView roleText,serverText;
	ListView listView;//所有商品list
	int screenWidth,screenHeight;
	/**
	 * The expected developer payload; verifyDeveloperPayload compares each purchase's decoded
	 * payload against it.
	 */
	String payload;
	ProgressDialog loadingDialog;
	private String serverName,roleName;
	protected Button velritoBack;
	private ImageView logoView;
	private TextView titleView;
	ObvaNiaAdapter adapter;//商品的adapter
	OrdersRequestTask orderTask;
	ObvaNiaUtil payUtil;//google支付类
	CoinRequestTask coinTask;
	int purchaseCount;//相关order的个数
	//认证参数Map中使用的key
	String authorizationKey = "authorization";
	String tokenKey = "token";
	/**
	 * The sku lookups read indices 0 to 6 of this array and of hkMoneyList or skuTitles, so each
	 * of these arrays needs at least seven entries.
	 */
	String[] skuIds = null;
	String[] hkMoneyList = null;
	String[] skuTitles = null;
	String[] moneyItems = null;
	int selectedIndex = -1;//当前选择的商品的选中序号
	String serverId = "";
	String userId = "";
	String gameCode = "";

	//补单接口返回的code
	String code2000 = "2000";
	String code3000 = "3000";
	String code3001 = "3001";
	/**
	 * Shared by the supplement tasks; they are changed through the synchronized increment methods
	 * so that getFinishedCount sees both consistently.
	 */
	int successCount = 0;
	int failCount = 0;
	StringBuffer failMessages = new StringBuffer();
	StringBuffer successMessages = new StringBuffer();
	/**
	 * Built while the activity is constructed, so it is bound to the looper of the thread that
	 * creates the activity.
	 */
	Handler messageHandler = new SupplementMessageHandler(this);
	ObvaNiaUtil.QueryInventoryFinishedListener inventoryListener = new QueryInventoryListener(this);
	ObvaNiaUtil.OnIabPurchaseFinishedListener purchaseFinishedListener = new PurchaseFinishedListener(this);
	/**
	 * A message needs this what value and a String obj for SupplementMessageHandler to act on it.
	 */
	static int messageWhatSupplementFail = -10;
	
	//获取R.java中相关资源的id
	int getResourceId(String what, String type){
		return getResources().getIdentifier(what, type, getPackageName());
	}

	//取MD5结果的第7到22位（小写），两个int参数未被使用
	String getRealKey(String source, int first, int second){
		// The end index is exclusive, so the key is 16 characters long.
		return MD5.getMD5(source).substring(7, 23).toLowerCase();
	}
	
	/**
     * 选出skuid中的数字，作为排序依据的关键字
     * 
     * @param str
     * @return
     */
    private static String extractNumber(String str) {
        String res = "";
        String regEx = "\\d+"; // 表示一个或多个数字
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Only the first run of digits counts: "coin_60_v2" yields "60", and a string with no
        // digits yields an empty string.
        if (m.find()) {
            res = m.group(0); // 将第一组的值赋给res
        }

        return res;
    }
    
    /***
     * 将获取的商品列表按skuid中的数字递增排序
     * 
     * @param list
     * @return
     */
    private List sortBySkuNumber(List list) {
        // Null or empty input returns null rather than an empty list; addSkuIdsToAdapter checks
        // for that.
        if (list == null || list.size() == 0) {
            return null;
        }
        int[] sortNum = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            if (extractNumber((String) list.get(i)) == null ||
                    "".equals(extractNumber((String) list.get(i)))) {
                // An entry without digits is skipped here and leaves 0 in its slot.
                continue;
            }
            sortNum[i] = Integer.valueOf(extractNumber((String) list.get(i)));
        }
        Arrays.sort(sortNum);// 从小到大调整数列
        for (int value : sortNum) {
            System.out.println(value);
        }
        List newList = new ArrayList();
        // Rebuilds the list by matching each sorted number back to the entries that carry it. For
        // ["coin_300","coin_60"] the sorted numbers 60 and 300 give ["coin_60","coin_300"]. Every
        // entry is parsed with Integer.valueOf here, so each one must contain digits.
        for (int i = 0; i < sortNum.length; i++) {
            for (int j = 0; j < list.size(); j++) {
                if (Integer.valueOf(extractNumber((String) list.get(j))) == sortNum[i]) {
                    newList.add((String) list.get(j));
                }
            }
        }

        return newList;
    }

	//生成认证参数的Map
	Map buildRequestParams(String authorization, String token){
		// Keys come from the current values of authorizationKey and tokenKey.
		Map map = new HashMap();
		map.put(authorizationKey, authorization);
		map.put(tokenKey, token);
		return map;
	}
	
	/**
	 * 为View设置高度和宽度
	 * 
	 * @param view
	 * @param aimWidth
	 * @param aimHeight
	 */
	private static void setViewSize(View view, int aimWidth, int aimHeight){
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = aimHeight;
		params.width = aimWidth;
		view.setLayoutParams(params);
	}
	
	/**
	 * 显示带确定按钮的提示框
	 * 
	 * @param pMessage
	 * @param dialogListener
	 */
	void showDialog(String pMessage,DialogInterface.OnClickListener dialogListener){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// With a null listener, as showErrorDialog passes, the button just closes the dialog.
		builder.setMessage(pMessage);
		// setNeutralButton receives a string resource id here, not text.
		builder.setNeutralButton(getStringId("eff_pay_ok"), dialogListener);
		builder.setOnCancelListener(new FinishCancelListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 验证订单的developerPayload是否与payload一致
	 * 
	 * @param purchase
	 * @return
	 */
	boolean verifyDeveloperPayload(VelritoPurchase purchase) {
		boolean result = false;
		String purchasePayload = purchase.getDeveloperPayload();
		try {
			// A payload that is not valid Base64 is logged and gives false, and a null payload
			// field never matches.
			String str = new String(VelritoBase64.decode(purchasePayload));//用base64解码developerPayload
			if(str.equals(payload))
				result = true;
		} catch (Base64DecoderException e) {
			e.printStackTrace();
			Log.e("ObvaNiaActivity", "Base64DecoderException.....");
		}
		return result;
	}

	//关闭进度条并显示提示，可在任意线程调用
	void showErrorDialog(final String message){
		// View and dialog calls need the UI thread, so the work is wrapped in a Runnable.
		runOnUiThread(new Runnable() {
			public void run() {
				dismissLoading();
				showDialog(message, null);
			}
		});
	}

	//关闭进度条
    final void dismissLoading(){
    	// The isShowing check lets the handler and the error path both call this without acting on
    	// a dialog that is already closed.
    	if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
    }

    //调起google的购买流程，10000为请求码
    void startPurchase(String sku, String extraData){
    	// The purchase result returns through onActivityResult, which hands it to
    	// payUtil.handleActivityResult together with this request code.
    	payUtil.launchPurchaseFlow(this, sku, 10000, purchaseFinishedListener, extraData);
    }
    
    //Toast出现的信息
    final void showToast(String message){
    	Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
    
    //获取String.xml中字段id
	final int getStringId(String stringName){
		return getResources().getIdentifier(stringName, "string", getPackageName());
	}
	
	/**
	 * Synchronized on the activity together with incrementFail and getFinishedCount, so concurrent
	 * callers cannot lose an increment or read a half-updated total.
	 */
	final synchronized void incrementSuccess(){
		++successCount;
	}

	//根据skuid获取对应的港币金额，只比较前7个skuid
	String parseSkuIdToProId(String sku){
		// Blank or unmatched skus give an empty string, never null.
		if(sku == null || "".equals(sku.trim())){
			return "";
		}
		for(int i = 0; i < 7; i++){
			if(sku.equals(skuIds[i])){
				return hkMoneyList[i];
			}
		}
		return "";
	}
	
	final synchronized void incrementFail(){
		++failCount;
	}

	final synchronized int getFinishedCount(){
		return successCount + failCount;
	}

	//根据skuid获取对应的商品标题，只比较前7个skuid
	String getSkuNameById(String sku){
		if(sku == null || "".equals(sku.trim())){
			return "";
		}
		for(int i = 0; i < 7; i++){
			if(sku.equals(skuIds[i])){
				return skuTitles[i];
			}
		}
		return "";
	}

	//记录补单失败的信息
	void recordSupplementFail(String message){
		// Uses the finished count at the time of the call. With purchaseCount 3, the first two
		// records end with a comma, and the record made when the count reaches 3 ends with the
		// failure text instead. Records made past purchaseCount are dropped.
		if(getFinishedCount() < purchaseCount){
			failMessages.append(message);
			failMessages.append(",");
		}else if(getFinishedCount() == purchaseCount){
			failMessages.append(message);
			failMessages.append(getString(getStringId("eff_supplement_fail")));
		}
	}

	//记录补单成功的信息
	void recordSupplementSuccess(String message){
		// Follows the same rule as recordSupplementFail, but the last entry ends with the success
		// text.
		if(getFinishedCount() < purchaseCount){
			successMessages.append(message);
			successMessages.append(",");
		}else if(getFinishedCount() == purchaseCount){
			successMessages.append(message);
			successMessages.append(getString(getStringId("eff_supplement_success")));
		}
	}

	//所有订单处理完后显示补单结果并重置计数
	void onSupplementProcessed(){
		// Acts only once every purchase is finished, toasting the failure text before the success
		// text.
		if(getFinishedCount() == purchaseCount){
			if(failMessages.toString() != null && !"".equals(failMessages.toString().trim())){
				showToast(failMessages.toString());
			}
			if(successMessages.toString() != null && !"".equals(successMessages.toString().trim())){
				showToast(successMessages.toString());
			}
			successCount = 0;
			failCount = 0;
		}
	}

	//从google获取商品详情，并取出排序后的商品标题
	void addSkuIdsToAdapter(){
		ArrayList<String> skuList = new ArrayList<String>();
		// skuIds stays in resource order; only the fetched titles are sorted.
		if(skuIds != null && skuIds.length > 0){
			for(String sku : skuIds){
				skuList.add(sku);
			}
		}
		try {
			List sortedList = sortBySkuNumber(payUtil.getAllSkuDetail(skuList));
			if(sortedList != null && sortedList.size() > 0){
				skuTitles = new String[sortedList.size()];
				for(int i = 0; i < sortedList.size(); i++){
					JSONObject object = new JSONObject((String) sortedList.get(i));
					//只保留标题中"("之前的部分
					skuTitles[i] = object.optString("title").substring(0, object.optString("title").indexOf("("));
				}
				return;
			}
			// Reached when no sorted details come back; the dialog's button gets
			// FinishClickListener.
			showDialog(getString(getStringId("eff_not_sku")), new FinishClickListener(this));
		} catch (RemoteException e) {
			e.printStackTrace();
			Toast.makeText(this, getString(getStringId("eff_not_sku")), Toast.LENGTH_LONG).show();
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, getString(getStringId("eff_not_sku")), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	//显示商品列表，没有商品时隐藏列表
	void showProductList(){
		// skuTitles stays null until addSkuIdsToAdapter succeeds, and both arrays must be
		// non-empty for the list to show.
		if(skuTitles != null && moneyItems != null && skuTitles.length > 0 && moneyItems.length > 0){
			// Arguments go height first, then width, matching the adapter constructor.
			adapter = new ObvaNiaAdapter(this, skuTitles, moneyItems, screenHeight, screenWidth);
			listView.setAdapter(adapter);
			listView.setDivider(null);
			listView.setOnItemClickListener(new ProductItemClickListener(this));
			listView.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.GONE);
		}
	}
	
	//初始化顶部标题栏
	protected void initHead(String logoTitle) {
		velritoBack = (Button) findViewById(getResources().getIdentifier("velrito_pay_back", "id", getPackageName()));
		logoView = (ImageView) findViewById(getResources().getIdentifier("velrito_pay_logo", "id", getPackageName()));
		titleView = (TextView) findViewById(getResources().getIdentifier("velrito_pay_logo_title", "id", getPackageName()));
		
		velritoBack.setOnClickListener(new CloseClickListener(this));
		
		// Sizes scale from a 720x1280 reference, so on that screen the back button is 100x70 px
		// and the logo 112x70.
		setViewSize(velritoBack, screenWidth * 100 / 720, screenHeight * 70 / 1280);
		setViewSize(logoView, screenWidth * 112 / 720, screenHeight * 70 / 1280);
		velritoBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.05f * screenWidth);
		
		// Copies the sized params into RelativeLayout params so a left margin and vertical
		// centering can be added; these rules only take effect inside a RelativeLayout parent.
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(velritoBack.getLayoutParams());
		backParams.leftMargin = (int) (0.02f * screenWidth);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		velritoBack.setLayoutParams(backParams);
		titleView.setText(logoTitle);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX , 0.06f * screenWidth);
		titleView.getPaint().setFakeBoldText(true);
		
	}
	
    /**
     * 当用户退出google play的购买界面后，重新返回的activity
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Results that payUtil does not claim go on to the default handling.
		if(!payUtil.handleActivityResult(requestCode, resultCode, data)){
			super.onActivityResult(requestCode, resultCode, data);
		}else{
			Log.e("ObvaNiaActivity", "onActivityResult handled by IABUtil.");
		}
		
	}

    /**
     * 初始化购买界面，获取相关数据，并启动google支付的setup
     */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before the setContentView call below.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen pixels are read first because every size set below, in initHead and in the
		// adapter is a fraction of them.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		setContentView(getResourceId("velrito_googlepaypage", "layout"));
		// Extras use the keys written by ObvaNiaPlatform.goPayPage; absent ones come back null.
		serverId = getIntent().getStringExtra("sv");
		userId = getIntent().getStringExtra("uid");
		gameCode = getIntent().getStringExtra("gameCode");
		serverName = getIntent().getStringExtra("serverName");
		roleName = getIntent().getStringExtra("roleName");
		// skuIds feeds both the sku lookups and addSkuIdsToAdapter, and moneyItems supplies the
		// price column of the list.
		skuIds = getResources().getStringArray(getResourceId("eff_sku_list", "array"));
		hkMoneyList = getResources().getStringArray(getResourceId("eff_money_hk_list", "array"));
		moneyItems = getResources().getStringArray(getResourceId("eff_pay_money_item", "array"));
		
		bodyLayout = (RelativeLayout) findViewById(getResourceId("eff_google_body", "id"));
		contentLayout = (LinearLayout) findViewById(getResourceId("eff_paygoogle_content", "id"));
		linePayLayout = (RelativeLayout) findViewById(getResourceId("eff_google_line_pay_1", "id"));
		
		roleText = (TextView) findViewById(getResourceId("eff_google_role_text", "id"));
		serverText = (TextView) findViewById(getResourceId("eff_google_server_text", "id"));
		
		listView = (ListView) findViewById(getResourceId("eff_google_list", "id"));
		
		
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("loading...");
		loadingDialog.setIndeterminate(true);
		// Not cancelable, so the back key cannot close it while it is showing.
		loadingDialog.setCancelable(false);
		
		initHead(getString(getStringId("velrito_pay_center_sdk")));
		
		roleText.setText(getString(getStringId("velrito_role_name_pay")) + roleName);
		serverText.setText(getString(getStringId("velrito_current_server_pay")) + serverName);
		setViewSize(bodyLayout, screenWidth * 93 / 100, screenHeight * 75 / 100);
		setViewSize(contentLayout,screenWidth * 9 / 10,(int) (screenHeight * 0.74));
		// On a 720-pixel-wide screen the pay line, role and server rows are each 648x72.
		setViewSize(linePayLayout,screenWidth * 9 / 10,screenWidth * 1 / 10);
		setViewSize(roleText, screenWidth * 9 / 10, screenWidth * 1 / 10);
		setViewSize(serverText, screenWidth * 9 / 10, screenWidth * 1 / 10);
		setViewSize(listView, screenWidth * 9 / 10, screenHeight * 55 / 100);
		
		roleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.048f);
		serverText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.048f);

		payUtil = new ObvaNiaUtil(this);
		payUtil.enableDebugLogging(true);
		Log.e("ObvaNiaActivity", "Starting setup.");
		// Setup completion is reported to SetupFinishedListener, which is built with this
		// activity.
		payUtil.startSetup(new SetupFinishedListener(this));
		
		loadingDialog.setOnDismissListener(new LoadingDismissListener(this));
		
	}

	@Override
	protected void onDestroy() {
		
		// Dismissing a dialog that is still showing keeps it from outliving the destroyed
		// activity's window.
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back finishes the activity but still passes the event to the default handler.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
