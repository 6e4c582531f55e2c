/*
 * Changes an account password: the new password comes from the constructor, while game code, user
 * name, current password, app key and signature come from the task user, and run sends them to the
 * login service's userPasswordModify and reports the result under the password-modify type.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoUserPasswordModifyRunnable extends VelritoRunnable {

	private String newPassword;
	public VelritoUserPasswordModifyRunnable(String newPassword, VelritoTaskUser velritoTaskUser, VelritoCallBackListener callBackListener) {
		this.newPassword = newPassword;
		super.setVelritoTaskUser(velritoTaskUser);
		super.setCallBackListener(callBackListener);
		super.setType(VelritoConfig.VELRITO_PASSWORD_MODIFY_TYPE);
		
	}

	@Override
	public void run() {
		String gameCode = super.getVelritoTaskUser().getGameCode();
		String username = super.getVelritoTaskUser().getUserName();
		// The task user's stored password is used as the old password, and it is not replaced with
		// the new one after the call.
		String oldPassword = super.getVelritoTaskUser().getPassword();
		String appkey = super.getVelritoTaskUser().getAppkey();
		String signature = super.getVelritoTaskUser().getSignature();
	    String result = VelritoLoginServiceImpl.getServiceInstance().userPasswordModify(gameCode, username, oldPassword, newPassword,signature,appkey);
	    if(super.getCallBackListener() != null) {
	    	super.getCallBackListener().onCallback(super.getType(), result);
	    }
	}

}
