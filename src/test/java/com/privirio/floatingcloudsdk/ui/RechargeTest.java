/*
 * Exercises the pay centre and its channel pages opened with Main.velrono_showPayCenter, checking
 * the orders the server records, the toasts and the changeScore callbacks sent to the game.
 * server.orders() lists each order as pay type, amount and a third field, newest first, so the
 * tile tapped decides what appears there. When a test needs replies the main server does not give,
 * answerAll starts a second HttpServer and points the SDK at it; the test must call
 * pointAt(server.port()) before requests that should reach the main server again. unpaid runs
 * after every test to clear the PayTask paid flag and stop that second server.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.ui.pay.fragment.ConfirmPayFragment;
import com.privirio.floatingcloudsdk.ui.pay.fragment.PhonePayFragment;
import com.privirio.floatingcloudsdk.ui.u8sdk.U8NormalPayFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.velrono.cpp.Main;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import commune.fragment.TeamOfServiceFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recharge over the API stand-in: Alipay unpaid and paid, the terms, a phone card polled until paid
 * (through a failed charge, a network error, the records page), a refused game card, the records;
 * pay item lists the stand-in doesn't give come from another server. (The WeChat tile and the quick
 * pay's failure: SdkScreensTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends StandInScreenCase {
    /**
     * Second server, created by the first answerAll call and reused for the rest of the test; null
     * until then, which is why unpaid checks it.
     */
    private HttpServer other;
    /**
     * volatile because the HttpServer handler thread reads it while the test thread replaces it
     * between requests.
     */
    private volatile String otherReply;

    @After
    public void unpaid() {
        // The paid flag is set on the PayTask class rather than an instance, so a test that set it
        // would otherwise leave later Alipay payments paid.
        PayTask.setPaidForTests(false);
        if (other != null) {
            // stop(0) closes the server at once without waiting for exchanges still in progress.
            other.stop(0);
        }
    }

    /** Points the SDK at another server that answers every request with reply (pointAt(server.port()) comes back). */
    private void answerAll(String reply) throws IOException {
        // The reply is set before the null check, so a later call changes what an already running
        // server answers without starting a new one.
        otherReply = reply;
        if (other == null) {
            // Port 0 lets the system choose a free port, read back below with
            // getAddress().getPort().
            other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            other.createContext("/", ex -> {
                // The reply is read on every request, and its UTF-8 byte count, not its character
                // count, is sent as the length, since the replies hold Chinese text.
                byte[] out = otherReply.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            });
            other.start();
        }
        pointAt(other.getAddress().getPort());
    }

    /** Points the SDK at a port nothing listens on. */
    private static void pointAtNothing() throws IOException {
        // Opening a socket on port 0 finds a free port; try-with-resources closes it right after
        // pointAt, so requests to that port find nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            pointAt(socket.getLocalPort());
        }
    }

    /** A pay item list: pairs of amount and item type (0 coins, 1 month card, 2 member). */
    private static String items(String... amountAndType) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Root><Result Result=\"10000\" Message=\"ok\"/><Items>");
        // Reads the arguments two at a time, so it needs an even count; the id written is the even
        // index, e.g. items("29", "1", "99", "1") gives ids 0 and 2.
        for (int i = 0; i < amountAndType.length; i += 2) {
            xml.append("<Item id=\"").append(i).append("\" amount=\"").append(amountAndType[i]).append("\" jb=\"3000\" payDescription=\"金币充值\" vip=\"\" itemType=\"")
                    .append(amountAndType[i + 1]).append("\" cardType=\"\" matchTicket=\"\"/>");
        }
        return xml.append("</Items></Root>").toString();
    }

    /** Taps the pay centre's tile at index (17 Alipay, 29 WeChat, 3 phone card, 5 game card); items, if given, answer its page. */
    private void tapTile(int index, String items) throws Exception {
        Main.velrono_showPayCenter();
        idle();
        final RecyclerView channels = (RecyclerView) view(R.id.recyclerView);
        // Waits for the four channel tiles, then measures and lays the list out with fixed bounds
        // so getChildAt finds the tile views.
        until(() -> channels.getAdapter().getItemCount() == 4);
        channels.measure(0, 0);
        channels.layout(0, 0, 600, 2000);
        // The second server is pointed at only after the pay centre has loaded its channels, so
        // the channel list still comes from the main server and only the tapped page's item
        // request goes elsewhere.
        if (items != null) {
            answerAll(items);
        }
        channels.getChildAt(index).findViewById(R.id.iv_icon).performClick();
        idle();
    }

    /** Opens the tile at index and waits for its amounts. */
    private void openChannel(int index) throws Exception {
        tapTile(index, null);
        // 30.00元 is the first amount in the main server's item list, used as the sign that the
        // channel page has loaded.
        until(() -> amountShown("30.00元"));
    }

    private boolean amountShown(String amount) {
        // Checks that the top screen has a tv_amount before casting and reading it, so the
        // condition is simply false while another page is on top.
        return top().getView().findViewById(R.id.tv_amount) != null
                && ((TextView) view(R.id.tv_amount)).getText().toString().equals(amount);
    }

    /** Lets time pass (polls are seconds apart) until the condition holds. */
    private static void pollUntil(Callable<Boolean> condition) throws Exception {
        // At most 100 rounds, each moving the main looper's clock on by one second and sleeping 20
        // ms so request threads can post their results; that covers the 2 s and 10 s gaps between
        // polls. The last call checks once more so a timeout fails with a message.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    private static boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayShowsTheMemoWhenUnpaidAndReportsTheChosenPriceWhenPaid() throws Exception {
        openChannel(0);
        tap(R.id.btn_confirm_pay);
        until(() -> host.callbacks.size() == 1);
        // An unpaid Alipay result still sends a changeScore with score 0, but without subtype or
        // price.
        assertEquals("{\"score\":\"0\",\"type\":\"changeScore\"}", host.callbacks.get(0));
        assertEquals("支付宝不可用，订单未支付", ShadowToast.getTextOfLatestToast());

        GridView amounts = (GridView) view(R.id.custom_grid_view);
        // Position 2 of the amount grid is 98; in server.orders() this second order comes first,
        // ahead of the earlier 30.
        amounts.performItemClick(null, 2, 0);   // 98
        PayTask.setPaidForTests(true);
        tap(R.id.btn_confirm_pay);
        until(() -> host.callbacks.size() == 2);
        // Once PayTask reports paid, the callback adds subtype pay and the price of the amount
        // chosen in the grid.
        assertEquals("{\"score\":\"0\",\"subtype\":\"pay\",\"price\":\"98\",\"type\":\"changeScore\"}", host.callbacks.get(1));
        assertEquals(Arrays.asList("17 98 0", "17 30 0"), server.orders());
    }

    @Test
    public void payingNeedsBothTermsAgreedAndTheLinkShowsThem() throws Exception {
        openChannel(0);
        ((CheckBox) view(R.id.cb_payNotice2)).setChecked(false);
        tap(R.id.btn_confirm_pay);
        assertEquals("必须同意91y服务条款", ShadowToast.getTextOfLatestToast());
        // The sleep and idle give any order request that had started time to reach the server
        // before asserting that none did.
        Thread.sleep(300);
        idle();
        assertEquals(Collections.emptyList(), server.orders());

        tap(R.id.tv_payNotice);
        assertTrue(top() instanceof TeamOfServiceFragment);
    }

    @Test
    public void acceptedPhoneCardIsPaidAfterPolling() throws Exception {
        // Makes the server report phone and game cards as paid when their status is queried, which
        // the polling below waits for.
        server.setCardsPaidForTests(true);
        openChannel(2);
        tap(R.id.btn_confirm_pay);
        assertTrue(top() instanceof ConfirmPayFragment);
        type(R.id.edt_password, "12345678");
        // The pay button stays disabled until both the card number and the password are filled.
        assertFalse(view(R.id.btn_pay).isEnabled());   // no card number yet
        type(R.id.edt_phone, "1234567890123");
        assertTrue(view(R.id.btn_pay).isEnabled());
        tap(R.id.btn_pay);
        until(() -> toasted("充值处理中"));

        pollUntil(() -> !host.callbacks.isEmpty());   // polls at 2 s, then 10 s later
        assertEquals("{\"score\":\"0\",\"type\":\"changeScore\"}", host.callbacks.get(0));
        assertEquals("充值成功！", ShadowToast.getTextOfLatestToast());
        // The phone-card order is recorded with pay type 3 and the default 30.
        assertEquals(Collections.singletonList("3 30 2"), server.orders());
        idle();
        // After the success the page returns to PhonePayFragment, the channel page the card was
        // sent from.
        assertTrue(top() instanceof PhonePayFragment);
    }

    @Test
    public void refusedGameCardFailsWithTheServersMessage() throws Exception {
        openChannel(3);
        tap(R.id.btn_confirm_pay);
        type(R.id.edt_phone, "12345");
        type(R.id.edt_password, "1");
        view(R.id.btn_pay).performClick();
        assertFalse(view(R.id.btn_pay).isEnabled());   // a second tap finds it off: one order
        until(() -> toasted("卡号或密码错误"));
        assertTrue(view(R.id.btn_pay).isEnabled());    // free again for a corrected card
        // The game card is ordered as pay type 5, the refusal toast carries the server's message,
        // and nothing reaches the game.
        assertEquals(Collections.singletonList("5 30 3"), server.orders());
        assertTrue(host.callbacks.isEmpty() && top() instanceof ConfirmPayFragment);
    }

    /** A phone card sent from the phone-card channel, which the server takes for processing. */
    private void payByPhoneCard() throws Exception {
        openChannel(2);
        tap(R.id.btn_confirm_pay);
        type(R.id.edt_phone, "1234567890123");
        type(R.id.edt_password, "12345678");
        tap(R.id.btn_pay);
        until(() -> toasted("充值处理中"));
    }

    @Test
    public void aFailedChargeLetsTheNextCardBePolledThroughANetworkError() throws Exception {
        server.setCardsPaidForTests(true);
        payByPhoneCard();
        // The second server answers the status query with Result 10005, which the page shows as
        // 充值失败了！ rather than the server's own Message.
        answerAll("{\"Result\":10005,\"Message\":\"充值失败\"}");
        pollUntil(() -> toasted("充值失败了！"));

        // Pointing back before the second card so its order is accepted; only its first status
        // query is then sent to the closed port.
        pointAt(server.port());
        type(R.id.edt_phone, "1234567890124");
        tap(R.id.btn_pay);
        until(() -> toasted("充值处理中"));
        pointAtNothing();   // the first query of this card fails
        // 2.5 s of looper time passes the 2 s delay before the first query, which fails; the SDK
        // is pointed back only afterwards so the later polls can still report success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Thread.sleep(300);
        idle();
        pointAt(server.port());
        pollUntil(() -> !host.callbacks.isEmpty());
        assertEquals("充值成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardStillPendingIsPolledWhileTheRecordsAreOpen() throws Exception {
        server.setCardsPaidForTests(true);
        payByPhoneCard();
        ((ViewGroup) view(R.id.title_container)).getChildAt(0).performClick();
        idle();
        assertTrue(top() instanceof RechargeRecordFragment);
        pollUntil(() -> !host.callbacks.isEmpty());
        assertEquals("充值成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeTabsOpenTheirOwnItemsWhenNoCoinItemsAreListed() throws Exception {
        // Item types 1, 1 and 2 give two month cards and one member item but no coin items, so the
        // pager holds only those two categories.
        tapTile(0, items("29", "1", "99", "1", "30", "2"));
        final ViewPager pages = host.findViewById(R.id.view_pager);
        until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        // With no coin page, tab rb_2 selects page 0 and rb_3 page 1, so tab numbers and page
        // indexes differ by one here.
        host.findViewById(R.id.rb_2).performClick();
        assertEquals(0, pages.getCurrentItem());   // the month cards
        host.findViewById(R.id.rb_3).performClick();
        assertEquals(1, pages.getCurrentItem());   // the memberships
        boolean memberNotice = false;   // each page has its own category's notice
        // Checks every pager child rather than a given index, since the test only needs one of the
        // pages to carry the member notice.
        for (int i = 0; i < pages.getChildCount(); i++) {
            memberNotice |= ((TextView) pages.getChildAt(i).findViewById(R.id.tv_notice)).getText().toString().equals("会员每日登录额外赠送金币");
        }
        assertTrue(memberNotice);
    }

    @Test
    public void unreadableOrRefusedItemsShowTheErrorAndRetryLoadsThem() throws Exception {
        // A body that is not XML makes the item page show the retry text; the click target for
        // retrying is the message's parent view.
        tapTile(0, "服务器维护中");
        final TextView state = (TextView) view(R.id.sdk_state_message);
        until(() -> state.isShown() && state.getText().toString().equals("加载失败，点击重试"));
        // A Result other than 10000 shows the server's Message in the same state view instead of
        // the items.
        answerAll("<?xml version=\"1.0\" encoding=\"utf-8\"?><Root><Result Result=\"10001\" Message=\"暂无充值项目\"/></Root>");
        ((View) state.getParent()).performClick();
        until(() -> state.isShown() && state.getText().toString().equals("暂无充值项目"));
        // Back on the main server, the retry loads the normal item list.
        pointAt(server.port());
        ((View) state.getParent()).performClick();
        until(() -> amountShown("30.00元"));
    }

    @Test
    public void wholeAmountsWrittenWithDecimalsPayByWeChatAndTheU8Channel() throws Exception {
        // On the WeChat tile an amount written 30.00 is shown as 30.00元 and ordered exactly as
        // written.
        tapTile(1, items("30.00", "0"));
        until(() -> amountShown("30.00元"));
        pointAt(server.port());
        tap(R.id.btn_confirm_pay);
        until(() -> toasted("您没有安装微信，无法进行微信支付!"));
        assertEquals(Collections.singletonList("29 30.00 0"), server.orders());

        pointAtNothing();   // the U8 page meets a network error, then lists no coin items
        host.start(U8NormalPayFragment.newInstance());
        idle();
        final TextView state = (TextView) view(R.id.sdk_state_message);
        until(() -> state.isShown() && state.getText().toString().startsWith("网络异常"));
        // A list holding only a month-card item leaves the U8 page with no coin item, so the
        // confirm button stays disabled after the retry.
        answerAll(items("29", "1"));
        ((View) state.getParent()).performClick();
        until(() -> !state.isShown());
        assertFalse(view(R.id.btn_confirm_pay).isEnabled());

        host.onBackPressed();
        idle();
        // With 30.00 as a coin item the U8 page enables paying, and the ThirdSdk log shows the
        // amount as 30 without decimals.
        answerAll(items("30.00", "0"));
        host.start(U8NormalPayFragment.newInstance());
        idle();
        until(() -> view(R.id.btn_confirm_pay).isEnabled());
        pointAt(server.port());
        tap(R.id.btn_confirm_pay);
        until(() -> !ShadowLog.getLogsForTag("ThirdSdk").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("ThirdSdk").get(0).msg.contains("(30 元"));
    }

    @Test
    public void recordsListTheOrdersNewestFirstPageByPage() throws Exception {
        // Eleven orders with amounts 1 to 11; only the last uses pay type 3, so the newest row
        // carries the phone-card label.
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
        // The first page holds ten rows; the layout 400 high lets the list scroll, and scrolling
        // far down loads the eleventh, the oldest order.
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
