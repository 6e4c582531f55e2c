/*
 * Validates a user session through the login service: the constructor stores the task user and
 * listener and sets the check-session type, then run reads user id, session id, app key and
 * signature from the task user, calls checkSession and forwards the returned string with that type
 * to the listener.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoCheckSessionRunnable extends VelritoRunnable {
    public VelritoCheckSessionRunnable(VelritoTaskUser velritoTaskUser, VelritoCallBackListener callBackListener) {
        super.setVelritoTaskUser(velritoTaskUser);
        super.setCallBackListener(callBackListener);
        super.setType(VelritoConfig.VELRITO_CHECK_SESSION_TYPE);
    }

    @Override
    public void run() {
        int userid = super.getVelritoTaskUser().getUserid();
        String sessionid = super.getVelritoTaskUser().getSessionid();
        String appkey = super.getVelritoTaskUser().getAppkey();
        String signature = super.getVelritoTaskUser().getSignature();
        String result = VelritoLoginServiceImpl.getServiceInstance().checkSession(userid, sessionid, appkey, signature);
        // With no listener the request still runs, and its result is discarded.
        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), result);
        }
    }
}
