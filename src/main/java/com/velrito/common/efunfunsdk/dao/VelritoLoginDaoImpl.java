/*
 * Builds and sends the HTTP request behind each account operation and returns the raw response
 * text from AndroidHttpAccess. Most signed calls follow one pattern. They take the current time in
 * milliseconds as a string and append it to the caller's signature plus any signed fields. They
 * pass that text to HmacShaUtil.getSignature with the appkey, Base64-encode the result, and send
 * it with the same timestamp. VelritoSDK.isTest() picks test or production hosts, except in
 * forgetPassword, checkSession, checkVersion and getRole, which use one fixed URL. Any exception
 * while building the signature is logged and yields null, and no request is sent.
 */
package com.velrito.common.efunfunsdk.dao;

import android.net.Uri;
import android.util.Base64;

import com.velrito.common.efunfunsdk.util.AndroidHttpAccess;
import com.velrito.common.efunfunsdk.util.VelritoBase64;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.HmacShaUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class VelritoLoginDaoImpl implements IVelritoLoginDao{
	
	/**
	 * Log tag that every catch block below passes to VelritoLog.e.
	 */
	private final String TAG = "VelritoLoginDaoImpl";
	
	/**
	 * 通用账号登录接口 post
	 */
	@Override
	public String userLogin(String gameCode, String username,String password,String signature,String appkey) throws Exception {
		// Stays null until the request is sent, so both catch paths return null.
		String strBack = null;
		// One timestamp string is sent as a header and also folded into the signature; reading the
		// clock twice could make the two values differ.
		String timestamp = System.currentTimeMillis() + "";
		Map<String,String>headerParames = new HashMap<String, String>();
		headerParames.put("gameCode", gameCode);
		headerParames.put("timestamp", timestamp);
		try {
			// For username "bob" and password "pw" this gives "bob:pw". NO_WRAP keeps the encoded
			// value on one line so it fits in a single header.
			String strUsePass = username + ":" + password;
			// 用户账户密码用base64编码后放入Header（账号：密码）
			String base64UsePasses = new String(Base64.encode(strUsePass.getBytes("utf-8"), Base64.NO_WRAP));
			headerParames.put("Authorization", base64UsePasses);
			
			// The signed text is the caller's signature followed directly by the timestamp, so "S"
			// and "1000" give "S1000". The returned signature string is then UTF-8 encoded and
			// Base64-encoded again.
			String strMd5= HmacShaUtil.getSignature(signature+timestamp, appkey);
			String base64Value = Base64.encodeToString(strMd5.getBytes("utf-8"), Base64.NO_WRAP);
			headerParames.put("signature", base64Value);
		} catch (UnsupportedEncodingException e) {
			VelritoLog.e(TAG, "userLogin UnsupportedEncodingException e ="+e.getMessage());
			e.printStackTrace();
			return strBack;
		} catch (Exception e) {
			VelritoLog.e(TAG, "userLogin e ="+e.getMessage());
			e.printStackTrace();
			return strBack;
		}
		
		String postUrl = "";
		if (VelritoSDK.isTest()){
			postUrl = "https://tsmobile.gamesite.example/allGame.do?method=login";
		}else{
			postUrl = "https://mobile.gamesite.example/allGame.do?method=login";
		}

		// Credentials and signature travel only in headers, so the body map is null.
		strBack = AndroidHttpAccess.httpPost(postUrl, headerParames, null);
		return strBack;
	}
	
	/**
	 * 注册接口 post
	 */
	@Override
	public String userRegister(String gameCode, String username,String password,String signature,String appkey) {
		String timestamp = System.currentTimeMillis()+"";
		Map<String,String>headerParames = new HashMap<String, String>();
		headerParames.put("gameCode", gameCode);
		headerParames.put("timestamp", timestamp);
		headerParames.put("mobilefrom", "android");
		try {
			// Username and password are embedded with literal labels and no separators. For
			// signature "S", user "bob", password "pw" and timestamp "1000", the signed text is
			// "Susername=bobpassword=pw1000".
			String strMd5= HmacShaUtil.getSignature(signature+"username="+username+"password="+password+timestamp, appkey);
			String base64Value = Base64.encodeToString(strMd5.getBytes("utf-8"), Base64.NO_WRAP);
			headerParames.put("signature", base64Value);
		} catch (Exception e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "userRegister e ="+e.getMessage());
			return null;
		}
		
		// The same username and password are sent again as body fields.
		Map<String,String>bodyParames = new HashMap<String, String>();
		bodyParames.put("username", username);
		bodyParames.put("password", password);
		
		String postUrl = "";
		// Test and production use different method names, register and registerAuth.
		if (VelritoSDK.isTest()){
			postUrl = "https://tsmobile.gamesite.example/allGame.do?method=register";
		}else{
			postUrl = "https://mobile.gamesite.example/allGame.do?method=registerAuth";
		}
		
		return AndroidHttpAccess.httpPost(postUrl, headerParames, bodyParames);
	}

	/**
	 * 游客登录接口 get
	 */
	@Override
	public String guestLogin(String gameCode, String machineid) {
		String guess_url = "";
		if (VelritoSDK.isTest()){
			guess_url = "https://tsmobile.gamesite.example/guessLogin.do?method=guessLogin";
		}else{
			guess_url = "https://mobile.gamesite.example/guessLogin.do?method=guessLogin";
		}
		// Guest login carries no signature or headers. All data goes in the query string, and
		// regfrom is always android.
		guess_url += "&machineid="+machineid+"&gamecode="+gameCode+"&regfrom=android";

		return AndroidHttpAccess.httpGet(guess_url);
	}

	/***
	 * 游客绑定接口 get
	 */
	@Override
	public String guestBind(String gameCode, String username,String password,String machineid) {
		String guess_bind_url = "";
		if (VelritoSDK.isTest()){
			guess_bind_url = "https://tsmobile.gamesite.example/guessLogin.do?method=guessBind";
		}else{
			guess_bind_url = "https://mobile.gamesite.example/guessLogin.do?method=guessBind";
		}
		// Uri.encode percent-encodes username and password, so characters such as & or = cannot
		// split the query. machineid and gameCode are appended as given.
		guess_bind_url += "&username="+Uri.encode(username)+"&password="+Uri.encode(password)+"&machineid="+machineid+"&gamecode="+gameCode;
		return AndroidHttpAccess.httpGet(guess_bind_url);
	}

	/***
	 * 修改密码 post
	 */
	@Override
	public String userPasswordModify(String gameCode, String username,String oldPassword, String newPassword,String signature,String appkey) {
		String timestamp = System.currentTimeMillis() + "";
		Map<String,String>headerParames = new HashMap<String, String>();
		headerParames.put("timestamp", timestamp);
		try {
			// Authorization is built from the old password. The new password goes only into the
			// signature and the body.
			String strUsePass = username + ":" + oldPassword;
			String base64UsePasses = new String(Base64.encode(strUsePass.getBytes("utf-8"), Base64.NO_WRAP));
			headerParames.put("Authorization", base64UsePasses);
			// For signature "S", new password "np" and timestamp "1000", the signed text is
			// "SnewPassword=np1000".
			String strMd5= HmacShaUtil.getSignature(signature+"newPassword="+newPassword+timestamp, appkey);
			String base64Value = Base64.encodeToString(strMd5.getBytes("utf-8"), Base64.NO_WRAP);
			headerParames.put("signature", base64Value);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "userPasswordModify UnsupportedEncodingException e ="+e.getMessage());
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "userPasswordModify e ="+e.getMessage());
			return null;
		}
		Map<String,String>bodyParames = new HashMap<String, String>();
		bodyParames.put("newPassword", newPassword);
		String postUrl = "";
		// Test and production use different method names, changePassword and changeAuthPassword.
		if (VelritoSDK.isTest()){
			postUrl = "https://tsmobile.gamesite.example/allGame.do?method=changePassword";
		}else{
			postUrl = "https://mobile.gamesite.example/allGame.do?method=changeAuthPassword";
		}
		return AndroidHttpAccess.httpPost(postUrl, headerParames, bodyParames);
	}

	/**
	 * 通用登录接口 post
	 */
	@Override
	public String partnerLogin(String gamecode, String loginId, String sign, String appkey, String reg_from) {
		String timestamp = System.currentTimeMillis() + "";
		Map<String,String>headerParames = new HashMap<String, String>();
		headerParames.put("gameCode", gamecode);
		headerParames.put("timestamp", timestamp);
		// The caller's reg_from is forwarded as the regFrom header, and mobilefrom is fixed to
		// android.
		headerParames.put("regFrom", reg_from);
		headerParames.put("mobilefrom", "android");
		try {
			// Signed text is sign + "loginId=" + loginId + timestamp, for example
			// "SloginId=u11000".
			String strMd5= HmacShaUtil.getSignature(sign+"loginId="+loginId+timestamp, appkey);
			String base64Value = Base64.encodeToString(strMd5.getBytes("utf-8"), Base64.NO_WRAP);
			headerParames.put("signature", base64Value);
		} catch (Exception e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "partnerLogin e ="+e.getMessage());
			return null;
		}
		Map<String,String>bodyParames = new HashMap<String, String>();
		// loginId is sent both in the body and inside the signed text.
		bodyParames.put("loginId", loginId);
		String postUrl = "";
		if (VelritoSDK.isTest()){
			postUrl = "http://tsmport.gamehub.example/login.do?method=partnerLogin";
		}else{
			postUrl = "http://mport.gamesite.example/login.do?method=partnerLogin";
		}
		return AndroidHttpAccess.httpPost(postUrl, headerParames, bodyParames);
	}

	/**
	 * 获取默认站点游戏服务器列表 post
	 */
	@Override
	public String requestServerList(String gameCode, String signature,
			String appkey) {
		
		// Delegates with site code "velrito", so the result matches the four-argument form called
		// with that site code.
		return requestServerList(gameCode,signature,appkey,"velrito");
	}
	
	/**
	 * 获取游戏服务器列表 post
	 */
	@Override
	public String requestServerList(String gameCode, String signature,
			String appkey , String sitecode) {
		String strBack = null;
		String timestamp = System.currentTimeMillis() + "";
		Map<String,String>headerParames = new HashMap<String, String>();
		headerParames.put("gameCode", gameCode);
		headerParames.put("timestamp", timestamp);
		// The site code travels as a header and is not part of the signed text.
		headerParames.put("sitecode", sitecode);
		headerParames.put("mobilefrom", "android");
		try {
			// Same signing as userLogin: the caller's signature followed by the timestamp.
			String strMd5= HmacShaUtil.getSignature(signature+timestamp, appkey);
			String base64Value = Base64.encodeToString(strMd5.getBytes("utf-8"), Base64.NO_WRAP);
			headerParames.put("signature", base64Value);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "requestServerList UnsupportedEncodingException e ="+e.getMessage());
			return strBack;
		} catch (Exception e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "requestServerList e ="+e.getMessage());
			return strBack;
		}

		String postUrl = "";
		if (VelritoSDK.isTest()){
			postUrl = "http://tsmobile.gamesite.example/allGame.do?method=listserver";
		}else{
			postUrl = "http://mobile.gamesite.example/allGame.do?method=listserver";
		}
		// All data is in headers, so the body is null.
		strBack = AndroidHttpAccess.httpPost(postUrl, headerParames, null);
		return strBack;
	}

	/**
	 * 找回密码 post
	 */
	@Override
	public String forgetPassword(String username, String email,
			String isVerifyUsed) {
		Map<String,String>bodyParames = new HashMap<String, String>();
		bodyParames.put("username", username);
		bodyParames.put("email", email);
		bodyParames.put("isVerifyUsed", isVerifyUsed);

		String forgetPasswordUrl = "http://apps.gamesite.example/GameAccess/Login/forget_password_mobile.jsp";

		// Uses the two-argument httpPost with only a form body: no headers, timestamp or
		// signature. The URL is the same in test and production.
		return AndroidHttpAccess.httpPost(forgetPasswordUrl, bodyParames);
	}
	
	/**
	 * session校验 post
	 */
	@Override
	public String checkSession(int userId, String sessionId, String appkey,
			String signature) {
		
		String resultString = null;
		String timestamp = System.currentTimeMillis() + "";
		String mobilefrom = "android";

		Map<String,String>bodyParames = new HashMap<String, String>();
		// The body uses short keys: uid for the user id, mf for the platform and ts for the
		// timestamp. userId is turned into text by concatenation.
		bodyParames.put("uid", userId+"");
		bodyParames.put("mf", mobilefrom);
		bodyParames.put("ts", timestamp);
		try {
			// The session id arrives Base64-encoded and is decoded to UTF-8 text first. Only a
			// signature derived from it is sent as sid, never the id itself.
			String s_sid = new String(VelritoBase64.decode(sessionId), "utf-8");
			// For session text "abc", user 42 and timestamp "1000", the signed text is
			// "abc421000GET/AllGameUserActioncheckSession".
			s_sid = Base64.encodeToString((HmacShaUtil.getSignature(s_sid+userId+timestamp+"GET/AllGameUserAction"+"checkSession", appkey)).getBytes("utf-8"), Base64.NO_WRAP);
			bodyParames.put("sid", s_sid);
			
			// ds signs userId, mf, the caller's signature and the timestamp, in that order.
			// getRole puts the timestamp before the signature instead, so the two orders are not
			// interchangeable.
			String base64Value = Base64.encodeToString(HmacShaUtil.getSignature(userId+mobilefrom+signature+timestamp, appkey).getBytes("utf-8"), Base64.NO_WRAP);
			bodyParames.put("ds", base64Value);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "checkSession UnsupportedEncodingException e ="+e.getMessage());
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "checkSession e ="+e.getMessage());
			return resultString;
		}

		// One fixed URL, regardless of VelritoSDK.isTest().
		String checkSessionUrl = "http://mobile.gamesite.example/allGame.do?method=checkSession";
		resultString = AndroidHttpAccess.httpPost(checkSessionUrl, bodyParames);
		return resultString;
	}

	/**
	 * Sends versionCode under the key realVersionStr. The signature covers signature + curTime +
	 * versionCode, so "S", "1000" and "12" give "S100012".
	 */
	@Override
	public String checkVersion(String gamecode, String appkey,String signature,String versionCode) {
		String resultString = null;
		String curTime = System.currentTimeMillis() + "";
		String mobilefrom = "android";
		
		Map<String,String>bodyParames = new HashMap<String, String>();
		bodyParames.put("gamecode", gamecode);
		bodyParames.put("realVersionStr", versionCode);
		try {
			String base64Value = Base64.encodeToString((HmacShaUtil.getSignature(signature+curTime+versionCode, appkey)).getBytes("utf-8"), Base64.NO_WRAP);
			bodyParames.put("signature", base64Value);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "checkVersion UnsupportedEncodingException e ="+e.getMessage());
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "checkVersion e ="+e.getMessage());
			return resultString;
		}
		// mobilefrom and the timestamp are added only after signing succeeds. The curTime sent
		// here is the same string that was signed.
		bodyParames.put("mobilefrom", mobilefrom);
		bodyParames.put("timestamp", curTime);
		
		String checkVersionUrl = "http://mobile.gamesite.example/Updol/appVer.do?method=getVersionInfo_appandroid";

		resultString = AndroidHttpAccess.httpPost(checkVersionUrl, bodyParames);
		return resultString;
	}

	@Override
	public String getRole(String userId, String gameCode, String serversCodes,
			String appKey, String sign, String sessionId) {
		
		String timestamp = System.currentTimeMillis() + "";
		Map<String,String>bodyParames = new HashMap<String, String>();
		String mobilefrom = "android";
		
		// Short body keys: gc, sc, uid, mf and ts. serversCodes is passed through as one string.
		bodyParames.put("gc",gameCode);
		bodyParames.put("sc",serversCodes);
		bodyParames.put("uid", userId);
		bodyParames.put("mf", mobilefrom);
		bodyParames.put("ts", timestamp);
		try {
			// sid is derived as in checkSession but with "GET/GameUserRelatedAction" and
			// "getGameRole" appended. For session "abc", user "42" and timestamp "1000", that
			// gives "abc421000GET/GameUserRelatedActiongetGameRole".
			String encode_session_id = new String(VelritoBase64.decode(sessionId),"utf-8");
			encode_session_id = Base64.encodeToString((HmacShaUtil.getSignature(encode_session_id+userId+timestamp+"GET/GameUserRelatedAction"+"getGameRole", appKey)).getBytes("utf-8"), Base64.NO_WRAP);
			bodyParames.put("sid", encode_session_id);
			// ds signs userId, mf, the timestamp and then sign. With user "42", timestamp "1000"
			// and sign "S", the signed text is "42android1000S".
			String base64Value = Base64.encodeToString((HmacShaUtil.getSignature(userId+ mobilefrom+timestamp+sign, appKey)).getBytes("utf-8"), Base64.NO_WRAP);
			bodyParames.put("ds", base64Value);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "getRole UnsupportedEncodingException e ="+e.getMessage());
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "getRole e ="+e.getMessage());
			return null;
		}
		// Fixed URL with a body-only request, independent of VelritoSDK.isTest().
		String postUrl = "http://tsmapps.gamehub.example/interface/gamerole.jsp";
		return AndroidHttpAccess.httpPost(postUrl, bodyParames);
	}
}
