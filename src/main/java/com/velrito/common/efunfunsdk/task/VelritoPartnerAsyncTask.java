/*
 * Background task for partner login. The constructor stores the task user and listener and sets
 * the partner-login type. doInBackground reads five values from that task user and returns the
 * login service's string.
 */
package com.velrito.common.efunfunsdk.task;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * 合作伙伴登录
 */

public class VelritoPartnerAsyncTask extends VelritoAsyncTask {

	public VelritoPartnerAsyncTask(VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener callBackListener) {
		super.setVelritoTaskUser(velritoTaskUser);
		super.setCallBackListener(callBackListener);
		// 任务类型：合作伙伴登录
		super.setType(VelritoConfig.VELRITO_PARTNER_LOGIN_TYPE);
	}

	@Override
	protected String doInBackground(String... params) {
		// No password is read; the request carries the user name, signature, appkey and
		// registration source instead.
		String gameCode = super.getVelritoTaskUser().getGameCode();
		String userName = super.getVelritoTaskUser().getUserName();
		String signature = super.getVelritoTaskUser().getSignature();
		String appkey = super.getVelritoTaskUser().getAppkey();
		String regFrom = super.getVelritoTaskUser().getRegFrom();
		return VelritoLoginServiceImpl.getServiceInstance().partnerLogin(gameCode, userName, signature, appkey, regFrom);
	}

}
