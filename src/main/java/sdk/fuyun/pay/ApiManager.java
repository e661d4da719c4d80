/*
 * Static facade for a game pay and account SDK: each public request method forwards to ServerApi,
 * MessageApi or PushApi, and those report their JSON result back through callBack, which hands it
 * to every registered IDataCall. Call getInstance first (it creates the listener list), then
 * initNetwork (context, logging, network mode, preferences), then init, which reads mContext to
 * choose the device id source. Shared static state is the listener list, the cached access token
 * and refreshCount. continueRequest and callBack use refreshCount to limit how many times a
 * request is replayed after a token refresh. Access and refresh tokens persist through
 * SharedPreferencesManager.
 */
package sdk.fuyun.pay;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdk.fuyun.pay.api.MessageApi;
import sdk.fuyun.pay.api.PushApi;
import sdk.fuyun.pay.api.ServerApi;
import sdk.fuyun.pay.bean.ApiConfig;
import sdk.fuyun.pay.bean.BaseBean;
import sdk.fuyun.pay.net.ApiServiceItem;
import sdk.fuyun.pay.utils.DeviceUtils;
import sdk.fuyun.pay.utils.Logger;
import sdk.fuyun.pay.utils.SharedPreferencesManager;
import sdk.fuyun.pay.utils.TDevice;
import sdk.fuyun.pay.utils.ToastUtils;

/**
 * 先初始化（appid、gameid、签名类型、版本号等），再调用相应的方法
 * <p>
 * 调用结果以JSON字符串通过IDataCall返回
 */
public class ApiManager {
    /**
     * Static and written by the instance method initNetwork; while it is still null, init falls
     * back to TDevice.getIMEI for the device id.
     */
    public static Context mContext;
    private static ApiManager mApi;
    /**
     * Created only inside getInstance, so until getInstance has run, setCallback, removeCallBack
     * and clearAllCallBack do nothing and callBack shows the toast instead of delivering.
     */
    private static List<IDataCall> iCalls;
    public static String access_token;

    public static String TAG = "ApiManager";
    /**
     * Response code that means the access token expired: subclasses compare it to the parsed
     * BaseBean code, while callBack searches the raw result text for it.
     */
    public static final String refreshTokenCode = "30012";
    /**
     * Shared by all requests, not per request, so two refresh chains running at once count against
     * the same limit.
     */
    public static int refreshCount = 0;

    /**
     * The instance and the listener list are created together, only on the first call; later calls
     * return the same instance and keep registered listeners.
     */
    public static ApiManager getInstance() {
        if (mApi == null) {
            mApi = new ApiManager();
            iCalls = new ArrayList<>();
        }
        return mApi;
    }

    /**
     * Must run before any token or push call, because SharedPreferencesManager is initialized here
     * and getAccessToken, setAccessToken and PushApi read from it. isD true passes 2 to
     * ApiServiceItem, otherwise 1.
     */
    public void initNetwork(Context context, boolean isD, boolean sLogSwitch) {
        this.mContext = context;
        Logger.setContext(mContext);
        Logger.sLogSwitch = sLogSwitch;
        ApiServiceItem.getInstance().init(isD ? 2 : 1);
        SharedPreferencesManager.getInstance().init(context);
    }

    /**
     * Signing settings are fixed here (MD5, utf-8) and the version comes from the installed app,
     * so only the five arguments vary between callers.
     */
    public static void init(String appId, String gameId, String unionId, String siteId, String appSecret) {
        ApiConfig.setAppId(appId);
        ApiConfig.setGameId(gameId);
        ApiConfig.setUnionId(unionId);
        ApiConfig.setSiteId(siteId);
        ApiConfig.setVersion(TDevice.getVersionName());
        // Because this depends on mContext, calling init before initNetwork gives a device id from
        // TDevice.getIMEI instead of DeviceUtils.
        ApiConfig.setDeviceId(mContext != null ? DeviceUtils.getDeviceId(mContext) : TDevice.getIMEI());//设备唯一标识
        ApiConfig.setSignType("MD5");
        ApiConfig.setCharset("utf-8");
        ApiConfig.setAppsecret(appSecret);
    }

    /**
     * Duplicates are ignored by contains (equals), so registering the same listener twice still
     * delivers each result once.
     */
    public static void setCallback(IDataCall callback) {
        if (iCalls != null && !iCalls.contains(callback))
            iCalls.add(callback);
    }

