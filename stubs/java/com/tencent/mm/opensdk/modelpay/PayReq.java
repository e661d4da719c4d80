// Stand-in for the WeChat SDK's pay request (com.tencent.mm.opensdk.modelpay.PayReq), which no registry
// serves: the fields org/cocos2dx/cpp/WebActivity fills in.
package com.tencent.mm.opensdk.modelpay;

/**
 * Unlike the SDK's PayReq, this one extends no BaseReq, so it has no checkArgs.
 */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
