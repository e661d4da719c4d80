/*
 * Binds a guild fund ledger entry: member name, time, the guildName and operatorName fields, and
 * the fund change amount. Negative changes appear as plain text, while zero and positive amounts
 * are wrapped in orange HTML by coloredAmount.
 */
package commune.adapter;

import android.support.annotation.LayoutRes;
import android.text.Html;
import android.text.Spanned;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privirio.floatingcloudsdk.R;

import commune.bean.GuildFundDetailItem;

public class GuildFundDetailAdapter extends BaseQuickAdapter<GuildFundDetailItem, BaseViewHolder> {

    public GuildFundDetailAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GuildFundDetailItem item) {

        helper.setText(R.id.tv_name, item.nickName);
        helper.setText(R.id.tv_time, item.addTime);
        helper.setText(R.id.tv_type, item.guildName);
        helper.setText(R.id.tv_desc, item.operatorName);

        long fundChangePar = item.scoreChange;

        // For example -300 shows as plain -300, while 300 and 0 are shown colored, with no plus
        // sign added.
        if (fundChangePar < 0) {
            helper.setText(R.id.tv_fund_par, String.valueOf(fundChangePar));
        } else {
            helper.setText(R.id.tv_fund_par, coloredAmount(String.valueOf(fundChangePar)));
        }
    }

    public Spanned coloredAmount(String str) {
        return Html.fromHtml(String.format("<font color='#ffba14'>%s</font>", str));
    }
}
