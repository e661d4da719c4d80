package com.privirio.floatingcloudsdk.ui;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.widget.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.velrono.cpp.Main;

import static org.junit.Assert.assertEquals;

/**
 * The inbox: paging by scrolling, deletes that overlap, an account with no messages.
 * (Reading and deletes one at a time: SdkScreensTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class CloudMessageTest extends StandInScreenCase {

    private RecyclerView openInbox() throws Exception {
        Main.velrono_showCloudMessage();
        idle();
        final RecyclerView list = (RecyclerView) view(R.id.recyclerView);
        until(() -> list.getAdapter().getItemCount() == 10);
        list.measure(0, 0);
        list.layout(0, 0, 600, 400);
        idle();
        return list;
    }

    @Test
    public void scrollingToTheEndLoadsTheSecondPage() throws Exception {
        final RecyclerView list = openInbox();
        list.scrollBy(0, 100000);
        until(() -> list.getAdapter().getItemCount() == 15);
    }

    @Test
    public void aSecondDeleteBeforeTheFirstReplyRemovesTheTwoChosen() throws Exception {
        final RecyclerView list = openInbox();
        list.getChildAt(0).performLongClick();   // 系统通知15
        ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveBt().performClick();
        list.getChildAt(2).performLongClick();   // 系统通知13, before the first reply is handled
        ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveBt().performClick();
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
