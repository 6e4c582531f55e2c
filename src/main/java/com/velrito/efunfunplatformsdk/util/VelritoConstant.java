/*
 * Holds compile-time constants shared across the SDK. They cover the encoding name, numeric
 * request and result codes, Bundle and preference keys, request type selectors, service URLs,
 * request signature strings and user-facing messages. As static final primitives and strings, they
 * are inlined into the classes that use them when those classes compile. Changing a value
 * therefore takes effect only after every user is recompiled.
 */
package com.velrito.efunfunplatformsdk.util;

public class VelritoConstant {

	/**
	 * Passed to URLEncoder.encode by VelritoCSRequestRunnable for each encoded query field.
	 */
	public static final String ENCODING = "UTF-8";
	
	//请求码
	public static final int ROLE_OR_SERVER_FAIL = -2;//角色或服务器选择失败
	public static final int ROLE_OR_SERVER_SUCCEED = 2;//角色或服务器选择成功
//	登陆结果
	public static final String SESSION_ID = "sessionid";
	public static final String VELRITO_ACTION_PAY = "501";
	public static final String VELRITO_ACTION_CS = "500";
	public static final String VELRITO_LOGIN_FAIL = "1009";
	public static final int REQUEST_CODE = 88;
	public static final String VELRITO_LOGIN_NO_USER = "1001";
	public static final String VELRITO_LOGIN_SUCCESS = "1000";
	
	public static final String LOGINTYPE_SWITCHACCOUNT = "switchaccount";
	
	//消息结果
	public static final String RESULT_CODE = "resultCode";
	/**
	 * Bundle key under which VelritoCSRequestRunnable stores the fixed int 2000 alongside each
	 * result.
	 */
	public static final String CODE = "code";
	
	//广告监测
	public static final int AD_MONITORING = 0x6;
	
	// 获取问题列表
	public static final int CS_GET_QUESTION_LIST = 0xB;
	// 查询问题详细信息
	public static final int CS_GET_QUESTION_DETAIL = 0xC;
	// 提交问题
	public static final int CS_SUBMIT_QUESTION = 0xD;
	
	/**
	 * The four CS codes 0xB to 0xE (11 to 14) are the case labels in VelritoCSRequestRunnable.run,
	 * so they must stay distinct constant expressions; 0xE selects posting a user reply.
	 */
	public static final int CS_RESPONSES_QUESTION = 0xE;
	
	public static final int VELRITO_FB_BIND_REQUEST = 50;
	public static final int VELRITO_FB_INVITE_REQUEST = 51;
	public static final int VELRITO_FB_SAVE_INVITE_REQUEST = 52;
	
	public static final int VELRITO_SERVER_ERROR = 30;
	
	/**
	 * Holds the same string as VELRITO_LOGIN_SUCCESS, "1000".
	 */
	public static final String CHECK_SESSION_SUCCESS_CODE = "1000";	
	public static final String EFUN_POINT_URL = "http://www.gamesdk.example/GamePointPhone/FunCard.html?gc=";
	
	public static final String COOP = "android";
	
	/**
	 * This is the string "2000", which matches LOGIN_SUCCESS only as digits; a String never equals
	 * the int without conversion.
	 */
	public static final String VELRITO_SERVERLIST_SUCCESS = "2000";
	public static final String VELRITO_SERVERLIST_FAIL = "2001";
	public static final String VELRITO_SERVERLIST_EXCEPTION = "2001";
	
	//Efunfun接口
	public static final int VELRITO_TYPE = 1;
	public static final int PARTNER_TYPE = 2;
	
	//Efunfun流程
	public static final int GUEST_TIMES = 10;
	public static final String  ROLE_NAME ="role";
	public static final String SERVER_ID = "serverID"; 
	public static final String PLAYERID_ID = "playerID";
	
