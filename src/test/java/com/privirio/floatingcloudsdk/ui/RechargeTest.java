package com.privirio.floatingcloudsdk.ui;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.ui.pay.fragment.ConfirmPayFragment;
import com.privirio.floatingcloudsdk.ui.pay.fragment.PhonePayFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.velrono.cpp.Main;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import commune.fragment.TeamOfServiceFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recharge over the API stand-in: Alipay unpaid and paid, the terms, a phone card polled until paid,
 * a refused game card, the records. (The WeChat tile and the quick pay's failure: SdkScreensTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends StandInScreenCase {

    @After
    public void unpaid() {
        PayTask.setPaidForTests(false);
    }

    /** Opens the pay centre's tile at index (17 Alipay, 29 WeChat, 3 phone card, 5 game card) and waits for its amounts. */
    private void openChannel(int index) throws Exception {
        Main.velrono_showPayCenter();
        idle();
        final RecyclerView channels = (RecyclerView) view(R.id.recyclerView);
        until(() -> channels.getAdapter().getItemCount() == 4);
        channels.measure(0, 0);
        channels.layout(0, 0, 600, 2000);
        channels.getChildAt(index).findViewById(R.id.iv_icon).performClick();
        until(() -> top().getView().findViewById(R.id.tv_amount) != null
                && ((TextView) view(R.id.tv_amount)).getText().toString().equals("30.00元"));
    }

    @Test
    public void alipayShowsTheMemoWhenUnpaidAndReportsTheChosenPriceWhenPaid() throws Exception {
        openChannel(0);
        tap(R.id.btn_confirm_pay);
        until(() -> host.callbacks.size() == 1);
        assertEquals("{\"score\":\"0\",\"type\":\"changeScore\"}", host.callbacks.get(0));
        assertEquals("支付宝不可用，订单未支付", ShadowToast.getTextOfLatestToast());

        GridView amounts = (GridView) view(R.id.custom_grid_view);
        amounts.performItemClick(null, 2, 0);   // 98
        PayTask.setPaidForTests(true);
        tap(R.id.btn_confirm_pay);
        until(() -> host.callbacks.size() == 2);
        assertEquals("{\"score\":\"0\",\"subtype\":\"pay\",\"price\":\"98\",\"type\":\"changeScore\"}", host.callbacks.get(1));
        assertEquals(Arrays.asList("17 98 0", "17 30 0"), server.orders());
    }

    @Test
    public void payingNeedsBothTermsAgreedAndTheLinkShowsThem() throws Exception {
        openChannel(0);
        ((CheckBox) view(R.id.cb_payNotice2)).setChecked(false);
        tap(R.id.btn_confirm_pay);
        assertEquals("必须同意91y服务条款", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        idle();
        assertEquals(Collections.emptyList(), server.orders());

        tap(R.id.tv_payNotice);
        assertTrue(top() instanceof TeamOfServiceFragment);
    }

    @Test
    public void acceptedPhoneCardIsPaidAfterPolling() throws Exception {
        server.setCardsPaidForTests(true);
        openChannel(2);
        tap(R.id.btn_confirm_pay);
        assertTrue(top() instanceof ConfirmPayFragment);
        type(R.id.edt_password, "12345678");
        assertFalse(view(R.id.btn_pay).isEnabled());   // no card number yet
        type(R.id.edt_phone, "1234567890123");
        assertTrue(view(R.id.btn_pay).isEnabled());
        tap(R.id.btn_pay);
        until(() -> "充值处理中".equals(ShadowToast.getTextOfLatestToast()));

        for (int i = 0; i < 100 && host.callbacks.isEmpty(); i++) {   // polls at 2 s, then 10 s later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertEquals("{\"score\":\"0\",\"type\":\"changeScore\"}", host.callbacks.get(0));
        assertEquals("充值成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("3 30 2"), server.orders());
        idle();
        assertTrue(top() instanceof PhonePayFragment);
    }

    @Test
    public void refusedGameCardFailsWithTheServersMessage() throws Exception {
        openChannel(3);
        tap(R.id.btn_confirm_pay);
        type(R.id.edt_phone, "12345");
        type(R.id.edt_password, "1");
        tap(R.id.btn_pay);
        until(() -> "卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList("5 30 3"), server.orders());
        assertTrue(host.callbacks.isEmpty() && top() instanceof ConfirmPayFragment);
    }

    @Test
    public void recordsListTheOrdersNewestFirstPageByPage() throws Exception {
        for (int i = 1; i <= 11; i++) {
            final String payType = i == 11 ? "3" : "17";
            final String amount = String.valueOf(i);
            ask(h -> CloudNetEngine.doCreateOrder("10001", payType, amount, "2001", "1.0.0", 0, "", "", h));
        }
        Main.velrono_showPayCenter();
        idle();
        ((ViewGroup) view(R.id.title_container)).getChildAt(0).performClick();   // the records icon
        idle();
        assertTrue(top() instanceof RechargeRecordFragment);
        final RecyclerView list = (RecyclerView) view(R.id.recyclerView);
        until(() -> list.getAdapter().getItemCount() == 10);
        list.measure(0, 0);
        list.layout(0, 0, 600, 400);
        idle();
        assertEquals("11", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("手机卡充值", ((TextView) list.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());

        list.scrollBy(0, 100000);
        until(() -> list.getAdapter().getItemCount() == 11);
    }
}
