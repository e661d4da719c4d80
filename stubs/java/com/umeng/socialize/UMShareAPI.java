// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. Written from the
// callers (shareLib/ShareUtils): it finds a platform's app through the PackageManager, and it answers
// every authorization (login, user info, removal) as failed, since no platform account can be reached.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    // The action codes passed to UMAuthListener.
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /**
     * The config is dropped in this stub, while the Umeng SDK applies it to the requests that
     * follow.
     */
    public void setShareConfig(UMShareConfig config) {
    }

    /** The package of the app that takes a platform's shares (Qzone goes through QQ). */
    static String packageOf(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            default:
                return "com.sina.weibo";
        }
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(packageOf(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        refuse(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        refuse(platform, ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        refuse(platform, ACTION_DELETE, listener);
    }

    private void refuse(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, action, new IllegalStateException("授权失败：无法连接" + platform + "账号"));
    }

    /**
     * Shares are reported as soon as they are handed to the platform's app, so no result is
     * pending here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        synchronized (UMShareAPI.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
