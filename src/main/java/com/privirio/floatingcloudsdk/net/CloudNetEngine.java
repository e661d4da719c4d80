/*
 * Builds and sends every API request of the SDK screens. retrofit() keeps one OkHttp client and a
 * Retrofit bound to the current base URL. form() assembles the asker's identity plus each call's
 * key/value pairs. post and postYz send that map for an action through ApiPay or YzApiPay. The
 * user-info request goes instead as a JSON body, and feedback with a photo goes as a multipart
 * request straight through the OkHttp client. Every call returns at once, and the outcome reaches
 * the given CloudSDKHttpHandler.
 */
package com.privirio.floatingcloudsdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.privirio.floatingcloudsdk.api.ApiPay;
import com.privirio.floatingcloudsdk.api.ApiUserInfo;
import com.privirio.floatingcloudsdk.api.YzApiPay;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.bean.GameInfo;
import com.privirio.floatingcloudsdk.utils.TDevice;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Every request of the SDK screens to the API server (the base URL of ApiServiceItem).
 * Pay, lists and account actions are form posts to do.aspx?action=…, the verification and
 * password-recovery actions go to do_yz.aspx?action=…, and the profile is a JSON post to
 * userInfo.aspx. Each request also carries who asks: user id, account, game/site/union ids,
 * version, IMEI and channel. Replies reach the handler on the main thread.
 */
public class CloudNetEngine {
    /**
     * Shared by every Retrofit instance and by the multipart upload; built on the first retrofit()
     * call and then kept.
     */
    private static OkHttpClient sClient;
    /**
     * Replaced whenever ApiServiceItem's URL differs from the one it was built with, so a later
     * init() takes effect on the next request.
     */
    private static Retrofit sRetrofit;

