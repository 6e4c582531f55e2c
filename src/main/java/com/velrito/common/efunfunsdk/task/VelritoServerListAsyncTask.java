/*
 * Background task that fetches the server list. The constructor stores the task user and listener
 * and sets the server-list type. doInBackground forwards the game code, signature, appkey and site
 * code to the service.
 */
package com.velrito.common.efunfunsdk.task;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * 服务器列表
 */

public class VelritoServerListAsyncTask extends VelritoAsyncTask {

	public VelritoServerListAsyncTask(VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener callBackListener) {
		super.setVelritoTaskUser(velritoTaskUser);
		super.setCallBackListener(callBackListener);
		// 任务类型：服务器列表
		super.setType(VelritoConfig.VELRITO_SERVER_TYPE);
	}

	@Override
	protected String doInBackground(String... params) {
		String gameCode = super.getVelritoTaskUser().getGameCode();
		String signature = super.getVelritoTaskUser().getSignature();
		String appkey = super.getVelritoTaskUser().getAppkey();
		// The site code may be null or blank; the service then uses the request that leaves it
		// out.
		String sitecode = super.getVelritoTaskUser().getSitecode();
		return VelritoLoginServiceImpl.getServiceInstance().requestServerList(gameCode, signature, appkey,sitecode);
	}

}
