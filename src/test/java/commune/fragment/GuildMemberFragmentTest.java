package commune.fragment;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privirio.floatingcloudsdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import commune.bean.GuildMemberInfo;
import commune.bean.GuildMemberSection;
import commune.core.Observer.EventSubject;
import stubserver.guild.GuildState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The guild home's "my guild" tab opens the member list: officers and members in sections.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildMemberFragmentTest {

    private GuildTab tab;

    @After
    public void tearDown() throws Exception {
        tab.stop();
    }

    @Test
    public void withoutOfficersTheMembersSectionComesFirst() throws Exception {
        tab = new GuildTab("player01", 10001);
        // Clearing every identity before the list opens leaves no officers, so there is no officer
        // section above the members.
        for (GuildState.Member member : tab.guild.members) {
            member.identity = 0;
        }
        GuildMemberFragment members = tab.open(R.id.tv_guild_member);
        RecyclerView list = members.getView().findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (Object row : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            GuildMemberSection section = (GuildMemberSection) row;
            rows.add(section.isHeader ? "[" + section.header + "]" : ((GuildMemberInfo) section.t).nickName);
        }
        // One header plus the three seeded members gives four rows.
        assertEquals(4, rows.size());
        assertEquals("[公社成员（3)人]", rows.get(0));
        assertTrue(rows.contains("云朵玩家"));

        // a reload's first chunk: the rows shown stay whole until its end (807) replaces them
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Delivers event 806 with an empty body directly, with no server involved; the rows must
        // stay at four.
        EventSubject.getInstance().notifyObserver(806, new byte[0]);
        assertEquals(4, adapter.getData().size());
        // A full reload through the server must still end with the same four rows.
        members.initData();
        tab.settle();
        assertEquals(4, adapter.getData().size());
    }
}
