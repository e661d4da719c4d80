package com.privirio.floatingcloudsdk.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.velrono.cpp.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The task centre: accept (stamina), claim the reward, go do a task of another game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTaskTest extends StandInScreenCase {

    /** The laid-out row of the task with that name. */
    private View row(String name) {
        RecyclerView list = (RecyclerView) view(R.id.recyclerView);
        list.measure(0, 0);
        // A tall layout so that every task row is bound to a child view before the rows are
        // searched by their tv_name text.
        list.layout(0, 0, 600, 3000);
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_name);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private String stamina() {
        return ((TextView) view(R.id.tv_physical)).getText().toString();
    }

    private void openTasks() throws Exception {
        Main.velrono_showGameTaskFragment();
        idle();
        until(() -> "5/10".equals(stamina()));
    }

    @Test
    public void acceptClaimAndGoDoATask() throws Exception {
        // The doTask callback at the end reports gameID 2002, the id set here.
        Main.velrono_setSubGameID(2002);
        openTasks();
        row("斗地主赢3局").findViewById(R.id.btn_accept_task).performClick();
        // Accepting this task takes 2 stamina: 5 becomes 3.
        until(() -> "3/10".equals(stamina()));
        assertEquals(View.VISIBLE, row("斗地主赢3局").findViewById(R.id.layout_share).getVisibility());

        row("每日签到").findViewById(R.id.btn_task_award).performClick();
        until(() -> "成功领取500金币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("changeScore", JSON.parseObject(host.callbacks.get(0)).getString("type"));
        until(() -> row("每日签到").findViewById(R.id.layout_finish).getVisibility() == View.VISIBLE);
        // The second claim is refused with a toast and sends no callback, so the count stays 1.
        row("每日签到").findViewById(R.id.btn_task_award).performClick();   // a second claim of the same task
        until(() -> "任务未完成或奖励已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, host.callbacks.size());

        row("麻将对局5局").findViewById(R.id.btn_accept_task).performClick();
        // This task takes 3: 3 becomes 0.
        until(() -> "0/10".equals(stamina()));
        row("麻将对局5局").findViewById(R.id.btn_no_finish).performClick();
        idle();
        // Index 1, because the changeScore from the claim is index 0.
        JSONObject doTask = JSON.parseObject(host.callbacks.get(1));
        assertEquals("doTask", doTask.getString("type"));
        assertEquals("2002", doTask.getString("gameID"));
        assertEquals("3", doTask.getString("roomID"));
        assertFalse(Main.isSDKVisibly());
    }

    @Test
    public void aTaskNeedingMoreStaminaIsNotAccepted() throws Exception {
        openTasks();
        // This task needs more than the 5 stamina left, so the row keeps its accept state and the
        // stamina stays 5/10.
        row("连胜10局").findViewById(R.id.btn_accept_task).performClick();
        idle();
        assertEquals("体力不够，不可以接受任务", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row("连胜10局").findViewById(R.id.layout_accept).getVisibility());
        assertEquals("5/10", stamina());
    }
}
