package commune.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privirio.floatingcloudsdk.CloudGameSDKTest;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppInfoManager;
import com.privirio.floatingcloudsdk.fragmentation.FragmentStack;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.velrono.cpp.Main;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import commune.bean.GuildItem;
import commune.core.message.EMChatManager;
import stubserver.guild.GuildStandIn;
import stubserver.guild.GuildState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A player without a guild opens the guild: creates one, or finds one (recommended, search, rank) and applies.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildEntryTest {

    /**
     * A fresh server per test, started before anything connects and stopped in `tearDown`, so
     * guild data changed by one test never reaches the next.
     */
    private GuildStandIn standIn;
    /**
     * Assigned by `open`; `top` needs it, so every test must call `open` first.
     */
    private CloudGameSDKTest.HostActivity host;

    @Before
    public void setUp() throws Exception {
        EMChatManager.getInstance().logout(); // no guild, chat or login left by an earlier test
        standIn = GuildStandIn.start(GuildStandIn.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        // Logs out before the server goes away, so the next test's setup finds no session left
        // over.
        EMChatManager.getInstance().logout();
        standIn.stop();
    }

    @Test
    public void createdGuildIsApprovedAndGreetsItsPresident() throws Exception {
        open("player05", 10005);
        tap(R.id.btn_create);
        View form = top().getView();
        name(form, "一二三四五六七八九十一二三四五六七"); // 17 characters: refused before anything is sent
        ((EditText) form.findViewById(R.id.ed_group_des)).setText("一起玩牌");
        tap(R.id.btn_create_group);
        assertEquals("公会名称不能超过6个字符！", ShadowToast.getTextOfLatestToast());
        // Opens the icon picker and chooses the third entry; the assertions below expect the
        // created guild to carry icon 3.
        form.findViewById(R.id.iv_group_icon).performClick();
        idle();
        ((RecyclerView) top().getView().findViewById(R.id.recyclerView)).getChildAt(2).performClick();
        idle();
        name(form, "云顶公社");
        tap(R.id.btn_create_group);
        waitFor(() -> "公社名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        name(form, "晨星公社");
        tap(R.id.btn_create_group);
        // Success shows up in two places: `GuildStart` reaches the top of the stack and the login
        // status becomes 1; waiting for only one could assert too early.
        waitFor(() -> top() instanceof GuildStart && AppInfoManager.getInstance().getLoginStatus() == 1);

        assertEquals("创建公社成功", text(R.id.tv_desc));
        GuildState.Guild made = standIn.state.guildOf(10005);
        assertEquals("晨星公社 10005 0 3 1", made.name + " " + made.presidentId + " " + made.status + " "
                + made.icon + " " + made.allowJoin);
        // Two create requests are expected, matching the two names that passed the local length
        // check.
        assertEquals(2, Collections.frequency(standIn.received, "2/851"));
    }

    @Test
    public void searchShowsOnlyTheLastResultsAndApplyingWaitsOrJoins() throws Exception {
        open("player06", 10006);
        tap(R.id.btn_join);
        click("搜索公社名称");
        // Searches twice in a row; the list must then hold only the second search's results, not
        // both.
        search("星河");
        search("云顶");
        assertEquals("[云顶公社]", rows());
        search("不存在");
        assertEquals("没有查找到相关公社！", ShadowToast.getTextOfLatestToast());
        // Searches again to bring that guild back before applying.
        search("星河");
        click("星河公社");
        tap(R.id.btn_operator);
        waitFor(() -> "公会申请中..".equals(text(R.id.btn_operator)));
        // The application is recorded in guild 2 with status 0 while the guild has not yet
        // decided.
        assertTrue(standIn.state.guilds.get(2).applications.stream().anyMatch(a -> a.userId == 10006 && a.status == 0));

        // Backs out of the guild detail to the search page so that a second guild can be tried.
        host.onBackPressed();
        settle();
        search("云顶");
        click("云顶公社");
        tap(R.id.btn_operator);
        // For this guild the apply completes at once and lands on `GuildStart`, so the player is
        // now a member of guild 1.
        waitFor(() -> top() instanceof GuildStart && AppInfoManager.getInstance().getLoginStatus() == 1);
        assertEquals("加入公社成功", text(R.id.tv_desc));
        assertNotNull(standIn.state.guilds.get(1).member(10006));
    }

    @Test
    public void inviteDetailShowsAtMostFourOfManyOfficers() throws Exception {
        open("player06", 10006);
        GuildState.Guild full = standIn.state.guilds.get(1);
        // Adds applicants with new ids until guild 1 has 30 members; the loop only ends if `apply`
        // adds them straight to `members` for this guild.
        for (int id = 20001; full.members.size() < 30; id++) standIn.state.apply(full, id);
        for (GuildState.Member m : full.members) m.identity = 500; // 30 officers: 4 avatars drawn from the 6 heads
        tap(R.id.btn_join);
        click("排行榜");
        waitFor(() -> "云顶公社".equals(text(R.id.tv_name_1)));
        for (Fragment page : top().getChildFragmentManager().getFragments()) {
            if (page instanceof GroupRankFragment) ((GroupRankFragment) page).initData(); // the ranking again
        }
        settle();
        assertEquals("", text(R.id.tv_name_3)); // two guilds, each once
        tap(R.id.fl_first);
        waitFor(() -> "云中君".equals(text(R.id.tv_guild_president)));

        assertEquals("共30人", text(R.id.tv_num));
        assertEquals(View.VISIBLE, top().getView().findViewById(R.id.civ_4).getVisibility());
    }

    /**
     * Builds a new host activity, then initialises the SDK, sets the account and user id, and
     * waits for login status 0 before showing the guild UI; showing it before the login settles
     * would race with it.
     */
    private void open(String account, int userId) throws Exception {
        host = Robolectric.buildActivity(CloudGameSDKTest.HostActivity.class).setup().get();
        Main.velrono_initWithSiteid(1);
        Main.velrono_setLoginInfo(account, "abc12345", 1);
        Main.velrono_setUserInfo(userId);
        waitFor(() -> AppInfoManager.getInstance().getLoginStatus() == 0);
        Main.velrono_showGuild();
        idle();
    }

    private void search(String key) throws Exception {
        EditText field = top().getView().findViewById(R.id.edt_search);
        field.setText(key);
        int asked = standIn.received.size();
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> standIn.received.size() > asked);
        settle();
    }

    /**
     * Reads the names from the adapter's data rather than from laid-out views, so rows off screen
     * count too.
     */
    private String rows() {
        List<String> names = new ArrayList<>();
        RecyclerView list = top().getView().findViewById(R.id.recyclerView);
        for (Object row : ((BaseQuickAdapter) list.getAdapter()).getData()) names.add(((GuildItem) row).guildName);
        return names.toString();
    }

    private void tap(int id) throws Exception {
        top().getView().findViewById(id).performClick();
        settle();
    }

    /** Taps the shown text (or the row or tab holding it), as a finger would. */
    private void click(String shown) throws Exception {
        // Climbs from the matched text to the first clickable ancestor, such as a row or tab; if
        // no view shows that text, `view` is null and this step throws.
        View view = find(top().getView(), shown);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    /**
     * Depth-first search that returns the first visible `TextView` whose text equals `shown`
     * exactly; partial matches do not count.
     */
    private static View find(View view, String shown) {
        if (view instanceof TextView && shown.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), shown);
            if (found != null) return found;
        }
        return null;
    }

    private static void name(View form, String name) {
        ((EditText) form.findViewById(R.id.ed_group_name)).setText(name);
    }

    /**
     * Returns null instead of throwing when the top fragment has no such view, so assertions can
     * compare against a missing label.
     */
    private String text(int id) {
        View view = top().getView().findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private SupportFragment top() {
        return FragmentStack.top(host.getSupportFragmentManager());
    }

    /**
     * Gives up after 300 rounds, about 6 s of real time at 20 ms sleep each, then fails the test
     * if the condition is still false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) idle();
        assertEquals(true, done.getAsBoolean());
    }

    /**
     * A fixed 10 rounds, for steps with nothing specific to wait for.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) idle();
    }

    /**
     * Advances the main looper's clock by 20 ms and also sleeps 20 ms of real time, so that socket
     * threads can deliver replies that the next round will then post.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }
}
