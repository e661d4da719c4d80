/*
 * Wraps calls to a remote account, payment, login, binding and identity-check service as static
 * methods. Each method builds a string parameter map, hands it to an ApiNet method, and wraps the
 * reply in a CloudSDKHttpHandler that mostly forwards the raw response, or the result of
 * getErrorFail, to the inherited callBack under a fixed action string. Token state is shared
 * across methods: on success, the login-type calls write the inherited access_token field and
 * persist both access and refresh tokens through SharedPreferencesManager, and logOut2 clears
 * them. Token-carrying calls read getAccessToken. Several of them react to response code 30012 by
 * calling refreshTokenAndRetry, which depends on a refresh_token stored by an earlier successful
 * login-type call.
 */
package sdk.fuyun.pay.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sdk.fuyun.pay.ApiManager;
import sdk.fuyun.pay.bean.BaseBean;
import sdk.fuyun.pay.net.ApiNet;
import sdk.fuyun.pay.net.CloudSDKHttpHandler;
import sdk.fuyun.pay.net.ICloudSDKHttpHandler;
import sdk.fuyun.pay.utils.Logger;
import sdk.fuyun.pay.utils.SharedPreferencesManager;

public class ServerApi extends ApiManager {

    /**
     * Creates an order using the current access token and a fixed "os" value of "Android". The
     * reply is reported under "ordercreate". A reply whose code is 30012 starts
     * refreshTokenAndRetry with the same map that was sent.
     */
    public static void createOrder(final String payType, String tradeType,  String orderNum, String extendParameters) {
        Map<String, String> params = new HashMap<String,String>();
        params.put("access_token", getAccessToken());
        params.put("pay_type", payType);
        params.put("trade_type", tradeType);
        params.put("order_num", orderNum);
        params.put("os",  "Android");
        params.put("extend_parameters", extendParameters);

        // The anonymous handler needs a final reference so it can pass the exact map that was sent
        // to refreshTokenAndRetry. That map still holds the token read when this method ran.
        final Map<String, String> finalParams = params;
        ApiNet.newPay(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                // The raw response reaches the caller before the code check. So on code 30012 the
                // caller first gets this reply, and then separately gets the refresh reply under
                // "refreshtoken".
                callBack("ordercreate", s);
                // The body is parsed into BaseBean only to read its code. Nothing else from the
                // parsed object is used in this handler.
                BaseBean resp = JSON.parseObject(s, BaseBean.class);
                // Putting the constant first means a null code just fails the comparison instead
                // of throwing.
                if ("30012".equals(resp.getCode())) {
                    refreshTokenAndRetry("ordercreate", finalParams);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                // Transport failures go through getErrorFail and never trigger a token refresh.
                // Only a delivered reply carrying code 30012 does.
                callBack("ordercreate", getErrorFail(s));
            }
        }));
    }

    /**
     * Balance query that sends only the access token. It follows the same forward-then-check-30012
     * pattern under action "balance".
     */
    public static void queryBalance2() {
        Map<String, String> params = new HashMap<String,String>();
        params.put("access_token", getAccessToken());
        final Map<String, String> finalParams = params;
        ApiNet.queryBlance(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("balance", s);
                BaseBean resp = JSON.parseObject(s, BaseBean.class);
                if ("30012".equals(resp.getCode())) {
                    refreshTokenAndRetry("balance", finalParams);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("balance", getErrorFail(s));
            }
        }));
    }

    /**
     * Requests an SMS code for a mobile number with caller-supplied content. No token is sent, so
     * this call has no refresh path.
     */
    public static void sendSmsCode(String mobileNo, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("mobileNo", mobileNo);
        params.put("content", content);
        ApiNet.sendCode(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("sendcode", s);
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("sendcode", getErrorFail(s));
            }
        }));
    }

    /**
     * Registration: all ten arguments go into the map unchanged. Null arguments are kept as null
     * entries, since HashMap accepts null values. On a successful reply, the data field is parsed
     * as JSON and both tokens it holds are stored.
     */
    public static void register2(String mobileNo, String password, String passwordEncrypt,
                                 String nickName, String gender, String partnerId, String spreaderId,
                                 String userType, String verifyCode, String terminalSource) {
        Map<String, String> params = new HashMap<>();
        params.put("mobileNo", mobileNo);
        params.put("password", password);
        params.put("passwordEncrypt", passwordEncrypt);
        params.put("nickName", nickName);
        params.put("gender", gender);
        params.put("partnerId", partnerId);
        params.put("spreaderId", spreaderId);
        params.put("userType", userType);
        params.put("verifyCode", verifyCode);
        params.put("terminalSource", terminalSource);

        ApiNet.register(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("register", s);
                BaseBean resp = JSON.parseObject(s, BaseBean.class);
                // checkSuccess decides whether the data field is read for tokens. Any other reply
                // is only forwarded, and the stored tokens keep their previous values.
                if (resp.checkSuccess()) {
                    JSONObject jsonObject = JSONObject.parseObject(resp.getData());
                    // Assigning the inherited access_token field updates the in-memory token. The
                    // next two lines also write the persisted copies.
                    access_token = jsonObject.getString("access_token");
                    String refresh_token = jsonObject.getString("refresh_token");
                    // Both keys are written with the flag true. refreshTokenAndRetry reads
                    // refresh_token back with the same true flag.
                    SharedPreferencesManager.getInstance().saveValue("access_token", access_token, true);
                    SharedPreferencesManager.getInstance().saveValue("refresh_token", refresh_token, true);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("register", getErrorFail(s));
            }
        }));
    }

    /**
     * Password reset identified by accounts plus a verification code. No token is sent, and the
     * reply is only forwarded under "reset".
     */
    public static void resetPassword2(String accounts, String password, String passwordEncrypt,
                                      String verifyCode, String terminalSource) {
        Map<String, String> params = new HashMap<>();
        params.put("accounts", accounts);
        params.put("password", password);
        params.put("passwordEncrypt", passwordEncrypt);
        params.put("verifyCode", verifyCode);
        params.put("terminalSource", terminalSource);

        ApiNet.reset(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("reset", s);
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("reset", getErrorFail(s));
            }
        }));
    }

    /**
     * Works like sendSmsCode but is keyed by accounts instead of a mobile number. Its failure path
     * additionally logs the raw failure text through Logger before forwarding it.
     */
    public static void sendAccountCode(String accounts, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("accounts", accounts);
        params.put("content", content);

        ApiNet.sendCodeAccount(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("sendcode_account", s);
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                Logger.eTag(TAG, s);
                callBack("sendcode_account", getErrorFail(s));
            }
        }));
    }

    /**
     * Looks up brief user data by accounts without any token. The reply is forwarded as is under
     * "usershort".
     */
    public static void queryUserShort(String accounts) {
        Map<String, String> params = new HashMap<>();
        params.put("accounts", accounts);

        ApiNet.userShort(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("usershort", s);
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("usershort", getErrorFail(s));
            }
        }));
    }

    /**
     * Looks up birth data by a caller-supplied userId rather than the session token. As a result,
     * it neither reads nor refreshes any stored token.
     */
    public static void queryUserBirthById(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);

        ApiNet.queryUserBirthbyid(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("queryuserbirthbyid", s);
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("queryuserbirthbyid", getErrorFail(s));
            }
        }));
    }

    /**
     * Password login. On a successful reply, it stores tokens the same way register2 does,
     * reported under "authorize".
     */
    public static void authorize2(String accounts, String password, String passwordEncrypt,
                                  String terminalSource, String scene) {
        Map<String, String> params = new HashMap<>();
        params.put("accounts", accounts);
        params.put("password", password);
        params.put("passwordEncrypt", passwordEncrypt);
        params.put("terminalSource", terminalSource);
        params.put("scene", scene);

        ApiNet.authorize(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("authorize", s);
                BaseBean resp = JSON.parseObject(s, BaseBean.class);
                if (resp.checkSuccess()) {
                    JSONObject jsonObject = JSONObject.parseObject(resp.getData());
                    access_token = jsonObject.getString("access_token");
                    String refresh_token = jsonObject.getString("refresh_token");
                    SharedPreferencesManager.getInstance().saveValue("access_token", access_token, true);
                    SharedPreferencesManager.getInstance().saveValue("refresh_token", refresh_token, true);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("authorize", getErrorFail(s));
            }
        }));
    }

    /**
     * Sends the current token and forwards the reply under "checktoken". There is no 30012 check,
     * so this call never starts a refresh by itself.
     */
    public static void checkToken2() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", getAccessToken());

        ApiNet.checkToken(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("checktoken", s);
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("checktoken", getErrorFail(s));
            }
        }));
    }

    /**
     * 刷新accessToken，刷新成功后用原参数重新发起action对应的请求
     */
    public static void refreshTokenAndRetry(final String action, final Map<String, String> params) {
        // Only refresh_token is sent. If no login-type call has stored one, the empty-string
        // default is sent instead.
        Map<String, String> param = new HashMap<>();
        param.put("refresh_token", SharedPreferencesManager.getInstance().getString("refresh_token", "", true));
        ApiNet.refreshToken(param, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                // The refresh reply is reported under its own action before its code is checked.
                // Callers therefore see it apart from the callback of the action being retried.
                callBack("refreshtoken", s);
                BaseBean resp = JSON.parseObject(s, BaseBean.class);
                // Only a successful refresh stores a new token and calls continueRequest. Any
                // other reply or a failure stops here, so each 30012 reply leads to at most one
                // refresh request from this method.
                if (resp.checkSuccess()) {
                    JSONObject jsonObject = JSONObject.parseObject(resp.getData());
                    // Only the access token is replaced. The stored refresh_token keeps its
                    // earlier value because no refresh_token is read from this reply.
                    access_token = jsonObject.getString("access_token");
                    SharedPreferencesManager.getInstance().saveValue("access_token", access_token, true);
                    // continueRequest receives the action name and the original map exactly as it
                    // was passed into this method.
                    continueRequest(action, params);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                // A failed refresh is reported under "refreshtoken" only. The action that
                // triggered it gets no further callback from this method.
                callBack("refreshtoken", getErrorFail(s));
            }
        }));
    }

    /**
     * Fetches the current user's data with the access token. It uses the shared 30012 retry under
     * action "userinfo".
     */
    public static void queryUserInfo() {
        Map<String, String> params = new HashMap<String,String>();
        params.put("access_token", getAccessToken());
        final Map<String, String> finalParams = params;
        ApiNet.userInfo(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("userinfo",s);
                BaseBean resp = JSON.parseObject(s, BaseBean.class);
                if ("30012".equals(resp.getCode())) {
                    refreshTokenAndRetry("userinfo", finalParams);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("userinfo", getErrorFail(s));
            }
        }));
    }

    /**
     * Binds a mobile number using a verification code and an optType value passed through
     * unchanged. It retries on 30012 under "bindphone".
     */
    public static void bindPhone2(String mobileNo, String verifyCode, String optType) {
        Map<String, String> params = new HashMap<String,String>();
        params.put("access_token", getAccessToken());
        params.put("mobileNo", mobileNo);
        params.put("verifyCode", verifyCode);
        params.put("optType", optType);

        final Map<String, String> finalParams = params;
        ApiNet.bindPhone(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("bindphone",s);
                BaseBean resp = JSON.parseObject(s, BaseBean.class);
                if ("30012".equals(resp.getCode())) {
                    refreshTokenAndRetry("bindphone", finalParams);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("bindphone", getErrorFail(s));
            }
        }));
    }

    /**
     * Changes the password. The caller supplies old and new values, and passwordEncrypt is passed
     * through as given. Like the other token calls, it retries on 30012.
     */
    public static void modifyPassword2(String old_password, String passwordEncrypt,
                                       String new_password, String terminalSource) {
        Map<String, String> params = new HashMap<String,String>();
        params.put("access_token", getAccessToken());
        params.put("old_password", old_password);
        params.put("passwordEncrypt", passwordEncrypt);
        params.put("new_password", new_password);
        params.put("terminalSource", terminalSource);

        final Map<String, String> finalParams = params;
        ApiNet.modifyPassword(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("modifypassword", s);
                BaseBean resp = JSON.parseObject(s, BaseBean.class);
                if ("30012".equals(resp.getCode())) {
                    refreshTokenAndRetry("modifypassword", finalParams);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("modifypassword", getErrorFail(s));
            }
        }));
    }

    /**
     * Logout clears the persisted tokens and the in-memory field in both handlers. After the
     * request finishes, whatever the outcome, no token remains stored.
     */
    public static void logOut2() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", getAccessToken());
        ApiNet.logOut(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("logout",s);
                SharedPreferencesManager.getInstance().removeObject("access_token",true);
                access_token = null;
                SharedPreferencesManager.getInstance().removeObject("refresh_token", true);
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                // Unlike the other failure handlers, this one forwards the raw failure text
                // without passing it through getErrorFail.
                callBack("logout",s);
                SharedPreferencesManager.getInstance().removeObject("access_token",true);
                access_token = null;
                SharedPreferencesManager.getInstance().removeObject("refresh_token", true);
            }
        }));
    }

    /**
     * Submits an ID number and holder name together with the current token. It retries on 30012
     * under "idcardverify".
     */
    public static void verifyIdCard(String idCard, String idHolder) {
        Map<String, String> params = new HashMap<String,String>();
        params.put("access_token", getAccessToken());
        params.put("id_card", idCard);
        params.put("id_holder", idHolder);

        final Map<String, String> finalParams = params;
        ApiNet.idcardverify(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("idcardverify",s);
                BaseBean resp = JSON.parseObject(s, BaseBean.class);
                if ("30012".equals(resp.getCode())) {
                    refreshTokenAndRetry("idcardverify", finalParams);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("idcardverify", getErrorFail(s));
            }
        }));
    }

    /**
     * Queries the verification state of the logged-in user with only the token. It retries on
     * 30012 under "queryverifycard".
     */
    public static void queryVerifyCard2() {
        Map<String, String> params = new HashMap<String,String>();
        params.put("access_token", getAccessToken());
        final Map<String, String> finalParams = params;
        ApiNet.queryverifycard(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("queryverifycard",s);
                BaseBean resp = JSON.parseObject(s, BaseBean.class);
                if ("30012".equals(resp.getCode())) {
                    refreshTokenAndRetry("queryverifycard", finalParams);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("queryverifycard", getErrorFail(s));
            }
        }));
    }

    /**
     * Queries the birthday tied to the session token, unlike queryUserBirthById, which takes an
     * explicit userId.
     */
    public static void queryUserBirthday2() {
        Map<String, String> params = new HashMap<String,String>();
        params.put("access_token", getAccessToken());
        final Map<String, String> finalParams = params;
        ApiNet.queryuserbirthday(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("queryuserbirthday",s);
                BaseBean resp = JSON.parseObject(s, BaseBean.class);
                if ("30012".equals(resp.getCode())) {
                    refreshTokenAndRetry("queryuserbirthday", finalParams);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("queryuserbirthday", getErrorFail(s));
            }
        }));
    }

    /**
     * WeChat login. networkType, latitude and longitude are added only when non-empty, since
     * TextUtils.isEmpty treats null and "" alike. openId, the WeChat token, spreaderId and
     * terminalSource are always added, even when null.
     */
    public static void wxLogin2(String networkType, String latitude, String longitude,
                                String openId, String accessToken,
                                String spreaderId, String terminalSource) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(networkType)) {
            params.put("networkType", networkType);
        }
        if (!TextUtils.isEmpty(latitude)) {
            params.put("latitude", latitude);
        }
        if (!TextUtils.isEmpty(longitude)) {
            params.put("longitude", longitude);
        }

        params.put("openId", openId);
        // The WeChat-issued token goes under "wx_accessToken", kept apart from this service's own
        // access_token.
        params.put("wx_accessToken", accessToken);
        params.put("spreaderId", spreaderId);
        params.put("terminalSource", terminalSource);

        ApiNet.wxLogin(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("wx_login", s);
                BaseBean resp = JSON.parseObject(s, BaseBean.class);
                // A successful reply stores both tokens from the data field, exactly as register2
                // and authorize2 do.
                if (resp.checkSuccess()) {
                    JSONObject jsonObject = JSONObject.parseObject(resp.getData());
                    access_token = jsonObject.getString("access_token");
                    String refresh_token = jsonObject.getString("refresh_token");
                    SharedPreferencesManager.getInstance().saveValue("access_token", access_token, true);
                    SharedPreferencesManager.getInstance().saveValue("refresh_token", refresh_token, true);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("wx_login", getErrorFail(s));
            }
        }));
    }

    /**
     * Requests an authorization code for the app named by targetAppId. terminalSource is fixed at
     * "3", and userIp is a constant literal rather than a value taken from the device.
     */
    public static void getAuthorizeCode2(String accounts, String password, String targetAppId) {
        Map<String, String> params = new HashMap<>();
        params.put("terminalSource", "3");
        params.put("target_appId", targetAppId);
        params.put("accounts", accounts);
        params.put("password", password);
        params.put("userIp", "192.168.0.1");

        ApiNet.getAuthorizeCode(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("external/authorize", s);
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("external/authorize", getErrorFail(s));
            }
        }));
    }

    /**
     * Exchanges a code for a token. The reply is only forwarded under "external/access_token",
     * with nothing stored, unlike the login-type calls.
     */
    public static void getAccessTokenByCode(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        ApiNet.getTokenToCode(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("external/access_token", s);
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("external/access_token", getErrorFail(s));
            }
        }));
    }

    /**
     * Weibo login with the Weibo token and uid under their own keys and terminalSource fixed at
     * "3". On success, it stores both tokens like the other login calls.
     */
    public static void weiboLogin(String accessToken, String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("wb_access_token", accessToken);
        params.put("wb_uid", uid);
        params.put("terminalSource", "3");

        ApiNet.weiBoLogin(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("weibologin", s);
                BaseBean resp = JSON.parseObject(s, BaseBean.class);
                if (resp.checkSuccess()) {
                    JSONObject jsonObject = JSONObject.parseObject(resp.getData());
                    access_token = jsonObject.getString("access_token");
                    String refresh_token = jsonObject.getString("refresh_token");
                    SharedPreferencesManager.getInstance().saveValue("access_token", access_token, true);
                    SharedPreferencesManager.getInstance().saveValue("refresh_token", refresh_token, true);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("weibologin", getErrorFail(s));
            }
        }));
    }

    /**
     * Sends an empty map, so the request carries no caller data. The reply is forwarded under
     * "alipay-authinfo".
     */
    public static void getAliLoginInfo() {
        Map<String, String> params = new HashMap<>();
        ApiNet.aliLoginInfo(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("alipay-authinfo", s);
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("alipay-authinfo", getErrorFail(s));
            }
        }));
    }

    /**
     * Alipay login with an auth code and terminalSource "3". Token storage on success matches the
     * other login-type calls.
     */
    public static void aliLogin2(String auth_code) {
        Map<String, String> params = new HashMap<>();
        params.put("auth_code", auth_code);
        params.put("terminalSource", "3");

        ApiNet.aliLogin(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("alipay-login", s);
                BaseBean resp = JSON.parseObject(s, BaseBean.class);
                if (resp.checkSuccess()) {
                    JSONObject jsonObject = JSONObject.parseObject(resp.getData());
                    access_token = jsonObject.getString("access_token");
                    String refresh_token = jsonObject.getString("refresh_token");
                    SharedPreferencesManager.getInstance().saveValue("access_token", access_token, true);
                    SharedPreferencesManager.getInstance().saveValue("refresh_token", refresh_token, true);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("alipay-login", getErrorFail(s));
            }
        }));
    }

    /**
     * Alipay binding for the logged-in user. A null or empty auth_code is rejected before any
     * request is made.
     */
    public static void bindAlipay(String auth_code) {
        if (TextUtils.isEmpty(auth_code)) {
            // The guard reports a fixed message through the same action instead of sending a
            // request. The caller therefore hears back under "alipay-bind" in both cases.
            callBack("alipay-bind", "auth_code为空");
            return;
        }
        Map<String, String> params = new HashMap<String,String>();
        params.put("auth_code", auth_code);
        params.put("access_token", getAccessToken());

        final Map<String, String> finalParams = params;
        ApiNet.aliBind(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("alipay-bind",s);
                BaseBean resp = JSON.parseObject(s, BaseBean.class);
                if ("30012".equals(resp.getCode())) {
                    refreshTokenAndRetry("alipay-bind", finalParams);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("alipay-bind", getErrorFail(s));
            }
        }));
    }

    /**
     * WeChat binding, using the WeChat token and openId plus this service's token. It retries on
     * 30012 under "wx_appbind".
     */
    public static void bindWechat(String wx_accessToken, String openId) {
        Map<String, String> params = new HashMap<String,String>();
        params.put("wx_accessToken", wx_accessToken);
        params.put("openId", openId);
        params.put("access_token", getAccessToken());

        final Map<String, String> finalParams = params;
        ApiNet.weChatBind(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("wx_appbind",s);
                BaseBean resp = JSON.parseObject(s, BaseBean.class);
                if ("30012".equals(resp.getCode())) {
                    refreshTokenAndRetry("wx_appbind", finalParams);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("wx_appbind", getErrorFail(s));
            }
        }));
    }

    /**
     * Queries third-party binding status with only the token. It retries on 30012 under the action
     * "tpystatus".
     */
    public static void queryBindStatus() {
        Map<String, String> params = new HashMap<String,String>();
        params.put("access_token", getAccessToken());
        final Map<String, String> finalParams = params;
        ApiNet.bindStatus(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("tpystatus",s);
                BaseBean resp = JSON.parseObject(s, BaseBean.class);
                if ("30012".equals(resp.getCode())) {
                    refreshTokenAndRetry("tpystatus", finalParams);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("tpystatus", getErrorFail(s));
            }
        }));
    }

    /**
     * Uploads ten identity-card fields unchanged, with no token. Null arguments stay as null
     * entries in the map.
     */
    public static void reportCardInfo2(String idCard, String idHolder, String gender, String nation,
                                       String address, String birthday, String validBegin,
                                       String validEnd, String photo, String licenceIssue) {
        Map<String, String> params = new HashMap<String,String>();
        params.put("id_card", idCard);
        params.put("id_holder", idHolder);
        params.put("gender", gender);
        params.put("nation", nation);
        params.put("address", address);
        params.put("birthday", birthday);
        params.put("valid_begin", validBegin);
        params.put("valid_end", validEnd);
        params.put("photo", photo);
        params.put("licence_issue", licenceIssue);

        ApiNet.reportCardInfo(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("cardsave", s);
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("cardsave", getErrorFail(s));
            }
        }));
    }

    /**
     * Checks that ID number, holder and photo match. The token is optional here, so the request
     * goes out without one when none is available.
     */
    public static void checkCardConsistent(String idCard, String idHolder, String photo) {
        Map<String, String> params = new HashMap<String,String>();
        params.put("id_card", idCard);
        params.put("id_holder", idHolder);
        params.put("photo", photo);
        if (!TextUtils.isEmpty(getAccessToken())) {
            params.put("access_token", getAccessToken());
        }

        ApiNet.cardConsistent(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("cardconsistent", s);
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("cardconsistent", getErrorFail(s));
            }
        }));
    }

    /**
     * Bank-card verification. The identity, card type, account and mobile fields are always sent.
     * The token and the three validity fields are added only when non-empty. There is no 30012
     * refresh path.
     */
    public static void bankAuth2(String idCard, String idHolder, String cardType, String mobile,
                                 String accNo, String valid_date_year, String valid_date_month,
                                 String valid_no) {
        Map<String, String> params = new HashMap<>();
        params.put("id_card", idCard);
        params.put("id_holder", idHolder);
        params.put("card_type", cardType);
        params.put("acc_no", accNo);
        params.put("mobile", mobile);
        if (!TextUtils.isEmpty(getAccessToken())) {
            params.put("access_token", getAccessToken());
        }
        if (!TextUtils.isEmpty(valid_date_year)) {
            params.put("valid_date_year", valid_date_year);
        }
        if (!TextUtils.isEmpty(valid_date_month)) {
            params.put("valid_date_month", valid_date_month);
        }
        if (!TextUtils.isEmpty(valid_no)) {
            params.put("valid_no", valid_no);
        }
        ApiNet.bankAuth(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {
                callBack("bankauth", s);
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                callBack("bankauth", getErrorFail(s));
            }
        }));
    }

    public static void getUserTag2(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        ApiNet.getUserTag(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int i, String s) {

            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }
        }));
    }

}
