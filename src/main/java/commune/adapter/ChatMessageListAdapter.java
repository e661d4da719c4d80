/*
 * Binds MyMessage items to a list row by copying icon, title, message text and time into the row's
 * views. The badge follows isRead() directly, visible when it returns true. No state is kept
 * beyond what BaseQuickAdapter holds.
 */
package commune.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privirio.floatingcloudsdk.R;

import commune.bean.MyMessage;

public class ChatMessageListAdapter extends BaseQuickAdapter<MyMessage, BaseViewHolder> {

    public ChatMessageListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyMessage item) {
        helper.setImageResource(R.id.iv_icon, item.getGoupIconID());
        helper.setText(R.id.tv_title, item.getGroupTitle());
        helper.setText(R.id.tv_content, item.getGruopMessage());
        helper.setText(R.id.tv_time, item.getGruopMessageTime());
        helper.setVisible(R.id.iv_badger, item.isRead());

    }
}
