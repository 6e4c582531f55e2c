/*
 * Plain bean for the user result the server returns, with a getter and a setter per field and no
 * parsing or checks of its own.
 */
package com.velrito.common.efunfunsdk.util;

/**
 * 服务器返回的用户信息
 */
public class VelritoResultUser {

	private String code;
	private String message;
	/**
	 * userid and state are ints, so an unset bean reports 0 for both rather than null.
	 */
	private int userid;
	private int state;
	private String usertype;
	private String sessionid;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
}
