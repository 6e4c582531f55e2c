/*
 * Fetches a player's game role for one server: the constructor copies the user id, game code,
 * server code, app key, signature and session id into fields, and run passes them to the login
 * service's getRole and hands the returned string to the listener.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;

/**
 * Type 11. Takes all request values directly and leaves the task user unset, so getVelritoTaskUser
 * returns null for this runnable.
 */
public class VelritoGameRoleRunnable extends VelritoRunnable {
    /**
     * Kept as a String, unlike the int user id that the session check reads from the task user.
     */
    private String uid;
    private String gameCode;
    private String serverCode;
    private String appkey;
    private String signature;
    private String sessionId;

    public VelritoGameRoleRunnable(String uid, String gameCode, String serverCode, String appkey, String signature,
            String sessionId, VelritoCallBackListener velritoCallBackListener) {
        super.setCallBackListener(velritoCallBackListener);
        super.setType(VelritoConfig.VELRITO_ROLE_TYPE);
        this.uid = uid;
        this.gameCode = gameCode;
        this.serverCode = serverCode;
        this.appkey = appkey;
        this.signature = signature;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        String result = VelritoLoginServiceImpl.getServiceInstance().getRole(uid, gameCode, serverCode, appkey,
                signature, sessionId);
        // Without a listener the role result is dropped.
        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), result);
        }
    }
}
