/*
 * Runs one-click phone login through two SDKs and reports both through the OnFastLoginListener
 * callback. On the ShanYan path, init passes the credentials, then login picks a theme from
 * loginType, shows the dialog and opens the auth page. On the JVerification path, initJg installs
 * that SDK's theme and starts a prelogin, and jFastLogin then opens its auth page. Both paths
 * write the same loadingDialog field, and every callback dismisses whatever dialog that field
 * holds when it runs.
 */
package sdk.fuyun.shanyan;

import android.content.Context;
import android.util.Log;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * Single shared entry point for two SDKs: ShanYan (OneKeyLoginManager) and JVerification. Both
 * login flows show a loading dialog, built on each call from that call's context.
 */
public class FastLoginManager {
    /**
     * Created when the class loads, so getInstance never returns null and all callers share one
     * loadingDialog and one shanYanUI.
     */
    static FastLoginManager fastLoginManager = new FastLoginManager();
    /**
     * Holds only the dialog of the most recent login or jFastLogin call.
     */
    private LoadingDialog loadingDialog;

    public static FastLoginManager getInstance() {
        return fastLoginManager;
    }

    public void init(Context context, String appID, String appKey, InitListener initListener) {
        OneKeyLoginManager.getInstance().init(context, appID, appKey, initListener);
    }

    /**
     * Null until setUiConfig is called, and read only by login with loginType 3.
     */
    private ShanYanUIConfig shanYanUI;

    public void login(Context context, int loginType, final OnFastLoginListener fastLoginListener) {
        // Each call builds the dialog from its own context: one kept from an earlier screen would
        // outlive that screen and fail to show once it is gone.
        loadingDialog = LoadingDialog.showDialog(context);
        loadingDialog.show();
        // Types 1 and 2 build a fresh theme from ConfigUtils, and type 3 uses the config stored by
        // setUiConfig. Any other value sets no theme in this call.
        if (loginType == 1) {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getRegisterUi(context.getApplicationContext()));
        } else if (loginType == 2) {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getLoginUi(context.getApplicationContext()));
        } else if (loginType == 3) {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(shanYanUI);
        }
        // Two listeners split the outcome: the first reports whether the auth page opened, the
        // second reports the user's login result. Both dismiss the dialog, so on success it closes
        // as soon as the page appears.
        OneKeyLoginManager.getInstance().openLoginAuth(true, 10, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                Log.e("VVV", "getAuthCode=" + code + "result=" + result);
                if (loadingDialog != null) loadingDialog.dismiss();
                // 1000 means the auth page opened; the result arrives via the one-key listener
                if (code != 1000) {
                    // Any code other than 1000 means the page did not open, and it is forwarded so
                    // the caller learns of it.
                    fastLoginListener.onFastLoginResult(code, result);
                }

            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                if (loadingDialog != null) loadingDialog.dismiss();
                // The SDK's code and result are passed on unchanged, and the caller decides what
                // they mean.
                fastLoginListener.onFastLoginResult(code, result);
            }
        });
    }

    /**
     * Call this before login with loginType 3; the stored config is applied as is on every such
     * call.
     */
    public void setUiConfig(ShanYanUIConfig uiConfig) {
        this.shanYanUI = uiConfig;
    }

    /**
     * Both SDK paths use this callback, so the signature alone does not show which SDK produced a
     * code.
     */
    public interface OnFastLoginListener {
        void onFastLoginResult(int code, String result);
    }

    /**
     * Init runs first, then debug mode and the theme, then preLogin. The prelogin result is only
     * logged and never reaches any caller.
     */
    public void initJg(Context context, boolean isShowLog) {
        JVerificationInterface.init(context);
        JVerificationInterface.setDebugMode(isShowLog);
        setJiGuangUi();
        JVerificationInterface.preLogin(context, 5000, new PreLoginListener() {
            @Override
            public void onResult(int code, String message) {
                Log.i("极光", "[" + code + "]message=" + message);
            }
        });
    }

    /**
     * The JVerification theme is installed only in initJg, so this call shows that theme only if
     * initJg ran first.
     */
    public void jFastLogin(Context context, final OnFastLoginListener onFastLoginListener) {
        loadingDialog = LoadingDialog.showDialog(context);
        loadingDialog.show();
        JVerificationInterface.loginAuth(context, true, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                if (loadingDialog != null) loadingDialog.dismiss();
                // The SDK's content is passed as the result, while the operator value is only
                // logged.
                onFastLoginListener.onFastLoginResult(code, content);
                Log.i("极光", "code=" + code + " ,operator=" + operator);
            }
        });
    }


    /**
     * Asks JVerification only; ShanYan is not consulted.
     */
    public boolean checkVerifyEnable(Context context) {
        return JVerificationInterface.checkVerifyEnable(context);
    }

    /**
     * The offsets differ from the ShanYan themes: the number field is at 170, the slogan at 230
     * and the button at 254, while the logo stays at 50.
     */
    public void setJiGuangUi() {
        JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder()
                .setAuthBGImgPath("main_bg")
                .setNavColor(0xFF0086d0).setNavText("登录")
                .setNavTextColor(0XFFffffff)
                .setNavReturnImgPath("umcsdk_return_bg")//返回按钮图标
                .setLogoWidth(70)
                .setLogoHeight(70)
                .setLogoHidden(false)
                .setNumberColor(0xFF333333)
                .setLogBtnText("本机号码一键登录").setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnImgPath("umcsdk_login_btn_bg")
                .setAppPrivacyOne("服务条款", "https://phone.app.example/register/service.html")
                .setAppPrivacyTwo("隐私政策", "https://phone.app.example/privacy.html")
                .setAppPrivacyColor(0xFF666666, 0xFF0085d0)
                .setUncheckedImgPath("umcsdk_uncheck_image") //取消选中按钮
                .setCheckedImgPath("umcsdk_check_image")     //选中按钮

                .setSloganTextColor(0xFF999999)  //底部标语
                .setLogoOffsetY(50)
                .setLogoImgPath("app_icon")
                .setNumFieldOffsetY(170)
                .setSloganOffsetY(230)
                .setLogBtnOffsetY(254) //一键登陆按钮的偏移位置
                .build();

        //设置授权界面样式
        JVerificationInterface.setCustomUIWithConfig(uiConfig);
    }

}
