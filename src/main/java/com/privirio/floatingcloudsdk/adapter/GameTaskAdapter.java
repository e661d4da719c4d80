/*
 * Renders game tasks as RecyclerView rows and forwards button presses to an OnOperatorListener.
 * setItemList replaces the list and refreshes all rows. onBindViewHolder fills each row and picks
 * which of four action layouts to show from the task's status string. It also attaches a new
 * MyOnClickListener, bound to that task, to each of four buttons. MyOnClickListener dispatches on
 * the pressed view's id, so one class handles every action. A null list shows no rows.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.bean.GameTaskInfo;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.TextProgressBar;

import java.util.List;

/**
 * Description:游戏任务列表适配器
 */
public class GameTaskAdapter extends RecyclerView.Adapter<GameTaskAdapter.MyViewHolder> {

    /**
     * Used only as the context for inflating rows.
     */
    private Context mContext;
    private List<GameTaskInfo.GameTaskItem> mItemList;
    /**
     * May stay null, in which case every action does nothing except the toast shown for a task
     * with status 1001.
     */
    private OnOperatorListener mOnOperatorListener;

    public GameTaskAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnOperatorListener(OnOperatorListener onOperatorListener) {
        this.mOnOperatorListener = onOperatorListener;
    }

    /**
     * The list is kept by reference. notifyDataSetChanged rebinds every visible row, because no
     * per-item changes are reported.
     */
    public void setItemList(List<GameTaskInfo.GameTaskItem> itemList) {
        this.mItemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the root's own layout_width and layout_height are not
        // applied.
        View view = View.inflate(mContext, R.layout.sdk_recycler_game_task_item, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        GameTaskInfo.GameTaskItem item = mItemList.get(position);

        holder.tvName.setText(item.getTaskName());
        holder.tvDesc.setText(item.getRemark());
        // Both values are parsed as ints, so extremum and progress rate must be numeric strings;
        // anything else throws NumberFormatException. For example, extremum "5" with rate "3"
        // shows the bar at 3 of 5.
        holder.progressBar.setMax(Integer.parseInt(item.getExtremum()));
        holder.progressBar.setProgress(Integer.parseInt(item.getProgressRate()));
        holder.tvGold.setText(item.getReward());
        holder.tvPhysical.setText(item.getConsume());

        /**
         * 状态 0没完成; 1000 未接取; 1001 体力不够; 2已完成
         */
        String status = item.getStatus();
        // status must not be null, since a switch on a null String throws NullPointerException.
        // Each listed case sets all four layouts, so exactly one shows. An unlisted status leaves
        // them as they were set at the row's previous bind.
        switch (status) {
            case "1000"://未接取
                holder.layoutAccept.setVisibility(View.VISIBLE);
                holder.layoutFinish.setVisibility(View.GONE);
                holder.layoutShare.setVisibility(View.GONE);
                holder.layoutAward.setVisibility(View.GONE);
                break;
            // Looks the same as 1000; the difference appears only on click, where
            // MyOnClickListener refuses to accept the task.
            case "1001"://体力不够
                holder.layoutAccept.setVisibility(View.VISIBLE);
                holder.layoutFinish.setVisibility(View.GONE);
                holder.layoutShare.setVisibility(View.GONE);
                holder.layoutAward.setVisibility(View.GONE);
                break;
            case "0"://未完成
                holder.layoutAccept.setVisibility(View.GONE);
                holder.layoutFinish.setVisibility(View.GONE);
                holder.layoutShare.setVisibility(View.VISIBLE);
                holder.layoutAward.setVisibility(View.GONE);
                // The label is 未完成 when the game's ID equals the sub game ID as text, otherwise
                // 去完成. For example, game ID "12" with sub game ID 12 gives 未完成.
                holder.btnNoFinish.setText(AppContext.getInstance().getGameInfo().getGameID().equals(String.valueOf(AppContext.getInstance().getSubGameID())) ? "未完成" : "去完成");
                break;
            // Status 1 shows only the award layout, whose button leads to onAwardTask.
            case "1":
                holder.layoutAccept.setVisibility(View.GONE);
                holder.layoutFinish.setVisibility(View.GONE);
                holder.layoutShare.setVisibility(View.GONE);
                holder.layoutAward.setVisibility(View.VISIBLE);
                break;
            case "2"://已完成
                holder.layoutAccept.setVisibility(View.GONE);
                holder.layoutFinish.setVisibility(View.VISIBLE);
                holder.layoutShare.setVisibility(View.GONE);
                holder.layoutAward.setVisibility(View.GONE);
                holder.btnNoFinish.setText("已完成");
                break;
            default:
                break;
        }

        /**
         * Persent -- 分享任务的额外赠送百分比.为空时显示分享按钮
         */
        String persent = item.getPersent();
        // A persent of "10" shows "分享:+10%" in place of the share button.
        if (TextUtils.isEmpty(persent)) {
            holder.btnShare.setVisibility(View.VISIBLE);
            holder.tvExtraSend.setVisibility(View.GONE);
        } else {
            holder.btnShare.setVisibility(View.GONE);
            holder.tvExtraSend.setVisibility(View.VISIBLE);
            holder.tvExtraSend.setText("分享:+" + persent + "%");
        }

        // New listeners on every bind tie each button to the task just bound, so a recycled row
        // acts on its current task.
        holder.btnAcceptTask.setOnClickListener(new MyOnClickListener(item));
        holder.btnNoFinish.setOnClickListener(new MyOnClickListener(item));
        holder.btnTaskAward.setOnClickListener(new MyOnClickListener(item));
        holder.btnShare.setOnClickListener(new MyOnClickListener(item));
    }

    /**
     * 任务面板-任务相关操作的事件
     */
    class MyOnClickListener implements View.OnClickListener {

        /**
         * The task captured when the row was bound.
         */
        private GameTaskInfo.GameTaskItem mItem;

        public MyOnClickListener(GameTaskInfo.GameTaskItem item) {
            this.mItem = item;
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.btn_accept_task) {//接取任务
                // The status is read from the item at click time. For 1001 a toast is shown and
                // the listener is not called.
                if (!TextUtils.equals("1001", mItem.getStatus())) {
                    if (mOnOperatorListener != null) {
                        mOnOperatorListener.onAcceptTask(mItem.getTaskID());
                    }
                } else {
                    ToastUtils.showShortToast("体力不够，不可以接受任务");
                }
            } else if (viewId == R.id.btn_share) {//分享任务
                if (mOnOperatorListener != null) {
                    mOnOperatorListener.onShareTask(mItem);
                }
            } else if (viewId == R.id.btn_no_finish) {//去完成任务
                if (mOnOperatorListener != null) {
                    mOnOperatorListener.onGoToFinish(mItem);
                }
            } else if (viewId == R.id.btn_finish) {

            } else if (viewId == R.id.btn_task_award) {//领取任务奖励
                if (mOnOperatorListener != null) {
                    mOnOperatorListener.onAwardTask(mItem.getSysID());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    /**
     * Static holder that finds each of the row's views once, when the row is created.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivIcon;
        private final TextView tvName;
        private final TextView tvDesc;
        private final TextProgressBar progressBar;
        private final TextView tvGold;
        private final TextView tvPhysical;
        private final View layoutAccept;
        private final View layoutShare;
        private final View layoutFinish;
        private final View layoutAward;
        private final LinearLayout btnAcceptTask;
        private final Button btnNoFinish;
        private final Button btnShare;
        private final TextView tvExtraSend;
        private final Button btnTaskAward;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            progressBar = (TextProgressBar) itemView.findViewById(R.id.progress_bar);
            tvGold = (TextView) itemView.findViewById(R.id.tv_gold);
            layoutAccept = itemView.findViewById(R.id.layout_accept);
            layoutShare = itemView.findViewById(R.id.layout_share);
            layoutFinish = itemView.findViewById(R.id.layout_finish);
            layoutAward = itemView.findViewById(R.id.layout_award);
            btnAcceptTask = (LinearLayout) itemView.findViewById(R.id.btn_accept_task);
            tvPhysical = (TextView) itemView.findViewById(R.id.tv_physical_capacity);
            btnNoFinish = (Button) itemView.findViewById(R.id.btn_no_finish);
            btnShare = (Button) itemView.findViewById(R.id.btn_share);
            tvExtraSend = (TextView) itemView.findViewById(R.id.tv_extra_send);
            btnTaskAward = (Button) itemView.findViewById(R.id.btn_task_award);

        }
    }

    /**
     * Accept and award pass an ID string (task ID or sys ID), while go-to-finish and share pass
     * the whole task.
     */
    public interface OnOperatorListener {
        void onAcceptTask(String taskId);

        void onGoToFinish(GameTaskInfo.GameTaskItem item);

        void onShareTask(GameTaskInfo.GameTaskItem item);

        void onAwardTask(String sysId);
    }
}
