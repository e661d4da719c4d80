/*
 * Guild ranking screen. After the enter animation it sends a rank request for the user's own guild
 * and collects the reply, which arrives as one or more RESULT chunks followed by an OVER message.
 * On OVER, the collected bytes are cut into fixed-size records and parsed into GroupRankItem
 * objects. The user's guild is picked out by id, the first three ranks fill the podium views, and
 * the rest go to the RecyclerView adapter. isInner decides whether the toolbar and own-guild row
 * are shown and whether navigation goes through this fragment or through its parent. Observers are
 * registered in initView and removed in onDestroy.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppInfoManager;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;

import commune.DisplayUtil;
import commune.GuildConstant;
import commune.adapter.DividerItemDecoration;
import commune.adapter.GroupRankAdapter;
import commune.bean.GroupRankItem;
import commune.bean.GuildLoginItem;
import commune.core.MessageDefine;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.EMMessageController;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 公会排行界面
 * Describe:
 * <p>
 */

public class GroupRankFragment extends BaseListFragment implements View.OnClickListener {


    /**
     * Podium views for ranks one to three, filled in setupUI.
     */
    private TextView mTvName1, mTvName2, mTvName3;
    private TextView mTvContribution1, mTvContribution2, mTvContribution3;
    private ImageView mIvIcon1, mIvIcon2, mIvIcon3;
    /**
     * Row showing the user's own guild, visible only when isInner is true.
     */
    private View mRlMine;
    private RecyclerView mRecyclerView;
    private static final String IS_INNER = "is_inner";
    /**
     * Read from the arguments in onCreate, which runs before the view hooks, so isShowTitle sees
     * the real value.
     */
    private boolean isInner;
    private GroupRankAdapter groupRankAdapter;

    public GroupRankFragment() {

    }

    /**
     * Pass false only when the fragment is hosted inside a parent fragment that is a
     * SupportFragment, since clicks then start the next screen through that parent.
     */
    public static GroupRankFragment newInstance(boolean isInner) {
        Bundle args = new Bundle();
        args.putBoolean(IS_INNER, isInner);
        GroupRankFragment fragment = new GroupRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_rank;
    }

    @Override
    protected CharSequence setTitleText() {
        return "公社排行";
    }

    @Override
    public boolean isShowTitle() {
        return isInner;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        isInner = getArguments().getBoolean(IS_INNER);


    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Registration happens here, before initData sends the request, so the reply cannot arrive
        // with no observer listening.
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_RANKLIST_RESULT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_RANKLIST_OVER, observer);
        mTvName1 = (TextView) view.findViewById(R.id.tv_name_1);
        mTvName2 = (TextView) view.findViewById(R.id.tv_name_2);
        mTvName3 = (TextView) view.findViewById(R.id.tv_name_3);

        mTvContribution1 = (TextView) view.findViewById(R.id.tv_contribution_1);
        mTvContribution2 = (TextView) view.findViewById(R.id.tv_contribution_2);
        mTvContribution3 = (TextView) view.findViewById(R.id.tv_contribution_3);

        mIvIcon1 = (ImageView) view.findViewById(R.id.iv_icon_1);
        mIvIcon2 = (ImageView) view.findViewById(R.id.iv_icon_2);
        mIvIcon3 = (ImageView) view.findViewById(R.id.iv_icon_3);

        mRlMine = view.findViewById(R.id.rl_mine);
        mRlMine.setVisibility(isInner ? View.VISIBLE : View.GONE);

