/*
 * Logs in as a guest identified by the device: run sends only the task user's game code and
 * machine id to the login service's guestLogin, with no signature or app key, and reports the
 * result under the guest-login type.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoGuestLoginRunnable extends VelritoRunnable {
    /**
     * The task user must be non-null, because run dereferences it without a check.
     */
    public VelritoGuestLoginRunnable(VelritoTaskUser velritoTaskUser, VelritoCallBackListener callBackListener) {
        super.setVelritoTaskUser(velritoTaskUser);
        super.setCallBackListener(callBackListener);
        super.setType(VelritoConfig.VELRITO_GUEST_LOGIN_TYPE);
    }

    @Override
    public void run() {
        String gameCode = super.getVelritoTaskUser().getGameCode();
        String deviceTag = super.getVelritoTaskUser().getMachineId();
        String result = VelritoLoginServiceImpl.getServiceInstance().guestLogin(gameCode, deviceTag);
        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), result);
        }
    }

}
