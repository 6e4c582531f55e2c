/*
 * Background task that changes a user's password. The old password, name, appkey and signature
 * come from the task user, and the new password comes from this task's own field. Both are handed
 * to the login service, which encodes only the new one.
 */
package com.velrito.common.efunfunsdk.task;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * 用户密码修改
 */
public class VelritoUserPasswordModifyAsyncTask extends VelritoAsyncTask {

	/**
	 * Must be set through setNewPassword before the task runs; if left null, the service's
	 * encryption step fails and an empty value is sent as the new password.
	 */
	private String newPassword;
	
	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
	
	public VelritoUserPasswordModifyAsyncTask(VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener callBackListener) {
		super.setVelritoTaskUser(velritoTaskUser);
		super.setCallBackListener(callBackListener);
		// 任务类型：用户密码修改
		super.setType(VelritoConfig.VELRITO_PASSWORD_MODIFY_TYPE);
	}

	@Override
	protected String doInBackground(String... params) {
		String gameCode = super.getVelritoTaskUser().getGameCode();
		String userName = super.getVelritoTaskUser().getUserName();
		String password = super.getVelritoTaskUser().getPassword();//旧密码
		String appkey = super.getVelritoTaskUser().getAppkey();
		String signature = super.getVelritoTaskUser().getSignature();
		return VelritoLoginServiceImpl.getServiceInstance().userPasswordModify(gameCode, userName, password, newPassword, signature, appkey);
	}

}
