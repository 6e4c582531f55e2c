/*
 * Static helpers: a network-availability test that VelritoSDK runs before its login, register and
 * guest-bind requests, device identifiers (IMEI, Wi-Fi MAC and a machine id chosen from them),
 * intents that open the SMS composer or a URL, parsing of server JSON into VelritoResultUser, and
 * regex checks for e-mail user names and passwords. The two regex patterns are compiled once when
 * the class loads and shared by every call.
 */
package com.velrito.common.efunfunsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
public class VelritoSDKUtil {

	/**
	 * 检查网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkNetworkState(Context context) {
		// Returns false when there is no active network.
		boolean flag = false;
		// context is dereferenced without a check, so callers must pass a non-null one.
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null) {
			flag = networkInfo.isAvailable();
		}
		return flag;
	}

	/**
	 * 获取IMEI
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null device id becomes "", so callers only need to test for the empty string.
		if ((imei = tm.getDeviceId()) != null) {
			Log.i(TAG, " imei = " + imei);
		} else {
			imei = "";
		}
		return imei;
	}

	/**
	 * 获取MAC地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getLocalMacAddress(Context context) {
		// Without connection info or without a MAC the result is "".
		String macAddress = null;
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info != null && info.getMacAddress() != null) {
			Log.i(TAG, " mac = " + info.getMacAddress());
			macAddress = info.getMacAddress();
		} else {
			macAddress = "";
		}
		return macAddress;
	}

	/**
	 * 获取MachineId，优先获取IMEI，其次获取mac
	 * 
	 * @param context
	 * @return
	 */
	public static String getMachineId(Context context) {
		// When both the IMEI and the MAC are empty the result stays "" and an error is logged.
		String machineId = "";
		// Each source is queried twice, once to test it and once to use it.
		if (!VelritoSDKUtil.getIMEI(context).equals("")) {
			machineId = VelritoSDKUtil.getIMEI(context);
		} else if (!VelritoSDKUtil.getLocalMacAddress(context).equals("")) {
			machineId = VelritoSDKUtil.getLocalMacAddress(context);
		} else {
			Log.e(TAG, "IMEI AND MAC is null");
		}
		return machineId;
	}

	/**
	 * 拉起短信发送界面
	 * 
	 * @param activity
	 * @param msgContent
	 */
	public static void sendMsg(Activity activity, String msgContent) {
		String imei = getIMEI(activity);
		// A device without an IMEI is treated as having no SMS capability, so a toast is shown and
		// the composer is not opened.
		if (imei == null || "".equals(imei.trim())) {
			Toast toast = Toast.makeText(activity, "此設備不是手機，沒有短信發送功能！",
					Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		// "smsto:" carries no recipient, so the composer opens with only the body filled in from
		// sms_body.
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", msgContent);
		activity.startActivity(mIntent);
	}

	/**
	 * 拉起新网页
	 * 
	 * @param activity
	 * @param url
	 */
	public static void openNewUrl(Activity activity, String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}

	/**
	 * 解析Json数据
	 * 
	 * @param jsonStr
	 */
	public static VelritoResultUser parseJson(String jsonStr) {
		VelritoResultUser rstUser = null;
		// A null input returns null rather than an empty result object; the message is only
		// logged.
		if (jsonStr == null) {
			jsonStr = "jsonStr is null !";
			Log.i(TAG, jsonStr);
		} else {
			rstUser = new VelritoResultUser();
			try {
				// 去掉开头的null及包裹的括号
				if (jsonStr.startsWith("null")) {
					// For example "null({"code":"0"})" loses "null", then the opening and closing
					// parentheses, leaving {"code":"0"} for JSONObject.
					jsonStr = jsonStr.substring(4);
				}
				if (jsonStr.startsWith("(")) {
					jsonStr = jsonStr.substring(1);
				}
				if (jsonStr.endsWith(")")) {
					jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
				}
				JSONObject jsonObject = new JSONObject(jsonStr);
				// Each key is copied only when present, so absent keys leave the VelritoResultUser
				// defaults.
				if (jsonObject.has("code")) {
					rstUser.setCode(jsonObject.getString("code"));
				}
				if (jsonObject.has("message")) {
					rstUser.setMessage(jsonObject.getString("message"));
				}
				if (jsonObject.has("userid")) {
					rstUser.setUserid(jsonObject.getInt("userid"));
				}
				if (jsonObject.has("state")) {
					rstUser.setState(jsonObject.getInt("state"));
				}
				if (jsonObject.has("usertype")) {
					rstUser.setUsertype(jsonObject.getString("usertype"));
				}
				if (jsonObject.has("sessionid")) {
					rstUser.setSessionid(jsonObject.getString("sessionid"));
				}
			} catch (JSONException e) {
				// On a parse error the object built so far is still returned, keeping any fields
				// set before the failing key.
				Log.i(TAG, "jsonStr=" + jsonStr);
				Log.e(TAG, "JSONException:" + e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
		return rstUser;
	}

	/**
	 * 验证邮箱地址是否正确
	 * 
	 * @param email
	 * @return
	 */
	public static boolean validateEmail(String email) {
		// email must be non-null, since Pattern.matcher does not accept null.
		Matcher m = EmailPattern.matcher(email);
		return m.matches();
	}

	/**
	 * 验证密码
	 * 
	 * @param password
	 * @return
	 */
	public static boolean validatePassword(String password) {
		Matcher m = PasswordPattern.matcher(password);
		return m.matches();
	}

	private static final String EMAIL_REGEX = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
	/**
	 * One or more letters, digits, dots or underscores: "ab_1.c" matches, while "ab-1" and "" do
	 * not.
	 */
	private static final String PASSWORD_REGEX = "^[a-zA-Z0-9._]+$";
	private static final String TAG = VelritoSDKUtil.class.getSimpleName();
	private static Pattern EmailPattern = Pattern.compile(EMAIL_REGEX,
			Pattern.CASE_INSENSITIVE);
	private static Pattern PasswordPattern = Pattern.compile(PASSWORD_REGEX,
			Pattern.CASE_INSENSITIVE);
}
