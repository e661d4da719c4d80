/*
 * Shows a panel to create or join a guild or, when the is_login argument is true, a success panel
 * with the current guild's icon, name and status text. The flag is read from the arguments before
 * the view is set up and again when a new bundle arrives, and each time the same inflated view is
 * reworked. From the success panel, the enter button moves to the main guild screen, reusing one
 * already in the stack when one exists.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.base.AppInfoManager;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;

import commune.GuildConstant;
import commune.bean.GuildInfo;
import commune.core.message.EMChatManager;

import org.velrono.cpp.Main;

public class GuildStart extends SupportFragment implements View.OnClickListener {

    public static final String IS_LOGIN = "is_login";

    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvNum;
    private boolean isLogin;

    public static GuildStart newInstance(boolean isLogin) {
        Bundle args = new Bundle();
        args.putBoolean(IS_LOGIN, isLogin);
        GuildStart fragment = new GuildStart();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept from onCreateView so onNewBundle can rebuild the panels even though it gets no view
     * argument.
     */
    private View view;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_guild_start, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Read before setupView so the panel choice uses the current flag.
        handleIntent();
        super.onViewCreated(view, savedInstanceState);
        setupView(view);
    }
    @Override
    protected void onNewBundle(Bundle args) {
        super.onNewBundle(args);

        handleIntent();
        setupView(view);
    }

    private void handleIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isLogin = bundle.getBoolean(IS_LOGIN);
        }
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);

    }

    private TextView mTvDesc;

    private void setupView(View view) {
        View llJoinGuild = view.findViewById(R.id.ll_join_guild);
        View llSuccess = view.findViewById(R.id.ll_success);
        if (isLogin) {
            llSuccess.setVisibility(View.VISIBLE);
            llJoinGuild.setVisibility(View.GONE);
            mTvDesc = (TextView) view.findViewById(R.id.tv_desc);
            mTvNum = (TextView) view.findViewById(R.id.tv_num);
            GuildInfo guildInfo = AppInfoManager.getInstance().getGuildInfo();
            // Review status is checked first, so a guild under review shows that text even to its
            // president.
            int token = EMChatManager.getInstance().checkToken();
            if (token == EMChatManager.STATUS_UNDER_REVIEW) {
                mTvDesc.setText("公社正在审核中");
            } else if (guildInfo.getPresidentId() == Integer.parseInt(AppContext.getInstance().getUserID())) {
                mTvDesc.setText("创建公社成功");
            } else {
                // The recruit count is hidden for plain members, though it is still given text
                // below.
                mTvNum.setVisibility(View.INVISIBLE);
                mTvDesc.setText("加入公社成功");
            }
            mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            view.findViewById(R.id.btn_enter).setOnClickListener(this);
            // getGuildIcon is used as an index into GUILD_ICONS, so its value must lie within that
            // array's bounds.
            mIvIcon.setImageResource(GuildConstant.GUILD_ICONS[guildInfo.getGuildIcon()]);
            mTvName.setText(guildInfo.getGuildName());
            mTvNum.setText("可招募30会员");
        } else {
            llSuccess.setVisibility(View.GONE);
            llJoinGuild.setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_create).setOnClickListener(this);
            view.findViewById(R.id.btn_join).setOnClickListener(this);

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_create) {
            start(CreateGuildFragment.newInstance());
        } else if (id == R.id.btn_join) {
            start(SearchGruopFragment.newInstance());
        } else {
            MainGroupFragment mainGroupFragment = findFragment(MainGroupFragment.class);
            if (mainGroupFragment != null) {
                Bundle bundle = new Bundle();
                // An existing MainGroupFragment gets a bundle with isTokenLose false and is
                // brought forward in SINGLETASK mode. Otherwise a new one replaces this fragment
                // through startWithPop.
                bundle.putBoolean("isTokenLose",false);
                mainGroupFragment.putNewBundle(bundle);
                Main.mSDKActivity.start(mainGroupFragment, SINGLETASK);
            } else {
                startWithPop(MainGroupFragment.newInstance(false));
            }
        }
    }
}
