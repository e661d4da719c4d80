/*
 * Binds each fund-request record to a list row: the request text, its time, and either a coloured
 * status label or agree and reject buttons. Whether a pending request shows buttons depends on the
 * guild identity in the login item read when the adapter is built. Clicks on those buttons are
 * registered here as child clicks and handled by the OnItemChildClickListener the owning fragment
 * sets.
 */
package commune.fragment;

import android.support.annotation.LayoutRes;
import android.text.Html;
import android.text.Spanned;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppInfoManager;

import commune.bean.GuildFundMessageItem;
import commune.bean.GuildLoginItem;

class ApplyFundMessageAdapter extends BaseQuickAdapter<GuildFundMessageItem, BaseViewHolder> {
    private final GuildLoginItem guildLoginItem = AppInfoManager.getInstance().getGuildLoginItem();

    public ApplyFundMessageAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GuildFundMessageItem item) {
        int userStatus = item.isAgree;
        // isAgree 0 marks a pending request; an identity of 500 or higher gets the two buttons,
        // and a lower one gets neither buttons nor a label.
        if (userStatus == 0) {
            if (guildLoginItem.guildIdentity >= 500) {
                helper.setVisible(R.id.tv_status, false);//显示按钮
                helper.setVisible(R.id.ll_operator, true);//同意，拒绝
                helper.addOnClickListener(R.id.btn_agree);
                helper.addOnClickListener(R.id.btn_disagree);
            } else if (guildLoginItem.guildIdentity < 500) {
                helper.setVisible(R.id.tv_status, false);
                helper.setVisible(R.id.ll_operator, false);
            }
        } else {
            helper.setVisible(R.id.tv_status, true);//显示文字
            helper.setVisible(R.id.ll_operator, false);//同意，拒绝
            // A value of 1 shows the rejected label; any other nonzero value shows agreed.
            if (userStatus == 1) {
                helper.setText(R.id.tv_status, rejectedLabel("已拒绝"));
            } else {
                helper.setText(R.id.tv_status, agreedLabel("已同意"));
            }
        }
        helper.setText(R.id.tv_desc, fundRequestText(item.nickName, item.typeName, item.applyFundPar));
        helper.setText(R.id.tv_time, item.addTime);
    }

    public Spanned fundRequestText(String nickName, String typeName, int amount) {
        // Only nickName goes through the %s placeholder inside a coloured font tag; typeName and
        // amount are joined into the text as they are.
        return Html.fromHtml(String.format("玩家 <font color='#4fbfff'>%s</font> 接受" +typeName+"任务申请" + amount + "金币，是否同意？", nickName));
    }

    public Spanned rejectedLabel(String str) {
        return Html.fromHtml(String.format("<font color='#f79f91'>%s</font>", str));
    }

    public Spanned agreedLabel(String str) {
        return Html.fromHtml(String.format("<font color='#12cb96'>%s</font>", str));
    }
}
