/*
 * Implements the game-facing calls of the SDK on one lazily made instance. Setters store ids and
 * the login in AppConfig and AppContext, getters read them or device facts, and the doShow methods
 * open screens. Screens go through showFragment, which attaches Main.mSDKContainer to
 * Main.mSDKActivity with a root fragment or pushes onto the open stack, and finishSDK undoes that.
 * The floating menu, sharing and WeChat sign-in keep state on the instance: the open menu, the
 * hides the game requested, and the ShareUtils bound to one activity. Main.mSDKActivity and
 * Main.context must be set before any UI or device call, because these methods dereference them.
 */
package com.privirio.floatingcloudsdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.base.FragmentFactory;
import com.privirio.floatingcloudsdk.base.manager.SharedPreferencesManager;
import com.privirio.floatingcloudsdk.bean.GameInfo;
import com.privirio.floatingcloudsdk.fragmentation.SupportActivity;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.shareLib.ILoginCallback;
import com.privirio.floatingcloudsdk.shareLib.IOauthCallback;
import com.privirio.floatingcloudsdk.shareLib.IShareCallback;
import com.privirio.floatingcloudsdk.shareLib.ShareModel;
import com.privirio.floatingcloudsdk.shareLib.ShareUtils;
import com.privirio.floatingcloudsdk.ui.ForgetLoginPswFragmet;
import com.privirio.floatingcloudsdk.ui.ServersOnLineFragment;
import com.privirio.floatingcloudsdk.ui.ShareDialgActivity;
import com.privirio.floatingcloudsdk.ui.dialog.MenuDialog;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.SimplePayDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.velrono.cpp.Main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import commune.core.message.EMChatManager;
import commune.fragment.GuildStart;
import commune.fragment.MainGroupFragment;

/**
 * The SDK's hub: org.velrono.cpp.Main hands every call of the game to this singleton. Screens open
 * in Main.mSDKContainer, which is added to the game's activity while the SDK is shown; results
 * reach the game as JSON through onCallback. The game may call from its own thread, so whatever
 * touches views runs on the UI thread.
 */
public class CloudGameSDK {
    /**
     * Preference keys holding "on" or "off", read by doGetSoundState and doGetSoundEffectState.
     */
    private static final String MUSIC_SETTING = "music_setting";
    private static final String SOUND_EFFECT_SETTING = "sound_effect_setting";
    /**
     * The menu entries in FragmentFactory order (ids 0-7).
     */
    private static final int[] MENU_ENTRIES = {R.id.ll_charge_center, R.id.ll_cloud_message, R.id.ll_safe_box,
            R.id.ll_game_mission, R.id.ll_user_center, R.id.ll_huodong, R.id.ll_servers_center, R.id.ll_setting};
    /**
     * The game's share platform numbers: 2 WeChat, 3 Moments; 0 and any other number open the share
     * dialog, where the player picks.
     */
    private static final SHARE_MEDIA[] SHARE_PLATFORMS = {null, null, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE};
    /**
     * The kind passed to share, which picks the ShareUtils call: shareText, shareImage or
     * shareWeb.
     */
    private static final int SHARE_TEXT = 0;
    private static final int SHARE_IMAGE = 1;
    private static final int SHARE_WEB = 2;

    /**
     * Created on the first getInstance call and kept for the process, so menu, share and capture
     * state persist between the game's calls.
     */
    private static CloudGameSDK instance;

