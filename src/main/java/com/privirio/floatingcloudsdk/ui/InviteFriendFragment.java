/*
 * Shows the invite page, fetching the share title, text, link and images from the server and
 * drawing the share link as a QR code. initData calls doGetInviteFriendInfo. On result 10000 the
 * handler stores the reply in fields and calls refreshUI, which may swap the share image for the
 * QR code. The two share buttons pass the same stored fields to CloudGameSDK.doShareWebLink, so
 * until a successful reply arrives they pass nulls.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.QRImageUtil;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

public class InviteFriendFragment extends HomeFragment {


    public static InviteFriendFragment newInstance() {
        Bundle args = new Bundle();
        InviteFriendFragment fragment = new InviteFriendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ImageView mIvShareImage; //分享的图片
    private ImageView mIvQrCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_friend;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "分享";
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        view.findViewById(R.id.ll_we_chat).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_friend_circle).setOnClickListener(onClickListener);
        mIvShareImage = (ImageView) view.findViewById(R.id.iv_share_image);
        mIvQrCode = (ImageView) view.findViewById(R.id.iv_bt);
        // Registers an empty hook, so the HomeFragment teardown call does nothing for this page.
        setOnBackButton(new BackButton() {
            @Override
            public void backToUp() {
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        CloudNetEngine.doGetInviteFriendInfo(getInviteFriendInfoHandler);
    }

    /**
     * One listener serves both share rows and picks the target by view ID.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_we_chat) {
                shareToWeiChat();

            } else if (id == R.id.ll_friend_circle) {
                shareToWeiChatCircle();
            }
        }
    };

    /**
     * The server's invite link as a web card (2 WeChat, 3 Moments, as the game numbers them).
     */
    private void shareToWeiChatCircle() {
        CloudGameSDK.getInstance().doShareWebLink(3, mshareTitle, mShareDescribe, mshareUrl, shareImg);
    }

    private void shareToWeiChat() {
        CloudGameSDK.getInstance().doShareWebLink(2, mshareTitle, mShareDescribe, mshareUrl, shareImg);
    }

    private String shareVerticalImg;
    private String shareAcrossImg;
    private String shareImg;
    private String mshareTitle;
    private String mShareDescribe;
    private String mshareUrl;
    private String mshareInviteTop;

    /**
     * Draws the QR code only when the server sent no image for the current orientation. In
     * landscape with ShareAcrossImg missing (read as null) the code replaces the image; if
     * present, the views stay as laid out.
     */
    private void refreshUI() {
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            if (shareAcrossImg == null) {
                setBitmap();
            }
        } else {
            //竖屏
            if (shareVerticalImg == null) {
                setBitmap();
            }
        }
    }

    private void setBitmap() {
        // An empty or missing link leaves the views unchanged.
        if (!TextUtils.isEmpty(mshareUrl)) {
            Bitmap bitmap = QRImageUtil.createQRImage(mshareUrl);
            // If QR creation returns null, the share image stays visible and the QR view keeps its
            // layout visibility.
            if (bitmap != null) {
                mIvQrCode.setVisibility(View.VISIBLE);
                mIvShareImage.setVisibility(View.GONE);
                mIvQrCode.setImageBitmap(bitmap);
            }
        }
    }

    CloudSDKHttpHandler getInviteFriendInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            // An empty body is ignored without a message, and the stored fields keep their earlier
            // values.
            if (!TextUtils.isEmpty(mjson)) {
                JSONObject json = JSON.parseObject(mjson);
                int result = json.getIntValue("Result");
                String message = json.getString("Message");
                if (result == 10000) {
                    mshareTitle = json.getString("ShareTitle");
                    mShareDescribe = json.getString("ShareDescribe");
                    mshareUrl = json.getString("ShareURL");
                    mshareInviteTop = json.getString("ShareInviteTop");
                    shareAcrossImg = json.getString("ShareAcrossImg");
                    shareVerticalImg = json.getString("ShareVerticalImg");
                    shareImg = json.getString("ShareImg");
                    // All fields are set before refreshUI, which reads the link and the
                    // orientation image fields.
                    refreshUI();
                } else {
                    ToastUtils.showShortToast(message);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {

        }
    });


}
