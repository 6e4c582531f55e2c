package com.velrito.common.efunfunsdk.service;

/**
 * 用户登录服务接口
 */


public interface IVelritoLoginService {
	
	/**
	 * 用户登录
	 * @param gameCode
	 * @param userName
	 * @param password
	 * @param signature
	 * @param appkey
	 * @return
	 */
	public String userLogin(String gameCode,String userName,String password,String signature,String appkey);
	
	
	/**
	 * 用户注册
	 * @param gameCode
	 * @param userName
	 * @param password
	 * @param signature
	 * @param appkey
	 * @return
	 */
	public String userRegister(String gameCode,String userName,String password,String signature,String appkey);
	
	/**
	 * 游客登录
	 * @param gameCode
	 * @param machineId
	 * @return
	 */
	public String guestLogin(String gameCode,String machineId);
	
	
	/**
	 * 游客绑定
	 * @param gameCode
	 * @param userName
	 * @param password
	 * @param machineId
	 * @return
	 */
	public String guestBind(String gameCode,String userName,String password,String machineId);

	
	/**
	 * 用户密码修改
	 * @param gameCode
	 * @param userName
	 * @param oldPassword
	 * @param newPassword
	 * @param signature
	 * @param appkey
	 * @return
	 */
	public String userPasswordModify(String gameCode,String userName,String oldPassword,String newPassword,String signature,String appkey);
	
	/**
	 * 合作伙伴登录
	 * @param gameCode
	 * @param userName
	 * @param signature
	 * @param appkey
	 * @param regFrom
	 * @return
	 */
	
	public String partnerLogin(String gameCode,String userName,String signature,String appkey,String regFrom);
	
	
	/**
	 * Server list request without a site code.
	 */
	public String requestServerList(String gameCode,String signature,String appkey);
	
	
	/**
	 * Implementations may treat a blank or null sitecode the same as the three-argument overload.
	 */
	public String requestServerList(String gameCode,String signature,String appkey,String sitecode);
	
	/**
	 * Password recovery by user name and email.
	 */
	public String forgetPassword(String username, String email);
	
	/**
	 * userid is an int here, while getRole takes uid as a String.
	 */
	public String checkSession(int userid,String sessionid,String appkey,String signature);
	public String checkVersion(String gamecode,String appkey,String signature,String versionCode);

	/**
	 * Role lookup for one server; needs the session id from an earlier login.
	 */
	public String getRole(String uid, String gamecode, String serverCode,
			String appkey,String signature,String sessionId);
}
