/*
 * Binds a guild task row with its rewards, progress bar and action buttons. A task with recordId 0
 * or no recordTime is not yet taken and shows an accept button whose state depends on the
 * logged-in user's guildIdentity. Otherwise the operator area shows a task button driven by
 * progress and isGetReward, and a fund button driven by isAgree. Click ids are registered only
 * where the row allows an action, except the fund button, which is registered on every taken task.
 */
package commune.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppInfoManager;

import commune.bean.GroupTaskItem;
import commune.bean.GuildLoginItem;

public class GroupTaskAdapter extends BaseQuickAdapter<GroupTaskItem, BaseViewHolder> {

    public GroupTaskAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupTaskItem item) {

        helper.setText(R.id.tv_title, item.taskName);
        helper.setText(R.id.tv_desc, item.remark);
        helper.setText(R.id.tv_contribution, "+" + String.valueOf(item.contributionReward) + "贡献");
        helper.setProgress(R.id.progress_bar, item.curProgress, item.maxProgress);
        helper.setText(R.id.tv_gold, String.valueOf(item.goldReward));

        // Either condition counts as not accepted: a zero recordId or an empty or null recordTime.
        if (item.recordId == 0 || TextUtils.isEmpty(item.recordTime)) {
            // 没有领取，显示 接受任务
            helper.setVisible(R.id.btn_accept, true);
            helper.setVisible(R.id.rl_operator, false);

            Button  btnAccept= helper.getView(R.id.btn_accept);

            // The role is read on each bind rather than cached in the adapter.
            GuildLoginItem guildLoginItem = AppInfoManager.getInstance().getGuildLoginItem();
            int guildIdentity = guildLoginItem.guildIdentity;

            // Identities 1000 and 500 get a disabled button with an explanatory label; any other
            // identity, including ordinary members, can accept.
            if(guildIdentity == 1000){
                // 社长不能领取任务
                btnAccept.setEnabled(false);
                btnAccept.setText("社长无法领取任务");

            }else if(guildIdentity == 500){
                // 副社长不能领取任务
                btnAccept.setEnabled(false);
                btnAccept.setText("副社长无法领取任务");

            }else{
                // 都能领取任务
                btnAccept.setText("接受任务");
                helper.addOnClickListener(R.id.btn_accept);
            }

           
        } else {
            // 已经领取，显示 进度以及申请资金

            helper.setVisible(R.id.btn_accept, false);
            helper.setVisible(R.id.rl_operator, true);

            Button btnTask = helper.getView(R.id.btn_task);

            // Completion needs curProgress exactly equal to maxProgress; a value above the maximum
            // falls to the unfinished branch.
            if (item.curProgress == item.maxProgress) {

                // isGetReward 0 means the reward is still unclaimed, so only then is the button
                // enabled and clickable.
                if (item.isGetReward == 0) {
                    // 0 未领取

                    helper.setText(R.id.btn_task, "领取奖励");
                    btnTask.setEnabled(true);

                    helper.addOnClickListener(R.id.btn_task);

                } else {
                    // 非0 已领取

                    btnTask.setEnabled(false);
                    helper.setText(R.id.btn_task, "已完成");
                }

            } else {
                btnTask.setEnabled(false);
                helper.setText(R.id.btn_task, "未完成");
            }

            // 申请资金按钮

            Button btnApply = helper.getView(R.id.btn_apply_gold);

            // isAgree 0 is pending, 1 and -1 allow a new request, and any other value is treated
            // as approved and locks the button.
            int isAgree = item.isAgree;

            if (isAgree == 0) {
                // 0 申请中
                helper.setText(R.id.btn_apply_gold, "申请中");
                btnApply.setEnabled(false);

            } else if (isAgree == 1 || isAgree == -1) {

                helper.setText(R.id.btn_apply_gold, "申请资金");
                btnApply.setEnabled(true);

            } else {
                helper.setText(R.id.btn_apply_gold, "申请成功");
                btnApply.setEnabled(false);
            }

            // Registered even when the button is disabled; a disabled button ignores taps, so the
            // listener only fires in the enabled state.
            helper.addOnClickListener(R.id.btn_apply_gold);

        }
    }
}
