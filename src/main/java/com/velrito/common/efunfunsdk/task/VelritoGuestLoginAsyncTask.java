/*
 * Background task for guest login. The constructor stores the task user and listener and sets the
 * guest-login type. doInBackground sends only the game code and machine id to the login service
 * and returns its string.
 */
package com.velrito.common.efunfunsdk.task;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * 游客登录异步类
 */

public class VelritoGuestLoginAsyncTask extends VelritoAsyncTask {

	public VelritoGuestLoginAsyncTask(VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener callBackListener) {
		super.setVelritoTaskUser(velritoTaskUser);
		super.setCallBackListener(callBackListener);
		// 任务类型：游客登录
		super.setType(VelritoConfig.VELRITO_GUEST_LOGIN_TYPE);
	}

	@Override
	protected String doInBackground(String... strings) {
		// The values come from the task user, not from the task's own arguments.
		String gameCode = super.getVelritoTaskUser().getGameCode();
		String machineId = super.getVelritoTaskUser().getMachineId();
		return VelritoLoginServiceImpl.getServiceInstance().guestLogin(gameCode, machineId);
	}
}
