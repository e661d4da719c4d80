package commune.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.privirio.floatingcloudsdk.CloudGameSDKTest;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.base.AppInfoManager;
import com.privirio.floatingcloudsdk.fragmentation.FragmentStack;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;
import com.roughike.bottombar.BottomBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velrono.cpp.Main;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.guild.GuildStandIn;
import stubserver.guild.GuildState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The my-guild tab's management jobs against the guild stand-in: approvals, member operations, leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildManagementTest {

    /**
     * Started inside each test, not in setup, so a test can change `state` before the client
     * connects.
     */
    private GuildStandIn standIn;
    private CloudGameSDKTest.HostActivity host;

    @Before
    public void keepOnlyThisAppsObservers() throws Exception {
        GuildTab.keepOnlyThisAppsObservers();
    }

    @After
    public void tearDown() {
        // Login status and `AppContext.socketClient` are shared static state; resetting them makes
        // the next test's login start from nothing.
        AppInfoManager.getInstance().saveLoginStatus(-1);
        AppContext.socketClient.disconnect();
        standIn.stop();
    }

    @Test
    public void presidentAgreesToOneApplicationAndRefusesAnother() throws Exception {
        standIn = GuildStandIn.start(GuildStandIn.DEFAULT_PORT);
        GuildState.Guild guild = standIn.state.guilds.get(2); // 10004 presides, 10005 applied
        // Adds a second applicant, so the list holds one row to approve and one to refuse.
        standIn.state.apply(guild, 10006);
        View myGuild = openMyGuild("player04", 10004);

        // Opens the page listing the guild's applications.
        click(myGuild, R.id.tv_guild_info);
        RecyclerView list = top().getView().findViewById(R.id.recyclerView);
        click(row(list, "墨客"), R.id.btn_agree);
        click(row(list, "青衫客"), R.id.btn_disagree);

        assertNotNull(guild.member(10005));
        // The refused applicant never becomes a member.
        assertNull(guild.member(10006));
        // the refusal's 803 reloads the list: neither row keeps its buttons
        assertEquals("已同意", text(row(list, "墨客"), R.id.tv_status));
        assertEquals("已拒绝", text(row(list, "青衫客"), R.id.tv_status));
        // Checks a row after the refusal's reload; its agree and refuse buttons must be gone.
        assertTrue(row(list, "青衫客").findViewById(R.id.ll_operator).getVisibility() != View.VISIBLE);
        ViewPager pager = top().getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(2, false); // 公会贡献
        idle();
        pager.setCurrentItem(0, false); // 申请入社 again: its page is made anew and loads its rows
        idle();
        // The pager's child fragments are searched because the recreated page is a new instance;
        // it loads its rows asynchronously, so this waits for them.
        for (Fragment page : top().getChildFragmentManager().getFragments()) {
            if (page instanceof ApplyGuildMessageFragment) {
                RecyclerView rows = page.getView().findViewById(R.id.recyclerView);
                waitFor(() -> row(rows, "墨客") != null);
                assertNotNull(row(rows, "墨客"));
            }
        }
        // Captures the pages before popping so that, once they are closed, each can be checked to
        // have stopped listening.
        pager.setCurrentItem(2, false);
        idle();
        List<Fragment> pages = top().getChildFragmentManager().getFragments();
        top().pop();
        idle();
        for (Fragment page : pages) assertFalse(GuildTab.listening((SupportFragment) page)); // closed pages listen no more
        // The member list reloads from the server, so the approved applicant shows up there too.
        click(myGuild, R.id.tv_guild_member);
        assertNotNull(row((RecyclerView) top().getView().findViewById(R.id.recyclerView), "墨客"));
    }

    @Test
    public void presidentAppointsDismissesAndKicksAMemberAndEditsTheIntro() throws Exception {
        standIn = GuildStandIn.start(GuildStandIn.DEFAULT_PORT);
        GuildState.Guild guild = standIn.state.guilds.get(1); // 10002 presides, 10001 is a member
        View myGuild = openMyGuild("player02", 10002);

        click(myGuild, R.id.tv_guild_member);
        // Tapping a member row opens that member's info page; its view is captured for the label
        // checks that follow.
        row((RecyclerView) top().getView().findViewById(R.id.recyclerView), "云朵玩家").performClick();
        idle();
        View info = top().getView();
        // Appointing sets identity 500 and flips the label to dismissal; tapping again dismisses
        // and sets identity back to 0.
        click(info, R.id.ll_appoint);
        assertEquals("解除副社长", text(info, R.id.tv_appoint));
        assertEquals(500, guild.member(10001).identity);
        click(info, R.id.ll_appoint);
        assertEquals("设置为副社长", text(info, R.id.tv_appoint));
        assertEquals(0, guild.member(10001).identity);
        click(info, R.id.ll_out_group);
        assertNull(guild.member(10001));
        assertNull(row((RecyclerView) top().getView().findViewById(R.id.recyclerView), "云朵玩家"));

        // Pops the info page back to the my-guild tab, whose view `myGuild` still refers to.
        top().pop();
        idle();
        // The first tap makes the intro editable; the second submits it and opens a confirmation
        // dialog.
        click(myGuild, R.id.tv_operator);
        ((EditText) myGuild.findViewById(R.id.edt_guild_desc)).setText("周末一起打牌");
        click(myGuild, R.id.tv_operator);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("修改公社简介正在审核中", ShadowToast.getTextOfLatestToast());
        // The new intro stays pending while the old one keeps showing until review.
        assertEquals("周末一起打牌", guild.pendingIntro);
        assertEquals("欢迎所有喜欢棋牌的朋友", guild.intro);
    }

    @Test
    public void memberLeavesAndSeesTheNoGuildPanel() throws Exception {
        standIn = GuildStandIn.start(GuildStandIn.DEFAULT_PORT);
        View myGuild = openMyGuild("player01", 10001);

        // The leave button asks for confirmation in an `AlertDialog` before sending anything.
        click(myGuild, R.id.btn_operator);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The extra `idle` after the request arrives lets its reply reach the tab before the panel
        // is checked.
        waitFor(() -> standIn.received.contains("2/853"));
        idle();

        assertNull(standIn.state.guilds.get(1).member(10001));
        // Leaving clears the stored guild info, and the tab falls back to its no-guild panel with
        // the create button.
        assertNull(AppInfoManager.getInstance().getGuildInfo());
        assertEquals(View.VISIBLE, myGuild.findViewById(R.id.ll_join_guild).getVisibility());
        assertEquals("创建公社", text(myGuild, R.id.btn_create));
    }

    /** Logs the account in, opens the guild home and its my-guild tab; returns the tab's view. */
    private View openMyGuild(String account, int userId) throws Exception {
        host = Robolectric.buildActivity(CloudGameSDKTest.HostActivity.class).setup().get();
        Main.velrono_initWithSiteid(1);
        Main.velrono_setLoginInfo(account, "abc12345", 1);
        Main.velrono_setUserInfo(userId);
        waitFor(() -> standIn.received.contains("2/2000"));
        Main.velrono_showGuild();
        idle();
        MainGroupFragment home = (MainGroupFragment) top();
        ((BottomBar) home.getView().findViewById(R.id.bottomBar)).selectTabAtPosition(1);
        idle();
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page instanceof MainGroupMyGroupFragment) return page.getView();
        }
        throw new AssertionError("no my-guild tab");
    }

    private com.privirio.floatingcloudsdk.fragmentation.SupportFragment top() {
        return (com.privirio.floatingcloudsdk.fragmentation.SupportFragment) FragmentStack.top(host.getSupportFragmentManager());
    }

    /** Clicks the view and waits until the stand-in has answered what it sent. */
    private void click(View parent, int id) throws Exception {
        int asked = standIn.received.size();
        parent.findViewById(id).performClick();
        for (int i = 0; i < 50 && standIn.received.size() == asked; i++) idle();
        for (int i = 0; i < 15; i++) idle();
    }

    /** The laid-out row of the list that shows that name, or null. */
    private static View row(RecyclerView list, String name) {
        // RecyclerView only creates row views during layout, so the list is laid out 480×4000
        // first to give every seeded row a view; a row that does not fit is not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A match in either the name or the description label counts, and it is a substring
            // match.
            for (int id : new int[]{R.id.tv_name, R.id.tv_desc}) {
                TextView label = row.findViewById(id);
                if (label != null && label.getText().toString().contains(name)) return row;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Unlike `GuildEntryTest`'s version it asserts nothing when it times out; callers check the
     * result themselves.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) idle();
    }

    /**
     * Runs every task queued on the main looper without moving its clock, then sleeps 20 ms so
     * socket threads can deliver.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}
