/*
 * Wraps the UMeng social SDK for third-party login, profile lookup, sharing and deauthorization
 * from one activity. The constructor binds the SDK to the activity and applies a share config
 * before anything else runs. login starts OAuth, and umAuthListener forwards its result to the
 * stored login callback. When setIsGetHead(true) was called, it then fetches the platform profile,
 * and getInfoListener keeps the avatar URL for getHead. Every share method stores its callback in
 * one shared field and routes the SDK result through umShareListener. The host activity must
 * forward onActivityResult so the SDK can finish these flows.
 */
package com.privirio.floatingcloudsdk.shareLib;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import java.util.Map;

public class ShareUtils {

	private UMShareAPI mShareAPI = null;
	private Activity mActivity;
	private boolean isGetHead;
	private ILoginCallback loginCallback;
	private String iconurl;
	private IShareCallback shareCallback;
	private SHARE_MEDIA weixin;


	public ShareUtils(Activity activity) {
		this.mActivity = activity;
		if (mShareAPI == null) {
			mShareAPI = UMShareAPI.get(activity);
		}
		UMShareConfig config = new UMShareConfig();
		// The config is applied to the SDK instance here, before any login or share call can use
		// it.
		config.isNeedAuthOnGetUserInfo(false);
		mShareAPI.setShareConfig(config);

	}

	public void setIsGetHead(boolean isGetHead) {
		this.isGetHead = isGetHead;
	}

	public void login(SHARE_MEDIA media,ILoginCallback callback){
		// One field serves both auth listeners, so a second login before the first finishes
		// redirects all pending results to the newer callback.
		loginCallback = callback;
		mShareAPI.doOauthVerify(mActivity, media, umAuthListener);
	}


	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			if(data != null){
				// The same map is passed as both the user info and the OAuth info; a null map
				// reports neither success nor failure.
				loginCallback.onSuccess(data,platform,data);
			}
			// The profile fetch starts only after a successful auth and only when
			// setIsGetHead(true) was called. Its result arrives later, so getHead called right
			// after onSuccess can still return null.
			if(data != null && isGetHead && data != null){
				mShareAPI.getPlatformInfo(mActivity, platform,getInfoListener);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			loginCallback.onFaild("授权失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			loginCallback.onCancel();
		}
	};
	private UMAuthListener getInfoListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			if (data != null) {
				// The avatar URL is read from the "iconurl" key and replaces any earlier value; it
				// is never cleared.
				iconurl = data.get("iconurl");
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			// Profile fetch errors and cancels go to the login callback, so onFaild or onCancel
			// can follow an onSuccess already delivered for the same login.
			loginCallback.onFaild("获取用户信息失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			loginCallback.onCancel();
		}
	};
	//分享回调
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			shareCallback.onSuccess();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			shareCallback.onFaild();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			shareCallback.onCancel();
		}
	};

	public boolean isInstall(Activity context, SHARE_MEDIA media){
		return mShareAPI.isInstall(context, media);
	}

	//纯文字分享
	public void shareText(SHARE_MEDIA platform, Activity activity,ShareModel model,IShareCallback shareCallback){
		// Each share method writes this field before calling share, so umShareListener reports
		// only to the most recent caller.
		this.shareCallback = shareCallback;
		new ShareAction(activity)
				.setPlatform(platform)
				.setCallback(umShareListener)
				.withText(model.getContent())
				.share();

	}

	//url分享
	public void shareWeb(SHARE_MEDIA platform, Activity activity,ShareModel model,IShareCallback shareCallback){
		this.shareCallback = shareCallback;
		// The target URL is what is opened; the image media becomes its thumbnail.
		UMWeb web =new UMWeb(model.getTargetUrl());
		web.setTitle(model.getTitle());
		web.setDescription(model.getContent());
		web.setThumb(model.getImageMedia());
		new ShareAction(activity)
				.setPlatform(platform)
				.setCallback(umShareListener)
				.withMedia(web)
				.share();
	}
	//图片分享
	public void shareImage(SHARE_MEDIA platform, Activity activity,ShareModel model,IShareCallback shareCallback){
		this.shareCallback = shareCallback;
		new ShareAction(activity)
				.setPlatform(platform)
				.setCallback(umShareListener)
				.withText(model.getContent())
				.withMedia(model.getImageMedia())
				.share();

	}
	//表情分享
	public void shareEmoji(SHARE_MEDIA platform, Activity activity,ShareModel model,IShareCallback shareCallback){
		this.shareCallback = shareCallback;
		new ShareAction(activity)
				.setPlatform(platform)
				.setCallback(umShareListener)
				.withText(model.getContent())
				.withMedia(model.getEmojiMedia())
				.share();
	}
	//网络音乐分享
	public void shareMusic(SHARE_MEDIA platform, Activity activity,ShareModel model,IShareCallback shareCallback){
		this.shareCallback = shareCallback;
		UMusic music =new UMusic(model.getTargetUrl());
		music.setTitle(model.getTitle());
		music.setDescription(model.getContent());
		music.setThumb(model.getImageMedia());
		new ShareAction(activity)
				.setPlatform(platform)
				.setCallback(umShareListener)
				.withText(model.getContent())
				.withMedia(music)
				.share();
	}
	//网络视频分享
	public void shareVideo(SHARE_MEDIA platform, Activity activity,ShareModel model,IShareCallback shareCallback){
		this.shareCallback = shareCallback;
		UMVideo video =new UMVideo(model.getTargetUrl());
		video.setTitle(model.getTitle());
		video.setDescription(model.getContent());
		video.setThumb(model.getImageMedia());
		new ShareAction(activity)
				.setPlatform(platform)
				.setCallback(umShareListener)
				.withText(model.getContent())
				.withMedia(video)
				.share();
	}

	/**
	 * Without this forwarding from the host activity's onActivityResult, the SDK never delivers
	 * auth or share results to the listeners above.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	public void release(){
		mShareAPI.release();
	}

	public String getHead(SHARE_MEDIA media) {
		// Returns null for both a missing and an empty avatar URL; the media argument is not used.
		if(!TextUtils.isEmpty(iconurl)){
			return iconurl;
		}else{
			return null;
		}
	}

	public void deleteOauth(SHARE_MEDIA shareMedia, final IOauthCallback callback) {
		// If the SDK or the activity is null, nothing runs and the callback is never called.
		if (null != mShareAPI && null != mActivity) {
			mShareAPI.deleteOauth(mActivity, shareMedia, new UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA share_media) {

				}

				@Override
				public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
					callback.onSuccess();
				}

				@Override
				public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
					callback.onFaild();

				}

				@Override
				public void onCancel(SHARE_MEDIA share_media, int i) {

				}
			});
		}
	}
}
