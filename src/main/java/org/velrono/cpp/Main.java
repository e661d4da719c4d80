/*
 * Gives a game one static entry point for the cloud SDK, mostly by forwarding each call to the
 * CloudGameSDK singleton and returning whatever it gives back. A few calls work outside that
 * singleton: platform and check flags go through AppConfig, the debug type lives on
 * ApiServiceItem, and the channel id comes from MCPTool. The static fields are shared by every
 * method: init fills the activity, context, inflated container and layout params, and
 * setOnCloudSDKCallback stores the callback. The native onresult method is the way back out to
 * native code.
 */
package org.velrono.cpp;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.zgj.multiChannelPackageTool.fuyun.MCPTool;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.fragmentation.SupportActivity;
import com.privirio.floatingcloudsdk.inter.OnCloudSDKCallback;
import com.privirio.floatingcloudsdk.net.ApiServiceItem;
import com.privirio.floatingcloudsdk.utils.ButtonUtils;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

public class Main {

	/**
	 * Set by init. velrono_onClickCopy uses it to post work to the UI thread, and init inflates
	 * the container with it.
	 */
	public static SupportActivity mSDKActivity;

	public static Context context;

	/**
	 * Inflated in init with a null parent, so init leaves it detached from any view hierarchy.
	 */
	public static FrameLayout mSDKContainer;

	/**
	 * Built in init to fill the parent in both width and height.
	 */
	public static RelativeLayout.LayoutParams mLayoutParams;

	/**
	 * Each call to setOnCloudSDKCallback overwrites this field, so only the last callback
	 * registered is held.
	 */
	public static OnCloudSDKCallback onCloudSDKCallback;

	//******************************************************SDK_START********************************************************************

	public static void init(SupportActivity activity, Context _context) {
		// Call init first. velrono_onClickCopy uses mSDKActivity, and velrono_initWithSiteid and the
		// metadata getters pass context, both of which stay null until this runs.
		mSDKActivity = activity;
		context = _context;
		// The cast only holds if the root of R.layout.activity_home is a FrameLayout; otherwise
		// init throws ClassCastException. With a null root, the layout attributes on that root
		// element are not applied.
		mSDKContainer = (FrameLayout) View.inflate(mSDKActivity, R.layout.activity_home, null);
		mLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
	}

	//======================================================SDK_公用_START================================================
	public static void velrono_setPlatform(final int appType) {
		// The platform type goes into AppConfig's static state, not onto the SDK instance.
		AppConfig.setsPlatform(appType);
	}

	public static void velrono_initWithSiteid(final int siteId) {
		// Uses the context stored by init together with the given site id.
		CloudGameSDK.getInstance().init(context, siteId);
	}

	public static void velrono_setSubGameID(final int GameID) {
		CloudGameSDK.getInstance().setSubGameID(GameID);
	}

	/**
	 * Debug mode is held as an int on ApiServiceItem rather than as a flag, and velrono_getIsDebug
	 * returns that same int unchanged.
	 */
	public static void velrono_setEnableDebugMode(final int type) {
		ApiServiceItem.getInstance().currentType = type;
	}

	public static int velrono_getIsDebug() {
		return ApiServiceItem.getInstance().currentType;
	}

	public static void velrono_showActivity() {
		CloudGameSDK.getInstance().doShowPromotion();
	}

	public static void velrono_showMyInfo() {
		CloudGameSDK.getInstance().doShowUserCenter();
	}

	public static void velrono_showGuild() {
		CloudGameSDK.getInstance().doShowGuild();
	}

	public static void velrono_showForgetPassword() {
		CloudGameSDK.getInstance().doShowForgetPassword();
	}

	public static void velrono_showService() {
		CloudGameSDK.getInstance().doShowServersCenter();
	}

	public static void velrono_showSet() {
		CloudGameSDK.getInstance().doShowSetting();
	}

	public static String velrono_getHeadPath(final int sex, final int index) {
		return CloudGameSDK.getInstance().doGetHeaderImage(sex, index);
	}

