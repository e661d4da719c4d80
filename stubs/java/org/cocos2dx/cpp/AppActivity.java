// Stand-in for the Cocos2d-x host game's main activity (org.cocos2dx.cpp.AppActivity), part of another
// app and not served: a plain Activity with what the Cocos files call on it, the WeChat api that
// WebActivity pays through (WeChat is not installed here, so every request fails) and the host's
// context that GameHelper reads (the last AppActivity created). Created, it hands GameHelper its handler
// (which prints each message the Lua side sends through GameHelper), itself and its context, as its host does.
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.cocos2dx.lua.GameHelper;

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
        GameHelper.init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                System.out.println("AppActivity handler: what=" + msg.what + " " + msg.obj);
                return true;
            }
        }), this, getApplicationContext());
    }
}
