// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI), which no registry serves: the
// calls ui/pay/fragment/WxPayFragment makes. WXAPIFactory makes the one implementation.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
