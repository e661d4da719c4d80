/*
 * Shows guild members in a sectioned list: header rows display the section title, and member rows
 * show name, avatar and a role tag. convertJob maps guildIdentity to the tag text, and the tag is
 * hidden for 0, given a yellow background for 1000 and green for 500.
 */
package commune.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privirio.floatingcloudsdk.R;

import commune.bean.GuildMemberInfo;
import commune.bean.GuildMemberSection;

import java.util.List;

public class GuildMemberListAdapter extends BaseSectionQuickAdapter<GuildMemberSection, BaseViewHolder> {

    public GuildMemberListAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, GuildMemberSection item) {
        helper.setText(R.id.tv_section, item.header);

    }

    @Override
    protected void convert(BaseViewHolder helper, GuildMemberSection item) {
        helper.setText(R.id.tv_name, item.t.nickName);

        int guildIdentity = item.t.guildIdentity;
        // Identity 0 hides the tag; its text is still set, to an empty string.
        helper.setVisible(R.id.tv_job, guildIdentity == 0 ? false : true);
        helper.setText(R.id.tv_job, convertJob(item.t.guildIdentity));

        if (guildIdentity == 1000) {
            // 社长

            helper.setBackgroundRes(R.id.tv_job, R.drawable.shape_c_ffc71e_r_12);

        } else if (guildIdentity == 500) {
            // 副社长

            helper.setBackgroundRes(R.id.tv_job, R.drawable.shape_c_75d126_r_12);

        }
        // userIcon is passed straight to setImageResource as a drawable resource id.
        helper.setImageResource(R.id.iv_icon, item.t.userIcon);

    }

    /**
     * Any identity other than 0 and 500 is labelled 社长, so an unlisted value such as 100 also
     * shows the head title.
     */
    public String convertJob(int job) {
        String str;
        if (job == 0) {
            // 公社成员
            str = "";

        } else if (job == 500) {
            // 副社长
            str = "副社长";

        } else {
            // 社长
            str = "社长";
        }
        return str;
    }
}
