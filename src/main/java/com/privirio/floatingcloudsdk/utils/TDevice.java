/*
 * Reads device and package facts through BaseApplication's context: a device id with fallbacks,
 * the package version, and a coded network type. Each method looks its value up again on every
 * call. Only the random fallback id is kept, in SharedPreferencesManager under sdk_device_id, so
 * it stays the same across calls.
 */
package com.privirio.floatingcloudsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.privirio.floatingcloudsdk.base.BaseApplication;
import com.privirio.floatingcloudsdk.base.manager.SharedPreferencesManager;

import java.util.UUID;

/**
 * Device and package facts, read through the application context.
 */
public class TDevice {
    private static final String KEY_DEVICE_ID = "sdk_device_id";
    private static final int MAX_ID_LENGTH = 128;

    /**
     * The phone's IMEI; when the phone gives none (no permission, no telephony, Android 10+) the
     * ANDROID_ID, and failing that a random id made once and kept in preferences. Never null, at
     * most 128 characters.
     */
    public static String getIMEI() {
        Context context = BaseApplication.context();
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
        } catch (Exception e) {
            // SecurityException without READ_PHONE_STATE or on Android 10+; fall through.
        }
        if (TextUtils.isEmpty(id)) {
            // ANDROID_ID is tried only when the phone gives no IMEI.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            SharedPreferencesManager sp = SharedPreferencesManager.getInstance();
            id = sp.getString(KEY_DEVICE_ID, "");
            if (TextUtils.isEmpty(id)) {
                // The UUID without dashes is 32 hex characters; it is saved so later calls reuse
                // it.
                id = UUID.randomUUID().toString().replace("-", "");
                sp.saveValue(KEY_DEVICE_ID, id);
            }
        }
        // The id from every source is cut to its first 128 characters.
        return id.length() > MAX_ID_LENGTH ? id.substring(0, MAX_ID_LENGTH) : id;
    }

    private static PackageInfo getPackageInfo() {
        Context context = BaseApplication.context();
        try {
            // Flags of 0 ask for no extra package data. Any failure gives null, which the callers
            // turn into "" or 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns "" when the package has no version name.
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 0 no network, 1 WIFI, 2 mobile WAP, 3 mobile NET (the numbering of GameHelper.getAPNType,
     * with 0 for none so that it fits the login packet's byte).
     */
    public static int getNetWorkType() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        String extra = info.getExtraInfo();
        // For example, an extra info of "CMNET" ends in "net" and gives 3, while "cmwap" or no
        // extra info at all gives 2.
        return extra != null && extra.toLowerCase().endsWith("net") ? 3 : 2;
    }
}
