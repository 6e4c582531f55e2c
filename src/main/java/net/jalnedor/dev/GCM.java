/*
 * Wraps the GCM client registrar for the game, always using the Cocos2d-x activity as its context.
 * register() first checks device and manifest support and gives up with a warning if either check
 * throws. It requests a registration only when no id is stored, and clears the server flag so the
 * new id is reported again. getRegistrationId() returns the stored id only while that flag is
 * unset, so it gives an empty string once setRegisteredOnServer(true) has been called.
 */
package net.jalnedor.dev;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import org.cocos2dx.lib.Cocos2dxActivity;

public final class GCM {
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static void setRegisteredOnServer(boolean flag) {
        final Context context = Cocos2dxActivity.getContext();
        GCMRegistrar.setRegisteredOnServer(context, flag);
    }

    public static void register() {
        final Context context = Cocos2dxActivity.getContext();
        try {
            check();
        } catch (UnsupportedOperationException e) {
            Log.w(context.getPackageName(), "NOT support GCM");
            return;
        }

        final String regId = GCMRegistrar.getRegistrationId(context);

        // An empty stored id means this app has no registration yet; GCMRegistrar.register only
        // starts the request, so the id is not available on return.
        if (regId.equals("")) {
            GCMRegistrar.register(context, SENDER_ID);
            setRegisteredOnServer(false);
        }
    }

    public static String getRegistrationId() {
        final Context context = Cocos2dxActivity.getContext();
        final String regId;
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            regId = "";
        } else {
            regId = GCMRegistrar.getRegistrationId(context);
        }

        return regId;
    }

    private static void check() {
        final Context context = Cocos2dxActivity.getContext();

        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
    }
}
