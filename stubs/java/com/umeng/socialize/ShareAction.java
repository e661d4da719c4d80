// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. Written from the
// callers (shareLib/ShareUtils): share() hands the text and the media's title, description and link to
// the platform's app with an ACTION_SEND intent, and reports an error when that app is not installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String text;
    private BaseMediaObject media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    /** A null medium (a model with none set) shares the text alone. */
    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    /**
     * onResult comes as soon as the intent starts, before the user has shared anything, and
     * onCancel is never called. With the Umeng SDK, a share the user abandons is reported through
     * onCancel.
     */
    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        Throwable error = null;
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            error = new IllegalStateException("未安装" + platform + "客户端");
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(UMShareAPI.packageOf(platform));
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, buildText());
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                error = e;
            }
        }
        if (listener != null) {
            if (error == null) {
                listener.onResult(platform);
            } else {
                listener.onError(platform, error);
            }
        }
    }

    private String buildText() {
        String mediaText = media == null ? "" : media.toText();
        if (TextUtils.isEmpty(text)) {
            return mediaText;
        }
        return TextUtils.isEmpty(mediaText) ? text : text + "\n" + mediaText;
    }
}
