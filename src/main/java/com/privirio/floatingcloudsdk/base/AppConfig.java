/*
 * Process-wide SDK settings kept in static fields behind static getters and setters. Some live
 * only in memory, others are also written through SharedPreferencesManager. The union and site ids
 * keep whatever value was stored first, and the check flag is always read back from storage. The
 * pay notice, game object and function name are cached in memory and reloaded from storage
 * whenever the cached value is empty. Nothing here is synchronized.
 */
package com.privirio.floatingcloudsdk.base;

import android.text.TextUtils;

import com.privirio.floatingcloudsdk.base.manager.SharedPreferencesManager;

/**
 * 配置常量
 */

public class AppConfig {
    /**
     * Public and not final, so code can assign it directly as well as through
     * setScreenOrientation.
     */
    public static int SCREEN_ORIENTATION = 0;// 0-横屏，1-竖屏
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static int requestedOrientation = -1;//原 Activity 的 requestedOrientation
    private static int sPlatform;//平台
    private static String sUnionID;//联盟id
    private static String sSiteID;//站点id
    private static boolean isCheck;//是否静默专区
    private static String payNotice;//支付协议
    private static String gameObj;//游戏名称
    private static String functionName;//功能名称
    private static String wxAppId;// 微信appid
    private static int wxPayPar;// 位数
    private static int memberType;// 1代表公会成员，2代表管理员，3代表会长
    private static int intervalTime;// 定时器间隔时间
    private static boolean isGuildPay;// 公会管理专区购买标记
    private static boolean isRequestApplyMessage = false;//是否显示申请消息

    public static void setScreenOrientation(int screenOrientation) {
        SCREEN_ORIENTATION = screenOrientation;
    }

    public static int getScreenOrientation() {
        return SCREEN_ORIENTATION;
    }

    public static int getsPlatform() {
        return sPlatform;
    }

    public static void setsPlatform(int sPlatform) {
        AppConfig.sPlatform = sPlatform;
    }

    public static String getsUnionID() {
        return sUnionID;
    }

    /**
     * The first stored value wins: if storage already holds a non-empty unionID, the argument is
     * ignored. Example: with "A" stored, setsUnionID("B") leaves sUnionID as "A" and storage
     * unchanged; with nothing stored, "B" is saved and used.
     */
    public static void setsUnionID(String unionID) {
        String s = SharedPreferencesManager.getInstance().getString("unionID","",false);
        if (TextUtils.isEmpty(s)){
            SharedPreferencesManager.getInstance().saveValue("unionID",unionID,false);
            sUnionID = unionID;
        }else {
            sUnionID = s;
        }
    }

    public static String getsSiteID() {
        return sSiteID;
    }

    /**
     * Same first-stored-wins rule as setsUnionID, under the key siteID; if the first call stores
     * an empty value, a later call can still replace it.
     */
    public static void setsSiteID(String SiteID) {
        String s = SharedPreferencesManager.getInstance().getString("siteID", "", false);
        if (TextUtils.isEmpty(s)) {
            SharedPreferencesManager.getInstance().saveValue("siteID", SiteID, false);
            sSiteID = SiteID;
        } else {
            sSiteID = s;
        }
    }

    /**
     * Reads the persisted flag instead of the static field, so a value set in an earlier run is
     * seen; it defaults to false when nothing is stored.
     */
    public static boolean isCheck() {
        return SharedPreferencesManager.getInstance().getBoolean("isCheck",false);
    }

    public static void setIsCheck(boolean isCheck) {
        AppConfig.isCheck = isCheck;
        SharedPreferencesManager.getInstance().saveValue("isCheck",isCheck,true);
    }

    /**
     * An empty or null cached value triggers a read from storage, so the first call after a
     * restart restores the notice; if storage is empty too, every call reads it again.
     */
    public static String getPayNotice() {
        if (TextUtils.isEmpty(payNotice)) {
            payNotice = SharedPreferencesManager.getInstance().getStringValue("payNotice", true);
        }
        return payNotice;
    }

    public static void setPayNotice(String payNotice) {
        AppConfig.payNotice = payNotice;
        SharedPreferencesManager.getInstance().saveValue("payNotice", payNotice, true);
    }

    /**
     * Same lazy reload as getPayNotice, under the key gameObj.
     */
    public static String getGameObj() {
        if (TextUtils.isEmpty(gameObj)) {
            gameObj = SharedPreferencesManager.getInstance().getStringValue("gameObj", true);
        }
        return gameObj;
    }

    public static void setGameObj(String gameObj) {
        AppConfig.gameObj = gameObj;
        SharedPreferencesManager.getInstance().saveValue("gameObj", gameObj, true);
    }

    public static String getFunctionName() {
        if (TextUtils.isEmpty(functionName)) {
            functionName = SharedPreferencesManager.getInstance().getStringValue("functionName", true);
        }
        return functionName;
    }

    public static void setFunctionName(String functionName) {
        AppConfig.functionName = functionName;
        SharedPreferencesManager.getInstance().saveValue("functionName", functionName, true);
    }

    /**
     * The app id, unlike the pay notice, is never written to storage, so it is null after a
     * restart until set again.
     */
    public static String getWxAppId() {
        return wxAppId;
    }

    public static void setWxAppId(String wxAppId) {
        AppConfig.wxAppId = wxAppId;
    }

    public static int getWxPayPar() {
        return wxPayPar;
    }

    public static void setWxPayPar(int wxPayPar) {
        AppConfig.wxPayPar = wxPayPar;
    }

    public static int getMemberType() {
        return memberType;
    }

    public static void setMemberType(int memberType) {
        AppConfig.memberType = memberType;
    }

    public static int getIntervalTime() {
        return intervalTime;
    }

    public static void setIntervalTime(int intervalTime) {
        AppConfig.intervalTime = intervalTime;
    }

    public static boolean isGuildPay() {
        return isGuildPay;
    }

    public static void setIsGuildPay(boolean isGuild) {
        AppConfig.isGuildPay = isGuild;
    }

    public static boolean isRequestApplyMessage() {
        return isRequestApplyMessage;
    }

    public static void setIsRequestApplyMessage(boolean isRequestApplyMessage) {
        AppConfig.isRequestApplyMessage = isRequestApplyMessage;
    }
}
