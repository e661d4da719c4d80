package commune.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.fragmentation.FragmentStack;
import com.roughike.bottombar.BottomBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velrono.cpp.CloudSDKProxyActivity;
import org.velrono.cpp.Main;

import java.util.ArrayList;
import java.util.List;

import commune.bean.GuildMemberInfo;
import commune.bean.GuildMemberSection;
import stubserver.guild.GuildStandIn;
import stubserver.guild.GuildState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guild home's "my guild" tab opens the member list: officers and members in sections.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildMemberFragmentTest {

    public static class HostActivity extends CloudSDKProxyActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            Main.init(this, getApplicationContext());
        }

        @Override
        public void doCallback(String json) {
        }
    }

    private GuildStandIn standIn;

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void withoutOfficersTheMembersSectionComesFirst() throws Exception {
        standIn = GuildStandIn.start(GuildStandIn.DEFAULT_PORT);
        for (GuildState.Member member : standIn.state.guilds.get(1).members) {
            member.identity = 0;
        }
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Main.velrono_initWithSiteid(1);
        Main.velrono_setLoginInfo("player01", "abc12345", 1);
        Main.velrono_setUserInfo(10001);
        for (int i = 0; i < 300 && !standIn.received.contains("2/2000"); i++) idle();

        Main.velrono_showGuild();
        idle();
        MainGroupFragment home = (MainGroupFragment) FragmentStack.top(host.getSupportFragmentManager());
        View view = home.getView();
        ((BottomBar) view.findViewById(R.id.bottomBar)).selectTabAtPosition(1);
        idle();
        view.findViewById(R.id.tv_guild_member).performClick();
        int asked = standIn.received.size();
        for (int i = 0; i < 300 && standIn.received.size() == asked; i++) idle();
        for (int i = 0; i < 10; i++) idle();

        GuildMemberFragment members = (GuildMemberFragment) FragmentStack.top(host.getSupportFragmentManager());
        RecyclerView list = members.getView().findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (Object row : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            GuildMemberSection section = (GuildMemberSection) row;
            rows.add(section.isHeader ? "[" + section.header + "]" : ((GuildMemberInfo) section.t).nickName);
        }
        assertEquals(4, rows.size());
        assertEquals("[公社成员（3)人]", rows.get(0));
        assertTrue(rows.contains("云朵玩家"));
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}
