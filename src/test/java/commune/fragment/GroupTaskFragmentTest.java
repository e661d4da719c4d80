package commune.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;

import com.privirio.floatingcloudsdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import commune.core.message.EMMessageController;
import stubserver.guild.GuildState;

import static org.junit.Assert.assertEquals;

/**
 * Guild tasks: a member takes one, asks for funds within its range, and claims the reward once it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTaskFragmentTest {

    /**
     * Built inside the test rather than in a setup method, so `tearDown` assumes the test got far
     * enough to assign it.
     */
    private GuildTab tab;

    @After
    public void tearDown() throws Exception {
        tab.stop();
    }

    @Test
    public void memberTakesATaskAsksForFundsAndClaimsTheReward() throws Exception {
        tab = new GuildTab("player01", 10001);
        GroupTaskFragment tasks = tab.open(R.id.tv_task);
        RecyclerView list = tasks.getView().findViewById(R.id.recyclerView);
        tab.tap(GuildTab.row(list, 0, R.id.btn_accept)); // 每日签到, done by one sign-in
        assertEquals("未完成", ((Button) GuildTab.row(list, 0, R.id.btn_task)).getText().toString());

        Button apply = (Button) GuildTab.row(list, 0, R.id.btn_apply_gold);
        List<GuildState.FundRequest> requests = tab.guild.fundRequests;
        int before = requests.size();
        askFor(apply, "50");
        assertEquals("申请资金必须在100-500之间", ShadowToast.getTextOfLatestToast());
        assertEquals(before, requests.size());
        askFor(apply, "300");
        assertEquals("申请中", apply.getText().toString());
        // The accepted request is appended at index `before`, and it carries task id 1 and the
        // amount 300 typed into the dialog.
        assertEquals("1 300", requests.get(before).taskId + " " + requests.get(before).amount);

        EMMessageController.sendGuildSignInMessage(1, 10001, "imei"); // the member signs in meanwhile
        // The sign-in message alone does not refresh the list; `initData` reloads the tasks so
        // that the first row can switch to its claim label.
        tasks.initData();
        tab.settle();
        Button claim = (Button) GuildTab.row(list, 0, R.id.btn_task);
        assertEquals("领取奖励", claim.getText().toString());
        // Cleared so that the callback list checked after the claim holds only what the claim
        // itself produced.
        tab.host.callbacks.clear();
        tab.tap(claim);
        assertEquals("[{\"score\":\"0\",\"type\":\"changeScore\"}]", tab.host.callbacks.toString());
        assertEquals("已完成", ((Button) GuildTab.row(list, 0, R.id.btn_task)).getText().toString());
        // The reward adds contribution, and the assertion expects the member to end at 20.
        assertEquals(20, tab.guild.member(10001).contribution);
    }

    /**
     * Taps the apply button, fills the amount into the dialog that tap opened, and confirms it;
     * this relies on that dialog being the latest one shown.
     */
    private void askFor(Button apply, String amount) throws Exception {
        tab.tap(apply);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_gold)).setText(amount);
        tab.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
