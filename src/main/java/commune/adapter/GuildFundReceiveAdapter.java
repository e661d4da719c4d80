/*
 * Lists members' fund payouts with a line of today's receivable gold and remaining days, and
 * toggles a received marker. An empty or null addTime counts as not yet received and shows the
 * receive text instead of the marker; both branches set both views so recycled rows stay
 * consistent.
 */
package commune.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privirio.floatingcloudsdk.R;

import commune.bean.GuildFundReceiveItem;

public class GuildFundReceiveAdapter extends BaseQuickAdapter<GuildFundReceiveItem, BaseViewHolder> {

    public GuildFundReceiveAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GuildFundReceiveItem item) {
        helper.setText(R.id.tv_name, item.nickName);

        // For example receiveFundPar 50 and outTime 3 reads 今日可领取50金币  剩余3天.
        helper.setText(R.id.tv_fund_desc, "今日可领取" + item.receiveFundPar + "金币  剩余" + item.outTime + "天");

        String addTime = item.addTime;
        if (TextUtils.isEmpty(addTime)) {
            //未领取

            helper.setVisible(R.id.iv_received, false);
            helper.setVisible(R.id.tv_receive, true);
        } else {
            //已领取

            helper.setVisible(R.id.iv_received, true);
            helper.setVisible(R.id.tv_receive, false);
        }

    }
}