	//Efunfun返回结果
	public static final String VELRITO_REQUEST_SUCCESS = "OK";
	public static final String VELRITO_REQUEST_EXCEPTION = "請求異常";
	public static final String VELRITO_NO_NETWORK = "網絡不可用";
	public static final int LOGIN_SUCCESS = 2000;
	/**
	 * Result codes are derived from LOGIN_SUCCESS (2000) and LOGIN_FAIL (2001) by adding 1000 per
	 * operation. Password change gets 3000/3001, guest binding 4000/4001 and server list
	 * 5000/5001. Each success code is even and each failure code odd.
	 */
	public static final int LOGIN_FAIL = LOGIN_SUCCESS+1;
	public static final int MODIFY_PASSWORD_SUCCESS = LOGIN_SUCCESS+1000;
	public static final int MODIFY_PASSWORD_FAIL = LOGIN_FAIL+1000;
	public static final int GUESTBIND_SUCCESS = LOGIN_SUCCESS+2000;
	public static final int GUESTBIND_FAIL = LOGIN_FAIL+2000;
	public static final int SERVERS_SUCCESS = LOGIN_SUCCESS+3000;
	public static final int SERVERS_FAIL = LOGIN_FAIL+3000;
	public static final String VELRITO_GUESS_BIND_SUCCESS = "游客绑定成功";
	public static final String VELRITO_GUESS_BIND_PARAM_ERROR = "參數錯誤";
	public static final String VELRITO_GUESS_BIND_PASSWORD_SHORT = "密碼不能少於6位";
	public static final String VELRITO_GUESS_BIND_USER_NO_MAIL = "用戶名不是郵箱或者少於6位";
	public static final String VELRITO_GUESS_BIND_USER_EXIST = "帳號已經存在";
	
	
	
	//fronType
	public static final int GUESS_BIND = 3;
	/**
	 * The fromType selectors GUESS_TYPE 0, GUESS_BIND 3, PASSWORD_MODIFY 4, USER_REGISTER 5 and
	 * SERVER_LIST 7 differ from AD_MONITORING (6) and the CS codes (11 to 14). No two selectors in
	 * this class share a value.
	 */
	public static final int SERVER_LIST = 7;
	public static final int USER_REGISTER = 5;
	public static final int PASSWORD_MODIFY = 4;
	public static final int GUESS_TYPE = 0;
	public static final String VELRITO_VERSION_CODE = "versioncode";
	public static final String VELRITO_PACKAGE_NAME = "parkagename";
	
	public static final String SERVER_PRESERVE = "1";
	
	//efunfun登录验证
	public static final String GAME_CODE = "BW";
	public static final String VELRITO = "velrito";
	public static final String VELRITO_ID = "velritoID";
	public static final String APPKEY = "YOUR_APP_KEY";
	/**
	 * Signature keys take the form HTTP method, then path, such as GET for the session check and
	 * POST for registration and password change.
	 */
	public static final String VELRITO_CHECK_SESSION_KEY = "GET/allGame.do/checkSession";
	public static final String VELRITO_CHECK_VERSION_KEY = "GET/Updol.do/getVersionInfo_appandroid";
	public static final String VELRITO_REGISTER_SIGNATURE = "POST/allGame/registerAuth.do";
	public static final String VELRITO_PASSWORD_UPDATE_SIGNATURE = "POST/allGame/changeAuthPassword.do";
	public static final String FB_LOGIN_SIGNATURE = "GET/allGame/fblogin.do";
	public static final String GOOGLE_LOGIN_SIGNATURE = "GET/allGame/go.do";
	public static final String LOGIN_SIGNATURE = "GET/allGame/login.do";
	public static final String VELRITO_BACK_LOG_SIGNATURE = "POST/allGame/getMobileMessage.do";
	public static final String SERVERLIST_SIGNATURE = "GET/allGame/listserver.do";
	//转换方式
	public static final String FB_REG_FROM = "fb";
	public static final String GOOGLE_REG_FROM = "go";
	public static final String LINE_SHARE_TEXT_URL = "http://line.naver.jp/R/msg/text/?";
	public static final String LOGINTYPE = "logintype";
	public static final String LOGINTYPE_NORMALLOGIN = "normallogin";
	public static final String SERVERINFO = "serverinfo";
	
	public static final String VELRITO_BACK_LOG = "http://mobile.gamesdk.example/allGame.do?method=getMobileMessage";
	
	/**
	 * These login-mode flags are the strings "0" and "1", not ints, so compare them with equals.
	 */
	public static final String VELRITO_NORMAL_LOGIN = "0";
	public static final String VELRITO_SWITCH_ACCOUNT = "1";
	
	/** 首次启动推送时间  */
	public static final int VELRITO_FIRST_NOTIFICATION = 9;// 首次启动推送时间  9点
	public static final int VELRITO_SECOND_NOTIFICATION  = 18;// 下次再启动推送 18点
	
	//页面跳转标记
	public static final String FRAGMENT_INDEX = "FRAGMENT_INDEX";
	
	//注册
	public static final String REGISTER = "register";
	
	//用户信息
	public static final String USERINFO = "userinfo";
	//游戏名称
	public static final String GAME_NAME = "泡泡戰紀";

	public static final String ID_STRING = "id";
	public static final String LAYOUT = "layout";
	
	//问题详细
	public static final String GQID = "gqid";
	
}
