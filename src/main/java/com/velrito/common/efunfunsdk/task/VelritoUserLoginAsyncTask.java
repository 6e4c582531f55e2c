/*
 * Background task for username and password login. The constructor stores the task user and
 * listener and sets the login type. doInBackground passes five values from the task user to the
 * login service and returns its reply.
 */
package com.velrito.common.efunfunsdk.task;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * 用户登录异步
 */

public class VelritoUserLoginAsyncTask extends VelritoAsyncTask {

	public VelritoUserLoginAsyncTask(VelritoTaskUser velritoTaskUser, VelritoCallBackListener callBackListener) {
		super.setVelritoTaskUser(velritoTaskUser);
		super.setCallBackListener(callBackListener);
		// 任务类型：用户登录
		super.setType(VelritoConfig.VELRITO_LOGIN_TYPE);
	}
	
	@Override
	protected String doInBackground(String... params) {
		String gameCode = super.getVelritoTaskUser().getGameCode();
		String userName = super.getVelritoTaskUser().getUserName();
		String password = super.getVelritoTaskUser().getPassword();
		String signature = super.getVelritoTaskUser().getSignature();
		String appkey = super.getVelritoTaskUser().getAppkey();
		
		// The service catches any DAO exception and returns a fixed error message, so this task
		// returns a string rather than failing.
		return VelritoLoginServiceImpl.getServiceInstance().userLogin(gameCode, userName, password, signature, appkey);
	}

}
