/*
 * Background task for account registration. The constructor stores the task user and listener and
 * sets the register type. doInBackground reads five values from the task user and returns the
 * login service's registration reply.
 */
package com.velrito.common.efunfunsdk.task;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * 
 * 用户注册异步任务类
 * 
 */

public class VelritoUserRegisterAsyncTask extends VelritoAsyncTask {

	public VelritoUserRegisterAsyncTask(VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener callBackListener) {
		super.setVelritoTaskUser(velritoTaskUser);
		super.setCallBackListener(callBackListener);
		// 任务类型：用户注册
		super.setType(VelritoConfig.VELRITO_REGISTER_TYPE);

	}

	@Override
	protected String doInBackground(String... params) {

		String gameCode = super.getVelritoTaskUser().getGameCode();
		String userName = super.getVelritoTaskUser().getUserName();
		// The plain password is read here; the service Base64-encodes and encrypts it before the
		// DAO call.
		String password = super.getVelritoTaskUser().getPassword();
		String signature = super.getVelritoTaskUser().getSignature();
		String appkey = super.getVelritoTaskUser().getAppkey();
		
		return VelritoLoginServiceImpl.getServiceInstance().userRegister(gameCode, userName, password, signature, appkey);
	}

}
