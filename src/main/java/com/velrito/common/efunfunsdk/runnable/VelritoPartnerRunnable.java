/*
 * Logs in through a partner account: run takes the game code, signature, app key and regFrom value
 * from the task user, plus its user name as the open id, calls the login service's partnerLogin
 * and reports the result under the partner-login type.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoPartnerRunnable extends VelritoRunnable {
    public VelritoPartnerRunnable(VelritoTaskUser velritoTaskUser, VelritoCallBackListener callBackListener) {
        super.setVelritoTaskUser(velritoTaskUser);
        super.setCallBackListener(callBackListener);
        super.setType(VelritoConfig.VELRITO_PARTNER_LOGIN_TYPE);

    }

    @Override
    public void run() {
        String gameCode = super.getVelritoTaskUser().getGameCode();
        // The partner open id travels in the task user's user name field, so callers must put it
        // there.
        String openId = super.getVelritoTaskUser().getUserName();
        String signature = super.getVelritoTaskUser().getSignature();
        String appkey = super.getVelritoTaskUser().getAppkey();
        String regFrom = super.getVelritoTaskUser().getRegFrom();
        String result = VelritoLoginServiceImpl.getServiceInstance().partnerLogin(gameCode, openId, signature, appkey, regFrom);
        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), result);
        }
    }

}
