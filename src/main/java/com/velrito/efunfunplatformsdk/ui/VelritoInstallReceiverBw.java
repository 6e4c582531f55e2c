/*
 * Receives install broadcasts: an install-referrer intent is first handed to the imported ad
 * tracker receiver. Then, whatever the action, the intent goes to each receiver class named in
 * this receiver's own manifest meta-data. Each meta-data value is treated as a class name, created
 * with its no-argument constructor, and given the same context and intent.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.inmobi.commons.analytics.androidsdk.IMAdTrackerReceiver;

import java.util.Iterator;
import java.util.Set;

public class VelritoInstallReceiverBw extends BroadcastReceiver {
    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        VelritoLog.i(TAG, "onReceive...");
        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {

            // 调用InMobi
            IMAdTrackerReceiver iMAdTrackerReceiver = new IMAdTrackerReceiver();
            iMAdTrackerReceiver.onReceive(context, intent);
        }
        // The whole loop sits in one try block, so a missing class, a failed construction or a
        // throwing receiver stops the remaining forwards; with no meta-data, metaData is null and
        // the failure is only logged.
        try {
            PackageManager pm = context.getPackageManager();
            ComponentName cn = new ComponentName(context,
                    "com.velrito.efunfunplatformsdk.ui.VelritoInstallReceiverBw");
            ActivityInfo ai = pm.getReceiverInfo(cn, PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();

            // 将referrer转发给meta-data中配置的各个接收器
            while (it.hasNext()) {
                String k = it.next();
                String v = bundle.getString(k);

                Class<BroadcastReceiver> receiverClass = (Class<BroadcastReceiver>) Class.forName(v);
                BroadcastReceiver receiver = receiverClass.newInstance();
                receiver.onReceive(context, intent);
                VelritoLog.i("PASS REFERRER TO...", v);
            }
        } catch (Exception e) {
            VelritoLog.e(TAG, "Exception..." + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

}
