// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), which no registry serves:
// a billing stand-in. isWXAppInstalled asks the PackageManager for the WeChat app; no WeChat payment can
// be made here, so sendReq reports failure and the order stays unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final String TAG = "WXAPI";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * appId and checkSignature are ignored here. The SDK uses checkSignature to decide whether to
     * verify the installed WeChat app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.w(TAG, "WeChat pay is not available: prepay " + req.prepayId + " stays unpaid");
                return false;
            }
        };
    }
}
