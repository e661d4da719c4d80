/*
 * Static entry points that send each server request from the current ApiConfig state. Every method
 * stamps ApiConfig with the current time in milliseconds, installs the caller's map as the private
 * parameters and signs through ApiConfig.CustomEncrypt. It then wraps the signer's data entry in a
 * JSON body and passes the call, built on a service interface for PAY_DOMAIN_KEY, to callEnqueue
 * with the caller's handler. postUserData, postEmailData and postPayData differ only in the
 * service interface, and the other methods call other methods of those interfaces with fixed path
 * parts. No method here calls ApiConfig.setAction, so the action entry in the signed parameters
 * keeps its last value; the action that changes per call is only the path argument.
 */
package sdk.fuyun.pay.net;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import sdk.fuyun.pay.bean.ApiAction;
import sdk.fuyun.pay.bean.ApiConfig;
import sdk.fuyun.pay.net.service.EmailService;
import sdk.fuyun.pay.net.service.PushService;
import sdk.fuyun.pay.net.service.UserService;
import sdk.fuyun.pay.net.service.YunBiService;

/**
 * Has no fields of its own; all per-request state lives in ApiConfig's static members.
 */
public class ApiNet {

    // 支付
    public static void newPay(Map<String, String> params, CloudSDKHttpHandler handler) {
        // Order creation goes to the pay service (YunBiService) rather than the user service.
        postPayData(ApiAction.CREATE_ORDER, params, handler);
    }

    public static void queryBlance(Map<String, String> params, CloudSDKHttpHandler handler) {
        // The balance lookup also uses postPayData, so it is signed and sent exactly like an
        // order.
        postPayData(ApiAction.YUNBI_BALANCE, params, handler);
    }