    public static void removeCallBack(IDataCall icall) {
        if (iCalls != null && iCalls.contains(icall)) {
            iCalls.remove(icall);
        }

    }

    public static void clearAllCallBack() {
        if (iCalls != null) {
            iCalls.clear();
        }

    }

    /**
     * PushApi.bindPushToken refuses to bind until a user id has been set here.
     */
    public static void setUserId(String userId) {
        ApiConfig.setUserId(userId);
    }

    /**
     * 生成支付订单
     *
     * @param pay_type          支付方式
     * @param trade_type        交易类型
     * @param order_num         订单号
     * @param extend_parameters 扩展参数
     */
    public static void orderCreate(String pay_type, String trade_type, String order_num, String extend_parameters) {
        ServerApi.createOrder(pay_type, trade_type, order_num, extend_parameters);
    }

    /**
     * 查询余额
     */
    public static void queryBalance() {
        ServerApi.queryBalance2();
    }

    /**
     * 发送短信验证码
     *
     * @param phone 手机号
     * @param type  验证码类型
     */
    public static void getSendCode(String phone, String type) {
        ServerApi.sendSmsCode(phone, type);
    }

    /**
     * 注册用户
     */
    public static void register(String username, String password, String accountType, String email, String mobileNo,
                                String code, String regMac, String mobileModel, String mobileBrand, String mobileOSType) {
        ServerApi.register2(username, password, accountType, email, mobileNo, code, regMac, mobileModel, mobileBrand, mobileOSType);
    }

    /**
     * 重置密码
     */
    public static void resetPassword(String phone, String phone_code, String type, String newPassword, String passwordEncrypt) {
        ServerApi.resetPassword2(phone, phone_code, type, newPassword, passwordEncrypt);
    }

    /**
     * 发送账号验证码
     *
     * @param type
     * @param account_name
     */
    public static void sendCodeAccount(String type, String account_name) {
        ServerApi.sendAccountCode(type, account_name);
    }

    /**
     * 查询用户信息
     *
     * @param account
     */
    public static void userShort(String account) {
        ServerApi.queryUserShort(account);
    }

    /**
     * 查询用户生日
     *
     * @param id
     */
    public static void queryUserBirthbyid(String id) {
        ServerApi.queryUserBirthById(id);
    }

    /**
     * 获取授权码
     */
    public static void authorize(String appid, String gameId, String terminal_source, String account_name, String accountEncrypted) {
        ServerApi.authorize2(appid, gameId, terminal_source, account_name, accountEncrypted);
    }

    /**
     * 检查token是否过期
     */
    public static void checkToken() {
        ServerApi.checkToken2();
    }

    /**
     * 刷新token
     *
     * @param method 刷新后需重试的请求标识
     * @param params 该请求的参数
     */
    public static void refreshToken(String method, Map<String, String> params) {
        // The method string and params should be a key and map that continueRequest's switch
        // understands; the request classes pass their own callBack tag and request map here.
        ServerApi.refreshTokenAndRetry(method, params);
    }

    /**
     * 用户信息
     */
    public static void getUserInfo() {
        ServerApi.queryUserInfo();
    }

    /**
     * 绑定手机号码
     */
    public static void bindPhone(String mobileNo, String code, String optType) {
        ServerApi.bindPhone2(mobileNo, code, optType);
    }

    /**
     * 修改密码
     */
    public static void modifyPassword(String old_password, String encrypted_password, String new_password, String terminal_source) {
        ServerApi.modifyPassword2(old_password, encrypted_password, new_password, terminal_source);
    }

    /**
     * 注销
     */
    public static void logOut() {
        ServerApi.logOut2();
    }


    /**
     * 身份验证
     *
     * @param id_card
     * @param id_holder
     */
    public static void idCardVerify(String id_card, String id_holder) {
        ServerApi.verifyIdCard(id_card, id_holder);
    }

    /**
     * 查询用户验证信息
     */
    public static void queryVerifyCard() {
        ServerApi.queryVerifyCard2();
    }

    /**
     * 查询用户生日
     */
    public static void queryUserBirthday() {
        ServerApi.queryUserBirthday2();
    }

    /**
     * 微信登录
     */
    public static void wxLogin(String unionId, String openId, String accessToke, String account, String accountSer, String gender, String nickName) {
        ServerApi.wxLogin2(unionId, openId, accessToke, account, accountSer, gender, nickName);
    }

