package com.privirio.floatingcloudsdk.ui;

import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lucky cat: its coins shown as digit images, taken out with the safe-box password.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyCatTest extends StandInScreenCase {

    private int digit(int id) {
        // The resource id the view's background was created from, which tells which digit image is
        // shown.
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    private void takeOut(String password) {
        tap(R.id.btn_take_out);
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etl_guild_position_name)).setText(password);
        dialog.getPositiveBt().performClick();
    }

    @Test
    public void showsTheCoinsAndTakesThemOutWithTheSafeBoxPassword() throws Exception {
        Main.velrono_showPlutus();
        idle();
        // Each view holds one power of ten of 12345: iv_num_zero shows 5, iv_num_four shows 1 and
        // iv_num_five shows a leading 0.
        until(() -> digit(R.id.iv_num_zero) == R.drawable.sdk_zhaocaimao_5);   // 12345
        assertEquals(R.drawable.sdk_zhaocaimao_1, digit(R.id.iv_num_four));
        assertEquals(R.drawable.sdk_zhaocaimao_0, digit(R.id.iv_num_five));
        assertNull(((ImageView) view(R.id.iv_num_five)).getDrawable());   // nothing drawn over the digit

        takeOut("000000");
        until(() -> "保险箱密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.callbacks.isEmpty());

        takeOut("123456");
        until(() -> !host.callbacks.isEmpty());
        assertEquals("changeScore", JSON.parseObject(host.callbacks.get(0)).getString("type"));
        assertNull(view(R.id.iv_num_zero).getBackground());
        String left = ask(h -> CloudNetEngine.doGetLuckyCatGold(h));
        assertEquals("0", JSON.parseObject(left).getString("JuBaoPoint"));
    }
}
