/*
 * Shows an e-card form for a game account and sends the card number, plus the card password when
 * the server asks for it, to a pay endpoint. On success it immediately converts the returned
 * points into game coin with a second request. Identity values come from the launching Intent, and
 * the session id arrives Base64-encoded. Each request runs in an EcardPayTask off the UI thread; a
 * non-empty result is posted to handler, whose msg.what (CARD_PAY or CARD_CONVERSION) tells
 * parseJson which response handler to use. The loading dialog stays up from the pay request
 * through a successful pay until the conversion reply arrives.
 */
package com.velrito.efunfunecardsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrito.common.efunfunsdk.util.Base64DecoderException;
import com.velrito.common.efunfunsdk.util.HmacShaUtil;
import com.velrito.common.efunfunsdk.util.VelritoBase64;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class EcardActivty extends Activity implements View.OnClickListener {

    public static final String TAG = EcardActivty.class.getSimpleName();
    private LinearLayout ecardLayout;
    private LinearLayout inputRootLayout;
    private RelativeLayout lineLayout;

    private RelativeLayout bodyLayout;
    private LinearLayout contentLayout;
    private LinearLayout buttonLayout;
    private TextView roleText;
    private TextView serverText;

    private TextView ecardNumberText;
    private TextView ecardPasswordText;
    private EditText ecardNumber;
    private EditText ecardPassword;
    protected Button submit;
    private String uid;
    private String sessionID;
    private String gamecode;
    private String roleName;
    private String serverName;
    private String serverId;
    public int screenWidth, screenHeight;
    /**
     * Directions for setRelativeLayoutMagin. MARGIN_TOP shares the value 1 with CARD_CONVERSION,
     * but the two are compared in different switches.
     */
    protected final int MARGIN_TOP = 0x01;
    protected final int MARGIN_BOTTON = 0x02;
    protected final int MARGIN_LEFT = 0x03;
    protected final int MARGIN_RIGHT = 0x04;
    /**
     * Request kinds passed to EcardPayTask and echoed back as Message.what, so parseJson can route
     * each reply.
     */
    protected final int CARD_PAY = 0x00;
    protected final int CARD_CONVERSION = 0x01;
    /**
     * One Toast object reused by showToast and showToastMsg, so successive messages update the
     * same toast.
     */
    private Toast toast;

    private ProgressDialog mLoading;

    private RelativeLayout velritoLogoLayout;
    private ImageView velritoLogo;
    private TextView velritoLogoTitle;
    protected Button velritoBack;
    /**
     * JSON keys read by parseJson. A key missing from the reply leaves its default: 0 for code, an
     * empty string for the others.
     */
    protected static final String CODE = "code";
    protected static final String E_POINT = "epoint";
    protected static final String GAME_COIN = "glodpay";
    protected static final String MSG = "msg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getVelritoResId("eff_ecard_layout", "layout"));
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        roleName = intent.getStringExtra("roleName");
        serverName = intent.getStringExtra("serverName");
        serverId = intent.getStringExtra("serverId");

        try {
            // A decoding failure calls finish(), which only schedules the close, so the rest of
            // onCreate still runs with sessionID left null.
            sessionID = new String(VelritoBase64.decode(intent.getStringExtra("sessionId")), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            showToast("velrito_sessionid_null");
            finish();
        } catch (Base64DecoderException e) {
            e.printStackTrace();
            showToast("velrito_sessionid_null");
            finish();
        }

        gamecode = intent.getStringExtra("gamecode");
        // Must run before initHead and initBody, which compute every size from screenWidth and
        // screenHeight; both stay 0 until this call.
        setWidthAndHigh();
        initHead();
        initBody();

        // The dialog cannot be cancelled by the user, so every path that ends a request has to
        // call dismissLoading.
        mLoading = new ProgressDialog(this);
        mLoading.setMessage(getString(getVelritoResId("eff_ecard_loading")));
        mLoading.setIndeterminate(true);
        mLoading.setCancelable(false);
    }

    private void initHead() {
        velritoBack = (Button) findViewById(getResources().getIdentifier("velrito_back_ecard", "id", getPackageName()));
        velritoLogo = (ImageView) findViewById(getResources().getIdentifier("velrito_logo_ecard", "id",
                getPackageName()));
        velritoLogoTitle = (TextView) findViewById(getResources().getIdentifier("velrito_logo_title_ecard", "id",
                getPackageName()));
        velritoLogoLayout = (RelativeLayout) findViewById(getResources().getIdentifier("velrito_head_ecard", "id",
                getPackageName()));
        velritoBack.setOnClickListener(this);
        // Sizes are scaled from a 720x1280 reference: on a 1080x1920 screen the back button
        // becomes 150x105 px and its text 0.05 * 1080 = 54 px.
        setViewLayoutParams(velritoBack, screenWidth * 100 / 720, screenHeight * 70 / 1280);
        setViewLayoutParams(velritoLogo, screenWidth * 112 / 720, screenHeight * 70 / 1280);
        velritoBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.05f * screenWidth);
        // Sets the left margin to 2% of the screen width, e.g. 14 px at 720 wide (14.4 truncated).
        setRelativeLayoutMagin(velritoBack, 0.02f, MARGIN_LEFT);

        velritoLogoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.06f * screenWidth);
        velritoLogoTitle.getPaint().setFakeBoldText(true);
    }

    private void initBody() {
        bodyLayout = (RelativeLayout) findViewById(getVelritoResId("eff_body_ecard", "id"));
        contentLayout = (LinearLayout) findViewById(getVelritoResId("eff_content_ecard", "id"));
        lineLayout = (RelativeLayout) findViewById(getVelritoResId("eff_line_layout_ecard_1", "id"));
        ecardLayout = (LinearLayout) findViewById(getVelritoResId("eff_input_layout_ecard", "id"));
        inputRootLayout = (LinearLayout) findViewById(getVelritoResId("eff_input_root_ecard", "id"));
        buttonLayout = (LinearLayout) findViewById(getVelritoResId("eff_ecard_button_layout", "id"));
        roleText = (TextView) findViewById(getVelritoResId("eff_role_text_ecard", "id"));
        serverText = (TextView) findViewById(getVelritoResId("eff_server_text_ecard", "id"));
        ecardNumberText = (TextView) findViewById(getVelritoResId("eff_ecard_input_text", "id"));
        ecardPasswordText = (TextView) findViewById(getVelritoResId("eff_ecard_password_text", "id"));
        ecardNumber = (EditText) findViewById(getVelritoResId("eff_ecard_input", "id"));
        ecardPassword = (EditText) findViewById(getVelritoResId("eff_ecard_password", "id"));
        submit = (Button) findViewById(getVelritoResId("eff_ecard_button", "id"));
        submit.setOnClickListener(this);
        ecardNumber.addTextChangedListener(mTextWatcher);
        ecardNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // On the keyboard's Go action, this submits while the password row is hidden
                    // and otherwise moves focus to the password field. Returning false lets the
                    // editor also run its default handling.
                    if(actionId == EditorInfo.IME_ACTION_GO){
                        if(ecardPassword.getVisibility() != View.VISIBLE){
                            onEcardRequest();
                        }
                        else{
                            ecardPassword.requestFocus();
                        }
                    }
                    return false;
                }
            });
        setParams();
    }

    /**
     * Integer division truncates each size: at 1080x1920, bodyLayout is 1004 by 1440 px and the
     * submit button is 216 by 128 px.
     */
    private void setParams() {
        setViewLayoutParams(bodyLayout, screenWidth * 93 / 100, screenHeight * 75 / 100);
        setViewLayoutParams(contentLayout, screenWidth * 90 / 100, screenHeight * 75 / 100);
        setViewLayoutParams(roleText, screenWidth * 90 / 100, screenHeight / 15);
        setViewLayoutParams(serverText, screenWidth * 90 / 100, screenHeight / 15);
        setViewLayoutParams(inputRootLayout, screenWidth * 90 / 100, screenHeight * 7 / 15);
        setViewLayoutParams(ecardLayout, screenWidth * 80 / 100, screenHeight * 2 / 5);
        setViewLayoutParams(buttonLayout, screenWidth * 90 / 100, screenHeight / 15);
        setViewLayoutParams(lineLayout, screenWidth * 90 / 100, screenHeight / 40);
        setViewLayoutParams(ecardNumberText, screenWidth * 80 / 100, screenHeight / 15);
        setViewLayoutParams(ecardPasswordText, screenWidth * 80 / 100, screenHeight / 15);
        setViewLayoutParams(ecardNumber, screenWidth * 80 / 100, screenHeight / 15);
        setViewLayoutParams(ecardPassword, screenWidth * 80 / 100, screenHeight / 15);
        setViewLayoutParams(submit, screenWidth / 5, screenHeight / 15);

        ecardNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.04f * screenWidth);
        ecardPasswordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.04f * screenWidth);

        // Each label is a string resource followed directly by the Intent value; a missing extra
        // is shown as the text "null".
        roleText.setText(getString(getVelritoResId("velrito_role_name_ecard")) + roleName);
        roleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.048f * screenWidth);
        serverText.setText(getString(getVelritoResId("velrito_current_server_ecard")) + serverName);
        serverText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.048f * screenWidth);
        submit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.04f * screenWidth);
    }