    public static void bindPush(Map<String, String> params, CloudSDKHttpHandler handler) {
        // Uses the same signing steps as postUserData, but the body goes to PushService.postData
        // with no action argument, so ApiAction.PUSH_BIND is not sent.
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(params);
        Map<String, String> regParams = ApiConfig.CustomEncrypt();
        JSONObject jso = new JSONObject();
        // Only the data entry of the signer's result is forwarded; if the signer returns no such
        // key, get returns null and that null is what is put.
        jso.put("data", regParams.get("data"));
        // A service object is fetched from the BaseApiHelper singleton on every call, and
        // callEnqueue is given the built call together with the caller's handler.
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(ApiServiceBean.PAY_DOMAIN_KEY, PushService.class).postData(
                jso.toString()), handler);
    }

    public static void test(Map<String, String> params, CloudSDKHttpHandler handler) {
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(params);
        Map<String, String> regParams = ApiConfig.CustomEncrypt();
        JSONObject jso = new JSONObject();
        jso.put("data", regParams.get("data"));
        // Sends to the fixed path pair userRecall and state on PushService instead of a single
        // action.
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(ApiServiceBean.PAY_DOMAIN_KEY, PushService.class).postData(
                "userRecall", "state",jso.toString()), handler);
    }

    public static void pushRecordReport(Map<String, String> params, CloudSDKHttpHandler handler) {
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(params);
        Map<String, String> regParams = ApiConfig.CustomEncrypt();
        JSONObject jso = new JSONObject();
        jso.put("data", regParams.get("data"));
        // Uses the fixed path pair message and report; ApiAction.PUSH_REPORT is not passed here.
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(ApiServiceBean.PAY_DOMAIN_KEY, PushService.class).postData(
                "message", "report",jso.toString()), handler);
    }

    // 用户

    /**
     * 外部社区用户授权时获取验证码
     */

    public static void sendCode(Map<String, String> params, CloudSDKHttpHandler handler) {
        // Like every method from here to getTokenToCode, this only picks the action; postUserData
        // does the rest.
        postUserData(ApiAction.SEND_CODE, params, handler);
    }

    public static void register(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.REGISTER, params, handler);
    }

    public static void reset(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.RESET, params, handler);
    }

    /**
     * ·外部社区帐号确认时使用
     */
    public static void sendCodeAccount(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.SEND_CODE_ACCOUNT, params, handler);
    }

    public static void userShort(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.USERSHORT, params, handler);
    }

    public static void queryUserBirthbyid(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.QUERYUSERBIRTHBYID, params, handler);
    }

    public static void authorize(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.AUTHORIZE, params, handler);
    }

    public static void checkToken(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.CHECKTOKEN, params, handler);
    }

    public static void refreshToken(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.REFRESHTOKEN, params, handler);
    }

    public static void userInfo(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.USERINFO, params, handler);
    }

    /**
     * ·绑定手机号
     */
    public static void bindPhone(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.BINDPHONE, params, handler);
    }

    public static void modifyPassword(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.MODIFYPASSWORD, params, handler);
    }

    public static void logOut(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.LOGOUT, params, handler);
    }

    public static void idcardverify(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.IDCARDVERIFY, params, handler);
    }

    public static void queryverifycard(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.QUERYVERIFYCARD, params, handler);
    }

    public static void queryuserbirthday(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.QUERYUSERBIRTHDAY, params, handler);
    }

    public static void wxLogin(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.WXLOGIN, params, handler);
    }

    public static void getAuthorizeCode(Map<String, String> params, CloudSDKHttpHandler handler) {
        // AUTHORIZECODE and EXTERTOKEN contain a slash, so these two send a two-part path through
        // the same postData(action, body) call.
        postUserData(ApiAction.AUTHORIZECODE, params, handler);
    }

    public static void getTokenToCode(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.EXTERTOKEN, params, handler);
    }


    // 邮件
    public static void getMsgs(Map<String, String> params, CloudSDKHttpHandler handler) {
        // The four mail methods differ only in the action they give to postEmailData.
        postEmailData(ApiAction.GET_MSGS, params, handler);
    }

    public static void readMsg(Map<String, String> params, CloudSDKHttpHandler handler) {
        postEmailData(ApiAction.READ_MSG, params, handler);
    }

    public static void delMsg(Map<String, String> params, CloudSDKHttpHandler handler) {
        postEmailData(ApiAction.DEL_MSG, params, handler);
    }

    public static void getAttachment(Map<String, String> params, CloudSDKHttpHandler handler) {
        postEmailData(ApiAction.GET_ATTACHMENT, params, handler);
    }

    // 第三方登录
    public static void weiBoLogin(Map<String, String> params, CloudSDKHttpHandler handler) {
        // Third-party login and bind actions, through bindStatus, use the user service in the same
        // way as account actions.
        postUserData(ApiAction.WEIBO_LOGIN, params, handler);
    }

    public static void weiBoBind(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.WEIBO_BIND, params, handler);
    }

    public static void aliLoginInfo(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.ALI_LOGIN_INFO, params, handler);
    }

    public static void aliLogin(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.ALI_LOGIN, params, handler);
    }

    public static void aliBind(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.Ali_BIND, params, handler);
    }

    public static void weChatBind(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.WECHAT_BIND, params, handler);
    }

    public static void bindStatus(Map<String, String> params, CloudSDKHttpHandler handler) {
        postUserData(ApiAction.ACCOUNT_BIND_STATUS, params, handler);
    }

    public static void reportCardInfo(Map<String, String> params, CloudSDKHttpHandler handler) {
        // Unlike the user actions above, this calls UserService.postDataAction with the group
        // realauth and CARD_SAVE as separate arguments; cardConsistent and bankAuth do the same
        // with their own constants.
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(params);
        Map<String, String> regParams = ApiConfig.CustomEncrypt();
        JSONObject jso = new JSONObject();
        jso.put("data", regParams.get("data"));
        // postDataAction receives the group, then the action, then the JSON body.
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(ApiServiceBean.PAY_DOMAIN_KEY, UserService.class).postDataAction(
                "realauth", ApiAction.CARD_SAVE,jso.toString()), handler);
    }

    public static void cardConsistent(Map<String, String> params, CloudSDKHttpHandler handler) {
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(params);
        Map<String, String> regParams = ApiConfig.CustomEncrypt();
        JSONObject jso = new JSONObject();
        jso.put("data", regParams.get("data"));
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(ApiServiceBean.PAY_DOMAIN_KEY, UserService.class).postDataAction(
                "realauth", ApiAction.CARD_CONSISTENT,jso.toString()), handler);
    }

    public static void bankAuth(Map<String, String> params, CloudSDKHttpHandler handler) {
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(params);
        Map<String, String> regParams = ApiConfig.CustomEncrypt();
        JSONObject jso = new JSONObject();
        jso.put("data", regParams.get("data"));
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(ApiServiceBean.PAY_DOMAIN_KEY, UserService.class).postDataAction(
                "realauth", ApiAction.BANK_AUTH,jso.toString()), handler);
    }

    public static void getUserTag(Map<String, String> params, CloudSDKHttpHandler handler) {
        // Uses a separate UserService method, postDataTag, with the literal getusertag.
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(params);
        Map<String, String> regParams = ApiConfig.CustomEncrypt();
        JSONObject jso = new JSONObject();
        jso.put("data", regParams.get("data"));
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(ApiServiceBean.PAY_DOMAIN_KEY, UserService.class).postDataTag(
                "getusertag",jso.toString()), handler);
    }

    public static void getNearby(Map<String, String> params, CloudSDKHttpHandler handler) {
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(params);
        Map<String, String> regParams = ApiConfig.CustomEncrypt();
        JSONObject jso = new JSONObject();
        jso.put("data", regParams.get("data"));
        // nearby/list is a literal with a slash, posted through the same UserService.postData that
        // postUserData uses.
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(ApiServiceBean.PAY_DOMAIN_KEY, UserService.class).postData(
                "nearby/list",jso.toString()), handler);
    }

    public static void jFastLogin(Map<String, String> params, CloudSDKHttpHandler handler) {
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(params);
        Map<String, String> regParams = ApiConfig.CustomEncrypt();
        JSONObject jso = new JSONObject();
        jso.put("data", regParams.get("data"));
        // Sends exactly what postUserData with action jfastlogin would send, since the steps and
        // the service call match.
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(ApiServiceBean.PAY_DOMAIN_KEY, UserService.class).postData(
                "jfastlogin",jso.toString()), handler);
    }

    /**
     * Shared path for user actions. For example, with action register and params {phone=p,
     * code=c}, the timestamp becomes the current milliseconds as a decimal string and params
     * replaces ApiConfig's private map. The signer's result r then gives the body {data:
     * r.get(data)}, and UserService.postData(register, body) is enqueued.
     */
    public static void postUserData(String action, Map<String, String> params, CloudSDKHttpHandler handler) {
        // Must come before CustomEncrypt; if it were moved after, the signature would cover the
        // previous request's timestamp.
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        // The whole previous private map is replaced, not merged, so keys from earlier calls are
        // not carried into this one.
        ApiConfig.setExtraStr(params);
        Map<String, String> regParams = ApiConfig.CustomEncrypt();
        JSONObject jso = new JSONObject();
        jso.put("data", regParams.get("data"));
        // postData takes the action as its first argument, and the body is the JSON text rather
        // than the map.
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(ApiServiceBean.PAY_DOMAIN_KEY, UserService.class).postData(action,
                jso.toString()), handler);
    }



    /**
     * Follows the same steps as postUserData, against EmailService.
     */
    public static void postEmailData(String action, Map<String, String> params, CloudSDKHttpHandler handler) {
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(params);
        Map<String, String> regParams = ApiConfig.CustomEncrypt();
        JSONObject jso = new JSONObject();
        jso.put("data", regParams.get("data"));
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(ApiServiceBean.PAY_DOMAIN_KEY, EmailService.class).postData(action,
                jso.toString()), handler);
    }

    /**
     * Follows the same steps again with YunBiService; newPay and queryBlance are its only callers
     * in this class.
     */
    public static void postPayData(String action, Map<String, String> params, CloudSDKHttpHandler handler) {
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(params);
        Map<String, String> regParams = ApiConfig.CustomEncrypt();
        JSONObject jso = new JSONObject();
        jso.put("data", regParams.get("data"));
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(ApiServiceBean.PAY_DOMAIN_KEY, YunBiService.class).postData(action,
                jso.toString()), handler);
    }

}
