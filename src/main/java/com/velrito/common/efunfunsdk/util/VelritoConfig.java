/*
 * Holds shared constants only: numeric request-type codes, production and test endpoint URLs,
 * request and response field names, and user-facing message texts. Nothing is computed here; every
 * member is a static final primitive or String literal, so these are compile-time constants that
 * javac copies into each class reading them, and changing one means recompiling those classes too.
 */
package com.velrito.common.efunfunsdk.util;

public class VelritoConfig {
	public static final String VELRITO = "velrito";
	
	/**
	 * Request-type codes 1 to 11, listed in the same order as the production URLs below, from
	 * login through role; nothing here ties a code to its URL, so that pairing rests on the names
	 * alone.
	 */
	public static final int VELRITO_LOGIN_TYPE = 1;
	public static final int VELRITO_REGISTER_TYPE = 2;
	public static final int VELRITO_GUEST_LOGIN_TYPE = 3;
	public static final int VELRITO_GUEST_BIND_TYPE = 4;
	public static final int VELRITO_PASSWORD_MODIFY_TYPE = 5;
	public static final int VELRITO_PARTNER_LOGIN_TYPE = 6;
	public static final int VELRITO_SERVER_TYPE = 7;
	public static final int VELRITO_FORGET_PASSWORD_TYPE = 8;
	public static final int VELRITO_CHECK_SESSION_TYPE = 9;
	public static final int VELRITO_CHECK_VERSION_TYPE = 10;
	public static final int VELRITO_ROLE_TYPE = 11;
	
	/**
	 * Production endpoints; some use https and others plain http, so the scheme belongs to each
	 * value and differs between entries.
	 */
	public static final String VELRITO_LOGIN_URL = "https://mobile.gameportal.example/allGame.do?method=login";
	public static final String VELRITO_REGISTER_URL = "https://mobile.gameportal.example/allGame.do?method=registerAuth";
	public static final String VELRITO_GUEST_LOGIN_URL = "https://mobile.gameportal.example/guessLogin.do?method=guessLogin";
	public static final String VELRITO_GUEST_BIND_URL = "https://mobile.gameportal.example/guessLogin.do?method=guessBind";
	public static final String VELRITO_PASSWORD_MODIFY_URL = "https://mobile.gameportal.example/allGame.do?method=changeAuthPassword";
	public static final String VELRITO_PARTNER_LOGIN_URL = "http://mport.gameportal.example/login.do?method=partnerLogin";
	public static final String VELRITO_SERVER_URL = "http://mobile.gameportal.example/allGame.do?method=listserver";
	/**
	 * A .jsp page rather than a method= action like its neighbours, and it has no TEST_
	 * counterpart.
	 */
	public static final String VELRITO_FORGET_PASSWORD_URL = "http://apps.gameportal.example/GameAccess/Login/forget_password_mobile.jsp";
	public static final String VELRITO_CHECK_SESSION_URL = "http://mobile.gameportal.example/allGame.do?method=checkSession";
	public static final String VELRITO_VERSION_URL = "http://mobile.gameportal.example/Updol/appVer.do?method=getVersionInfo_appandroid";
	/**
	 * Sits on a different domain from the other production endpoints and, like check-session and
	 * forget-password, has no TEST_ counterpart.
	 */
	public static final String VELRITO_ROLE_URL = "http://tsmapps.playhub.example/interface/gamerole.jsp";
	
	/**
	 * Test endpoints, eight of the eleven production ones. Two differ in more than the host:
	 * register uses method=register instead of registerAuth, and password modify uses
	 * changePassword instead of changeAuthPassword, so switching environments also switches those
	 * server methods.
	 */
	public static final String TEST_VELRITO_LOGIN_URL = "https://tsmobile.gameportal.example/allGame.do?method=login";
	public static final String TEST_VELRITO_REGISTER_URL = "https://tsmobile.gameportal.example/allGame.do?method=register";
	public static final String TEST_VELRITO_GUEST_LOGIN_URL = "https://tsmobile.gameportal.example/guessLogin.do?method=guessLogin";
	public static final String TEST_VELRITO_GUEST_BIND_URL = "https://tsmobile.gameportal.example/guessLogin.do?method=guessBind";
	public static final String TEST_VELRITO_PASSWORD_MODIFY_URL = "https://tsmobile.gameportal.example/allGame.do?method=changePassword";
	/**
	 * Served from a different domain than its production counterpart, not just a different host
	 * prefix.
	 */
	public static final String TEST_VELRITO_PARTNER_LOGIN_URL = "http://tsmport.playhub.example/login.do?method=partnerLogin";
	public static final String TEST_VELRITO_SERVER_URL = "http://tsmobile.gameportal.example/allGame.do?method=listserver";
	public static final String TEST_VELRITO_VERSION_URL = "http://tsmobile.gameportal.example/Updol/appVer.do?method=getVersionInfo_appandroid";
	
	/**
	 * Keys for request fields; REQ_AUTHOR's value is the standard HTTP Authorization header name.
	 */
	public static final String REQ_SIGNATURE = "signature";
	public static final String REQ_AUTHOR = "Authorization";
	public static final String REQ_GAMECODE = "gameCode";
	public static final String REQ_TIMESTAMP = "timestamp";
	
	/**
	 * Keys for response fields, such as the result code, message and session id.
	 */
	public static final String RES_CODE = "code";
	public static final String RES_MESSAGE = "message";
	public static final String RES_SESSIONID = "sessionid";
	public static final String RES_USERID = "userid";
	public static final String RES_USERTYPE = "usertype";
	public static final String RES_STATE = "state";
	
	public static final String USER_NAME = "username";
	public static final String OPENID_IDENTITY = "identity";
	public static final String IS_VERIFY_USED = "isVerifyUsed";
	public static final String USER_EMAIL = "email";
	
	/**
	 * User-facing messages as plain literals, mixing Traditional and Simplified Chinese; the
	 * guest-bind ones cover success, bad parameters, an existing account, a name that is not an
	 * email or is under 6 characters, and a password under 6 characters.
	 */
	public static final String USER_NAME_EMAIL_VALIDATE = "用戶名必須是郵箱格式！";
	public static final String USER_PASSWORD_VALIDATE = "請輸入正確的密碼,不能含有特殊字符！";
	public static final String USER_NAME_IS_NULL = "用户名为空！";
	public static final String USER_PASSWORD_IS_NULL = "用户密码为空！";
	public static final String IS_NOT_PHONE = "此設備不是手機，沒有短信發送功能！";
	public static final String VELRITO_NO_NETWORK = "網絡不可用";
	public static final String VELRITO_REQUEST_EXCEPTION = "請求異常";
	public static final String VELRITO_GUESS_BIND_SUCCESS = "游客绑定成功";
	public static final String VELRITO_GUESS_BIND_PARAM_ERROR = "參數錯誤";
	public static final String VELRITO_GUESS_BIND_USER_EXIST = "帳號已經存在";
	public static final String VELRITO_GUESS_BIND_USER_NO_MAIL = "用戶名不是郵箱或者少於6位";
	public static final String VELRITO_GUESS_BIND_PASSWORD_SHORT = "密碼不能少於6位";
	
	/**
	 * Codes 100 and 101 lie outside the 1 to 11 request-type range, so the two sets never collide
	 * when compared against the same value.
	 */
	public static final int GOOGLE_AUTH_CODE = 100; 
	public static final int GOOGLE_AUTH_CANCEL_CODE = 101;
}
