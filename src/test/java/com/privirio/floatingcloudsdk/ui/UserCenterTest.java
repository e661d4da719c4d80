/*
 * Exercises the user centre, real-name auth, password change, phone binding and security questions
 * against ApiStandIn's seed account. Small helpers read view text, find the resource a background
 * was created from, and pick from a dialog's list. Checks combine what the screens show with what
 * the server now holds, read back through ask() calling CloudNetEngine directly, and with the
 * callbacks the host received.
 */
package com.privirio.floatingcloudsdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.fragmentation.FragmentStack;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.widget.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velrono.cpp.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user centre and account security (real-name auth, login password, phone, security questions).
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends StandInScreenCase {

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int background(int id) {
        // Compares drawables by the resource id Robolectric records when they are created, since
        // two Drawable objects cannot be compared by value.
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    private void openUserCentre() throws Exception {
        Main.velrono_showMyInfo();
        idle();
        // The user centre fills its fields from a reply, so this waits for a non-empty name before
        // any test reads the fields.
        until(() -> ((TextView) view(R.id.tv_name)).length() > 0);
    }

    /**
     * Depth-first search for the first ListView in a view tree. Returns null when there is none,
     * as for any leaf that is not a ViewGroup.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens a question picker and picks the item at position. */
    private void pick(int row, int position) {
        tap(row);
        // The picker dialog's list is found by walking its decor view, then clicked by position
        // with a null item view.
        list(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, position, 0);
        idle();
    }

    @Test
    public void profileAndMonthCardGoldOnceADay() throws Exception {
        openUserCentre();
        assertEquals("云朵玩家", text(R.id.tv_name));
        assertEquals("ID.880001", text(R.id.tv_id));
        assertEquals("LV.5", text(R.id.tv_level));
        assertEquals("5,000", text(R.id.tv_gold));
        assertEquals(R.drawable.head0_3, background(R.id.iv_icon));   // sex 1, face 3

        // Claiming gold sends changeScore and raises 5,000 to 6,000, and the button hides. A
        // second request sent straight through CloudNetEngine is then refused with the
        // already-claimed-today message.
        tap(R.id.btn_get_gold);
        until(() -> !host.callbacks.isEmpty());
        assertEquals("changeScore", JSON.parseObject(host.callbacks.get(0)).getString("type"));
        until(() -> "6,000".equals(text(R.id.tv_gold)));
        assertEquals(View.GONE, view(R.id.btn_get_gold).getVisibility());
        assertEquals("今日已领取", JSON.parseObject(ask(h -> CloudNetEngine.doGetGold(h))).getString("Message"));
    }

    @Test
    @Config(qualifiers = "land")
    public void realNameAuthInTheSecurityCentreMarksTheUserVerified() throws Exception {
        openUserCentre();
        assertEquals(R.drawable.sdk_user_center_smrz_no, background(R.id.iv_auth));
        tap(R.id.btn_realname_authentication);
        assertTrue(top() instanceof UserAuthFragment);
        type(R.id.edt_name, "张三");
        type(R.id.edt_card_code, "11010519491231002X");
        tap(R.id.btn_confirm);
        // Confirm returns to UserCenterFragment, whose auth icon switches from the no drawable to
        // the yes drawable once the reply arrives.
        until(() -> top() instanceof UserCenterFragment && background(R.id.iv_auth) == R.drawable.sdk_user_center_smrz_yes);
    }

    @Test
    public void loginPasswordChangeChecksTheOldOneAndTellsTheGame() throws Exception {
        openUserCentre();
        tap(R.id.btn_change_password);
        // A wrong old password gets a toast and no callback. The seed password then succeeds, and
        // the changePassword callback carries the new password to the game.
        type(R.id.edt_old_password, "wrongpass");
        type(R.id.edt_new_password, "newlogin88");
        type(R.id.edt_confirm_password, "newlogin88");
        tap(R.id.btn_confirm);
        until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.callbacks.isEmpty());

        type(R.id.edt_old_password, "abc12345");
        tap(R.id.btn_confirm);
        until(() -> !host.callbacks.isEmpty());
        JSONObject reply = JSON.parseObject(host.callbacks.get(0));
        assertEquals("changePassword", reply.getString("type"));
        assertEquals("newlogin88", reply.getString("password"));
        // The second change starts from newlogin88, so its expected Result shows whether the first
        // change reached the server.
        String check = ask(h -> CloudNetEngine.doChangePassword("newlogin88", "newlogin99", h));
        assertEquals(10000, JSON.parseObject(check).getIntValue("Result"));
    }

    @Test
    @Config(qualifiers = "land")
    public void phoneIsBoundWithTheIssuedCodeAndUnboundInItsTab() throws Exception {
        openUserCentre();
        tap(R.id.btn_band_phone);
        // Binding starts in the ll_none state and requests a code. A wrong code, the issued one
        // with an x in front, must be refused; the issued code then binds and shows the masked
        // number in the ll_had state.
        until(() -> top() instanceof BindPhoneFragment && view(R.id.ll_none).isShown());
        type(R.id.edt_password, "123456");
        type(R.id.edt_phone, "13800138000");
        tap(R.id.btn_verification_code);
        until(() -> server.lastCode() != null);
        type(R.id.edt_verification_code, "x" + server.lastCode());
        tap(R.id.btn_confirm);
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.edt_verification_code, server.lastCode());
        tap(R.id.btn_confirm);
        until(() -> "138****8000".equals(text(R.id.tv_phone)) && view(R.id.ll_had).isShown());

        tap(R.id.tv_unbind);
        assertTrue(top() instanceof UnBindPhoneFragment);
        assertEquals("138****8000", text(R.id.tv_phone));
        // The bind code is kept so the wait below can tell when the unbind request has made the
        // server issue a new code.
        String bindCode = server.lastCode();
        tap(R.id.btn_verification_code);
        until(() -> !bindCode.equals(server.lastCode()));
        type(R.id.edt_verification_code, server.lastCode());
        tap(R.id.btn_confirm);
        until(() -> top() instanceof BindPhoneFragment && view(R.id.ll_none).isShown());
        // Unbinding comes back to BindPhoneFragment inside SecurityCenterFragment, which stays the
        // activity's top fragment.
        assertTrue(FragmentStack.top(host.getSupportFragmentManager()) instanceof SecurityCenterFragment);
    }

    @Test
    public void accountPagesShowTheNetworkErrorWhenTheirRequestFails() throws Exception {
        // Real-name auth is completed through the net layer before the centre opens. Stopping the
        // server after that makes the requests of the pages opened next fail.
        ask(h -> CloudNetEngine.doOAuthUser("张三", "11010519491231002X", h));
        openUserCentre();
        server.stop();
        tap(R.id.btn_realname_authentication);
        until(() -> top() instanceof UserAuthFragment && networkError());
        host.onBackPressed();
        idle();
        tap(R.id.btn_band_phone);
        until(() -> top() instanceof BindPhoneFragment && networkError());
    }

    @Test
    public void twoDifferentSecurityQuestionsAreSet() throws Exception {
        // Safe box, then revise, then forgot password brings up a CommonDialog. Its positive
        // button leads to SettingSecurityFragment in the not-set state.
        Main.velrono_showSafebox();
        idle();
        tap(R.id.btn_revise);
        tap(R.id.tv_forget_password);
        until(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveBt().performClick();
        until(() -> top() instanceof SettingSecurityFragment && view(R.id.ll_none).isShown());

        pick(R.id.rl_question_1, 0);
        pick(R.id.rl_question_2, 0);
        assertEquals("密保问题不能相同！", ShadowToast.getTextOfLatestToast());
        // The refused pick leaves the second picker open, so it is dismissed before position 3 is
        // picked.
        ShadowDialog.getLatestDialog().dismiss();
        pick(R.id.rl_question_2, 3);
        type(R.id.edt_question_1, "李四");
        type(R.id.edt_question_2, "北京");
        tap(R.id.btn_confirm);
        until(() -> view(R.id.ll_had).isShown());
        // The server is then expected to report protection as set, with the same second question
        // that the screen shows.
        JSONObject info = JSON.parseObject(ask(h -> CloudNetEngine.doGetSettingSecurityInfo(h)));
        assertEquals(1, info.getIntValue("IsSetProtect"));
        assertEquals(text(R.id.tv_question_2), info.getString("Question2"));
    }
}
