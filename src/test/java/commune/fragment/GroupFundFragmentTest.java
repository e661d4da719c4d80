/*
 * Drives the guild fund screens through GuildTab for two seed members. player01 has a month card
 * and claims its daily amount; player02 has no card, claims for the members and pages the fund
 * log. Fund totals, card days and claims are read from tab.guild to check what was recorded. The
 * screens are checked through their views, toasts, adapters and the host's callbacks. tearDown
 * stops the tab after each test.
 */
package commune.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.ui.RechargeCenterFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import commune.bean.GuildFundReceiveItem;
import commune.core.Observer.EventSubject;
import commune.core.message.EMMessageController;

import static commune.fragment.GuildTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The guild fund: a member claims the month card's daily amount; an officer claims for the members and reads the
 * fund's log page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFundFragmentTest {

    private GuildTab tab;

    @After
    public void tearDown() throws Exception {
        tab.stop();
    }

    @Test
    public void memberClaimsOnceADayAndSeesThePaidFund() throws Exception {
        tab = new GuildTab("player01", 10001);
        View fund = tab.open(R.id.tv_group_fund).getView();
        assertEquals("5000", text(fund, R.id.tv_fund_total));
        assertEquals("今日可领取100金币  剩余30天", text(fund, R.id.tv_fund_desc));

        tab.tap(fund.findViewById(R.id.ll_operator));
        assertEquals("已领取", text(fund, R.id.tv_fund));
        // The claim sends exactly one callback, a changeScore with score 0.
        assertEquals("[{\"score\":\"0\",\"type\":\"changeScore\"}]", tab.host.callbacks.toString());
        tab.tap(fund.findViewById(R.id.ll_operator)); // the row is disabled; a second claim sent anyway is refused
        assertEquals("今日已领取", ShadowToast.getTextOfLatestToast());
        // The card went from the 30 days shown above to 29, so only the first claim counted.
        assertEquals(29, tab.guild.member(10001).cardDays);

        tab.guild.fund = 5600; // a paid guild-fund order has raised the fund: the pay screen asks for it
        // The guild's data is raised first; the update message then makes the open screen show
        // 5600 after settle().
        EMMessageController.sendUpdateGuildFundMessage();
        tab.settle();
        assertEquals("5600", text(fund, R.id.tv_fund_total));
    }

    @Test
    public void officerClaimsForMembersAndPagesTheLog() throws Exception {
        tab = new GuildTab("player02", 10002);
        GroupFundFragment fund = tab.open(R.id.tv_group_fund);
        // Without a card the operator button opens RechargeCenterFragment, and back returns to the
        // fund screen.
        tab.tap(fund.getView().findViewById(R.id.btn_operator)); // no month card: buy one
        assertTrue(tab.top() instanceof RechargeCenterFragment);
        tab.host.onBackPressed();
        tab.settle();
        tab.tap(fund.getView().findViewById(R.id.tv_enter));
        View receive = tab.top().getView();
        // One tap on the first row's button is expected to record 10002 as the claimer for member
        // 10001 and to leave member 10003's card at 9 days. A second tap then finds nothing left
        // to claim.
        tab.tap(GuildTab.row(receive.findViewById(R.id.recyclerView), 0, R.id.btn_receive));
        assertEquals(10002, tab.guild.member(10001).claimedBy);
        assertEquals(9, tab.guild.member(10003).cardDays);
        tab.tap(GuildTab.row(receive.findViewById(R.id.recyclerView), 0, R.id.btn_receive));
        assertEquals("当前无月卡可以领取！", ShadowToast.getTextOfLatestToast());
        // a list that ended short of one record leaves nothing behind for the next one
        EventSubject.getInstance().notifyObserver(820, new byte[5]);
        EventSubject.getInstance().notifyObserver(821, new byte[0]);
        ((GuildFundReceiveFragment) tab.top()).initData();
        tab.settle();
        List<String> names = new ArrayList<>();
        for (Object row : ((BaseQuickAdapter<?, ?>) ((RecyclerView) receive.findViewById(R.id.recyclerView)).getAdapter()).getData()) {
            names.add(((GuildFundReceiveItem) row).nickName);
        }
        Collections.sort(names);
        assertEquals("[云朵玩家, 风行者]", names.toString());

        tab.host.onBackPressed();
        tab.settle();
        // the claims made for the members (819) left his own card as it was: no month card, buy one
        assertEquals(View.VISIBLE, fund.getView().findViewById(R.id.btn_operator).getVisibility());
        // doMenuClick opens GuildFundDetailFragment, whose first page holds 10 rows. Refreshing
        // replaces those rows instead of appending, so the count stays 10.
        fund.doMenuClick(null);
        tab.settle();
        GuildFundDetailFragment detail = (GuildFundDetailFragment) tab.top();
        RecyclerView list = detail.getView().findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertEquals(10, rows.getData().size());
        detail.initData(); // pull to refresh: the first page again, in place of the rows shown
        tab.settle();
        assertEquals(10, rows.getData().size());
        // The list is given a real 600 by 300 size first, so scrollBy has laid-out rows to move
        // past and can reach the end, which loads the last 2 rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 300);
        list.scrollBy(0, 5000); // the end of the list asks for the next page
        tab.settle();
        assertEquals(12, rows.getData().size());
        tab.host.onBackPressed(); // the log closed no longer listens
        tab.settle();
        assertFalse(GuildTab.listening(detail));
    }
}