//============================base method==========================================

    private void setWidthAndHigh() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * The view must already have layout params, as inflated views do. Both dimensions are
     * overwritten in place and reapplied.
     */
    private void setViewLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Sets one margin of the view as a fraction of the screen size and centers it vertically.
     *
     * @param v the view inside a RelativeLayout
     * @param ratio fraction of the screen height or width
     * @param direction one of MARGIN_TOP, MARGIN_BOTTON, MARGIN_LEFT, MARGIN_RIGHT
     */
    @SuppressWarnings("deprecation")
    private void setRelativeLayoutMagin(View v, float ratio, int direction) {
        // Copies the current params, which must be RelativeLayout.LayoutParams or the cast throws.
        // Only the chosen margin changes, and CENTER_VERTICAL is added in every case. An unknown
        // direction only adds the rule.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) v.getLayoutParams());
        switch (direction) {
        case MARGIN_TOP:
            params.topMargin = (int) (screenHeight * ratio);
            break;
        case MARGIN_BOTTON:
            params.bottomMargin = (int) (screenHeight * ratio);
            break;
        case MARGIN_LEFT:
            params.leftMargin = (int) (screenWidth * ratio);
            break;
        case MARGIN_RIGHT:
            params.rightMargin = (int) (screenWidth * ratio);
            break;
        }
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        v.setLayoutParams(params);
    }

    private boolean isEmptyString(String str) {
        // Whitespace-only input counts as empty.
        return str == null || "".equals(str.trim());
    }

    // 输入检测
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // onTextChanged runs before afterTextChanged, so temp already holds the new text when
            // afterTextChanged reads it.
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = ecardNumber.getSelectionStart();
            editEnd = ecardNumber.getSelectionEnd();
            // Once the number drops below 10 characters the password row is hidden again, e.g.
            // after deleting one digit from a 10-digit number. Unlike hidePassword, this leaves
            // the password text and the submit button label unchanged.
            if (temp.length() < 10) {
                ecardNumber.setSelection(editStart);
                if ((ecardPassword.getVisibility() == View.VISIBLE) && (ecardPasswordText.getVisibility() == View.VISIBLE)) {
                    ecardPassword.setVisibility(View.GONE);
                    ecardPasswordText.setVisibility(View.GONE);
                }

            }
        }
    };

    /**
     * resid is a string resource name, not an id; it is resolved through getVelritoResId on every
     * call.
     */
    private void showToast(String resid) {
        if (toast != null) {
            toast.setText(getString(getVelritoResId(resid)));
        } else {
            toast = Toast.makeText(this, getString(getVelritoResId(resid)), Toast.LENGTH_LONG);
        }
        toast.show();
    }

    private void showToastMsg(String msg) {
        if (toast != null) {
            // Shows the server's text as given; when the reply had no msg key, this is an empty
            // string.
            toast.setText(msg);
        } else {
            toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        }
        toast.show();
    }

    /**
     * @param name
     * @param defType string|drawable|layout|id
     */
    private int getVelritoResId(String name, String defType) {
        // getIdentifier returns 0 when no resource has that name and type.
        return getResources().getIdentifier(name, defType, getPackageName());
    }

    /**
     * Looks up a string resource id.
     */
    private int getVelritoResId(String name) {
        return getResources().getIdentifier(name, "string", getPackageName());
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on each click. Both checks run, with no else between them.
        if (v.getId() == getVelritoResId("velrito_back_ecard", "id")) {
            finish();
        }
        if (v.getId() == getVelritoResId("eff_ecard_button", "id")) {
            onEcardRequest();
        }
    }

    private void onEcardRequest() {

        // A non-blank card number shows the dialog and starts a CARD_PAY task; a blank one only
        // shows a toast. For CARD_PAY the task ignores its string argument and reads the input
        // fields itself.
        String cardnumber = ecardNumber.getText().toString().trim();
        if (!isEmptyString(cardnumber)) {
            showLoading();
            EcardPayTask task = new EcardPayTask(CARD_PAY);
            task.execute(new String[] { "" });
        } else {
            if (isEmptyString(cardnumber)) {
                showToast("velrito_ecard_num_null");
            } else {
                showLoading();
                EcardPayTask task = new EcardPayTask(CARD_PAY);
                task.execute(new String[] { "" });
            }
        }
    }

    private void showLoading() {
        // Guarded so a second call while the dialog is visible does nothing.
        if (mLoading != null && !mLoading.isShowing()) {
            mLoading.show();
        }
    }

    private void dismissLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

