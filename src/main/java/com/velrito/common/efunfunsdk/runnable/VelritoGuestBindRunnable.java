/*
 * Binds a guest account to a username and password: run reads game code, machine id, user name and
 * password from the task user, calls the login service's guestBind and reports its result to the
 * listener under the guest-bind type.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoGuestBindRunnable extends VelritoRunnable {
    public VelritoGuestBindRunnable(VelritoTaskUser velritoTaskUser, VelritoCallBackListener callBackListener) {
        super.setVelritoTaskUser(velritoTaskUser);
        super.setCallBackListener(callBackListener);
        super.setType(VelritoConfig.VELRITO_GUEST_BIND_TYPE);
    }

    @Override
    public void run() {
        String gameCode = super.getVelritoTaskUser().getGameCode();
        String deviceTag = super.getVelritoTaskUser().getMachineId();
        String username = super.getVelritoTaskUser().getUserName();
        String password = super.getVelritoTaskUser().getPassword();
        // Argument order differs from read order: the machine id goes last, as the device tag.
        String result = VelritoLoginServiceImpl.getServiceInstance().guestBind(gameCode, username, password, deviceTag);
        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), result);
        }
    }

}
