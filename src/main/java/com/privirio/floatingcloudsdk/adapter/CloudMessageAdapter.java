/*
 * Lists messages in a RecyclerView and reports taps and long presses on a row to an optional
 * OnDeleteMessageListener. Each bind stores the row's position in its MyViewHolder. The click
 * handlers, set up once in the holder constructor, read that position back to fetch the item from
 * the adapter's list. A message whose status is "0" is drawn as unread, with the first envelope
 * icon and a visible badge. Any other status gets the second icon and no badge.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.bean.CloudMessageItem;

import java.util.List;

public class CloudMessageAdapter extends RecyclerView.Adapter<CloudMessageAdapter.MyViewHolder> {

    private Context mContext;
    private List<CloudMessageItem.Item> messageList;
    private OnDeleteMessageListener onDeleteMessageListener;

    public CloudMessageAdapter(Context context, List<CloudMessageItem.Item> mItems) {
        mContext = context;
        messageList = mItems;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root creates the row without a parent. The root's layout_width
        // and layout_height are therefore not applied, and the RecyclerView supplies default
        // layout params.
        View view = View.inflate(mContext, R.layout.sdk_recycler_cloudmessage_item, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Both holder listeners read this field to look up the item. It changes only on rebind, so
        // it holds the position from the latest bind.
        holder.position = position;
        CloudMessageItem.Item item = messageList.get(position);

        holder.ivIcon.setImageResource(TextUtils.equals(item.getMsgStatus(), "0") ? R.drawable.sdk_email_1 : R.drawable.sdk_email_2);
        holder.ivBadger.setVisibility(TextUtils.equals(item.getMsgStatus(), "0") ? View.VISIBLE : View.GONE);
        holder.tvTitle.setText(item.getTitle());
        holder.tvContent.setText(item.getContent());
        holder.tvTime.setText(item.getAddTime());
    }

    @Override
    public int getItemCount() {
        return messageList == null ? 0 : messageList.size();
    }

    /**
     * A non-static inner class, so its listeners can read the adapter's messageList and
     * onDeleteMessageListener directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivIcon;
        private final TextView tvTitle;
        private final TextView tvContent;
        private final ImageView ivBadger;
        private final TextView tvTime;
        /**
         * Position captured at bind time; both listeners index messageList with it.
         */
        private int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivBadger = (ImageView) itemView.findViewById(R.id.iv_badger);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);

            // Returning true consumes the long press, so lifting the finger does not also run the
            // click handler below.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Reports the bound position and its item so the listener can remove the
                    // message. With no listener set, the press is still consumed.
                    if (onDeleteMessageListener != null) {
                        onDeleteMessageListener.onDelete(position, messageList.get(position));
                    }
                    return true;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener a tap does nothing, not even the read-state change below.
                    if (onDeleteMessageListener != null) {
                        CloudMessageItem.Item item = messageList.get(position);
                        // Only the views switch to the read look here. The item's status string is
                        // not changed by this adapter, so a later bind draws the row from whatever
                        // status the item then holds.
                        if (TextUtils.equals(item.getMsgStatus(), "0")) {
                            ivBadger.setVisibility(View.GONE);
                            ivIcon.setImageResource(R.drawable.sdk_email_2);
                        }
                        onDeleteMessageListener.onLookup(item);
                    }
                }
            });
        }
    }

    /**
     * Can be set at any time, because the listeners read the field when they fire. Passing null
     * turns off both tap and long-press handling.
     */
    public void setOnDeleteMessageListener(OnDeleteMessageListener onDeleteMessageListener) {
        this.onDeleteMessageListener = onDeleteMessageListener;
    }

    /**
     * onLookup receives taps; onDelete receives long presses together with the bound position.
     */
    public interface OnDeleteMessageListener {
        void onLookup(CloudMessageItem.Item item);

        void onDelete(int position, CloudMessageItem.Item item);
    }
}
