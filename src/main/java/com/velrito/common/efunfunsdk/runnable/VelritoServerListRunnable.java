/*
 * Requests the server list for a game: run reads game code, signature, app key and sitecode from
 * the task user, without any user credentials, calls the login service's requestServerList and
 * reports the result under the server-list type.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoServerListRunnable extends VelritoRunnable {
    public VelritoServerListRunnable(VelritoTaskUser velritoTaskUser, VelritoCallBackListener callBackListener) {
        super.setVelritoTaskUser(velritoTaskUser);
        super.setCallBackListener(callBackListener);
        super.setType(VelritoConfig.VELRITO_SERVER_TYPE);
    }

    @Override
    public void run() {
        String gameCode = super.getVelritoTaskUser().getGameCode();
        String signature = super.getVelritoTaskUser().getSignature();
        String appkey = super.getVelritoTaskUser().getAppkey();
        String sitecode = super.getVelritoTaskUser().getSitecode();
        String result = VelritoLoginServiceImpl.getServiceInstance().requestServerList(gameCode, signature, appkey, sitecode);
        // The type passed to the listener is the one set in the constructor, so one listener can
        // tell this result apart from other requests.
        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), result);
        }
    }
}
