/*
 * Reads a share URL, title, text and image URL from intent extras and immediately shows a platform
 * picker dialog. A click on a platform checks, for most targets, that its client is installed,
 * then sends the text and image through ShareUtils.shareImage. The activity finishes on any share
 * outcome, on back, on a touch that reaches the activity, or on any activity result. It sets
 * result code 200 only after a successful share.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.shareLib.IShareCallback;
import com.privirio.floatingcloudsdk.shareLib.ShareModel;
import com.privirio.floatingcloudsdk.shareLib.ShareUtils;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareDialgActivity extends FragmentActivity  {

    /**
     * Callers pass the share data under these keys; an extra that is missing comes back as null.
     */
    public static final String EXTRA_SHARE_URL = "extra_share_url";
    public static final String EXTRA_SHARE_TITLE = "extra_share_title";
    public static final String EXTRA_SHARE_CONTENT = "extra_share_content";
    public static final String EXTRA_SHARE_IMAGE_URL = "extra_image_url";



    private static final String TAG = ShareDialgActivity.class.getSimpleName();
    private String mShareURL;
    private String mShareTitle;
    private String mShareContent;
    private String mShareImageUrl;
    private ShareDialog mShareDialog;
    private ShareModel model;
    private ShareUtils shareUtils;
    private boolean install;
    private ShareDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank_detail);
        // ShareUtils must exist before the dialog is shown, because platform clicks use it.
        shareUtils = new ShareUtils(this);
        mShareURL = getIntent().getStringExtra(EXTRA_SHARE_URL);
        mShareTitle = getIntent().getStringExtra(EXTRA_SHARE_TITLE);
        mShareContent = getIntent().getStringExtra(EXTRA_SHARE_CONTENT);
        mShareImageUrl = getIntent().getStringExtra(EXTRA_SHARE_IMAGE_URL);
        showSharedDialog(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Back closes the screen on key release; the super call still runs afterward.
                finish();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A touch released anywhere not consumed by a view closes the screen.
                finish();
                break;
        }
        return super.onTouchEvent(event);
    }

    private void showSharedDialog(Context context) {

        dialog = new ShareDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(0);
        dialog.setOnPlatformClickListener(new ShareDialog.OnSharePlatformClick() {
            @Override
            public void onPlatformClick(int viewId) {
                if (viewId == R.id.ly_share_weichat_circle) {
                    shareToWeiChatCircle();
                } else if (viewId == R.id.ly_share_weichat) {
                    shareToWeiChat();
                } else if (viewId == R.id.ly_share_sina_weibo) {
                    shareToSinaWeibo();
                }else if (viewId == R.id.ly_share_qq) {
                    shareToQQ(SHARE_MEDIA.QQ);
                }else if (viewId == R.id.ly_share_qzone) {
                    shareToQQZone(SHARE_MEDIA.QZONE);
                }else {
                    dialog.dismiss();
                    finish();
                }
            }
        });
        // The show is skipped when the activity is already finishing.
        if (!isFinishing()) {
            dialog.show();
        }
        // The picker is kept in both mShareDialog and dialog; onDestroy dismisses it through
        // dialog.
        mShareDialog = dialog;
    }

    /**
     * 这里可以设置分享图像  分享内容等等
     *
     * @return UmImage
     */
    protected UMImage getShareImage() {
        // The image is built from the URL extra; a missing extra passes a null URL.
        return new UMImage(this, getShareImageURL());
    }

    private String getShareTitle() {
        return mShareTitle;
    }

    private String getShareContent() {
        return mShareContent;
    }

    private String getShareURL() {
        return mShareURL;
    }

    private String getShareImageURL() {
        return mShareImageUrl;
    }


    /**
     * One model is reused across clicks, and all four fields are overwritten each time. shareImage
     * sends only the content and the image media, so the title and target URL set here are not
     * used.
     */
    private void share(SHARE_MEDIA share_media) {
        if(model == null){
            model = new ShareModel();
        }
        model.setTitle(getShareTitle());
        model.setContent(getShareContent());
        model.setTargetUrl(mShareURL);
        model.setImageMedia(getShareImage());
        shareUtils.shareImage(share_media, this, model, new IShareCallback() {
            @Override
            public void onSuccess() {
                // Only success sets code 200; failure and cancel finish with the default result.
                setResult(200);
                finish();
            }

            @Override
            public void onFaild() {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }


    /**
     * 分享到QQ
     *
     * @param media
     */
    private void shareToQQ(SHARE_MEDIA media) {
        // The media argument is ignored; QQ is checked and used directly.
        install = shareUtils.isInstall(this, SHARE_MEDIA.QQ);
        if (install) {
            share(SHARE_MEDIA.QQ);
        } else {
            ToastUtils.showShortToast("未安装QQ客户端");
        }
    }

    /**
     * 分享到QQZone
     *
     * @param media
     */
    private void shareToQQZone(SHARE_MEDIA media) {
        // The QZone share is gated on the QQ client being installed, since no separate check is
        // made.
        install = shareUtils.isInstall(this, SHARE_MEDIA.QQ);
        if (install) {
            share(SHARE_MEDIA.QZONE);
        } else {
            ToastUtils.showShortToast("未安装QQ客户端");
        }
    }

    /**
     * 分享到微信朋友圈
     */
    private void shareToWeiChatCircle() {
        install = shareUtils.isInstall(this, SHARE_MEDIA.WEIXIN_CIRCLE);
        if (install) {
            share(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else {
            ToastUtils.showShortToast("未安装微信客户端");
        }
    }

    /**
     * 分享到微信好友
     */
    private void shareToWeiChat() {
        install = shareUtils.isInstall(this, SHARE_MEDIA.WEIXIN);
        if (install) {
            share(SHARE_MEDIA.WEIXIN);
        } else {
            ToastUtils.showShortToast("未安装微信客户端");
        }
    }

    /**
     * 分享到新浪微博
     */
    private void shareToSinaWeibo() {
        // Weibo is the one target shared without an install check.
        share(SHARE_MEDIA.SINA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareUtils.onActivityResult(requestCode, resultCode, data);
        // The screen closes after any returned result, once the SDK has been given it.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the destroyed activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
