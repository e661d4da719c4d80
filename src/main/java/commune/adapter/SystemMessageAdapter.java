/*
 * Binds each SystemMessage to a row whose layout id comes from the constructor; BaseQuickAdapter
 * creates the holders and calls convert for each row.
 */
package commune.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privirio.floatingcloudsdk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import commune.core.message.SystemMessage;

/**
 * 系统消息列表：标题、内容、时间。
 */
public class SystemMessageAdapter extends BaseQuickAdapter<SystemMessage, BaseViewHolder> {

    public SystemMessageAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SystemMessage item) {
        // 实时插入的消息不带标题
        helper.setText(R.id.tv_title, TextUtils.isEmpty(item.title) ? "系统消息" : item.title);
        helper.setText(R.id.tv_content, item.getText());
        // msgTime is read as epoch milliseconds and shown in the device's locale and time zone,
        // with a new formatter for each row.
        helper.setText(R.id.tv_time, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(item.msgTime)));
    }
}
