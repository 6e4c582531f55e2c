/*
 * Starts a password reset: run takes the user name from the task user as the email, calls the
 * login service's forgetPassword and reports its result to the listener under the forget-password
 * type.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoForgetPasswordRunnable extends VelritoRunnable {
    public VelritoForgetPasswordRunnable(VelritoTaskUser velritoTaskUser, VelritoCallBackListener callBackListener) {
        super.setVelritoTaskUser(velritoTaskUser);
        super.setCallBackListener(callBackListener);
        super.setType(VelritoConfig.VELRITO_FORGET_PASSWORD_TYPE);

    }

    @Override
    public void run() {
        String email = super.getVelritoTaskUser().getUserName();
        // The same user name string is passed as both the email and the urlType argument.
        String urlType = email;
        String result = VelritoLoginServiceImpl.getServiceInstance().forgetPassword(email, urlType);
        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), result);
        }

    }
}