    /**
     * The menu dialog currently shown, or null; doHideMenu dismisses it and clears this field.
     */
    private MenuDialog mMenuDialog;
    /**
     * What the game asked through velrono_hideXxx, per entry in MENU_ENTRIES order; null = not asked,
     * so the menu keeps its own default (the charge centre follows AppConfig.isCheck()).
     */
    private final Boolean[] mMenuHide = new Boolean[MENU_ENTRIES.length];
    /**
     * The single listener told when velrono_setSafeboxResult succeeds; setting another replaces
     * it.
     */
    private OnRefreshSafeboxListener mOnRefreshSafeboxListener;
    /**
     * The capture request doScreenCapture stores before asking for consent, because the result
     * arrives later through the activity; doShareImage writes to mScreenFilePath.
     */
    private int mScreenPlatform;
    private String mScreenText;
    private String mScreenFilePath;
    /**
     * mShareUtils belongs to mShareActivity and is rebuilt by shareUtils() when Main.mSDKActivity
     * changes.
     */
    private ShareUtils mShareUtils;
    private SupportActivity mShareActivity;

    public static CloudGameSDK getInstance() {
        if (instance == null) {
            instance = new CloudGameSDK();
        }
        return instance;
    }

    public interface OnRefreshSafeboxListener {
        void onRefreshSafebox(boolean showToast);
    }

    //======================================== init and stored values ========================================

    /**
     * Stores the site id (AppConfig keeps the first one stored) with the game id from the manifest's
     * "game_id" and the union id that doGetChannel stored, into the GameInfo the screens read.
     */
    public void init(Context context, int siteId) {
        // The stored value is read back from AppConfig rather than siteId itself, so a second init
        // keeps the first site id in GameInfo.
        AppConfig.setsSiteID(String.valueOf(siteId));
        // gameInfo() gives a fresh GameInfo when none is saved, so the first init creates one.
        GameInfo gameInfo = gameInfo();
        gameInfo.setSiteID(AppConfig.getsSiteID());
        // The union id comes from doGetChannel, so that call must come before init for GameInfo to
        // hold it.
        gameInfo.setUnionID(AppConfig.getsUnionID());
        // The manifest value goes through doGetStringMetaData, so a numeric game_id such as 1001
        // becomes "1001".
        gameInfo.setGameID(doGetStringMetaData(context, "game_id"));
        AppContext.getInstance().saveGameInfo(gameInfo);
    }

    public void setSubGameID(int subGameID) {
        AppContext.getInstance().saveSubGameID(subGameID);
    }

    public void doSetUserID(int userID) {
        AppContext.getInstance().saveUserID(userID);
    }

    /**
     * The game's login: the guild server is logged into with this account once connected.
     */
    public void setLoginInfo(String account, String password, int type) {
        // The account is saved before the connection is started, so the guild login sees this
        // account.
        AppContext.getInstance().saveUserInfo(account, password, type);
        AppContext.getInstance().connectGuildServer();
    }

    public void doSetWeChatKey(String appId, String appSecret) {
        AppConfig.setWxAppId(appId);
    }

    /**
     * The channel is the union id (the guild login sends it as the channel id).
     */
    public static void doGetChannel(String channel) {
        AppConfig.setsUnionID(channel);
    }

    /**
     * A numeric value in the manifest arrives as a number, so it is returned as its text.
     */
    public static String doGetStringMetaData(Context context, String name) {
        Bundle metaData = getMetaData(context);
        Object value = metaData == null ? null : metaData.get(name);
        // A missing key or missing metadata gives null rather than the string "null".
        return value == null ? null : String.valueOf(value);
    }

