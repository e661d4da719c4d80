package com.privirio.floatingcloudsdk.ui;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.widget.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.velrono.cpp.Main;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The inbox: paging by scrolling (after deletes too), a long press, deletes that overlap, an account with no messages.
 * (Reading and deletes one at a time: SdkScreensTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class CloudMessageTest extends StandInScreenCase {

    private RecyclerView openInbox() throws Exception {
        Main.velrono_showCloudMessage();
        idle();
        final RecyclerView list = (RecyclerView) view(R.id.recyclerView);
        until(() -> list.getAdapter().getItemCount() == 10);
        // Without a measure and a layout the RecyclerView has no child views, so getChildAt and
        // scrollBy would have nothing to act on.
        list.measure(0, 0);
        list.layout(0, 0, 600, 400);
        idle();
        return list;
    }

    @Test
    public void scrollingToTheEndLoadsTheSecondPage() throws Exception {
        final RecyclerView list = openInbox();
        // A distance far past the end reaches the last row, which asks for the next page: 10 rows
        // become 15.
        list.scrollBy(0, 100000);
        until(() -> list.getAdapter().getItemCount() == 15);
    }

    @Test
    public void scrollingAfterTwoDeletesSkipsNoMessage() throws Exception {
        final RecyclerView list = openInbox();
        // Each round long-presses the first row, confirms the dialog and waits for the count to
        // drop: 10 to 9, then 9 to 8.
        for (int left = 9; left >= 8; left--) {   // 系统通知15, then 14
            list.getChildAt(0).performLongClick();
            ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveBt().performClick();
            final int rows = left;
            until(() -> list.getAdapter().getItemCount() == rows);
        }
        // The next page must start after the messages still shown, so the two deletes cause no
        // message to be skipped and the list grows from 8 to 10.
        list.scrollBy(0, 100000);
        until(() -> list.getAdapter().getItemCount() == 10);   // 系统通知13 to 4
        // Laid out again so that the new rows exist before the second scroll, which brings the
        // count to 13.
        list.layout(0, 0, 600, 400);
        list.scrollBy(0, 100000);
        until(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void aLongPressAsksToDeleteAndOpensNothing() throws Exception {
        View row = openInbox().getChildAt(0);
        // A real press: ACTION_DOWN, then the looper runs past the long-press timeout, then
        // ACTION_UP. The release after the long press must not open the message.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The inbox is still on top, so the release opened no message screen.
        assertTrue(top() instanceof CloudMessageFragment);
    }

    @Test
    public void aSecondDeleteBeforeTheFirstReplyRemovesTheTwoChosen() throws Exception {
        final RecyclerView list = openInbox();
        list.getChildAt(0).performLongClick();   // 系统通知15
        ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveBt().performClick();
        // Index 2 while the first deleted row is still listed, because the first reply has not
        // been handled yet.
        list.getChildAt(2).performLongClick();   // 系统通知13, before the first reply is handled
        ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveBt().performClick();
        // Both chosen rows go, leaving 10 − 2 = 8 rows, with 系统通知14 and 系统通知12 now first and
        // second.
        until(() -> list.getAdapter().getItemCount() == 8);
        list.layout(0, 0, 600, 400);
        idle();
        assertEquals("系统通知14", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("系统通知12", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void anAccountWithNoMessagesSeesTheEmptyState() throws Exception {
        Main.velrono_setUserInfo(10002);
        Main.velrono_showCloudMessage();
        idle();
        until(() -> view(R.id.sdk_state_message).isShown()
                && ((TextView) view(R.id.sdk_state_message)).getText().toString().startsWith("暂无数据"));
    }
}
