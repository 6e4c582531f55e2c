package com.velrito.common.efunfunsdk.util;

/**
 * 异步处理用户信息
 *
 */
public class VelritoTaskUser {

	/**
	 * Carries the inputs for every task type; each task reads only the fields its check in
	 * VelritoTaskSDK requires, and the others may stay null.
	 */
	private int userid;
	private String signature;					//签名
	private String appkey;						//公匙
	private String gameCode;					//游戏代码
	private String userName;					//用户名
	private String password;					//密码
	private String machineId;					//设备Id
	/**
	 * regFrom has no constructor parameter and must be set via its setter before a partner login,
	 * which rejects it when empty.
	 */
	private String regFrom;
	private String sitecode;
	private String sessionid;
	
	public VelritoTaskUser(){}
	
	/**
	 * Session form: sets userid, signature, appkey and sessionid only, leaving gameCode null, so
	 * every VelritoTaskSDK call rejects it until gameCode is set.
	 */
	public VelritoTaskUser(int userid,String signature, String appkey, String sessionid) {
		
		this.userid = userid;
		this.signature = signature;
		this.appkey = appkey;
		this.sessionid = sessionid;
	}
	
	/**
	 * Matches the fields required by velritoServerList.
	 */
	public VelritoTaskUser(String gameCode, String signature, String appkey) {

		this.gameCode = gameCode;
		this.signature = signature;
		this.appkey = appkey;
	}
	
	public VelritoTaskUser(String userName) {

		this.userName = userName;
	}
	
	/**
	 * Matches the fields required by velritoLogin and velritoRegister.
	 */
	public VelritoTaskUser(String gameCode, String userName, String password, String signature, String appkey){
		
		this.gameCode = gameCode;
		this.userName = userName;
		this.password = password;
		this.signature = signature;
		this.appkey = appkey;
	}
	
	/**
	 * Matches the fields required by velritoGuestLogin.
	 */
	public VelritoTaskUser(String gameCode, String machineId){
		
		this.gameCode = gameCode;
		this.machineId = machineId;
	}
	
	/**
	 * Matches the fields required by velritoGuestBind.
	 */
	public VelritoTaskUser(String gameCode, String userName, String password, String machineId){
		
		this.gameCode = gameCode;
		this.userName = userName;
		this.password = password;
		this.machineId = machineId;
	}
	
	public VelritoTaskUser(String gameCode, String userName, String password, String signature, String appkey,
			String machineId) {

		this.gameCode = gameCode;
		this.userName = userName;
		this.password = password;
		this.signature = signature;
		this.appkey = appkey;
		this.machineId = machineId;
	}
	
	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}
	
	public String getGameCode() {
		return gameCode;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getMachineId() {
		return machineId;
	}

	public void setMachineId(String machineId) {
		this.machineId = machineId;
	}

	public String getRegFrom() {
		return regFrom;
	}

	public void setRegFrom(String regFrom) {
		this.regFrom = regFrom;
	}

	public String getSitecode() {
		return sitecode;
	}

	public void setSitecode(String sitecode) {
		this.sitecode = sitecode;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	
	
}
