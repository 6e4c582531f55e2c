/*
 * Immutable value holding the user id, sname and grole for a support question. The game name is
 * not stored; it is read from VelritoConstant on every call.
 */
package com.velrito.efunfunplatformsdk.dto;

import com.velrito.efunfunplatformsdk.util.VelritoConstant;

/**
 * 客服中心的提问用户：游戏名称固定为本游戏
 */
public class VelritoCSUser {

	private String userId;
	private String sname;
	private String grole;

	public VelritoCSUser(String userId, String sname, String grole) {
		this.userId = userId;
		this.sname = sname;
		this.grole = grole;
	}

	public String getUserId() {
		return userId;
	}

	public String getGname() {
		return VelritoConstant.GAME_NAME;
	}

	public String getSname() {
		return sname;
	}

	public String getGrole() {
		return grole;
	}
}