        mTvPosition = (TextView) view.findViewById(R.id.tv_position);
        mTvTitle = (TextView) view.findViewById(R.id.tv_name);
        mTvContribution = (TextView) view.findViewById(R.id.tv_contribution);
        mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);

        view.findViewById(R.id.fl_first).setOnClickListener(this);
        view.findViewById(R.id.fl_second).setOnClickListener(this);
        view.findViewById(R.id.fl_three).setOnClickListener(this);

        if (isInner) {
            // This cast requires the swipe-refresh layout's parent to be a CoordinatorLayout; the
            // 65 dp bottom margin is added only when the own-guild row is shown.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mSwipeRefreshLayout.getLayoutParams();
            params.setMargins(0, 0, 0, DisplayUtil.dip2px(_mActivity, 65));
        }
        setupRecyclerView(view);
        setupAdapter();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Pull-to-refresh sends no request: it disables the list, then re-enables it and
                // hides the spinner after 3000 ms.
                mRecyclerView.setEnabled(false);

                mRecyclerView.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        mSwipeRefreshLayout.setRefreshing(false);
                        mRecyclerView.setEnabled(true);
                    }
                }, 3000);

            }
        });

    }

    private void setupAdapter() {

        groupRankAdapter = new GroupRankAdapter(R.layout.sdk_recycler_group_rank_item);
        groupRankAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data, which lacks the top three after
                // setupUI, so row 0 is rank four.
                GroupRankItem item = (GroupRankItem) adapter.getData().get(position);
                if (isInner) {
                    start(InviteJoinGuildFragment.newInstance(item.guildId));
                } else {
                    ((SupportFragment) getParentFragment()).start(InviteJoinGuildFragment.newInstance(item.guildId));
                }
            }
        });
        mRecyclerView.setAdapter(groupRankAdapter);
    }

    /**
     * Buffer for the RESULT chunks; it starts empty and is reset after every OVER.
     */
    private byte[]  temp = new byte[0];
    EventObserver observer = new EventObserver() {
        @Override
        public void onChange(int type, byte[] content) {
            switch (type) {
                case MessageDefine.CMD_COMMUNE_RANKLIST_RESULT:
                    // 排行数据分包到达，先拼接
                    byte[] allMessageByte = new byte[temp.length + content.length];
                    System.arraycopy(temp, 0, allMessageByte, 0, temp.length);
                    System.arraycopy(content, 0, allMessageByte, temp.length, content.length);
                    temp = allMessageByte;

                    break;
                case MessageDefine.CMD_COMMUNE_RANKLIST_OVER:
                    // Record size for one guild; the count below is integer division, so 900
                    // buffered bytes give two records and the trailing 4 bytes are dropped.
                    int byteCount = GroupRankItem.length;//一个公会占448字节
                    // With less than one record buffered nothing is parsed, so setupUI does not
                    // run and the spinner stays on.
                    if (temp.length >= byteCount) {
                        List<GroupRankItem> items = new ArrayList<>();
                        int count = temp.length / byteCount;
                        for (int i = 0; i < count; i++) {
                            byte[] bytes = new byte[byteCount];

                            // Record i starts at offset i times the record size.
                            System.arraycopy(temp, bytes.length * i, bytes, 0, byteCount);
                            try {
                                GroupRankItem groupRankItem = new GroupRankItem(bytes);
                                // The last record whose id matches the id from initData becomes
                                // myGroup.
                                if (groupRankItem.guildId == guildId) {
                                    myGroup = groupRankItem;
                                }
                                items.add(groupRankItem);
                            } catch (UnsupportedEncodingException e) {
                                // A record that fails to decode is skipped, and the rest are still
                                // shown.
                                e.printStackTrace();
                            }
                        }
                        setupUI(items);

                    }
                    // The next delivery starts from nothing.
                    temp = new byte[0];
                    break;
            }
        }

    };
    /**
     * Stays 0 when no guild login item is available, and 0 is then both the requested id and the
     * id matched in the observer.
     */
    private int guildId;
    private GroupRankItem myGroup;

    private void setupRecyclerView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(_mActivity, LinearLayoutManager.VERTICAL));
    }

    @Override
    public void initData() {
        super.initData();


        // initData runs after the enter animation, so this runs after initView has registered the
        // observers.
        GuildLoginItem guildLoginItem = AppInfoManager.getInstance().getGuildLoginItem();
        if(guildLoginItem != null){
            guildId= guildLoginItem.guildId;
        }
        //请求公会排行榜
        EMMessageController.sendGuildRankMessage(guildId);
    }

    private GroupRankItem item1;
    private GroupRankItem item2;
    private GroupRankItem item3;
    private TextView mTvPosition;
    private TextView mTvTitle;
    private TextView mTvContribution;
    private ImageView mIvIcon;

    private void setupUI(List<GroupRankItem> items) {
        // A 21-entry list is cut to 20; after the podium takes three, 17 rows go to the adapter.
        if (items.size() == 21) {
            items.remove(20);
        }
        if (!items.isEmpty()) {
            // remove(0) changes the list in place, so each block takes the next rank and the
            // adapter receives only what remains.
            item1 = items.remove(0);
            mTvName1.setText(item1.guildName);
            mTvContribution1.setText("贡献 " + item1.guildActivetyDegree);
            mIvIcon1.setImageResource(guildIconRes(item1.guildIcon));
        }

        if (!items.isEmpty()) {
            item2 = items.remove(0);
            mTvName2.setText(item2.guildName);
            mTvContribution2.setText("贡献 " + item2.guildActivetyDegree);
            mIvIcon2.setImageResource(guildIconRes(item2.guildIcon));
        }

        if (!items.isEmpty()) {
            item3 = items.remove(0);
            mTvName3.setText(item3.guildName);
            mTvContribution3.setText("贡献 " + item3.guildActivetyDegree);
            mIvIcon3.setImageResource(guildIconRes(item3.guildIcon));
        }
        // myGroup is never cleared, so a guild found in an earlier delivery stays on screen if a
        // later one lacks it.
        if (myGroup != null) {
            mTvTitle.setText(myGroup.guildName);
            mTvPosition.setText(String.valueOf(myGroup.position));
            mTvContribution.setText("贡献" + myGroup.guildActivetyDegree);
            mIvIcon.setImageResource(guildIconRes(myGroup.guildIcon));
        }
        groupRankAdapter.setNewData(items);
        // This is the only place the spinner is turned off after a reply.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private static int guildIconRes(int icon) {
        // An out-of-range icon index maps to 0, which setImageResource treats as no image.
        if (icon < 0 || icon >= GuildConstant.GUILD_ICONS.length) {
            return 0;
        }
        return GuildConstant.GUILD_ICONS[icon];
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each remove mirrors a registerObserver call in initView.
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_RANKLIST_RESULT, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_RANKLIST_OVER, observer);
    }

    @Override
    public void onClick(View v) {
        GroupRankItem item = null;
        int id = v.getId();
        if (id == R.id.fl_first) {
            item = item1;
        } else if (id == R.id.fl_second) {
            item = item2;
        } else {
            item = item3;
        }
        // An item stays null when the ranking had fewer entries than this podium slot, so the
        // click does nothing.
        if (item != null) {
            if (isInner) {
                start(InviteJoinGuildFragment.newInstance(item.guildId));
            } else {
                ((SupportFragment) getParentFragment()).start(InviteJoinGuildFragment.newInstance(item.guildId));
            }
        }
    }
}