    public static int doGetIntMetaData(Context context, String name) {
        Bundle metaData = getMetaData(context);
        // Bundle.getInt gives 0 for a missing key and for a value that is not an int.
        return metaData == null ? 0 : metaData.getInt(name);
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    //======================================== getters for the game ========================================

    public String doGetIMEI() {
        return TDevice.getIMEI();
    }

    public int doGetSiteId() {
        return toInt(gameInfo().getSiteID());
    }

    public int doGetUnionId() {
        return toInt(gameInfo().getUnionID());
    }

    public int doGetGameId() {
        return toInt(gameInfo().getGameID());
    }

    private static GameInfo gameInfo() {
        GameInfo gameInfo = AppContext.getInstance().getGameInfo();
        // A new GameInfo is not saved here, so getters return 0 until init runs.
        return gameInfo == null ? new GameInfo() : gameInfo;
    }

    private static int toInt(String s) {
        try {
            // Null or non-numeric text, including a value that overflows int, gives 0; for example
            // parseInt(null) throws NumberFormatException and this returns 0.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String doGetSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String doGetVersionName() {
        return TDevice.getVersionName();
    }

    /**
     * The digits of the version name, "1.2.3" → 123.
     */
    public int doGetVersionNameToInt() {
        String name = doGetVersionName();
        // Every non-digit is dropped before parsing, so "2.0-beta" gives 20, and a name with more
        // digits than an int holds gives 0.
        return toInt(name == null ? null : name.replaceAll("\\D", ""));
    }

    public int doGetGameVersionCode() {
        return TDevice.getVersionCode();
    }

    public String doGetOperatorType() {
        TelephonyManager tm = (TelephonyManager) Main.context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM operator code from TelephonyManager, or "" when the service is unavailable.
        return tm == null ? "" : tm.getSimOperator();
    }

    public String doGetSystemInfo() {
        // Manufacturer, model and Android release joined with spaces.
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * 0 none, 1 WIFI, 2 mobile WAP, 3 mobile NET (TDevice.getNetWorkType).
     */
    public String doGetNetType() {
        return String.valueOf(TDevice.getNetWorkType());
    }

    public boolean doGetWXInstall() {
        // Checks for the WeChat client's package through isPackageSetup.
        return isPackageSetup("com.tencent.mm");
    }

    public boolean isPackageSetup(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which gives false.
            Main.context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The switches of SettingFragment, stored as "on"/"off"; a missing key is "on".
     */
    public boolean doGetSoundState() {
        // Any stored value other than "on" counts as off, and a key never written counts as on.
        return TextUtils.equals(SharedPreferencesManager.getInstance().getString(MUSIC_SETTING, "on"), "on");
    }

    public boolean doGetSoundEffectState() {
        return TextUtils.equals(SharedPreferencesManager.getInstance().getString(SOUND_EFFECT_SETTING, "on"), "on");
    }

    /**
     * The head drawable's name in the "head{sex-1}_{index%13}" scheme that getResource resolves.
     */
    public String doGetHeaderImage(int sex, int index) {
        // sex 1 and index 15 give "head0_2"; index is taken modulo 13, so 13 and 0 name the same
        // drawable.
        return String.format("head%d_%d", sex - 1, index % 13);
    }

    /**
     * A drawable's id by its name, 0 when there is none.
     */
    public int getResource(String name) {
        return Main.context.getResources().getIdentifier(name, "drawable", Main.context.getPackageName());
    }

    //======================================== device actions ========================================

    public void doInstallApk(String path) {
        Context context = Main.mSDKActivity;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider the app declares as package name plus
        // ".fileprovider", and getUriForFile throws for a path outside that provider's configured
        // paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public void doStartGame(String packageName) {
        Intent intent = Main.context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package that is not installed, or has no launch activity, gives null, and then nothing
        // starts.
        if (intent != null) {
            Main.mSDKActivity.startActivity(intent);
        }
    }

    public MediaProjectionManager getMediaProjectionManager() {
        return (MediaProjectionManager) Main.mSDKActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    public int getScreenWidth() {
        // Read from the SDK activity's resources, so width and height follow its current
        // orientation.
        return Main.mSDKActivity.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return Main.mSDKActivity.getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenDensity() {
        return Main.mSDKActivity.getResources().getDisplayMetrics().densityDpi;
    }

    public String getScreenText() {
        return mScreenText;
    }

    public int getScreenPlatform() {
        return mScreenPlatform;
    }

    /**
     * Asks for screen-capture consent; the host activity's onActivityResult(0, ...) starts the capture.
     */
    public void doScreenCapture(int type, String thumb, String filePath) {
        // Stored before the request, because the consent result arrives later and the capture then
        // reads them through getScreenPlatform and getScreenText; below Lollipop they are stored
        // but nothing is requested.
        mScreenPlatform = type;
        mScreenText = thumb;
        mScreenFilePath = filePath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Main.mSDKActivity.startActivityForResult(getMediaProjectionManager().createScreenCaptureIntent(), 0);
        }
    }

    public void doScreenCapture(int type, String thumb, int imageId, String filePath) {
        doScreenCapture(type, thumb, filePath);
    }

    /**
     * Shares a captured screen: saved as PNG to the file the game named, then handed to the platform it
     * chose with the text it gave.
     */
    public void doShareImage(ShareUtils shareUtils, String text, int platform, String title, Bitmap bitmap) {
        // Writes to the path stored by doScreenCapture, so that call must come first. If the write
        // fails, a toast shows and nothing is shared.
        try (FileOutputStream out = new FileOutputStream(mScreenFilePath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ToastUtils.showShortToast("截图保存失败");
            return;
        }
        // The saved file path also serves as the share dialog's image URL when the platform number
        // opens the dialog.
        share(shareUtils, platform, SHARE_IMAGE, shareModel(title, text, null, new UMImage(Main.context, mScreenFilePath)), mScreenFilePath);
    }

    public void doShareText(int type, String text) {
        // A text share carries only the content, with no title, link or image.
        share(shareUtils(), type, SHARE_TEXT, shareModel(null, text, null, null), null);
    }

    /**
     * The image (with its thumbnail) and the text, which may be null.
     */
    public void doShareImage(int type, String text, String thumb, String imageUrl) {
        UMImage image = new UMImage(Main.context, imageUrl);
        // The thumbnail wraps the thumb URL in an image of its own.
        image.setThumb(new UMImage(Main.context, thumb));
        // imageUrl also goes to the share dialog when the platform number opens it.
        share(shareUtils(), type, SHARE_IMAGE, shareModel(null, text, null, image), imageUrl);
    }

    /**
     * An image of the app's resources; the share dialog takes images by URL only, so it shows the text alone.
     */
    public void doShareImage(int type, String text, String thumb, int imageId) {
        UMImage image = new UMImage(Main.context, imageId);
        image.setThumb(new UMImage(Main.context, thumb));
        share(shareUtils(), type, SHARE_IMAGE, shareModel(null, text, null, image), null);
    }

    public void doShareWebLink(int type, String title, String content, String link, String thumb) {
        // The thumbnail URL doubles as the dialog's image, while the link becomes the target URL.
        share(shareUtils(), type, SHARE_WEB, shareModel(title, content, link, new UMImage(Main.context, thumb)), thumb);
    }

    public void doShareWebLink(int type, String title, String content, String link, int imageId) {
        // A resource image cannot go to the dialog, so it gets no image URL.
        share(shareUtils(), type, SHARE_WEB, shareModel(title, content, link, new UMImage(Main.context, imageId)), null);
    }

    /**
     * WeChat sign-in (the app id and secret are stored by doSetWeChatKey first); the outcome reaches the
     * game as {"type":"loginWithWeixin","state":"success"|"fail"|"cancel"} with the user's data or msg.
     */
    public void doLoginWithWeixin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Asking for the avatar before login lets doGetWXHead read it afterwards from the
                // same ShareUtils.
                shareUtils().setIsGetHead(true);
                shareUtils().login(SHARE_MEDIA.WEIXIN, new ILoginCallback() {
                    @Override
                    public void onSuccess(Map<String, String> userInfo, SHARE_MEDIA media, Map<String, String> oauthInfo) {
                        JSONObject obj = shareResult("loginWithWeixin", "success");
                        // The user map goes under "data", next to type and state.
                        obj.put("data", userInfo);
                        onCallback(obj.toJSONString());
                    }

                    @Override
                    public void onFaild(String message) {
                        JSONObject obj = shareResult("loginWithWeixin", "fail");
                        obj.put("msg", message);
                        onCallback(obj.toJSONString());
                    }

                    @Override
                    public void onCancel() {
                        onCallback(shareResult("loginWithWeixin", "cancel").toJSONString());
                    }
                });
            }
        });
    }

    /**
     * The avatar fetched after the last WeChat sign-in, "" when there is none.
     */
    public String doGetWXHead() {
        // Read from shareUtils(), so it only sees a sign-in made while the same activity was
        // Main.mSDKActivity; a new activity gets a new ShareUtils and "".
        String head = shareUtils().getHead(SHARE_MEDIA.WEIXIN);
        return head == null ? "" : head;
    }

    /**
     * Removes the WeChat authorization; the game hears {"type":"deleteWXOauth","state":"success"|"fail"}.
     */
    public void doDeleteWXOauth() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareUtils().deleteOauth(SHARE_MEDIA.WEIXIN, new IOauthCallback() {
                    @Override
                    public void onSuccess() {
                        onCallback(shareResult("deleteWXOauth", "success").toJSONString());
                    }

                    @Override
                    public void onFaild() {
                        onCallback(shareResult("deleteWXOauth", "fail").toJSONString());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
    }

    /**
     * The base result object with type and state, to which callers add data or msg.
     */
    private static JSONObject shareResult(String type, String state) {
        JSONObject obj = new JSONObject();
        obj.put("type", type);
        obj.put("state", state);
        return obj;
    }

    /**
     * The ShareUtils of the game's activity (one, so that the avatar of a sign-in stays readable).
     */
    private ShareUtils shareUtils() {
        // Compared by identity, so a new game activity gets a new ShareUtils; the first call finds
        // mShareActivity null and creates one.
        if (mShareActivity != Main.mSDKActivity) {
            mShareActivity = Main.mSDKActivity;
            mShareUtils = new ShareUtils(Main.mSDKActivity);
        }
        return mShareUtils;
    }

    private static ShareModel shareModel(String title, String content, String link, UMImage image) {
        ShareModel model = new ShareModel();
        model.setTitle(title);
        model.setContent(content);
        model.setTargetUrl(link);
        model.setImageMedia(image);
        return model;
    }

    /**
     * Shares on the platform the game numbered (SHARE_PLATFORMS) when its app is installed, showing the
     * outcome; other numbers open the share dialog with the title, text, link and image URL.
     */
    private void share(final ShareUtils shareUtils, final int type, final int kind, final ShareModel model, final String imageUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The platform number indexes SHARE_PLATFORMS: 3 gives WEIXIN_CIRCLE, while 0, 1,
                // -1 or 5 give null and open the dialog.
                SHARE_MEDIA platform = type >= 0 && type < SHARE_PLATFORMS.length ? SHARE_PLATFORMS[type] : null;
                if (platform == null) {
                    Intent intent = new Intent(Main.mSDKActivity, ShareDialgActivity.class);
                    intent.putExtra(ShareDialgActivity.EXTRA_SHARE_URL, model.getTargetUrl());
                    intent.putExtra(ShareDialgActivity.EXTRA_SHARE_TITLE, model.getTitle());
                    intent.putExtra(ShareDialgActivity.EXTRA_SHARE_CONTENT, model.getContent());
                    intent.putExtra(ShareDialgActivity.EXTRA_SHARE_IMAGE_URL, imageUrl);
                    Main.mSDKActivity.startActivity(intent);
                } else if (!shareUtils.isInstall(Main.mSDKActivity, platform)) {
                    ToastUtils.showShortToast("未安装微信客户端");
                } else if (kind == SHARE_TEXT) {
                    shareUtils.shareText(platform, Main.mSDKActivity, model, shareCallback);
                } else if (kind == SHARE_WEB) {
                    shareUtils.shareWeb(platform, Main.mSDKActivity, model, shareCallback);
                } else {
                    shareUtils.shareImage(platform, Main.mSDKActivity, model, shareCallback);
                }
            }
        });
    }

    /**
     * Share outcomes only show toasts and never reach the game; a cancel shows nothing.
     */
    private final IShareCallback shareCallback = new IShareCallback() {
        @Override
        public void onSuccess() {
            ToastUtils.showShortToast("分享成功");
        }

        @Override
        public void onFaild() {
            ToastUtils.showShortToast("分享失败");
        }

        @Override
        public void onCancel() {
        }
    };

    //======================================== callbacks ========================================

    /**
     * Hands a result to the game through the callback its activity registered with Main.
     */
    public void onCallback(String json) {
        // With no callback registered with Main, the result is dropped.
        if (Main.onCloudSDKCallback != null) {
            Main.onCloudSDKCallback.onCallback(json);
        }
    }

    public void setOnRefreshSafeboxListener(OnRefreshSafeboxListener listener) {
        mOnRefreshSafeboxListener = listener;
    }

    /**
     * The game's answer to saveSafebox / tackoutSafebox: code 0 is success (the new scores are stored
     * and the safe-box screen refreshes), any other code shows msg.
     */
    public void velrono_setSafeboxResult(final int code, final int gameScore, final int bankMoney, final String msg) {
        // Posted to the UI thread because the listener refreshes the safe-box screen's views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    AppContext.getInstance().saveSafeboxInfo(gameScore, bankMoney);
                    if (mOnRefreshSafeboxListener != null) {
                        // true asks the screen to show its toast on refresh.
                        mOnRefreshSafeboxListener.onRefreshSafebox(true);
                    }
                } else {
                    // A failure leaves the stored scores unchanged.
                    ToastUtils.showShortToast(msg);
                }
            }
        });
    }

    //======================================== screens ========================================

    public void doShowRechargeCenter() {
        // The ids follow FragmentFactory. 0 to 7 also index MENU_ENTRIES and mMenuHide, so a menu
        // tap opens the same screen, while 8, used by doShowCat, has no menu entry.
        showFactoryScreen(0);
    }

    public void doShowCloudMessage() {
        showFactoryScreen(1);
    }

    public void doShowSafeBox() {
        showFactoryScreen(2);
    }

    public void doShowGameTask() {
        showFactoryScreen(3);
    }

    public void doShowUserCenter() {
        showFactoryScreen(4);
    }

    public void doShowPromotion() {
        showFactoryScreen(5);
    }

    public void doShowServersCenter() {
        showFactoryScreen(6);
    }

    public void doShowSetting() {
        showFactoryScreen(7);
    }

    public void doShowCat() {
        showFactoryScreen(8);
    }

    public void doShowForgetPassword() {
        showFragment(ForgetLoginPswFragmet.newInstance());
    }

    public void showService() {
        showFragment(ServersOnLineFragment.newInstance());
    }

    /**
     * By the guild login state: in a guild (1) or banned (4) → the guild main page; a guild under
     * review (2) → GuildStart's logged-in view; otherwise GuildStart's create / join view.
     */
    public void doShowGuild() {
        // Tokens 1 and 4 open the main guild page, 2 opens GuildStart with true, and any other
        // value, such as 0 or 3, opens GuildStart with false.
        int token = EMChatManager.getInstance().checkToken();
        if (token == 1 || token == 4) {
            showFragment(MainGroupFragment.newInstance(false));
        } else {
            showFragment(GuildStart.newInstance(token == 2));
        }
    }

    /**
     * Opens the share dialog with the share info the server gives for inviting friends.
     */
    public void doShowShare() {
        CloudNetEngine.doGetInviteFriendInfo(new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String mjson) {
                // An empty body does nothing. Only a Result of 10000 opens the share dialog with
                // the server's URL, title, description and image, and any other value shows the
                // server's Message.
                if (!TextUtils.isEmpty(mjson)) {
                    JSONObject json = JSON.parseObject(mjson);
                    if (json.getIntValue("Result") == 10000) {
                        Intent intent = new Intent(Main.mSDKActivity, ShareDialgActivity.class);
                        intent.putExtra(ShareDialgActivity.EXTRA_SHARE_URL, json.getString("ShareURL"));
                        intent.putExtra(ShareDialgActivity.EXTRA_SHARE_TITLE, json.getString("ShareTitle"));
                        intent.putExtra(ShareDialgActivity.EXTRA_SHARE_CONTENT, json.getString("ShareDescribe"));
                        intent.putExtra(ShareDialgActivity.EXTRA_SHARE_IMAGE_URL, json.getString("ShareImg"));
                        Main.mSDKActivity.startActivity(intent);
                    } else {
                        ToastUtils.showShortToast(json.getString("Message"));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable error) {
            }
        }));
    }

    public void doPayWithPriceAndPayType(final int price, final int siteId, final int priceType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final SimplePayDialog dialog = new SimplePayDialog(Main.mSDKActivity);
                // setPayParams takes the price type before the site id, the reverse of this
                // method's parameter order.
                dialog.setPayParams(price, priceType, siteId);
                dialog.setOnDialogButton(new SimplePayDialog.DialogButton() {
                    @Override
                    public void clickDialogButton(int flag) {
                        // Any dialog button closes it, and a payment failure leaves it open.
                        dialog.dismiss();
                    }

                    @Override
                    public void payFail(int flag) {
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * notifyParams has no use on this side.
     */
    public void doPayWithPriceAndPayType(int price, int siteId, int priceType, int notifyParams) {
        doPayWithPriceAndPayType(price, siteId, priceType);
    }

    private void showFactoryScreen(int id) {
        showFragment(FragmentFactory.getInstance().create(id));
    }

    /**
     * Adds the SDK container to the game's activity with the screen as its root, or starts the screen
     * over the open ones (the pattern of CloudSDKProxyActivity).
     */
    private void showFragment(final SupportFragment fragment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SupportActivity activity = Main.mSDKActivity;
                if (isSDKVisibly()) {
                    // When a screen is already shown, the new one is pushed over it so that back
                    // returns to the previous one.
                    activity.start(fragment);
                } else {
                    // A view with a parent cannot be added again, so the container is detached
                    // from any earlier parent, such as a former game activity, first.
                    if (Main.mSDKContainer.getParent() != null) {
                        ((ViewGroup) Main.mSDKContainer.getParent()).removeView(Main.mSDKContainer);
                    }
                    activity.addContentView(Main.mSDKContainer, Main.mLayoutParams);
                    // The root fragment goes into fl_container inside Main.mSDKContainer, which
                    // must therefore be laid out before this call.
                    activity.loadRootFragment(R.id.fl_container, fragment);
                }
            }
        });
    }

    public boolean isSDKVisibly() {
        // A null or detached container counts as hidden.
        return Main.mSDKContainer != null && Main.mSDKContainer.getParent() != null;
    }

    /**
     * Pops every SDK screen, takes the container off the game's activity and gives the activity back
     * the orientation it had.
     */
    public void finishSDK() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SupportActivity activity = Main.mSDKActivity;
                FragmentManager fm = activity.getSupportFragmentManager();
                // Pops every back-stack entry. The root fragment loaded by loadRootFragment is not
                // one, so it is removed separately below.
                fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                Fragment root = fm.findFragmentById(R.id.fl_container);
                if (root != null) {
                    // commitNowAllowingStateLoss completes the removal before the container is
                    // detached, and it works even after the activity saved its state.
                    fm.beginTransaction().remove(root).commitNowAllowingStateLoss();
                }
                if (Main.mSDKContainer.getParent() != null) {
                    ((ViewGroup) Main.mSDKContainer.getParent()).removeView(Main.mSDKContainer);
                }
                // -1 means no orientation was stored. ORIENTATION_PORTRAIT maps to
                // SCREEN_ORIENTATION_PORTRAIT and any other stored value to landscape, and the
                // value is reset so a later finish leaves the orientation alone.
                if (AppConfig.requestedOrientation != -1) {
                    activity.setRequestedOrientation(AppConfig.requestedOrientation == Configuration.ORIENTATION_PORTRAIT
                            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    AppConfig.requestedOrientation = -1;
                }
            }
        });
    }

    public void finishSDKByGame() {
        finishSDK();
    }

    //======================================== floating menu ========================================

    /**
     * Shows the menu over the game with the entries the game hid left out; a tapped entry closes the
     * menu and opens its screen.
     */
    public void doShowMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Activity.runOnUiThread runs at once when already on the UI thread, so the old
                // menu is dismissed before the new one is built.
                doHideMenu();
                MenuDialog dialog = new MenuDialog(Main.mSDKActivity);
                // A null entry leaves the menu's default, and a stored hide is inverted, so
                // hide_safe_box(true) becomes show_safe_box(false).
                if (mMenuHide[0] != null) dialog.show_charge_center(!mMenuHide[0]);
                if (mMenuHide[1] != null) dialog.show_cloud_message(!mMenuHide[1]);
                if (mMenuHide[2] != null) dialog.show_safe_box(!mMenuHide[2]);
                if (mMenuHide[3] != null) dialog.show_game_mission(!mMenuHide[3]);
                if (mMenuHide[4] != null) dialog.show_user_center(!mMenuHide[4]);
                if (mMenuHide[5] != null) dialog.show_huodong(!mMenuHide[5]);
                if (mMenuHide[6] != null) dialog.show_servers_center(!mMenuHide[6]);
                if (mMenuHide[7] != null) dialog.show_setting(!mMenuHide[7]);
                dialog.setOnMenuItemClickListener(new MenuDialog.OnMenuItemClick() {
                    @Override
                    public void onMenuItemClick(int id) {
                        doHideMenu();
                        // The tapped view id's index is the FragmentFactory id, and an id not in
                        // MENU_ENTRIES opens nothing.
                        for (int i = 0; i < MENU_ENTRIES.length; i++) {
                            if (MENU_ENTRIES[i] == id) {
                                showFactoryScreen(i);
                            }
                        }
                    }
                });
                mMenuDialog = dialog;
                dialog.show();
            }
        });
    }

    public void doHideMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMenuDialog != null) {
                    mMenuDialog.dismiss();
                    mMenuDialog = null;
                }
            }
        });
    }

    /**
     * The app went to the background: the menu goes away.
     */
    public void doHideDialog() {
        // Guarded because runOnUiThread dereferences Main.mSDKActivity.
        if (Main.mSDKActivity != null) {
            doHideMenu();
        }
    }

    public void hide_charge_center(boolean hide) {
        // The hide setters only record the request, which takes effect the next time doShowMenu
        // builds the menu.
        mMenuHide[0] = hide;
    }

    public void hide_cloud_message(boolean hide) {
        mMenuHide[1] = hide;
    }

    public void hide_safe_box(boolean hide) {
        mMenuHide[2] = hide;
    }

    public void hide_game_mission(boolean hide) {
        mMenuHide[3] = hide;
    }

    public void hide_user_center(boolean hide) {
        mMenuHide[4] = hide;
    }

    public void hide_huodong(boolean hide) {
        mMenuHide[5] = hide;
    }

    public void hide_servers_center(boolean hide) {
        mMenuHide[6] = hide;
    }

    public void hide_setting(boolean hide) {
        mMenuHide[7] = hide;
    }

    private static void runOnUiThread(Runnable runnable) {
        // Runs at once on the UI thread and is posted to it otherwise; Main.mSDKActivity must
        // already be set.
        Main.mSDKActivity.runOnUiThread(runnable);
    }
}
