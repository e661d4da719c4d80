// Stand-in for the Cocos2d-x host game's main activity (org.cocos2dx.cpp.AppActivity), part of another
// app and not served: a plain Activity with what the Cocos files call on it, the WeChat api that
// WebActivity pays through (WeChat is not installed here, so every request fails) and the host's
// context that GameHelper reads (the last AppActivity created).
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class AppActivity extends Activity {

    public static IWXAPI api = new IWXAPI() {
        @Override
        public boolean sendReq(PayReq req) {
            Log.w("AppActivity", "WeChat pay is not available: prepay " + req.prepayId + " stays unpaid");
            return false;
        }
    };

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }
}
