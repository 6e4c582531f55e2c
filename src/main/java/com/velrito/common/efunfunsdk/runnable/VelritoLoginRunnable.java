/*
 * Performs a username and password login: run reads game code, user name, password, signature and
 * app key from the task user, calls the login service's userLogin and forwards the returned string
 * to the listener under the login type.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoLoginRunnable extends VelritoRunnable {

	public VelritoLoginRunnable(VelritoTaskUser velritoTaskUser, VelritoCallBackListener callBackListener) {
		super.setVelritoTaskUser(velritoTaskUser);
		super.setCallBackListener(callBackListener);
		super.setType(VelritoConfig.VELRITO_LOGIN_TYPE);
	}

	@Override
	public void run() {
		String gameCode = super.getVelritoTaskUser().getGameCode();
		String username = super.getVelritoTaskUser().getUserName();
		String password = super.getVelritoTaskUser().getPassword();
		String signature = super.getVelritoTaskUser().getSignature();
		String appkey = super.getVelritoTaskUser().getAppkey();
		String result = VelritoLoginServiceImpl.getServiceInstance().userLogin(gameCode, username, password, signature, appkey);
		// A null listener is tolerated; the login request is still sent and its result discarded.
		if(super.getCallBackListener() != null) {
			super.getCallBackListener().onCallback(super.getType(), result);
		}
	}

}
