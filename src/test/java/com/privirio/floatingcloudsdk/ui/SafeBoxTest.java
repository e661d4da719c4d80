/*
 * Checks the safe-box screens: deposit and withdrawal requests go to the game as JSON in
 * host.callbacks, and Main.velrono_setSafeboxResult plays the game's answer, whose balances or
 * message the page then shows. Amount checks run before anything is sent, so refused entries leave
 * host.callbacks empty. The password change goes to the server instead and is confirmed by a later
 * CloudNetEngine request.
 */
package com.privirio.floatingcloudsdk.ui;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.velrono.cpp.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The safe box: deposits and withdrawals go through the game, the password through the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeBoxTest extends StandInScreenCase {

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void depositAndTakeOutAskTheGameAndShowItsBalances() {
        // An account balance of 1000 bounds the deposit, so 1001 below is refused as out of range.
        Main.velrono_setSafeboxResult(0, 1000, 0, "");   // the game's balances
        Main.velrono_showSafebox();
        idle();
        tap(R.id.btn_deposit);
        tap(R.id.btn_confirm);
        assertEquals("存入金币不能为空!", ShadowToast.getTextOfLatestToast());
        type(R.id.edit_gold, "1001");
        tap(R.id.btn_confirm);
        assertEquals("数字不在合法范围!", ShadowToast.getTextOfLatestToast());
        // Neither the empty nor the over-balance entry reached the game.
        assertTrue(host.callbacks.isEmpty());

        type(R.id.edit_gold, "100");
        tap(R.id.btn_confirm);
        // A deposit request carries only the amount and type; no password is asked for.
        assertEquals("{\"gameScore\":\"100\",\"type\":\"saveSafebox\"}", host.callbacks.get(0));
        Main.velrono_setSafeboxResult(0, 900, 100, "ok");
        idle();
        assertEquals("账户金币：900", text(R.id.tv_amount_gold));
        assertEquals("保险箱金币：100", text(R.id.tv_safe_box_gold));

        host.onBackPressed();
        idle();
        tap(R.id.btn_take_out);
        type(R.id.edit_gold, "50");
        type(R.id.edt_password, "123456");
        tap(R.id.btn_confirm);
        // The withdrawal sends the password transformed rather than as typed, together with the
        // amount and the tackoutSafebox type.
        assertEquals("{\"password\":\"e14fcd72fc01736928c70c08a0328de5\",\"gameScore\":\"50\",\"type\":\"tackoutSafebox\"}",
                host.callbacks.get(1));
        // A first value of 1 with a message makes the page toast that message and keep the earlier
        // box balance of 100.
        Main.velrono_setSafeboxResult(1, 0, 0, "保险箱密码错误");
        idle();
        assertEquals("保险箱密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("保险箱金币：100", text(R.id.tv_safe_box_gold));
    }

    @Test
    public void anAmountAboveTheIntRangeIsOutOfRange() {
        Main.velrono_setSafeboxResult(0, 1000, 100, "");
        Main.velrono_showSafebox();
        idle();
        for (int button : new int[]{R.id.btn_deposit, R.id.btn_take_out}) {
            tap(button);
            // 3000000000 is above Integer.MAX_VALUE (2147483647), and both pages flag it in
            // tv_upper while typing and refuse it on confirm.
            type(R.id.edit_gold, "3000000000");
            assertEquals("数字不在合法范围!", text(R.id.tv_upper));
            tap(R.id.btn_confirm);
            assertEquals("数字不在合法范围!", ShadowToast.getTextOfLatestToast());
            host.onBackPressed();
            idle();
        }
        // No out-of-range entry from either page reached the game.
        assertTrue(host.callbacks.isEmpty());
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndGoesBackToTheSafeBox() throws Exception {
        Main.velrono_showSafebox();
        idle();
        tap(R.id.btn_revise);
        assertTrue(top() instanceof ModifyPasswordFragment);
        // 654321 is refused as the old password; the second attempt with 123456 succeeds, so that
        // is what the server holds at the start of this test.
        type(R.id.edt_old_password, "654321");
        type(R.id.edt_new_password, "safe2026");
        type(R.id.edt_new_password_confirm, "safe2026");
        tap(R.id.btn_confirm);
        until(() -> "原保险箱密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(R.id.edt_old_password, "123456");
        tap(R.id.btn_confirm);
        until(() -> top() instanceof SafeBoxFragment);
        // A modify request naming safe2026 returning 10000 shows the server stored the new
        // password.
        String check = ask(h -> CloudNetEngine.doModifySafeBoxPassword("safe2027", "safe2026", h));
        assertEquals(10000, JSON.parseObject(check).getIntValue("Result"));
    }
}