    /**
     * 获取授权码
     */
    public static void getAuthorizeCode(String account, String accountSer, String accessToken) {
        ServerApi.getAuthorizeCode2(account, accountSer, accessToken);
    }

    /**
     * 使用授权码登录
     *
     * @param authorizeCode
     */
    public static void getTokenToCode(String authorizeCode) {
        ServerApi.getAccessTokenByCode(authorizeCode);
    }

    /**
     * 微博登录
     */
    public static void sinaLogin(String wb_access_token, String wb_uid) {
        ServerApi.weiboLogin(wb_access_token, wb_uid);
    }

    /**
     * 微博绑定
     */
    public static void sinaBind(String wb_access_token, String wb_uid) {
        ServerApi.weiboLogin(wb_access_token, wb_uid);
    }

    /**
     * 支付宝登录参数
     */
    public static void aliLoginInfo() {
        ServerApi.getAliLoginInfo();
    }

    /**
     * 支付宝登录
     *
     * @param code
     */
    public static void aliLogin(String code) {
        ServerApi.aliLogin2(code);
    }

    /**
     * 支付宝绑定
     */
    public static void aliBind(String auth_code) {
        ServerApi.bindAlipay(auth_code);
    }

    /**
     * 微信绑定
     */
    public static void weChatBind(String wx_accessToken, String openId) {
        ServerApi.bindWechat(wx_accessToken, openId);
    }

    /**
     * 查询账号绑定状态
     */
    public static void getAccountBind() {
        ServerApi.queryBindStatus();
    }

    /**
     * 实名认证信息上报
     */
    public static void reportCardInfo(String userid, String unionId, String nissuingorg, String idnumber, String imei, String code, String bianphotonback, String gameId, String name, String bianidcardtypepositve) {
        ServerApi.reportCardInfo2(userid, unionId, nissuingorg, idnumber, imei, code, bianphotonback, gameId, name, bianidcardtypepositve);
    }

    /**
     * 用户实名认证
     */
    public static void cardConsistent(String userid, String name, String iden) {
        ServerApi.checkCardConsistent(userid, name, iden);
    }

    /**
     * 银行卡关联单项验证
     */
    public static void bankAuth(String bankcard, String biaccept, String code, String mobilenm, String type, String phoneNum, String userid, String name) {
        ServerApi.bankAuth2(bankcard, biaccept, code, mobilenm, type, phoneNum, userid, name);
    }

    /**
     * 获取用户标签
     */
    public static void getUserTag(String account) {
        ServerApi.getUserTag2(account);
    }

    /**
     * 获取消息列表
     */
    public static void getMsgs(boolean isLogin, int pageIndex, int pageSize) {
        MessageApi.loadMessages(isLogin, pageIndex, pageSize);
    }

    /**
     * 标记消息已读
     */
    public static void readMsg(String msgIdArry) {
        MessageApi.markMsgRead(msgIdArry);
    }

    /**
     * 删除消息
     */
    public static void delMsg(String msgIdArry) {
        MessageApi.removeMessages(msgIdArry);
    }

    /**
     * 获取消息附件
     */
    public static void getAttachment(String msgIdArry) {
        MessageApi.fetchAttachment(msgIdArry);
    }

    /**
     * 绑定推送
     *
     * @param deviceId 设备id
     * @param token    推送注册id
     */
    public static void pushBind(String deviceId, String token) {
        PushApi.bindPushToken(deviceId, token);
    }


    /**
     * 记录推送的消息id
     *
     * @param mgsid 推送的消息id
     */
    public static void setPushMsgId(String mgsid) {
        PushApi.saveMsgId(mgsid);
    }

    /**
     * 上报推送记录
     */
    public static void pushRecordReport() {
        PushApi.reportPush();
    }

