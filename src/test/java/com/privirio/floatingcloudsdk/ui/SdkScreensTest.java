/*
 * Walks the remaining SDK screens opened through Main's show methods, asserting on the fragment on
 * top, views inside it, the server's orders and messages, and host.callbacks. top is overridden to
 * read the activity's own fragment manager, so tests of container pages reach their inner stacks
 * explicitly through getChildFragmentManager. Lists are measured and laid out by hand before rows
 * are read, and serverMessages reads ApiStandIn's private messages list by reflection to see what
 * the server marked.
 */
package com.privirio.floatingcloudsdk.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.fragmentation.FragmentStack;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;
import com.privirio.floatingcloudsdk.ui.pay.fragment.WXPayWayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velrono.cpp.Main;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import stubserver.api.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK screens over the API stand-in: promotions, cloud messages, the safe-box password page,
 * pay channels, quick pay, account security and the online service.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest extends StandInScreenCase {

    /** The activity's top screen (not the one inside a container page's child stack). */
    @Override
    protected SupportFragment top() {
        // Returns null once the activity's stack is empty, as the landscape safe-box test expects
        // after its back press.
        return FragmentStack.top(host.getSupportFragmentManager());
    }

    /**
     * Lays the list out 3000 high so its rows are created, then returns the index-th child that
     * has a tv_title, skipping children without one; null if there are fewer such rows.
     */
    private static View row(RecyclerView list, int index) {
        list.measure(0, 0);
        list.layout(0, 0, 600, 3000);
        idle();
        for (int i = 0, k = 0; i < list.getChildCount(); i++) {
            // k++ sits after the && so it counts only titled rows.
            if (list.getChildAt(i).findViewById(R.id.tv_title) != null && k++ == index) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<String[]> serverMessages() throws Exception {
        // Ties the test to a field named messages holding one string array per message.
        Field field = ApiStandIn.class.getDeclaredField("messages");
        field.setAccessible(true);
        return (List<String[]>) field.get(server);
    }

    @Test
    public void promotionsShowTheFirstPageThenTheChosenOne() throws Exception {
        Main.velrono_showActivity();
        idle();
        PromotionFragment promotions = (PromotionFragment) top();
        final RecyclerView list = promotions.getView().findViewById(R.id.recyclerView);
        WebView page = promotions.getView().findViewById(R.id.web_view);
        // Three promotions are listed, and the web view opens the first one's page without any
        // tap.
        until(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("promotion.aspx?id=1"));

        list.measure(0, 0);
        list.layout(0, 0, 300, 1000);
        // The button in row n loads promotion id n + 1.
        list.getChildAt(1).findViewById(R.id.btn_promotion).performClick();
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("promotion.aspx?id=2"));
        list.getChildAt(2).findViewById(R.id.btn_promotion).performClick();
        // Measured and laid out again after the second click so the backgrounds below are read
        // after that choice.
        list.measure(0, 0);
        list.layout(0, 0, 300, 1000);
        // the row chosen before looks again like one never chosen
        int[] colours = new int[3];
        for (int i = 0; i < 3; i++) {
            // getCurrent picks the drawable for the view's present state, and its fill colour is
            // compared across the rows.
            Drawable look = list.getChildAt(i).findViewById(R.id.btn_promotion).getBackground().getCurrent();
            colours[i] = ((GradientDrawable) look).getColor().getDefaultColor();
        }
        assertEquals(colours[0], colours[1]);
        assertNotEquals(colours[1], colours[2]);
    }

    @Test
    public void readingAMessageShowsItAndMarksItRead() throws Exception {
        Main.velrono_showCloudMessage();
        idle();
        final RecyclerView list = top().getView().findViewById(R.id.recyclerView);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        View first = row(list, 0);
        first.performClick();
        ImageView icon = first.findViewById(R.id.iv_icon);
        // The icon changes to sdk_email_2 on the click itself, before the detail page is shown.
        assertEquals(R.drawable.sdk_email_2, shadowOf(icon.getDrawable()).getCreatedFromResId());
        idle();

        final SupportFragment detail = top();
        assertTrue(detail instanceof CloudMessageDetailFragment);
        until(() -> ((TextView) detail.getView().findViewById(R.id.tv_message_title)).length() > 0);
        assertEquals("系统通知15", ((TextView) detail.getView().findViewById(R.id.tv_message_title)).getText().toString());
        // Field 3 of the server's first stored message reads 1 once the detail page has loaded it.
        assertEquals("1", serverMessages().get(0)[3]);
        host.onBackPressed();
        idle();
        assertTrue(top() instanceof CloudMessageFragment);
    }

    @Test
    public void safeBoxPasswordPageKeepsItsOwnBackStack() {
        Main.velrono_showSafebox();
        idle();
        top().getView().findViewById(R.id.btn_revise).performClick();
        idle();
        // The password page is a root whose modify page lives in the root's child manager, so
        // FragmentStack.top is given that manager.
        ModifyPasswordRootFragment root = (ModifyPasswordRootFragment) top();
        idle();
        SupportFragment modify = FragmentStack.top(root.getChildFragmentManager());
        assertTrue(modify instanceof ModifyPasswordFragment);

        modify.getView().findViewById(R.id.tv_forget_password).performClick();
        idle();
        assertTrue(FragmentStack.top(root.getChildFragmentManager()) instanceof FindPasswordFragment);
        // The forget page is pushed inside the root, so the activity's top stays the same root.
        assertSame(root, top());
        host.onBackPressed();
        idle();
        // The first back pops the child stack to the same ModifyPasswordFragment instance; the
        // second leaves the root for the safe box.
        assertSame(modify, FragmentStack.top(root.getChildFragmentManager()));
        host.onBackPressed();
        idle();
        assertTrue(top() instanceof SafeBoxFragment);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeSafeBoxTabHoldsThePasswordPage() {
        Main.velrono_showSafebox();
        idle();
        SafeBoxFragment safeBox = (SafeBoxFragment) top();
        // In landscape the third tab puts the password root inside the safe box's child manager,
        // two levels below the activity.
        safeBox.getView().findViewById(R.id.rb_3).performClick();
        idle();
        SupportFragment page = FragmentStack.top(safeBox.getChildFragmentManager());
        assertTrue(page instanceof ModifyPasswordRootFragment);
        assertTrue(FragmentStack.top(page.getChildFragmentManager()) instanceof ModifyPasswordFragment);
        host.onBackPressed();
        idle();
        // One back press here empties the activity's stack.
        assertEquals(null, top());
    }

    @Test
    public void weChatTileOpensItsPayPages() throws Exception {
        Main.velrono_showPayCenter();
        idle();
        final RecyclerView channels = top().getView().findViewById(R.id.recyclerView);
        until(() -> channels.getAdapter().getItemCount() == 4);
        channels.measure(0, 0);
        channels.layout(0, 0, 600, 2000);
        channels.getChildAt(1).findViewById(R.id.iv_icon).performClick();   // 17, 29, 3, 5
        idle();
        assertTrue(top() instanceof WXPayWayFragment);
    }

    @Test
    public void realNameAuthStartedAloneGoesBackToTheUserCentre() throws Exception {
        Main.velrono_showMyInfo();
        idle();
        final TextView name = top().getView().findViewById(R.id.tv_name);
        // Waits for the user name before tapping, so the page has loaded its user info.
        until(() -> name.length() > 0);
        top().getView().findViewById(R.id.btn_realname_authentication).performClick();
        idle();
        final SupportFragment auth = top();
        assertTrue(auth instanceof UserAuthFragment);
        ((EditText) auth.getView().findViewById(R.id.edt_name)).setText("张三");
        ((EditText) auth.getView().findViewById(R.id.edt_card_code)).setText("11010519491231002X");
        auth.getView().findViewById(R.id.btn_confirm).performClick();
        // Opened from the user info page, the auth page leads to UserCenterFragment after
        // confirming.
        until(() -> top() instanceof UserCenterFragment);
    }

    @Test
    public void quickPayFailureReportsThePrice() throws Exception {
        // Price 6 with pay type 17 opens the quick-pay dialog; with PayTask not set paid, the
        // Alipay icon fails and the callback still carries price 6.
        Main.velrono_showPayWithPriceAndPayType(6, 7, 17);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_zfb).performClick();
        until(() -> !host.callbacks.isEmpty());
        JSONObject reply = JSON.parseObject(host.callbacks.get(0));
        assertEquals("changeScore", reply.getString("type"));
        assertEquals(6, reply.getIntValue("price"));
    }

    @Test
    public void quickPayByWeChatSaysWeChatIsMissing() throws Exception {
        // With pay type 0 the WeChat icon still creates an order of type 29 for 12 before the
        // missing-app toast, and nothing goes to the game.
        Main.velrono_showPayWithPriceAndPayType(12, 7, 0);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_wx).performClick();
        until(() -> "您没有安装微信，无法进行微信支付!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList("29 12 0"), server.orders());
        assertTrue(host.callbacks.isEmpty());
    }

    @Test
    public void onlineServiceAsksTheActivityForAFile() throws Exception {
        Main.velrono_showOnLineService();
        idle();
        final WebView page = top().getView().findViewById(R.id.web_view);
        until(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("online.aspx"));
        // A no-op callback checked by identity: the chrome client must keep this exact object in
        // the static mUploadCallbackAboveL.
        ValueCallback<android.net.Uri[]> callback = uris -> { };
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, null);
        assertSame(callback, ServersOnLineFragment.mUploadCallbackAboveL);
        // The chooser opens an activity for result with request code 30.
        assertEquals(30, shadowOf(host).getNextStartedActivityForResult().requestCode);
    }
}
