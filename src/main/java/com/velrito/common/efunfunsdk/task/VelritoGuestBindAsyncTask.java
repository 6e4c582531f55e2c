/*
 * Background task that binds a guest device to a named account. The constructor stores the task
 * user and listener and tags the task with the guest-bind type. doInBackground sends the game
 * code, user name, password and machine id from that task user to the login service.
 */
package com.velrito.common.efunfunsdk.task;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * 游客绑定
 */

public class VelritoGuestBindAsyncTask extends VelritoAsyncTask {

	public VelritoGuestBindAsyncTask(VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener callBackListener) {
		super.setVelritoTaskUser(velritoTaskUser);
		super.setCallBackListener(callBackListener);
		// 任务类型：游客绑定
		super.setType(VelritoConfig.VELRITO_GUEST_BIND_TYPE);
	}

	@Override
	protected String doInBackground(String... strings) {

		// Signature and appkey are not read for this request, and the password goes to the service
		// unchanged.
		String gameCode = super.getVelritoTaskUser().getGameCode();
		String machineId = super.getVelritoTaskUser().getMachineId();
		String userName = super.getVelritoTaskUser().getUserName();
		String password = super.getVelritoTaskUser().getPassword();
		return VelritoLoginServiceImpl.getServiceInstance().guestBind(gameCode, userName, password, machineId);
	}
}