    // token刷新后重试原请求，最多尝试3次
    public static void continueRequest(String key, Map<String, String> params) {
        // Incremented before the check: the first and second calls in a chain give 1 and 2 and
        // replay the request; the third gives 3, resets the count to 0 and drops the request.
        // callBack also resets the count to 0 whenever a reply is not token-expired.
        refreshCount++;
        if (refreshCount < 3) {
            // An empty key returns without replaying, but the count has already been incremented.
            if (TextUtils.isEmpty(key))
                return;
            // An unknown key matches no case, so nothing is sent, yet it still uses up one of the
            // replays.
            switch (key) {
                case "userinfo":
                    getUserInfo();
                    break;
                case "bindphone":
                    // Each key read from params must match what the original request put into its
                    // map; a missing key passes null to the replayed call.
                    bindPhone(params.get("mobileNo"), params.get("verifyCode"), params.get("optType"));
                    break;
                case "modifypassword":
                    modifyPassword(params.get("old_password"), params.get("passwordEncrypt"), params.get("new_password"), params.get("terminalSource"));
                    break;
                case "idcardverify":
                    idCardVerify(params.get("id_card"), params.get("id_holder"));
                    break;
                case "queryverifycard":
                    queryVerifyCard();
                    break;
                case "queryuserbirthday":
                    queryUserBirthday();
                    break;
                case "ordercreate":
                    orderCreate(params.get("pay_type"), params.get("trade_type"), params.get("order_num"), params.get("extend_parameters"));
                    break;
                case "balance":
                    queryBalance();
                    break;
                case "getmsgs":
                    // Reverses MessageApi.loadMessages' encoding: isLogin was stored as "1"/"0"
                    // and the page numbers with String.valueOf, so they parse back exactly; a
                    // missing or non-numeric page value throws NumberFormatException here.
                    getMsgs("1".equals(params.get("isLogin")), Integer.parseInt(params.get("pageIndex")), Integer.parseInt(params.get("pageSize")));
                    break;
                case "readmsg":
                    readMsg(params.get("msgIds"));
                    break;
                case "delmsg":
                    delMsg(params.get("msgIds"));
                    break;
                case "getattachment":
                    getAttachment(params.get("msgIds"));
                    break;
                case "weibo-bind":
                    sinaBind(params.get("wb_access_token"), params.get("wb_uid"));
                    break;
                case "alipay-bind":
                    aliBind(params.get("auth_code"));
                    break;
                case "wx_appbind":
                    weChatBind(params.get("wx_accessToken"), params.get("openId"));
                    break;
            }
        } else {
            refreshCount = 0;
        }
    }

    /**
     * 获取accesstoken
     */
    public static String getAccessToken() {
        // Lazy load: the token is read from preferences only while the cached copy is null or
        // empty, so an empty stored token causes a read on every call.
        if (TextUtils.isEmpty(access_token)) {
            access_token = SharedPreferencesManager.getInstance().getString("access_token", "", true);
        }
        return access_token;
    }

    /**
     * 保存accesstoken
     */
    public static void setAccessToken(String access_token) {
        // Updates memory and preferences together, so later getAccessToken calls and a restarted
        // process see the same token.
        ApiManager.access_token = access_token;
        SharedPreferencesManager.getInstance().saveValue("access_token", ApiManager.access_token, true);
    }

    /**
     * 获取refreshtoken
     */
    public static String getRefreshToken() {
        // Not cached in memory; each call reads preferences again.
        return SharedPreferencesManager.getInstance().getString("refresh_token", "", true);
    }

    /**
     * Gives network failures the same JSON shape as server replies (BaseBean with code "404",
     * empty data, timestamp 0), so listeners can parse both the same way.
     */
    public static String getErrorFail(String errorStr) {
        BaseBean baseResInfo = new BaseBean();
        baseResInfo.setCode("404");
        baseResInfo.setData("");
        baseResInfo.setMsg(errorStr);
        baseResInfo.setTimestamp(0l);
        return JSON.toJSONString(baseResInfo);
    }

    /**
     * Central delivery point for every request. The reset is a substring test on the raw text, so
     * a reply that contains "30012" anywhere, not only in its code, is also treated as
     * token-expired and keeps the count. A null or empty result leaves refreshCount unchanged.
     */
    public static void callBack(String methodTag, String result) {
        Logger.iTag(TAG, result);
        if (!TextUtils.isEmpty(result)) {
            if (!result.contains(refreshTokenCode) && !result.contains("token已过期"))
                refreshCount = 0;
        }

        if (iCalls == null || iCalls.size() == 0) {
            ToastUtils.showShortToast("未实现iDataCall接口");
        } else {
            // Listeners are called in registration order on the calling thread; a listener that
            // adds or removes listeners inside sdkCallBack changes this ArrayList during the loop
            // and triggers ConcurrentModificationException.
            for (IDataCall iCall : iCalls) {
                iCall.sdkCallBack(methodTag, result);
            }
        }

    }
}
