/*
 * Shows each member's contribution row: an avatar chosen from gender and icon number, name, last
 * login time, contribution total and a role tag. The tag follows the member list's identity rules:
 * hidden for 0, yellow for 1000, green for 500.
 */
package commune.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privirio.floatingcloudsdk.R;

import commune.GuildConstant;
import commune.bean.PersonalContributionItem;

public class PersonalContributionAdapter extends BaseQuickAdapter<PersonalContributionItem, BaseViewHolder> {


    public PersonalContributionAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonalContributionItem item) {

        // Gender 1 uses the head0_ set and any other value head1_; the icon number is reduced
        // modulo 3 and made non-negative, so userIcon 7 gives head0_1 and -5 gives head0_2.
        String userHeader = null;
        if (item.userGender == 1) {
            userHeader = String.format("head0_%d", Math.abs(item.userIcon % 3));

        } else {
            userHeader = String.format("head1_%d", Math.abs(item.userIcon % 3));
        }

        helper.setImageResource(R.id.civ_icon, GuildConstant.USER_HEADER.get(userHeader));
        helper.setText(R.id.tv_name, item.nickName);
        // loginTime is appended directly after 最后登录 with no separator.
        helper.setText(R.id.tv_time, "最后登录" + item.loginTime);
        helper.setText(R.id.tv_contribution, String.valueOf(item.contribution));

        int guildIdentity = item.guildIdentity;
        helper.setVisible(R.id.tv_job, guildIdentity == 0 ? false : true);
        helper.setText(R.id.tv_job, convertJob(item.guildIdentity));

        if (guildIdentity == 1000) {
            // 社长

            helper.setBackgroundRes(R.id.tv_job, R.drawable.shape_c_ffc71e_r_12);

        } else if (guildIdentity == 500) {
            // 副社长

            helper.setBackgroundRes(R.id.tv_job, R.drawable.shape_c_75d126_r_12);

        }

    }
  /**
   * Same mapping as the member list: any identity besides 0 and 500 reads 社长.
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
