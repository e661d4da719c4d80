/*
 * Builds the two auth-page themes that FastLoginManager hands to the ShanYan one-key flow, the
 * register theme for loginType 1 and the login theme for loginType 2. Both builder chains set the
 * same fields to the same values except the navigation title and the button text. A layout change
 * made in one method must therefore be copied to the other to keep the two pages alike. Each call
 * builds a new config, and nothing is cached between calls.
 */
package sdk.fuyun.shanyan;

import android.content.Context;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class ConfigUtils {
    /**
     * 注册界面
     */
    public static ShanYanUIConfig getRegisterUi(Context context) {
        // The offsets set the top-to-bottom order on the page. The logo starts at 50 and, with
        // height 70, ends at 120. The number field follows at 140, the slogan at 195, and the
        // button at 220, which with height 45 ends at 265. The privacy line is instead measured 30
        // up from the bottom.
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                //导航栏布局
                .setNavColor(0xFFffffff)
                .setNavText("注册")
                .setNavTextColor(0xFF080808)
                .setNavReturnImgPath("sy_sdk_left")

                .setLogoImgPath("app_icon")
                .setLogoWidth(70)
                .setLogoHeight(70)
                .setLogoHidden(false)
                .setLogoOffsetY(50)

                .setNumberSize(18)
                .setNumberColor(0xFF333333)
                .setNumFieldOffsetY(140)

                .setLogBtnImgPath("onekeybackground")
                .setLogBtnText("本机号码一键注册")
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnHeight(45)
                .setLogBtnTextSize(15)
                .setLogBtnOffsetY(220)
                .setAppPrivacyOne("用户协议", "https://phone.app.example/register/service.html")
                .setAppPrivacyTwo("隐私政策", "https://phone.app.example/privacy.html")
                .setAppPrivacyColor(0xFF666666, 0xFF0085d0)
                .setPrivacyOffsetBottomY(30)
                .setUncheckedImgPath("sy_uncheck")
                .setCheckedImgPath("sy_check")
                .setCheckBoxHidden(false)
                .setSloganTextColor(0xFF999999)
                .setSloganOffsetY(195)
                .build();
        // A new object is returned on every call, so later calls never get this instance back.
        return uiConfig;
    }

    /**
     * 登录界面
     */
    public static ShanYanUIConfig getLoginUi(Context context) {
        // Keep every layout value here equal to getRegisterUi; only the title and button text
        // differ.
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                //导航栏布局
                .setNavColor(0xFFffffff)
                .setNavText("登录")
                .setNavTextColor(0xFF080808)
                .setNavReturnImgPath("sy_sdk_left")

                .setLogoImgPath("app_icon")
                .setLogoWidth(70)
                .setLogoHeight(70)
                .setLogoHidden(false)
                .setLogoOffsetY(50)

                .setNumberSize(18)
                .setNumberColor(0xFF333333)
                .setNumFieldOffsetY(140)

                .setLogBtnImgPath("onekeybackground")
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnHeight(45)
                .setLogBtnTextSize(15)
                .setLogBtnOffsetY(220)
                .setAppPrivacyOne("用户协议", "https://phone.app.example/register/service.html")
                .setAppPrivacyTwo("隐私政策", "https://phone.app.example/privacy.html")
                .setAppPrivacyColor(0xFF666666, 0xFF0085d0)
                .setPrivacyOffsetBottomY(30)
                .setUncheckedImgPath("sy_uncheck")
                .setCheckedImgPath("sy_check")
                .setCheckBoxHidden(false)
                .setSloganTextColor(0xFF999999)
                .setSloganOffsetY(195)
                .build();
        return uiConfig;
    }

}
