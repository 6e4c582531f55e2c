package com.velrito.efunfunplatformsdk.listener;

import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;

public interface VelritoLoginListener {

    /**
     * 플랫폼 로그인 결과.
     * @param resultCode
     */
    public void onLoginResult(int resultCode, VelritoUser user, VelritoServerInfo serverInfo);

	/**
	 * 유저가 로그인창을 닫을때.
	 */
	void onLeaveLoginPlatform(int resultCode);

}
