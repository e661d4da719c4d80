/*
 * Constant action names that ApiNet sends as the request path for server calls. Pay actions go to
 * the pay service, while user, login and bind actions go through postUserData. Mail actions go
 * through postEmailData. CARD_SAVE, CARD_CONSISTENT and BANK_AUTH are sent as the second path part
 * under the realauth group.
 */
package sdk.fuyun.pay.bean;

/**
 * Holds only static final strings; nothing here is created or changed at run time.
 */
public class ApiAction {
    // 支付
    public static final String CREATE_ORDER = "ordercreate";
    /**
     * Sent by ApiNet.queryBlance through postPayData, the same route as CREATE_ORDER above.
     */
    public static final String YUNBI_BALANCE = "balance";//查询用户余额

    // 用户
    public static final String SEND_CODE = "sendcode";//发送短信验证码
    public static final String REGISTER = "register";//注册
    public static final String RESET = "reset";//忘记密码
    public static final String SEND_CODE_ACCOUNT = "sendcode_account";//账号确认时发送验证码
    public static final String USERSHORT = "usershort";//根据游戏ID/用户ID查询
    public static final String QUERYUSERBIRTHBYID = "queryuserbirthbyid";
    public static final String AUTHORIZE = "authorize";//外服授权
    public static final String CHECKTOKEN = "checktoken";//校验access-token
    /**
     * Contains a slash, so the value handed to the user service's postData is a two-part path
     * rather than a single name; AUTHORIZECODE below is built the same way.
     */
    public static final String EXTERTOKEN = "external/access_token";//access-token换取code
    public static final String AUTHORIZECODE = "external/authorize";//外服获取method+ target url
    public static final String REFRESHTOKEN = "refreshtoken";//更新access-token
    public static final String USERINFO = "userinfo";//查询用户信息
    public static final String BINDPHONE = "bindphone";//绑定手机
    public static final String MODIFYPASSWORD = "modifypassword";//修改密码
    public static final String LOGOUT = "logout";//注销
    public static final String IDCARDVERIFY = "idcardverify";//身份证验证
    public static final String QUERYVERIFYCARD = "queryverifycard";//查询身份证验证次数
    public static final String QUERYUSERBIRTHDAY = "queryuserbirthday";//查询用户生日信息
    /**
     * Used by ApiNet.wxLogin, which routes it through the same user service as the account
     * actions.
     */
    public static final String WXLOGIN = "wx_login";

    // 邮件
    public static final String GET_MSGS = "getmsgs";
    public static final String READ_MSG = "readmsg";
    public static final String DEL_MSG = "delmsg";
    public static final String GET_ATTACHMENT = "getattachment";

    // 第三方登录
    public static final String WEIBO_LOGIN = "weibologin";//微博登录
    public static final String WEIBO_BIND = "weibo-bind";//微博绑定
    public static final String ALI_LOGIN_INFO = "alipay-authinfo";//支付宝登录获取授权信息
    public static final String ALI_LOGIN = "alipay-login";//支付宝登录
    /**
     * Referenced as ApiAction.Ali_BIND by ApiNet.aliBind, so renaming it means changing that call
     * too.
     */
    public static final String Ali_BIND = "alipay-bind";//支付宝绑定
    public static final String WECHAT_BIND = "wx_appbind";//微信绑定
    public static final String ACCOUNT_BIND_STATUS = "tpystatus";//查询第三方账号绑定状态

    // 推送
    public static final String PUSH_BIND = "push_bind";//客户端绑定
    public static final String PUSH_REPORT = "push_report";
    /**
     * These last three are not sent through postUserData; ApiNet passes them to postDataAction
     * under the group name realauth.
     */
    public static final String CARD_SAVE = "cardsave";//实名数据上报
    public static final String CARD_CONSISTENT = "cardconsistent";
    public static final String BANK_AUTH = "bankauth";

    public static final String REFRESH_TOKEN = "refresh_token";//刷新token

    public static final String ACCESS_TOKEN = "access_token";
}
