/*
 * Shows each contribution log entry as its time and a sentence naming the player in blue and the
 * contribution gained from daily tasks.
 */
package commune.adapter;

import android.support.annotation.LayoutRes;
import android.text.Html;
import android.text.Spanned;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privirio.floatingcloudsdk.R;

import commune.bean.GuildContributionItem;

public class GuildContributionAdapter extends BaseQuickAdapter<GuildContributionItem, BaseViewHolder> {


    public GuildContributionAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GuildContributionItem item) {

        helper.setText(R.id.tv_time, item.addTime);
        helper.setText(R.id.tv_desc, getColorStr(item.nickName, item.userContribution));
    }

    public Spanned getColorStr(String nickName, int num) {

        // For example nickname A and num 20 yields 玩家 A完成了每日任务，增加20贡献。 with A colored #4fbfff.
        return Html.fromHtml(String.format("玩家 <font color='#4fbfff'>%s</font>完成了每日任务，增加" + num + "贡献。", nickName));
    }
}
