/*
 * Holds the request settings as process-wide static state and signs them on demand. Each setter
 * for a common field stores the value and also copies it into sMap under a fixed key, while
 * setExtraStr swaps in the per-request private parameters. CustomEncrypt then passes appId, both
 * maps and the secret to RequestSigner.sign. Setters must run before CustomEncrypt, and because
 * both maps are shared, a value set for one request stays in place for every later one until it is
 * set again.
 */
package sdk.fuyun.pay.bean;

import java.util.HashMap;
import java.util.Map;

import sdk.fuyun.pay.utils.RequestSigner;

public class ApiConfig {
    public static   String appsecret;
    /**
     * Public like appsecret; assigning it directly skips setUserId, so sMap keeps its old userId
     * entry.
     */
    public static  String userId;
    private static String appId;
    private static String sign;
    private static String gameId;
    private static  String unionId;
    private static String siteId;
    private static  String action;
    private static  String version;
    private static String deviceId;
    private static String timestamp;
    private static String signType;//算法
    private static String charset;
    /**
     * Keyed by fixed names: gameId, unionId, siteId, action, version, deviceId, signType, charset,
     * timestamp and userId. A setter called with null stores a null value, since HashMap allows
     * null values.
     */
    private static Map<String,String> sMap=new HashMap<>();//应用参数


    public static void setExtraStr(Map<String, String> map) {
        // Keeps the caller's map object itself rather than a copy, and replaces the previous
        // private parameters entirely.
        ApiConfig.map = map;
    }

    /**
     * Starts empty and afterwards holds whatever map setExtraStr last stored.
     */
    private static Map<String,String> map =new HashMap<>();//私有参数

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        // appId is not added to sMap; it reaches the signer only as a separate argument.
        ApiConfig.appId = appId;
    }

    public static String getSign() {
        return sign;
    }

    public static void setSign(String sign) {
        ApiConfig.sign = sign;
    }

    public static String getGameId() {
        return gameId;
    }

    public static void setGameId(String gameId) {
        ApiConfig.gameId = gameId;
        sMap.put("gameId",gameId);
    }

    public static String getUnionId() {
        return unionId;
    }

    public static void setUnionId(String unionId) {
        ApiConfig.unionId = unionId;
        sMap.put("unionId",unionId);

    }

    public static String getSiteId() {
        return siteId;
    }

    public static void setSiteId(String siteId) {
        ApiConfig.siteId = siteId;
        sMap.put("siteId",siteId);

    }

    public static String getAction() {
        return action;
    }

    public static void setAction(String action) {
        ApiConfig.action = action;
        sMap.put("action",action);

    }

    public static String getVersion() {
        return version;
    }

    public static void setVersion(String version) {
        ApiConfig.version = version;
        sMap.put("version",version);

    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        ApiConfig.deviceId = deviceId;
        sMap.put("deviceId",deviceId);

    }

    public static String getSignType() {
        return signType;
    }

    public static void setSignType(String signType) {
        ApiConfig.signType = signType;
        sMap.put("signType",signType);

    }

    public static String getCharset() {
        return charset;
    }

    public static void setCharset(String charset) {
        ApiConfig.charset = charset;
        sMap.put("charset",charset);

    }

    public static String getAppsecret() {
        return appsecret;
    }

    public static void setAppsecret(String appsecret) {
        // The secret is not added to sMap either; CustomEncrypt passes it to the signer on its
        // own.
        ApiConfig.appsecret = appsecret;
    }

    public static String getTimestamp() {
        return timestamp;
    }

    public static void setTimestamp(String timestamp) {
        ApiConfig.timestamp = timestamp;
        sMap.put("timestamp",timestamp);

    }

    public static Map<String,String> CustomEncrypt(){

        // Reads all four values at call time, so it signs whatever was last set; ApiNet takes only
        // the data entry from the result.
        return RequestSigner.sign(appId, sMap, map, appsecret);
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        ApiConfig.userId = userId;
        sMap.put("userId",userId);
    }

}
