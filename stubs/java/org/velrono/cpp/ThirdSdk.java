// Stand-in for the host game's bridge to the U8 channel SDK (org.velrono.cpp.ThirdSdk), which belongs to
// the host app and can't be had: a billing stand-in written from its caller (ui/u8sdk/U8NormalPayFragment).
// No channel can take a payment here, so every order stays unpaid; meta-data is read from the app.
package org.velrono.cpp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ThirdSdk {

    private static final String TAG = "ThirdSdk";

    /**
     * Hands a created order to the channel's billing. Answers false: the order is not paid.
     */
    public static boolean paySdk(String orderId, int amount, int jb, String userId) {
        Log.w(TAG, "channel billing is not available: order " + orderId + " (" + amount + " 元, " + jb
                + " 金币, user " + userId + ") stays unpaid");
        return false;
    }

    /**
     * The app's manifest meta-data value under key, as a string; null when there is none or before
     * Main.init has given a context.
     */
    public static String getMetaDataSdk(String key) {
        Context context = Main.context;
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
