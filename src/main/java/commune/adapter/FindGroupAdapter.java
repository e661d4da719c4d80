/*
 * Fills a guild search result row with its icon, name, introduction and member count shown as
 * current over maximum.
 */
package commune.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privirio.floatingcloudsdk.R;

import commune.GuildConstant;
import commune.bean.GuildItem;

public class FindGroupAdapter extends BaseQuickAdapter<GuildItem, BaseViewHolder> {

    public FindGroupAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GuildItem item) {

        int guildIcon = item.guildIcon;

        // Only positive icon indexes set an image; zero or negative leaves the view's current
        // image in place.
        if (guildIcon > 0) {
            helper.setImageResource(R.id.iv_icon, GuildConstant.GUILD_ICONS[guildIcon]);
        }
        helper.setText(R.id.tv_title, item.guildName);
        helper.setText(R.id.tv_content, item.guildIntroduce);
        // For example 12 members of a 50 limit shows 12/50人.
        helper.setText(R.id.tv_people, item.guildMemberCount + "/" + item.guildMaxNum + "人");
    }
}
