package commune.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privirio.floatingcloudsdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import commune.bean.PersonalContributionItem;
import commune.widget.SignCalendar;

import static commune.fragment.GuildTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sign-in once a day (the calendar marks the streak), and the contribution list it adds to.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildSignInFragmentTest {

    private GuildTab tab;

    @After
    public void tearDown() throws Exception {
        tab.stop();
    }

    @Test
    public void signInOnceADayMarksTodayAndCountsAsContribution() throws Exception {
        tab = new GuildTab("player01", 10001);
        View sign = tab.open(R.id.tv_sign_in).getView();
        // The seeded member already has a streak of two days.
        assertEquals("您已经连续签到 2 天", text(sign, R.id.tv_sign_day));

        tab.tap(sign.findViewById(R.id.btn_sign));
        assertEquals("签到成功!贡献+10,金币+100", ShadowToast.getTextOfLatestToast());
        // The sign-in also reports a score change to the host, recorded in `callbacks`.
        assertEquals("[{\"score\":\"0\",\"type\":\"changeScore\"}]", tab.host.callbacks.toString());
        assertEquals("您已经连续签到 3 天", text(sign, R.id.tv_sign_day));
        assertFalse(sign.findViewById(R.id.btn_sign).isEnabled());
        // `marks` is private, so it is read by reflection; it is keyed by date in yyyy-MM-dd form.
        Field marks = SignCalendar.class.getDeclaredField("marks");
        marks.setAccessible(true);
        Map<?, ?> marked = (Map<?, ?>) marks.get(sign.findViewById(R.id.sign_calendar));
        // Today's key is formatted in the default time zone, the same way the calendar is expected
        // to mark it.
        assertTrue(marked.containsKey(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        // Two seeded days plus today make three marks.
        assertEquals(3, marked.size());
        tab.tap(sign.findViewById(R.id.btn_sign)); // disabled; a second sign-in sent anyway is refused
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
        // The refused second sign-in leaves the count at three.
        assertEquals(3, tab.guild.member(10001).signDays);

        tab.host.onBackPressed();
        tab.settle();
        GuildContributionFragment contribution = tab.open(R.id.tv_contribution);
        RecyclerView list = contribution.getView().findViewById(R.id.recyclerView);
        StringBuilder rows = new StringBuilder();
        for (Object row : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            PersonalContributionItem item = (PersonalContributionItem) row;
            rows.append(item.nickName).append(' ').append(item.contribution).append(';');
        }
        // Only this player shows 10 contribution, from today's sign-in; the rows are expected in
        // this exact order.
        assertEquals("云中君 0;风行者 0;云朵玩家 10;", rows.toString());
        tab.host.onBackPressed(); // the list closed no longer listens
        tab.settle();
        assertFalse(GuildTab.listening(contribution));
    }
}
