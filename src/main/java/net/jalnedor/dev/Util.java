/*
 * Gathers static device helpers: identity hashing, billing detection, clipboard, audio, storage
 * choice, URL opening and rendering tweaks. Many of them read the shared smActivity, so
 * setActivity must run first; the storage and device-model helpers go through Cocos2dxHelper
 * instead. IdHash turns any string into a 22-character MD5 digest written in a 64-symbol alphabet,
 * and generateUid feeds it device identifiers. The free-space path runs from chooseStorageLocation
 * through getDirFreeSize to getFreeSpace, and getSoundDuration depends on createMediaPlayer.
 */
package net.jalnedor.dev;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Util {
    /**
     * Holds 64 symbols, one for each 6-bit value from 0 to 63, indexed by IdHash.
     */
    private static byte[] DIGITS = {'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z','0','1','2','3','4','5','6','7','8','9','-','_','A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
    /**
     * Set by setActivity; methods that dereference it throw NullPointerException if they are
     * called before that.
     */
    private static Activity smActivity = null;
    /**
     * Holds -1 until hasVideoProblem matches the device model, then 1.
     */
    private static int sIsProblemModel = -1;

    public static void setActivity(final Activity activity) {
        smActivity = activity;
    }

    public static String generateUid() {
        final TelephonyManager tm = (TelephonyManager)smActivity.getSystemService(Context.TELEPHONY_SERVICE);
        final String deviceId = tm.getDeviceId();
        final String androidId = Settings.Secure.getString(smActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // String concatenation turns a null id into the text "null" instead of failing.
        final String rawUid = "v" + deviceId + androidId;
        // The current time in milliseconds follows the hash, so two calls on the same device
        // return different ids.
        return IdHash(rawUid) + (new Date()).getTime();
    }

    public static String IdHash(final String s) {
        // generate MD5 digest
        byte[] buf;
        try {
            final MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(s.getBytes());
            buf = digester.digest();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the raw input is returned unhashed behind this marker.
            return "NOMD5" + s;
        }

        // encode 6 bits per character using DIGITS
        final int len = buf.length << 3;
        // The 16 MD5 bytes give 128 bits, so (128+5)/6 = 22 symbols are produced.
        final byte[] encoded = new byte[(len + 5) / 6];
        int i = 0;
        while (i < len) {
            // i is the bit offset of the next 6-bit group; the low l bits of byte i>>3 become its
            // high bits, and the top h bits of the following byte fill the rest. With i=0, l=0, so
            // all six bits come from the top of byte 0; with i=6, l=2 and h=4, so the low 2 bits
            // of byte 0 join the top nibble of byte 1.
            int h = (i+6) & 7;
            int l = 6 - h;
            int c = (buf[i>>3]&0xFF & ~(0xFF<<l)) << h;
            i += 6;
            // At the end there is no following byte, so the last group is zero-padded: at i=126
            // the last 2 bits of byte 15 become c = bits<<4.
            if (i < len) {
                c |= ((buf[i>>3]&0xFF & (255<<(8-h)))) >> (8-h);
            }
            // i has already moved on by 6, so i/6-1 indexes the group just built.
            encoded[i/6-1] = DIGITS[c];
        }

        return new String(encoded);
    }

    public static boolean isBillingAvailable() {
        final PackageManager packageManager = smActivity.getPackageManager();
        final Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        final List<ResolveInfo> list = packageManager.queryIntentServices(intent, 0);

        // True when at least one installed service answers the billing bind intent.
        return list.size() > 0;
    }

    public static void copyToClipboard(final String text) {
        // Posted to the UI thread, so this method returns before the text is actually set.
        smActivity.runOnUiThread(new Runnable() {
            @SuppressWarnings("deprecation")
            public void run() {
                final ClipboardManager clipboard = (ClipboardManager)smActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            }
        });
    }

    /**
     * Check if audio is playing
     */
    @SuppressWarnings("unused")
    public static int isAudioPlaying() {
        final AudioManager manager = (AudioManager)smActivity.getSystemService(Context.AUDIO_SERVICE);
        // Reported as 1 or 0 rather than as a boolean.
        return manager.isMusicActive() ? 1 : 0;
    }

    /**
     * Loads the sound only to read its length in milliseconds, then releases the player; a sound
     * that cannot be opened or prepared yields 0.
     */
    public static int getSoundDuration(String path) {
        MediaPlayer mp = createMediaPlayer(path);
        int duration;

        if (mp == null) {
            duration = 0;
        } else {
            duration = mp.getDuration();
            mp.release();
        }

        return duration;
    }

    /**
     * Choose the suitable storage location
     * @param needSpaceMB
     * @return path of the suitable storage location
     */
    public static String chooseStorageLocation(int needSpaceMB) {
        int storageSpace = getDirFreeSize(Cocos2dxHelper.getCocos2dxWritablePath());
        // Internal space must strictly exceed the need: for 50 MB, 80 MB free returns the empty
        // string, but exactly 50 falls through to external storage.
        if (storageSpace > needSpaceMB) {
            return "";
        }

        storageSpace = getExternalFreeSize();
        // External space equal to the need is accepted. A smaller non-zero amount, such as 20 MB
        // for a 50 MB need, only logs a warning and still returns the external path; 0, which
        // includes unmounted storage, returns the empty string.
        if (storageSpace < needSpaceMB) {
            Log.w(Cocos2dxHelper.getCocos2dxPackageName(), "External storage size:" + storageSpace + "MB, may not have enough space to save app's data");
            if (storageSpace == 0) {
                return "";
            }
        }

        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean openUrl(final String url) {
        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        boolean rtn = true;

        try {
            // http and https URLs go through a chooser, while other schemes, or a URI without a
            // scheme, start the matching activity directly; only a missing handler makes the
            // result false.
            if (uri.getScheme() != null && uri.getScheme().startsWith("http")) {
                smActivity.startActivity(Intent.createChooser(intent, null));
            } else {
                smActivity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Log.w(Cocos2dxHelper.getCocos2dxPackageName(), "can't open " + url);
            rtn = false;
        }

        return rtn;
    }

    public static int getDensityDpi() {
        return smActivity.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * hasVideoProblem()
     * check whether the model has video performance problem
     * @return true if the model has video performance problem
     */
    public static boolean hasVideoProblem() {

        // The model list is scanned only while the cache holds -1, and a match stores 1.
        if (sIsProblemModel == -1) {
            final String problemModels[] = { "GT-I9100", "SC-02B" };

            // Check model
            final String model = Cocos2dxHelper.getDeviceModel();
            for (String m : problemModels) {
                if (model.equals(m)) {
                    sIsProblemModel = 1;
                    break;
                }
            }
        }

        return sIsProblemModel == 1;
    }

    /**
     * Disable hardware accelerations on the view
     * @return true if succeed
     */
    public static boolean disableHardwareAcceleration(final View v) {
        boolean isSuccess = true;
        try
        {
            // setLayerType is looked up by reflection, so a missing method or a failing call is
            // reported as false.
            final Method method = v.getClass().getMethod("setLayerType", int.class, Paint.class);
            method.invoke(v, View.LAYER_TYPE_SOFTWARE, null);
        } catch(Exception e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * get external storage size, if it can't save files, return 0
     * @return size in MB
     */
    private static int getExternalFreeSize() {
        final String state = Environment.getExternalStorageState();

        // Storage that is not mounted read-write counts as 0 MB.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return getDirFreeSize(Environment.getExternalStorageDirectory().getPath());
        } else {
            return 0;
        }
    }

    private static int getDirFreeSize(final String path) {
        final File file = new File(path);
        // A directory that cannot be written counts as 0 MB, whatever its real space.
        if (!file.canWrite()) {
            return 0;
        }

        // Bytes become whole megabytes, truncated: 52,428,799 bytes gives 49.
        return (int)(getFreeSpace(path) / 1024 / 1024);
    }

    private static long getFreeSpace(final String path) {
        final StatFs sf = new StatFs(path);
        // Widening to long before multiplying keeps large volumes from overflowing int; for
        // example, 2,000,000 free blocks of 4096 bytes is about 8.2 billion bytes.
        return (long)sf.getFreeBlocks() * sf.getBlockSize();
    }

    private static MediaPlayer createMediaPlayer(String pPath) {
        AssetFileDescriptor assetFileDescriptor;
        MediaPlayer mediaPlayer = new MediaPlayer();

        try {
            // A leading slash marks a filesystem path; anything else is opened as an APK asset,
            // whose data sits at an offset inside a shared descriptor.
            if (pPath.startsWith("/")) {
                // The stream is closed once setDataSource has received its descriptor.
                try (FileInputStream fis = new FileInputStream(pPath)) {
                    mediaPlayer.setDataSource(fis.getFD());
                }
            } else {
                assetFileDescriptor = smActivity.getAssets().openFd(pPath);
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
            }
            mediaPlayer.prepare();
        } catch (Exception e) {
            // On any failure the player is released and null is returned, which getSoundDuration
            // turns into 0.
            mediaPlayer.release();
            mediaPlayer = null;
        }

        return mediaPlayer;
    }
}
