/*
 * Sends a registration request: run reads game code, user name, password, signature and app key
 * from the task user, passes them to the login service's userRegister and hands the result string
 * to the listener under the register type.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoRegisterRunnable extends VelritoRunnable {
    public VelritoRegisterRunnable(VelritoTaskUser velritoTaskUser, VelritoCallBackListener callBackListener) {
        super.setVelritoTaskUser(velritoTaskUser);
        super.setCallBackListener(callBackListener);
        super.setType(VelritoConfig.VELRITO_REGISTER_TYPE);
    }

    @Override
    public void run() {
        String gameCode = super.getVelritoTaskUser().getGameCode();
        String username = super.getVelritoTaskUser().getUserName();
        String password = super.getVelritoTaskUser().getPassword();
        String signature = super.getVelritoTaskUser().getSignature();
        String appkey = super.getVelritoTaskUser().getAppkey();
        // Arguments go in the same order as for login; only the service method and the reported
        // type differ.
        String result = VelritoLoginServiceImpl.getServiceInstance().userRegister(gameCode, username, password, signature, appkey);
        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), result);
        }
    }

}
