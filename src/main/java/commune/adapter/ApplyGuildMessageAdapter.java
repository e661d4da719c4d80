/*
 * Binds each guild member application or departure record to a card row. convert reads userStatus:
 * 0 is pending, and any other value disables the card and shows a colored status label. Statuses 2
 * and 3 switch the description to a left-the-guild sentence. Agree and disagree buttons appear,
 * with click ids registered, only on pending rows and only when the logged-in user's
 * guildIdentity, read once in the constructor, is at least 500.
 */
package commune.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spanned;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppInfoManager;

import commune.bean.GuildLoginItem;
import commune.bean.GuildMemberInfo;

public class ApplyGuildMessageAdapter extends BaseQuickAdapter<GuildMemberInfo, BaseViewHolder> {

    private final GuildLoginItem guildLoginItem;

    public ApplyGuildMessageAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);

        // The login item reference is taken once here and reused for every row this adapter binds.
        guildLoginItem = AppInfoManager.getInstance().getGuildLoginItem();
    }

    @Override
    protected void convert(BaseViewHolder helper, GuildMemberInfo item) {

        int userStatus = item.userStatus;

        CardView cardView = helper.getView(R.id.card_view);

        if (userStatus == 0) {
            // 未处理
            cardView.setEnabled(true);
            helper.setVisible(R.id.tv_status, false);

            // Identities 500 and up cover the deputy (500) and head (1000) roles; lower values see
            // the pending row without operator buttons.
            if (guildLoginItem.guildIdentity >= 500) {
                //  社长或副社长
                helper.setVisible(R.id.ll_operator, true);

                // Registering both child ids lets the item-child click listener tell agree from
                // disagree by view id.
                helper.addOnClickListener(R.id.btn_agree);
                helper.addOnClickListener(R.id.btn_disagree);
            } else {
                // Hidden explicitly because rows are recycled, so a layout last used for an
                // operator row would otherwise keep its buttons.
                helper.setVisible(R.id.ll_operator, false);
            }
        } else {
            cardView.setEnabled(false);
            helper.setVisible(R.id.tv_status, true);
            helper.setVisible(R.id.ll_operator, false);

            if (userStatus == 5) {
                // 已拒绝

                helper.setText(R.id.tv_status, rejectedLabel("已拒绝"));
            } else if (userStatus == 1) {
                // 已同意

                helper.setText(R.id.tv_status, agreedLabel("已同意"));
            } else {
                // Any other nonzero status clears the label so a recycled row does not keep an
                // earlier row's text.
                helper.setText(R.id.tv_status, "");

            }
        }

        // Statuses 2 and 3 are departure records; every other status, including 0, 1 and 5, uses
        // the join-request wording.
        if (userStatus == 2 || userStatus == 3) {
            // 退出公社
            helper.setText(R.id.tv_desc, leftGuildText(item.nickName));
        } else{
            helper.setText(R.id.tv_desc, joinRequestText(item.nickName));
        }


        helper.setText(R.id.tv_time, item.applyTime);
    }

    private Spanned leftGuildText(String nickName) {

        return Html.fromHtml(String.format("玩家 <font color='#4fbfff'>%s</font> 已退出公社",nickName));
    }

    public Spanned joinRequestText(String str) {
        return Html.fromHtml(String.format("玩家 <font color='#4fbfff'>%s</font> " + "请求加入公社，是否同意？", str));
    }

    public Spanned rejectedLabel(String str) {
        return Html.fromHtml(String.format("<font color='#f79f91'>%s</font>", str));
    }

    public Spanned agreedLabel(String str) {
        return Html.fromHtml(String.format("<font color='#12cb96'>%s</font>", str));
    }
}
