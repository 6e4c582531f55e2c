/*
 * Declares the account operations the SDK sends to the game server: password, guest and partner
 * login, registration, guest binding, password change and recovery, server lists, session and
 * version checks, and role lookup. Every method returns the server's reply as a String.
 */
package com.velrito.common.efunfunsdk.dao;

/**
 * VelritoLoginDaoImpl in this package implements each method with one HTTP request per call. The
 * two requestServerList overloads differ only in whether the caller supplies a site code.
 */
public interface IVelritoLoginDao {
	
	/**
	 * 通用账号登录接口 post
	 */
	String userLogin(String gameCode, String username, String password, String signature, String appkey) throws Exception;

	/**
	 * 注册接口 post
	 */
	String userRegister(String gameCode, String username,String password,String signature, String appkey);
	
	/**
	 * 游客登录接口 get
	 */
	String guestLogin(String gameCode, String machineid);
	
	/**
	 * 游客绑定接口 get
	 */
	String guestBind(String gameCode, String username,String password,String machineid);
	
	/***
	 * 修改密码 post
	 */
	String userPasswordModify(String gameCode, String username,String oldPassword, String newPassword,String signature,String appkey);

	/***
	 * 通用登录接口 post
	 */
	String partnerLogin(String gamecode, String loginId, String sign,
			String appkey,String reg_from);
	
	/**
	 * 获取默认站点游戏服务器列表 post
	 */
	String requestServerList(String gameCode, String signature,
			String appkey);
	/**
	 * 获取游戏服务器列表 post
	 */
	String requestServerList(String gameCode, String signature, String appkey,
			String sitecode);
	/**
	 * 找回密码 post
	 */
	String forgetPassword(String username, String email, String isVerifyUsed);
	/**
	 * session校验 post
	 */
	String checkSession(int userId, String sessionId, String appkey,
			String signature);
	
	/**
	 * 检查版本 post
	 */
	String checkVersion(String gamecode, String appkey, String sign,
			String versionStr);
	
	/**
	 * 获取游戏角色 post
	 */
	String getRole(String userId, String gameCode, String serversCodes,
			String appKey, String sign, String sessionId);
	
}
