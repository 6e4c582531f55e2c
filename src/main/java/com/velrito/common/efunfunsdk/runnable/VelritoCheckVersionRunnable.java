/*
 * Asks the login service to check a game version. It uses the game code, app key, signature and
 * version code given to the constructor rather than a task user, and reports the service's result
 * string to the listener under the check-version type.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;

public class VelritoCheckVersionRunnable extends VelritoRunnable {
    private String gamecode;
    private String appkey;
    private String signature;
    private String versionCode;

    public VelritoCheckVersionRunnable(String gamecode, String appkey, String signature, String versionCode,
            VelritoCallBackListener callBackListener) {
        this.gamecode = gamecode;
        this.appkey = appkey;
        this.signature = signature;
        this.versionCode = versionCode;
        super.setCallBackListener(callBackListener);
        super.setType(VelritoConfig.VELRITO_CHECK_VERSION_TYPE);
    }

    @Override
    public void run() {
        String result = VelritoLoginServiceImpl.getServiceInstance().checkVersion(gamecode, appkey, signature,
                versionCode);
        // A null listener only suppresses the report; the service call has already been made.
        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), result);
        }
    }

}
