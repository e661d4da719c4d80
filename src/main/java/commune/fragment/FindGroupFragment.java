/*
 * Lists recommended communes page by page inside a parent SearchGruopFragment. initData sends a
 * page request for currentPage and pageSize. The reply comes to the CMD_COMMUNE_NEXTPAGE_RESULT
 * observer, which cuts the byte array into fixed-size GuildItem records and swaps them into the
 * adapter on the UI thread. Pull-to-refresh goes back to page 1, and the refresh header moves
 * forward one page. Taps on items or on the search header open screens through the parent
 * fragment.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privirio.floatingcloudsdk.R;

import commune.adapter.DividerItemDecoration;
import commune.adapter.FindGroupAdapter;
import commune.bean.GuildItem;
import commune.core.MessageDefine;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.EMMessageController;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FindGroupFragment extends BaseListFragment implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Page number sent with each request, starting at 1; each reply replaces the shown list rather
     * than adding to it.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private FindGroupAdapter mFindGroupAdapter;

    public static FindGroupFragment newInstance() {
        Bundle args = new Bundle();
        FindGroupFragment fragment = new FindGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_NEXTPAGE_RESULT, observer);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(_mActivity, LinearLayoutManager.VERTICAL));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down always returns to the first page, undoing any page steps made
                // through the refresh header.
                currentPage = 1;
                initData();
            }
        });
        initAdapter(view);
    }

    private void initAdapter(View view) {
        mFindGroupAdapter = new FindGroupAdapter(R.layout.find_group_item);

        mRecyclerView.setAdapter(mFindGroupAdapter);
        // Headers are inflated against the RecyclerView's parent with attach false, so their
        // layout params resolve without adding them to that parent; indexes 0 and 1 keep search
        // above refresh.
        View headerSearch = LayoutInflater.from(_mActivity).inflate(R.layout.layout_header_search_rect, (ViewGroup) mRecyclerView.getParent(), false);
        headerSearch.setOnClickListener(this);
        View headerRefresh = LayoutInflater.from(_mActivity).inflate(R.layout.layout_header_refresh, (ViewGroup) mRecyclerView.getParent(), false);
        // Only tv_refresh inside the refresh header gets the listener, while the whole search
        // header is clickable; onClick tells the two apart by id.
        headerRefresh.findViewById(R.id.tv_refresh).setOnClickListener(this);
        mFindGroupAdapter.addHeaderView(headerSearch, 0);
        mFindGroupAdapter.addHeaderView(headerRefresh, 1);
        mFindGroupAdapter.setOnItemClickListener(this);

    }

    @Override
    protected CharSequence setTitleText() {
        return null;
    }

    @Override
    public boolean isShowTitle() {
        return false;
    }

    /**
     * Left empty, so nothing runs when the enter animation ends; the first request is sent from
     * onLazyInitView.
     */
    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first page request is sent when the lazy view is first set up, not when the fragment
        // is created.
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        EMMessageController.sendRecommendGuildListMessage(currentPage, pageSize);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GuildItem guildItem = (GuildItem) adapter.getItem(position);
        // The cast assumes this fragment is hosted by SearchGruopFragment; the detail screen is
        // pushed on the parent's stack, built from the tapped item's fields.
        SearchGruopFragment searchGruopFragment = (SearchGruopFragment) getParentFragment();
        searchGruopFragment.start(GuildDetailFragment.newInstance(guildItem.guildIcon, guildItem.guildName, guildItem.guildId, guildItem.guildGrade, guildItem.nickName, guildItem.createTime, guildItem.guildMemberCount, guildItem.guildIntroduce));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_refresh) {
            // Each tap asks for the next page, for example page 1 to 2, with no upper bound here;
            // the spinner is turned on by hand because no pull happened, and the observer turns it
            // off.
            currentPage++;
            mSwipeRefreshLayout.setRefreshing(true);
            initData();
        } else {
            SearchGruopFragment searchGruopFragment = (SearchGruopFragment) getParentFragment();
            searchGruopFragment.start(SearchFragment.newInstance());
        }

    }

    /**
     * Buffer one record long, refilled for every record of every reply; the GuildItem constructor
     * is given this same array each time.
     */
    byte[] temp = new byte[GuildItem.length()];
    EventObserver observer = new EventObserver() {
        @Override
        public void onChange(int eventCode, byte[] message) {
            // Records have a fixed length, so integer division gives the count and trailing bytes
            // short of a full record are ignored; for example, a reply 2.5 records long yields 2
            // items, and an empty reply gives an empty list.
            int num = message.length / GuildItem.length();
            final List<GuildItem> guildItemList = new ArrayList<>();
            for (int i = 0; i < num; i++) {
                GuildItem guildItem = null;
                System.arraycopy(message, GuildItem.length() * i, temp, 0, GuildItem.length());
                try {
                    guildItem = new GuildItem(temp);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                guildItemList.add(guildItem);
            }

            // Adapter and refresh-layout changes are posted to the UI thread, while the list
            // itself is built on whichever thread calls onChange.
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFindGroupAdapter.setNewData(guildItemList);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in onViewCreated, so the shared EventSubject stops calling into
        // this fragment after its views are gone.
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_NEXTPAGE_RESULT, observer);
    }
}
