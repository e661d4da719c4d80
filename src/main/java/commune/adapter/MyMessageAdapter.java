/*
 * Shows MyMessage entries in a RecyclerView with icon, unread badge, title, text and time.
 * setItemList swaps the list reference and refreshes everything; until it is called the adapter
 * reports zero items. A tap on any row calls the single OnOperatorListener, held in a static field
 * and so shared by every instance of this adapter.
 */
package commune.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;

import commune.bean.MyMessage;

import java.util.ArrayList;

public class MyMessageAdapter extends RecyclerView.Adapter<MyMessageAdapter.MyViewHolder> {

    /**
     * Static so the static view holder can reach it; setting it on any instance replaces it for
     * all, and it must be set before any row is tapped.
     */
    private static OnOperatorListener mOnOperatorListener;

    public void setOnOperatorListener(OnOperatorListener onOperatorListener) {
        mOnOperatorListener = onOperatorListener;
    }

    public interface OnOperatorListener {

        void onReadMessage();
    }

    public MyMessageAdapter(Context context) {
        mContext = context;
    }

    private ArrayList<MyMessage> mItemList;
    private Context mContext;

    public void setItemList(ArrayList<MyMessage> itemList) {
        // The list is kept by reference, not copied, so later changes to it show only after
        // another notify call.
        mItemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means the item layout's own root layout parameters are not
        // applied.
        View view = View.inflate(mContext, R.layout.group_recycler_my_message_item, null);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        MyMessage item = mItemList.get(position);

        holder.iv_icon.setImageResource(item.getGoupIconID());

        // A read message hides the badge with GONE; an unread one shows it.
        holder.iv_badger.setVisibility(item.isRead() ? View.GONE : View.VISIBLE);
        holder.tv_title.setText(item.getGroupTitle());
        holder.tv_content.setText(item.getGruopMessage());
        holder.tv_time.setText(item.getGruopMessageTime());

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the adapter can be attached before data arrives.
        return mItemList == null ? 0 : mItemList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        // icon
        private final ImageView iv_icon;
        private final ImageView iv_badger;
        private final TextView tv_title;
        private final TextView tv_content;
        private final TextView tv_time;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            iv_badger = (ImageView) itemView.findViewById(R.id.iv_badger);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);

            itemView.setOnClickListener(new View.OnClickListener() {
                // The callback carries no position or item, so the listener cannot tell which
                // message was tapped.
                @Override
                public void onClick(View v) {
                    // 标记已阅读
                    mOnOperatorListener.onReadMessage();
                }
            });
        }
    }
}