//=============================http================================================

    private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The handler is created on the main thread while the activity is constructed, so
                // handleMessage and all the UI work after it run on that thread. A JSONException
                // from an unparsable reply or a non-numeric code closes the dialog and shows a
                // generic error toast.
                if (msg != null) { 
                    String jsonString = (String) msg.obj;
                    try {
                        parseJson(jsonString, msg.what);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissLoading();
                        showToast("velrito_ecard_22code_2000");
                    }
                }
            }
        };

    private void parseJson(String result, int req) throws JSONException {
        // Throws JSONException if result is not a JSON object or if code is present but not an
        // int. Missing keys keep their defaults, so a reply with no code has code 0 and takes the
        // default branch of either handler.
        JSONObject jsonObject = new JSONObject(result);
        int code = 0;
        String epoint = "", coin = "", msg = "";
        if (jsonObject.has(CODE)) {
            code = jsonObject.getInt(CODE);
        }
        if (jsonObject.has(E_POINT)) {
            epoint = jsonObject.optString(E_POINT);
        }
        if (jsonObject.has(GAME_COIN)) {
            coin = jsonObject.optString(GAME_COIN);
        }
        if (jsonObject.has(MSG)) {
            msg = jsonObject.optString(MSG);
        }
        // A req other than CARD_PAY or CARD_CONVERSION is ignored.
        switch (req) {
        case CARD_PAY:
            handleCardPay(code, epoint, msg);
            break;

        case CARD_CONVERSION:
            // The conversion flow always closes the dialog here. In handleCardPay, each branch
            // except 200 closes it itself.
            dismissLoading();
            handleConversion(code, coin);
            break;
        }
    }

    private void handleCardPay(int code, String epoint, String msg) {
        switch (code) {
        case 200:
            // Success keeps the dialog open and chains the conversion request with the returned
            // points.
            conversionGameCoin(epoint);
            break;
        case 1001:
        case 1002:
        case 1003:
        case 2002:
        case 2003:
            dismissLoading();
            hidePassword();
            showToastMsg(msg);
            break;
        case 2001:
            // This code reveals the password row, so the next submit also sends a password;
            // showPassword does nothing if the row is already visible.
            dismissLoading();
            showPassword();
            showToastMsg(msg);
            break;

        default:
            // Any other code, including 0 from a reply without a code, resets the form to the
            // number-only step and shows the server message.
            dismissLoading();
            hidePassword();
            showToastMsg(msg);
            break;
        }
    }

    private void hidePassword() {
        // Returns the form to the number-only step: the password is cleared and hidden, and the
        // submit button is relabelled and restyled as "next".
        ecardPasswordText.setVisibility(View.GONE);
        ecardPassword.setText("");
        ecardPassword.setVisibility(View.GONE);
        submit.setText(getString(getVelritoResId("velrito_ecard_next")));
        submit.setBackgroundResource(getVelritoResId("eff_ecard_next", "drawable"));
    }

    private void showPassword() {
        // Acts only when both password views are gone, so a repeated code keeps whatever password
        // is already typed.
        if ((ecardPasswordText.getVisibility() == View.GONE) && (ecardPassword.getVisibility() == View.GONE)) {
            ecardPasswordText.setVisibility(View.VISIBLE);
            ecardPassword.setVisibility(View.VISIBLE);
            ecardPassword.setText("");
            submit.setText(getString(getVelritoResId("velrito_ecard_confirm")));
            submit.setBackgroundResource(getVelritoResId("eff_ecard_confirm", "drawable"));
            ecardPassword.setFocusable(true);
        }
    }

