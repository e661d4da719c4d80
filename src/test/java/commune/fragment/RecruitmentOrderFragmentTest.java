package commune.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.ui.ShareDialgActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static commune.fragment.GuildTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The president sends a recruitment order: a free one while the day's free sends last, then it cools down.
 */
@RunWith(RobolectricTestRunner.class)
public class RecruitmentOrderFragmentTest {

    private GuildTab tab;

    @After
    public void tearDown() throws Exception {
        tab.stop();
    }

    @Test
    public void freeSendCoolsDownAndTheScreenStillHearsAfterAPause() throws Exception {
        tab = new GuildTab("player02", 10002);
        RecruitmentOrderFragment screen = tab.open(R.id.tv_recruitment_order);
        View orders = screen.getView();
        LinearLayout dots = orders.findViewById(R.id.ll_point);
        assertEquals(3, dots.getChildCount());
        assertEquals("剩余免费发布3次", text(orders, R.id.btn_send));
        assertTrue(orders.findViewById(R.id.iv_share).isShown()); // the president's share icon opens the share dialog
        tab.tap(orders.findViewById(R.id.iv_share));
        Intent share = shadowOf(tab.host).getNextStartedActivity();
        assertEquals(ShareDialgActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("云顶公社发出招募令", share.getStringExtra(ShareDialgActivity.EXTRA_SHARE_TITLE));

        tab.controller.pause().resume(); // the screen stops listening while paused, and listens again after
        // Marks where the send starts, so the check on "2/884" looks only at what the send
        // produced.
        int asked = tab.standIn.received.size();
        tab.tap(orders.findViewById(R.id.btn_send));
        // The label showed 3 free sends. One free send lowers freeSends to 2 and leaves the fund
        // untouched.
        assertEquals(2, tab.guild.freeSends); // sent as a free one: the fund keeps its 5000
        assertEquals(5000, tab.guild.fund);
        assertTrue(tab.standIn.received.subList(asked, tab.standIn.received.size()).contains("2/884"));
        assertEquals(3, dots.getChildCount());
        Button send = orders.findViewById(R.id.btn_send);
        assertEquals("招募令冷却中", send.getText().toString());
        assertEquals(false, send.isEnabled());
        tab.host.onBackPressed(); // the screen closed listens to nothing, the send result (834) included
        tab.settle();
        // Checked by reflection on the shared EventSubject after settle has let the closing
        // finish.
        assertFalse(GuildTab.listening(screen));
    }
}