    /**
     * Synchronized so two threads never build the client or the Retrofit at the same time. The
     * client survives rebuilds, so its timeouts and connection pool carry over.
     */
    private static synchronized Retrofit retrofit() {
        String url = ApiServiceItem.getInstance().getBaseUrl();
        if (sRetrofit == null || !sRetrofit.baseUrl().toString().equals(url)) {
            if (sClient == null) {
                sClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
            }
            // The handler itself moves the reply to the main thread.
            sRetrofit = new Retrofit.Builder().baseUrl(url).client(sClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Runs the callback on the OkHttp thread that got the reply, so
                            // CloudSDKHttpHandler reads the body off the main thread before it
                            // posts to it.
                            command.run();
                        }
                    }).build();
        }
        return sRetrofit;
    }

    /** The identity of the asker, then the given key/value pairs (null values are left out). */
    private static Map<String, String> form(String... keyValues) {
        // The identity goes in first and the pairs second, so a pair with the same key replaces
        // it, as gameid and version do in doGetPayStatus. Example: form("page", "2") with game
        // info set yields userid, account, gameid, siteid, unionid, version, imei, channel and
        // page=2.
        Map<String, String> map = new HashMap<>();
        AppContext app = AppContext.getInstance();
        put(map, "userid", app.getUserID());
        put(map, "account", app.getAccount());
        GameInfo gameInfo = app.getGameInfo();
        if (gameInfo != null) {
            put(map, "gameid", gameInfo.getGameID());
            put(map, "siteid", gameInfo.getSiteID());
            put(map, "unionid", gameInfo.getUnionID());
        }
        put(map, "version", TDevice.getVersionName());
        put(map, "imei", TDevice.getIMEI());
        put(map, "channel", app.getChannel());
        // Reads the pairs two at a time. With an odd count, the last key has no partner and is
        // dropped, so (a, 1, b) yields only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            put(map, keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static void put(Map<String, String> map, String key, String value) {
        // A null value leaves the field out, so the server sees the field as absent.
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Makes the ApiPay proxy on every call and enqueues form(keyValues) for the action. Nothing
     * comes back here; the result goes only to handler.
     */
    private static void post(String action, CloudSDKHttpHandler handler, String... keyValues) {
        retrofit().create(ApiPay.class).postData(action, form(keyValues)).enqueue(handler);
    }

    /**
     * Same as post, but through YzApiPay, the verification and password-recovery endpoint.
     */
    private static void postYz(String action, CloudSDKHttpHandler handler, String... keyValues) {
        retrofit().create(YzApiPay.class).postData(action, form(keyValues)).enqueue(handler);
    }

    // 菜单、充值
    public static void doGetMenuStatus(CloudSDKHttpHandler handler) {
        post("getmenustatus", handler);
    }

    /**
     * The explicit gameid, siteid, unionid and version replace the values form() took from
     * GameInfo and TDevice.
     */
    public static void doGetPayStatus(String gameID, String siteID, String unionID, String versionName, CloudSDKHttpHandler handler) {
        post("getpaystatus", handler, "gameid", gameID, "siteid", siteID, "unionid", unionID, "version", versionName);
    }

    public static void doGetPayParDetail(String payType, String gameID, CloudSDKHttpHandler handler) {
        post("getpaypardetail", handler, "paytype", payType, "gameid", gameID);
    }

    /**
     * The userid, gameid, version and imei passed here override the identity values. payItemType
     * goes as its decimal string, and a null qq is simply omitted.
     */
    public static void doCreateOrder(String userID, String payType, String amount, String gameID, String versionName,
                                     int payItemType, String imei, String qq, CloudSDKHttpHandler handler) {
        post("createorder", handler, "userid", userID, "paytype", payType, "amount", amount, "gameid", gameID,
                "version", versionName, "payitemtype", String.valueOf(payItemType), "imei", imei, "qq", qq);
    }

    public static void doSendPayRequest(String gameID, String orderID, String subject, String body, String amount, CloudSDKHttpHandler handler) {
        post("sendpayrequest", handler, "gameid", gameID, "orderid", orderID, "subject", subject, "body", body, "amount", amount);
    }

    /**
     * The card number and password go as cardno and cardpwd together with the order they pay for.
     */
    public static void doSendPhonePayRequest(String cardNo, String cardPassword, String cardType, String orderID, String userID, CloudSDKHttpHandler handler) {
        post("sendphonepayrequest", handler, "cardno", cardNo, "cardpwd", cardPassword, "cardtype", cardType, "orderid", orderID, "userid", userID);
    }

    public static void doGetPhonePayResult(String userID, String orderID, CloudSDKHttpHandler handler) {
        // Asks for the outcome of an order earlier sent through doSendPhonePayRequest, identified
        // by user and order id.
        post("getphonepayresult", handler, "userid", userID, "orderid", orderID);
    }

    public static void doGetWxPayOrder(String gameID, String orderID, String amount, String userID, CloudSDKHttpHandler handler) {
        post("getwxpayorder", handler, "gameid", gameID, "orderid", orderID, "amount", amount, "userid", userID);
    }

    /**
     * page is sent as given; the list actions below take an int and send its decimal string.
     */
    public static void doGetChargeRecordInfo(String page, CloudSDKHttpHandler handler) {
        post("getchargerecord", handler, "page", page);
    }

    // 云消息
    public static void doGetCloudMessages(int page, CloudSDKHttpHandler handler) {
        post("getcloudmessages", handler, "page", String.valueOf(page));
    }

    /** One message (the list's XML with one Item); the server marks it read. */
    public static void doGetCloudMessageDetail(String sysid, CloudSDKHttpHandler handler) {
        // Identified by the same sysid that doDeleteCloudMessage takes.
        post("getcloudmessage", handler, "sysid", sysid);
    }

    public static void doDeleteCloudMessage(String sysid, CloudSDKHttpHandler handler) {
        post("deletecloudmessage", handler, "sysid", sysid);
    }

    // 任务、招财猫、活动
    public static void doGetGameTaskList(CloudSDKHttpHandler handler) {
        post("getgametasklist", handler);
    }

    public static void doAcceptTask(String taskID, CloudSDKHttpHandler handler) {
        // Tasks are accepted by taskid but rewarded in doAwardTask by sysid, two different fields.
        post("accepttask", handler, "taskid", taskID);
    }

    public static void doAwardTask(String sysID, CloudSDKHttpHandler handler) {
        post("awardtask", handler, "sysid", sysID);
    }

    public static void doGetLuckyCatGold(CloudSDKHttpHandler handler) {
        post("getluckycatgold", handler);
    }

    public static void doTakeoutGold(String safeBoxPassword, CloudSDKHttpHandler handler) {
        // The safe-box password travels under the field name password, the same name doBindPhone
        // uses.
        post("takeoutgold", handler, "password", safeBoxPassword);
    }

    /** The promotions, as &lt;Item title url/&gt; XML. */
    public static void doGetPromotionList(CloudSDKHttpHandler handler) {
        post("getpromotionlist", handler);
    }

    // 用户中心
    public static void doGetUserInfo(CloudSDKHttpHandler handler) {
        // Serializes the same identity map with fastjson into a UTF-8 JSON object. The action is
        // sent as an ordinary field, and the request posts through ApiUserInfo rather than as a
        // form.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JSON.toJSONString(form("action", "getuserinfo")));
        retrofit().create(ApiUserInfo.class).postJson(body).enqueue(handler);
    }

    public static void doGetGold(CloudSDKHttpHandler handler) {
        post("getgold", handler);
    }

    public static void doGetUserAuthInfo(CloudSDKHttpHandler handler) {
        post("getuserauthinfo", handler);
    }

    public static void doOAuthUser(String realName, String idCard, CloudSDKHttpHandler handler) {
        // Sends the real name and ID number as realname and idcard for the server to check.
        post("oauthuser", handler, "realname", realName, "idcard", idCard);
    }

    public static void doChangePassword(String oldPassword, String newPassword, CloudSDKHttpHandler handler) {
        post("changepassword", handler, "oldpwd", oldPassword, "newpwd", newPassword);
    }

    public static void doModifySafeBoxPassword(String newPassword, String oldPassword, CloudSDKHttpHandler handler) {
        // Note the order: the new password comes before the old one here, the reverse of
        // doChangePassword.
        post("modifysafeboxpassword", handler, "newpwd", newPassword, "oldpwd", oldPassword);
    }

    public static void doGetSettingSecurityInfo(CloudSDKHttpHandler handler) {
        post("getsecurityinfo", handler);
    }

    public static void doCommitSecurityInfo(String question1, String question2, String answer1, String answer2, String code, CloudSDKHttpHandler handler) {
        // The code field carries the verification code; if it is null, form() drops it like any
        // other null.
        post("commitsecurityinfo", handler, "question1", question1, "question2", question2, "answer1", answer1, "answer2", answer2, "code", code);
    }

    public static void doBindPhone(String safeBoxPassword, String code, String phone, CloudSDKHttpHandler handler) {
        // Binding needs the safe-box password, the code and the phone, while unbinding needs only
        // the code.
        post("bindphone", handler, "password", safeBoxPassword, "code", code, "phone", phone);
    }

    public static void doUnbindPhone(String code, CloudSDKHttpHandler handler) {
        post("unbindphone", handler, "code", code);
    }

    public static void doGetInviteFriendInfo(CloudSDKHttpHandler handler) {
        post("getinvitefriendinfo", handler);
    }

    public static void doSendLinkShareInfo(String sid, String imei, CloudSDKHttpHandler handler) {
        // The imei given here replaces the one form() read from the device.
        post("sendlinkshareinfo", handler, "sid", sid, "imei", imei);
    }

    /** Posts the feedback; with a photo path the photo file goes along as a multipart upload. */
    public static void doCommitSuggestion(String text, String optionType, String phone, String qq, String imagePath,
                                          CloudSDKHttpHandler handler, Context context) {
        // Falls back to the plain form post when the path is empty or does not name a regular
        // file, so a missing photo does not stop the feedback.
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).isFile()) {
            post("commitsuggestion", handler, "text", text, "optiontype", optionType, "phone", phone, "qq", qq);
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Every form field, identity included, becomes a text part, so the upload carries the same
        // fields as the plain post.
        for (Map.Entry<String, String> e : form("text", text, "optiontype", optionType, "phone", phone, "qq", qq).entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue());
        }
        File photo = new File(imagePath);
        // The part type is a generic image type, and the file name sent is the file's own name.
        body.addFormDataPart("photo", photo.getName(), RequestBody.create(MediaType.parse("image/*"), photo));
        // Calling retrofit() here guarantees sClient exists before the next line uses it. The
        // action sits in the query string because this request does not go through ApiPay.
        Request request = new Request.Builder().url(retrofit().baseUrl().resolve("do.aspx?action=commitsuggestion")).post(body.build()).build();
        // This reply comes in through CloudSDKHttpHandler's okhttp3.Callback methods, not the
        // Retrofit ones.
        sClient.newCall(request).enqueue(handler);
    }

    // 验证码、找回密码 (do_yz.aspx)
    public static void doGetVerificationCode(String phone, int type, CloudSDKHttpHandler handler) {
        // type is sent as its decimal string.
        postYz("getverificationcode", handler, "phone", phone, "type", String.valueOf(type));
    }

    public static void doGetFindPasswordWay(String account, CloudSDKHttpHandler handler) {
        postYz("getfindpasswordway", handler, "account", account);
    }

    public static void doFindPasswordBySecurity(String answer1, String answer2, CloudSDKHttpHandler handler) {
        postYz("findpasswordbysecurity", handler, "answer1", answer1, "answer2", answer2);
    }

    public static void doFindBxxPasswordBySecurity(String answer1, String answer2, CloudSDKHttpHandler handler) {
        // Takes the same fields as doFindPasswordBySecurity but sends them to a separate action.
        postYz("findbxxpasswordbysecurity", handler, "answer1", answer1, "answer2", answer2);
    }

    public static void doFindPasswordByPhone(String code, CloudSDKHttpHandler handler) {
        postYz("findpasswordbyphone", handler, "code", code);
    }

    public static void doFindBxxPasswordByPhone(String code, CloudSDKHttpHandler handler) {
        postYz("findbxxpasswordbyphone", handler, "code", code);
    }

    /** type 1: by the security answers, 2: by the phone code. */
    public static void doSettingNewPassword(String newPassword, int type, String answer1, String answer2, String code, CloudSDKHttpHandler handler) {
        // A caller passes nulls for the fields its type does not use, and form() leaves them out.
        // For example, type 2 with code "1234" sends newpwd, type=2 and code.
        postYz("settingnewpassword", handler, "newpwd", newPassword, "type", String.valueOf(type), "answer1", answer1, "answer2", answer2, "code", code);
    }

    public static void doSettingBxxNewPassword(String newPassword, int type, String answer1, String answer2, String code, CloudSDKHttpHandler handler) {
        // Takes the same fields and rules as doSettingNewPassword but uses a separate action.
        postYz("settingbxxnewpassword", handler, "newpwd", newPassword, "type", String.valueOf(type), "answer1", answer1, "answer2", answer2, "code", code);
    }
}
