/*
 * Binds a guild ranking entry to a row: its rank number, name, activity score after 贡献： and icon.
 */
package commune.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privirio.floatingcloudsdk.R;

import commune.GuildConstant;
import commune.bean.GroupRankItem;

public class GroupRankAdapter extends BaseQuickAdapter<GroupRankItem, BaseViewHolder> {

    public GroupRankAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupRankItem item) {
        // Converted with String.valueOf because setText given a bare int would treat it as a
        // string resource id.
        helper.setText(R.id.tv_position, String.valueOf(item.position));
        helper.setText(R.id.tv_name, item.guildName);
        helper.setText(R.id.tv_contribution, "贡献：" + item.guildActivetyDegree);

        // guildIcon must be a valid index into GUILD_ICONS; unlike FindGroupAdapter, zero is used
        // as is rather than skipped.
        helper.setImageResource(R.id.iv_icon, GuildConstant.GUILD_ICONS[item.guildIcon]);
    }
}