	public static void velrono_onClickCopy(final String text) {
		// runOnUiThread runs the block at once if the caller is already on the UI thread, and
		// otherwise posts it, so this method can return before the copy happens.
		mSDKActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The clipboard service is fetched through the stored context rather than the
				// activity.
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(text);
				// After the text is set, a short toast confirms the copy to the user.
				ToastUtils.showShortToast("复制成功!");
			}
		});
	}

	public static void velrono_showMenu(final int toBottomHeight) {

		CloudGameSDK.getInstance().doShowMenu();
	}

	public static void velrono_deleteWXOauth() {
		CloudGameSDK.getInstance().doDeleteWXOauth();
	}

	public static void velrono_hideMenu() {

		// The menu is hidden first, and only then is the event reported, so whatever gets the
		// callback sees the menu already gone.
		CloudGameSDK.getInstance().doHideMenu();

		// fastjson serialises this object to {"type":"hideMenu"}, and that string is passed to the
		// SDK's onCallback.
		JSONObject jb = new JSONObject();
		jb.put("type", "hideMenu");
		CloudGameSDK.getInstance().onCallback(jb.toJSONString());

	}

	public static void velrono_showPayCenter() {
		CloudGameSDK.getInstance().doShowRechargeCenter();
	}

	public static void velrono_setUserInfo(final int userId) {
		CloudGameSDK.getInstance().doSetUserID(userId);
	}

	public static void velrono_showPlutus() {// 显示提现页面
		CloudGameSDK.getInstance().doShowCat();
	}

	public static void velrono_setLoginInfo(String account, String passWord, int type) {
		CloudGameSDK.getInstance().setLoginInfo(account, passWord, type);
	}

	@SuppressLint("ShowToast")
	public static void velrono_setSafeboxResult(int code, int game_score, int bank_money, String msg) {
		// All four values go to the SDK method of the same name unchanged.
		CloudGameSDK.getInstance().velrono_setSafeboxResult(code, game_score, bank_money, msg);

	}

	public static void velrono_showSafebox() {
		CloudGameSDK.getInstance().doShowSafeBox();
	}

	public static void velrono_showCloudMessage() {
		CloudGameSDK.getInstance().doShowCloudMessage();
	}

	public static int velrono_getUserInfo() {
		return 0;
	}

	public static boolean velrono_getSoundEffectState() {//获取音效
		return CloudGameSDK.getInstance().doGetSoundEffectState();
	}

	public static boolean velrono_getSoundState() {
		return CloudGameSDK.getInstance().doGetSoundState();
	}

	public static void velrono_loginWithWeixin(String appId, String securet) {
		// The WeChat key and secret are set before the login starts, so doLoginWithWeixin runs
		// with these credentials and not with any set earlier.
		velrono_setWeChatKey(appId, securet);
		CloudGameSDK.getInstance().doLoginWithWeixin();
	}

	public static String velrono_getWXHead() {
		return CloudGameSDK.getInstance().doGetWXHead();
	}

	public static String velrono_getUUID() {
		// The value comes from the SDK's doGetIMEI, not from a separate UUID source.
		return CloudGameSDK.getInstance().doGetIMEI();
	}

	public static int velrono_getSiteID() {
		return CloudGameSDK.getInstance().doGetSiteId();
	}


	public static int velrono_getUnionID() {
		return CloudGameSDK.getInstance().doGetUnionId();
	}

	public static int velrono_getGameID() {
		return CloudGameSDK.getInstance().doGetGameId();
	}

	public static String velrono_getOSVersion() {
		return CloudGameSDK.getInstance().doGetSystemVersion();
	}

	public static String velrono_getGameVersionName() {
		return CloudGameSDK.getInstance().doGetVersionName();
	}

	public static int velrono_getGameVersionNameToInt() {
		return CloudGameSDK.getInstance().doGetVersionNameToInt();
	}

	public static int velrono_getGameVersionCode() {
		return CloudGameSDK.getInstance().doGetGameVersionCode();
	}

	public static String velrono_getOperatorType() {
		return CloudGameSDK.getInstance().doGetOperatorType();
	}

	public static String velrono_getSystemInfo() {
		return CloudGameSDK.getInstance().doGetSystemInfo();
	}

	public static String velrono_getNetType() {
		return CloudGameSDK.getInstance().doGetNetType();
	}

	public static boolean velrono_isWxInstall() {
		return CloudGameSDK.getInstance().doGetWXInstall();
	}

	public static void velrono_InstallApk(String path) {

		CloudGameSDK.getInstance().doInstallApk(path);
	}

	public static void velrono_startGame(String packageName) {
		CloudGameSDK.getInstance().doStartGame(packageName);
	}

	public static boolean velrono_isPackageSetup(String packageName) {
		return CloudGameSDK.getInstance().isPackageSetup(packageName);
	}

	//分享 (type: 2 WeChat, 3 Moments, any other the share dialog)
	public static void velrono_ShareText(int type, String text) {
		CloudGameSDK.getInstance().doShareText(type, text);
	}

	public static void velrono_ShareImage(int type, String thumb, String image_url) {
		// The text argument is null here. velrono_ShareImageAndText makes the same call with its
		// text in that slot.
		CloudGameSDK.getInstance().doShareImage(type, null, thumb, image_url);
	}

	public static void velrono_ShareImage(int type, String thumb, int imageId) {
		// Because imageId is an int, this picks the doShareImage overload that takes an image
		// resource id instead of a URL.
		CloudGameSDK.getInstance().doShareImage(type, null, thumb, imageId);
	}

	public static void velrono_ShareImageAndText(int type, String text, String thumb, String image_url) {
		CloudGameSDK.getInstance().doShareImage(type, text, thumb, image_url);
	}

	public static void velrono_ShareWebLink(int type, String title, String content, String link, String thumb) {
		CloudGameSDK.getInstance().doShareWebLink(type, title, content, link, thumb);
	}

	/**
	 * url is the image's, Extends the link (RecruitmentOrderFragment passes its link there); actionId is
	 * the game's own and is not used here.
	 */
	public static void velrono_showShareWebLinkNew(int type, String title, String content, String url, int actionId, String Extends) {
		// The fourth and fifth arguments are swapped compared with this method's own order.
		// Extends goes where velrono_ShareWebLink passes link, and url goes where it passes thumb.
		CloudGameSDK.getInstance().doShareWebLink(type, title, content, Extends, url);
	}

	public static void velrono_showShareWebLinkNew(int type, String title, String content, int imageId, int actionId, String Extends) {
		// Same swap as the URL overload, with imageId in the thumb position.
		CloudGameSDK.getInstance().doShareWebLink(type, title, content, Extends, imageId);
	}

	public static void velrono_setWeChatKey(String Appkey, String Appsecret) {
		CloudGameSDK.getInstance().doSetWeChatKey(Appkey, Appsecret);
	}

	public static boolean isSDKVisibly() {
		return CloudGameSDK.getInstance().isSDKVisibly();
	}

	public static void finishSDK() {
		CloudGameSDK.getInstance().finishSDKByGame();
	}

	public static String velrono_getAppStringMetaData(String name) {
		// Reads the named meta-data entry through the context stored by init.
		return CloudGameSDK.getInstance().doGetStringMetaData(context, name);
	}

	public static int velrono_getAppIntMetaData(String name) {
		return CloudGameSDK.getInstance().doGetIntMetaData(context, name);

	}

	public static void velrono_screenCapture(int type, String thumb, String filePath) {
		// A capture asked for too soon after the previous one is dropped. This method gives no
		// result or callback for the dropped request.
		if (!ButtonUtils.isFastDoubleClick()) {
			CloudGameSDK.getInstance().doScreenCapture(type, thumb, filePath);
		}

	}

	public static void velrono_screenCapture(int type, String thumb, int imageId, String filePath) {
		// Same double-click guard as the three-argument overload.
		if (!ButtonUtils.isFastDoubleClick()) {
			CloudGameSDK.getInstance().doScreenCapture(type, thumb, imageId, filePath);
		}
	}

	public static void velrono_showShare() {
		CloudGameSDK.getInstance().doShowShare();
	}

	public static boolean velrono_getisGameChek() {
		// Returns the check flag held in AppConfig's static state.
		return AppConfig.isCheck();
	}

	public static void velrono_showPayWithPriceAndPayType(int price, int site_id, int priceType) {
		CloudGameSDK.getInstance().doPayWithPriceAndPayType(price, site_id, priceType);
	}

	public static void velrono_showPayWithPriceAndPayType(int price, int site_id, int priceType, int notify_params, String appStoreId) {
		// Only price, site_id, priceType and notify_params reach the SDK.
		CloudGameSDK.getInstance().doPayWithPriceAndPayType(price, site_id, priceType, notify_params);
	}

	public static void setOnCloudSDKCallback(OnCloudSDKCallback mOnCloudSDKCallback) {
		onCloudSDKCallback = mOnCloudSDKCallback;
	}

	public static void velrono_showGameTaskFragment() {
		CloudGameSDK.getInstance().doShowGameTask();
	}

	public static void velrono_hidePayCenter(boolean hide) {
		// Each hide flag is passed straight to the matching SDK setter.
		CloudGameSDK.getInstance().hide_charge_center(hide);
	}

	public static void velrono_hideCloudMessage(boolean hide) {
		CloudGameSDK.getInstance().hide_cloud_message(hide);
	}

	public static void velrono_hideSafebox(boolean hide) {
		CloudGameSDK.getInstance().hide_safe_box(hide);
	}

	public static void velrono_hideGameTaskFragment(boolean hide) {
		CloudGameSDK.getInstance().hide_game_mission(hide);
	}

	public static void velrono_hideGuild(boolean hide) {
		// Forwards to hide_user_center, while velrono_showGuild forwards to doShowGuild.
		CloudGameSDK.getInstance().hide_user_center(hide);
	}

	public static void velrono_hideActivity(boolean hide) {
		// Forwards to hide_huodong. The matching show method, velrono_showActivity, calls
		// doShowPromotion.
		CloudGameSDK.getInstance().hide_huodong(hide);
	}

	public static void velrono_hideServiceCenter(boolean hide) {
		CloudGameSDK.getInstance().hide_servers_center(hide);
	}

	public static void velrono_hideSet(boolean hide) {
		CloudGameSDK.getInstance().hide_setting(hide);
	}

	public static void velrono_showOnLineService() {
		CloudGameSDK.getInstance().showService();
	}

	public static String getChannelId(Object o) {
		// Passes o to MCPTool.getChannelId with a fixed string constant as the second argument and
		// an empty string as the third, and returns its result unchanged.
		return MCPTool.getChannelId(o, "8H2DCYNdf8R7ggXN", "");
	}

	/**
	 * The body is in a native library. Calling it before that library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	public static native void onresult(String nativeData);

}
