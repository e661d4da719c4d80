/*
 * Shows the commune that was just created, reading its icon, name and recruitable member count
 * from the GuildInfo held by AppInfoManager. Tapping the enter button replaces this screen with
 * the main group screen.
 */
package commune.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppInfoManager;

import commune.GuildConstant;
import commune.bean.GuildInfo;

public class CreateGuildSuccessFragment extends BaseDetailFragment implements View.OnClickListener{

    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvNum;

    public static CreateGuildSuccessFragment newInstance() {
        Bundle bundle = new Bundle();
        CreateGuildSuccessFragment fragment = new CreateGuildSuccessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_guild_success;
    }

    @Override
    protected CharSequence setTitleText() {
        return "创建公社";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvNum = (TextView) view.findViewById(R.id.tv_num);
        view.findViewById(R.id.btn_enter).setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        GuildInfo guildInfo = AppInfoManager.getInstance().getGuildInfo();
        // The stored icon value is used as an index into GuildConstant.GUILD_ICONS, so it must lie
        // within that array, and AppInfoManager must already hold the GuildInfo when this screen
        // loads.
        mIvIcon.setImageResource(GuildConstant.GUILD_ICONS[guildInfo.getGuildIcon()]);
        mTvName.setText(guildInfo.getGuildName());
        mTvNum.setText("可招募"+guildInfo.getGuildMemberCount()+"会员");
        showContent();
    }

    @Override
    public void onClick(View v) {
        // btn_enter is the only view given this listener; startWithPop takes this screen off the
        // stack while opening MainGroupFragment.
        startWithPop(MainGroupFragment.newInstance(true));
    }
}
