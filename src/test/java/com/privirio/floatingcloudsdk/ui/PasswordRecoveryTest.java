/*
 * Drives the password-recovery screens through Main's entry points and the view helpers of
 * StandInScreenCase, checking toasts, the fragment on top and what reaches host.callbacks.
 * Security questions or a bound phone are first stored by direct CloudNetEngine requests through
 * ask, so the recovery pages have an option to offer. The recovery tests end by checking that the
 * new password took effect, either in the callback the game receives or through a follow-up server
 * request that returns 10000 only when the new value is the one named in it.
 */
package com.privirio.floatingcloudsdk.ui;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.widget.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velrono.cpp.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Password recovery: the login password by security questions (from the login or, logged in, the change page),
 * the safe-box password by a phone code.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest extends StandInScreenCase {

    /**
     * Reads the integer Result field of a JSON reply; the tests compare it with 10000 to confirm
     * that a request was accepted.
     */
    private static int result(String json) {
        return JSON.parseObject(json).getIntValue("Result");
    }

    /**
     * Types the same value into the password and confirm fields before tapping confirm, so the
     * new-password page always gets a matching pair.
     */
    private void setNewPassword(String password) {
        type(R.id.edt_password, password);
        type(R.id.edt_confirm_password, password);
        tap(R.id.btn_confirm);
    }

    @Test
    public void loginPasswordByQuestions() throws Exception {
        // Stores two questions with their answers; the answer page later shows the first question,
        // and the answers typed there are checked against these.
        ask(h -> CloudNetEngine.doCommitSecurityInfo("您的出生地是？", "您小学的校名是？", "北京", "实验小学", "", h));
        Main.velrono_showForgetPassword();
        idle();
        // On the forget-password page the account name goes into edt_password; after the
        // unknown-account toast the test types again into the same field, so the page does not
        // move on.
        type(R.id.edt_password, "nobody");
        tap(R.id.btn_confirm);
        until(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));

        type(R.id.edt_password, "player01");
        tap(R.id.btn_confirm);
        // For a known account the method-choice page shows the security-question option, which the
        // setup above made available.
        until(() -> top() instanceof FindPasswordFragment && view(R.id.layout_security).isShown());
        tap(R.id.layout_security);
        assertEquals("您的出生地是？", ((TextView) view(R.id.tv_question_1)).getText().toString());
        type(R.id.edt_answer_1, "北京");
        // A right first answer with a wrong second one is still refused, and the page stays on
        // FindPswBySecurityFragment, so both answers are checked.
        type(R.id.edt_answer_2, "第一小学");
        tap(R.id.btn_confirm);
        until(() -> "密保答案错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top() instanceof FindPswBySecurityFragment);

        type(R.id.edt_answer_2, "实验小学");
        tap(R.id.btn_confirm);
        until(() -> top() instanceof SettingNewPasswordFragment);
        // For the login password the reset reaches the game as a changePassword callback that
        // carries the new password.
        setNewPassword("newpass88");
        until(() -> !host.callbacks.isEmpty());
        JSONObject reply = JSON.parseObject(host.callbacks.get(0));
        assertEquals("changePassword", reply.getString("type"));
        assertEquals("newpass88", reply.getString("password"));
        // A 10000 result for a change naming newpass88 shows that the server took the reset as
        // well, not only the game callback.
        assertEquals(10000, result(ask(h -> CloudNetEngine.doChangePassword("newpass88", "newpass99", h))));
    }

    @Test
    public void forgottenLoginPasswordOfTheLoggedInAccount() throws Exception {
        ask(h -> CloudNetEngine.doCommitSecurityInfo("您的出生地是？", "您小学的校名是？", "北京", "实验小学", "", h));
        // Logging in first makes the user info page usable; its change-password page has a forget
        // link leading to the same recovery page with the question option.
        Main.velrono_setLoginInfo("player01", "abc12345", 1);
        Main.velrono_showMyInfo();
        idle();
        tap(R.id.btn_change_password);
        tap(R.id.tv_forget);
        until(() -> top() instanceof FindPasswordFragment && view(R.id.layout_security).isShown());
    }

    @Test
    public void safeBoxRecoveryPagesShowTheNetworkErrorWhenTheirRequestFails() throws Exception {
        Main.velrono_showSafebox();
        idle();
        tap(R.id.btn_revise);
        tap(R.id.tv_forget_password);
        // The forget link first shows a CommonDialog; the server is stopped before its positive
        // button is clicked, so the next page's request fails.
        until(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        server.stop();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveBt().performClick();
        // After the security-setting page shows the network error, two back presses return to the
        // password page, and a second try of the forget link reaches FindPasswordFragment with the
        // server still down.
        until(() -> top() instanceof SettingSecurityFragment && networkError());
        host.onBackPressed();
        idle();
        host.onBackPressed();
        idle();
        tap(R.id.tv_forget_password);
        until(() -> top() instanceof FindPasswordFragment && networkError());
    }

    @Test
    public void safeBoxPasswordByPhoneCode() throws Exception {
        // Binds 13800138000 using the code the server last issued, which gives the recovery page
        // its phone option.
        ask(h -> CloudNetEngine.doGetVerificationCode("13800138000", 0, h));
        ask(h -> CloudNetEngine.doBindPhone("123456", server.lastCode(), "13800138000", h));
        Main.velrono_showSafebox();
        idle();
        tap(R.id.btn_revise);
        tap(R.id.tv_forget_password);
        until(() -> top() instanceof FindPasswordFragment && view(R.id.layout_phone).isShown());
        tap(R.id.layout_phone);
        // The bound number is shown masked, keeping the first three and last four digits.
        assertEquals("138****8000", ((TextView) view(R.id.tv_phone_desc)).getText().toString());
        tap(R.id.btn_verification_code);
        // The code button turns disabled once a code is requested; waiting on that ensures
        // server.lastCode() is the code from this request.
        until(() -> !view(R.id.btn_verification_code).isEnabled());
        type(R.id.edt_verification_code, server.lastCode());
        tap(R.id.btn_confirm);
        until(() -> top() instanceof SettingNewPasswordFragment);
        setNewPassword("88889999");
        // Unlike the login password, a safe-box reset sends nothing to the game: the flow returns
        // to FindPasswordFragment with host.callbacks still empty.
        until(() -> top() instanceof FindPasswordFragment);
        assertTrue(host.callbacks.isEmpty());
        // A 10000 result for a modify request naming 88889999 shows the server now holds the reset
        // value.
        assertEquals(10000, result(ask(h -> CloudNetEngine.doModifySafeBoxPassword("77776666", "88889999", h))));
    }
}
