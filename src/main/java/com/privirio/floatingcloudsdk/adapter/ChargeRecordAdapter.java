/*
 * Shows charge records as RecyclerView rows, one row per record. onCreateViewHolder inflates the
 * row layout, and MyViewHolder looks up its five views once. onBindViewHolder then fills those
 * views from the record at the row's position. getPayType chooses the icon and the type label from
 * the record's pay type string. The list passed to the constructor is held by reference, not
 * copied, and a null list gives zero rows.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.bean.ChargeRecordInfo;
import com.privirio.floatingcloudsdk.fragmentation.SupportActivity;

import java.util.List;

/**
 * Description:充值记录列表适配器
 */
public class ChargeRecordAdapter extends RecyclerView.Adapter<ChargeRecordAdapter.MyViewHolder> {

    /**
     * Held exactly as passed in. The adapter never edits it, so a caller that changes the list
     * must notify the adapter itself.
     */
    private List<ChargeRecordInfo.ChargeRecordItem> mItems;

    /**
     * Used only as the context for inflating rows.
     */
    private SupportActivity activity;

    public ChargeRecordAdapter(SupportActivity activity, List<ChargeRecordInfo.ChargeRecordItem> itemList) {
        this.activity = activity;
        this.mItems = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row layout params from the
        // RecyclerView but leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(activity).inflate(R.layout.sdk_recycler_charge_record_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Money goes to tvName, the vip field to tvDesc and the date to tvTime; the pay type sets
        // both the icon and tvType.
        ChargeRecordInfo.ChargeRecordItem recordItem = mItems.get(position);
        String payType = recordItem.getPayType();
        getPayType(holder, payType);
        holder.tvName.setText(recordItem.getPayMoney());
        holder.tvDesc.setText(recordItem.getVip());
        holder.tvTime.setText(recordItem.getPayDate());
    }

    /**
     * 根据充值类型显示图标和类型文字
     */
    private void getPayType(MyViewHolder holder, String payType) {
        // payType must not be null, since equals is called on it. It is matched by exact string
        // equality against seven labels, and each match sets a background drawable and a matching
        // type text. A value that matches none leaves both views untouched.
        if (payType.equals("支付宝")) {
            holder.ivIcon.setBackgroundResource(R.drawable.sdk_czjl_zfb);
            holder.tvType.setText("支付宝充值");
        } else if (payType.equals("银行卡支付")) {
            holder.ivIcon.setBackgroundResource(R.drawable.sdk_czjl_bank_card);
            holder.tvType.setText("银行卡充值");
        } else if (payType.equals("微信APP支付")) {
            holder.ivIcon.setBackgroundResource(R.drawable.sdk_czjl_wx);
            holder.tvType.setText("微信充值");
        } else if (payType.equals("手机充值卡")) {
            holder.ivIcon.setBackgroundResource(R.drawable.sdk_czjl_phone_card);
            holder.tvType.setText("手机卡充值");
        } else if (payType.equals("短信")) {
            holder.ivIcon.setBackgroundResource(R.drawable.sdk_czjl_message);
            holder.tvType.setText("短信充值");
        } else if (payType.equals("游戏点卡")) {
            holder.ivIcon.setBackgroundResource(R.drawable.sdk_czjl_game_card);
            holder.tvType.setText("游戏点卡充值");
        } else if (payType.equals("AppStore")) {
            holder.ivIcon.setBackgroundResource(R.drawable.sdk_czjl_apple);
            holder.tvType.setText("AppStore充值");
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Static, so it holds no reference to the adapter. It caches the row's views so that binding
     * does not search the view tree again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivIcon;
        private final TextView tvName;
        private final TextView tvDesc;
        private final TextView tvType;
        private final TextView tvTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
