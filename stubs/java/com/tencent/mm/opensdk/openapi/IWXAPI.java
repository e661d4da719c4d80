// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.openapi.IWXAPI), which no registry serves:
// the call org/cocos2dx/cpp/WebActivity makes through AppActivity.api.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean sendReq(PayReq req);
}