//===========================Convers===================================================

    private void conversionGameCoin(String epoint) {
        long timeStamp = System.currentTimeMillis();
        // The signed fields are concatenated with no separators in this exact order. The same
        // timeStamp value is also put in the URL. If signing throws, compdata stays empty and the
        // request is still sent.
        String signData = sessionID + uid + gamecode + serverId + epoint + timeStamp;
        String compdata = "";
        try {
            compdata = VelritoBase64.encode(HmacShaUtil.getSignature(signData,
                    getString(getVelritoResId("velrito_convert_key"))).getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuffer url = new StringBuffer();
        // The base URL resource is followed by "&uid=", so it must already contain the '?' and at
        // least one parameter. Values are appended without URL encoding.
        url.append(getString(getVelritoResId("velrito_ecard_url"))).append("&uid=").append(uid).append("&gamecode=").append(gamecode).append("&serverid=").append(
                serverId).append("&epoint=").append(epoint).append("&compdata=").append(compdata).append("&timestamp=").append(timeStamp);
        EcardPayTask conversion = new EcardPayTask(CARD_CONVERSION);
        conversion.execute(new String[] { url.toString() });
    }

    private void handleConversion(int code, String coin) {
        switch (code) {
        case 9911:
            // 9911 shows the coin amount between two string resources in a new Toast rather than
            // the shared one, then resets the form. Each listed code maps to a resource whose name
            // ends in that code, and anything else gets a generic failure message.
            Toast.makeText(this, getString(getVelritoResId("velrito_ecard_conver_9911")) + coin + getString(getVelritoResId("velrito_ecard_conver_coin")), Toast.LENGTH_LONG).show();
            hidePassword();
            break;
        case 2108:
            showToast("velrito_ecard_conver_2108");
            break;
        case 2104:
            showToast("velrito_ecard_conver_2104");
            break;
        case 2109:
            showToast("velrito_ecard_conver_2109");
            break;
        case 2115:
            showToast("velrito_ecard_conver_2115");
            break;
        case 1010:
            showToast("velrito_ecard_conver_1010");
            break;

        default:
            showToast("velrito_ecard_conver_fail");
            break;
        }
    }

    private class EcardPayTask extends AsyncTask<String, Integer, String> {

        /**
         * Set at construction; it selects how doInBackground builds the URL and becomes
         * Message.what for the result.
         */
        private int type;

        public EcardPayTask(int type) {
            this.type = type;
        }

        @Override
        protected String doInBackground(String... params) {
            // For CARD_CONVERSION the URL is params[0], built on the main thread. For CARD_PAY the
            // argument is ignored and the URL is built here.
            String url = "";
            long timeStamp = System.currentTimeMillis();
            
            if (type == CARD_PAY) {
                String ds = "";

                String cardnumber = ecardNumber.getText().toString().trim();
                String password = ecardPassword.getText().toString().trim();
                // The signature input is uid, card number, password, session id, timestamp and a
                // key string from resources, concatenated with no separators. It is HMAC-signed
                // with a second resource key and Base64-encoded. A signing failure leaves ds
                // empty, and the request still goes out.
                String signData = uid + cardnumber + password + sessionID + timeStamp + getString(getVelritoResId("velrito_ecard_key"));

                try {
                    ds = VelritoBase64.encode(HmacShaUtil.getSignature(signData, getString(getVelritoResId("velrito_ecard_sig_key"))).getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                StringBuffer urlstr = new StringBuffer();
                // The pay URL resource is followed directly by the uid, so it must end with that
                // parameter's name and '='. The password field is read and trimmed a second time
                // here.
                urlstr.append(getString(getVelritoResId("velrito_ecard_pay_url"))).append(uid).append("&cn=").append(cardnumber).append("&cp=").append(
                        ecardPassword.getText().toString().trim()).append("&sid=").append(sessionID).append("&ts=").append(timeStamp).append(
                        "&cf=mobile").append("&gc=").append(gamecode).append("&sc=").append(serverId).append("&ds=").append(ds);
                url = urlstr.toString();
                // Values are appended unencoded. If any space remains inside the trimmed URL, the
                // request is skipped and "" is returned, which onPostExecute reports as an empty
                // result.
                if (url.trim().contains(" ")) {
                	 Log.e(TAG, "pay url contains spaces");
                	return "";
                }
            } else if (type == CARD_CONVERSION) {
                url = params[0];
            }
            // httpGet returns null on a non-200 status or any failure, which onPostExecute treats
            // like an empty string.
            return AndroidHttpAccess.httpGet(url);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread. A non-empty result is forwarded to handler, tagged with
            // type. A null or empty result ends the request here, with the dialog dismissed and an
            // error toast shown.
            super.onPostExecute(result);
            if (result!=null && !"".equals(result)) {
                Message msg = new Message();
                msg.what = type;
                msg.obj = result;
                handler.sendMessage(msg);
            }else {
                dismissLoading();
                showToast("velrito_result_null");
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity, and the key event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
