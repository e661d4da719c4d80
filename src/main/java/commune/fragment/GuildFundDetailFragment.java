/*
 * Shows the guild fund history as a paged list with pull-to-refresh and load-more. initData clears
 * the adapter and sends the first request, and onLoadMoreRequested asks for further pages by
 * pageNum and PAGE_SIZE. Each reply arrives as CMD_COMMUNE_GOLDDETAIL_NEXTPAGE_RESULT, is cut into
 * fixed-length GuildFundDetailItem records and appended to the adapter. A page with fewer than
 * PAGE_SIZE records ends load-more. The swipe layout is disabled while a next page is pending and
 * enabled again when the reply is handled.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privirio.floatingcloudsdk.R;

import commune.adapter.DividerItemDecoration;
import commune.adapter.GuildFundDetailAdapter;
import commune.bean.GuildFundDetailItem;
import commune.core.MessageDefine;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.EMMessageController;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 公会的基金明细界面
 */

public class GuildFundDetailFragment extends BaseListFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    private static final int PAGE_SIZE = 10;//每页条数
    private int mCurrentCounter = 0;//已加载的条数
    /**
     * The page number the next load-more sends; initData resets it to 1, and each request
     * increments it after sending.
     */
    private int pageNum = 1;
    private RecyclerView mRecyclerView;
    /**
     * Holds only the most recently parsed page; each non-empty reply replaces it with a new list.
     */
    private List<GuildFundDetailItem> items;
    private GuildFundDetailAdapter adapter;

    public static GuildFundDetailFragment newInstance() {
        Bundle args = new Bundle();
        GuildFundDetailFragment fragment = new GuildFundDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CharSequence setTitleText() {
        return "基金明细";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // setupRecyclerView must run before setupAdapter, because setupAdapter binds the load-more
        // listener and the adapter to mRecyclerView.
        registerEventListener();//注册监听器
        setupRecyclerView(view);//设置recyclerView
        setupAdapter();//设置适配器
    }

    /**
     * 注册监听器
     */
    private void registerEventListener() {
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_GOLDDETAIL_NEXTPAGE_RESULT, observer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_GOLDDETAIL_NEXTPAGE_RESULT, observer);
    }

    /**
     * 设置recyclerView
     */
    private void setupRecyclerView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(_mActivity, LinearLayoutManager.VERTICAL));
    }

    /**
     * 设置适配器
     */
    private void setupAdapter() {
        adapter = new GuildFundDetailAdapter(R.layout.list_guild_fund_detail_item);
        // Binds load-more to mRecyclerView, so mRecyclerView must already be set.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 获取基金明细信息
     */
    @Override
    public void initData() {
        super.initData();
        // The first load and a pull-to-refresh both start again from the first page.
        pageNum = 1;
        // Empties the shown list so the rows from a refresh are not appended after the old ones.
        adapter.setNewData(null);
        // Its reply is handled by observer, which listens only for
        // CMD_COMMUNE_GOLDDETAIL_NEXTPAGE_RESULT.
        EMMessageController.sendGuildFundDetailMessage();
    }

    EventObserver observer = new EventObserver() {
        @Override
        public void onChange(int type, byte[] data) {
            switch (type) {
                case MessageDefine.CMD_COMMUNE_GOLDDETAIL_NEXTPAGE_RESULT:
                    // An empty reply means there are no more rows. If a page was parsed before,
                    // its list is cleared and load-more ends; in every case the spinner stops and
                    // the empty view is set.
                    int length = data.length;
                    if (length == 0) {
                        if (items != null) {
                            items.clear();
                            adapter.loadMoreEnd(true);
                            mSwipeRefreshLayout.setEnabled(true);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        adapter.setEmptyView(R.layout.view_empty);
                        return;
                    }
                    // 每条明细占184字节
                    int count = length / GuildFundDetailItem.length;
                    // One record-sized buffer reused for each record. The division above rounds
                    // down, so trailing bytes that do not fill a whole record are dropped.
                    byte[] temp = new byte[GuildFundDetailItem.length];
                    items = new ArrayList<>();
                    GuildFundDetailItem item = null;
                    for (int i = 0; i < count; i++) {
                        System.arraycopy(data, i * GuildFundDetailItem.length, temp, 0, GuildFundDetailItem.length);
                        try {
                            // A record whose text cannot be decoded is skipped, so items can hold
                            // fewer entries than count.
                            item = new GuildFundDetailItem(temp);
                            items.add(item);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Example: 7 items means the last page, so they are appended and load-more
                    // ends. Exactly 10 items calls loadMoreComplete, which lets the list request
                    // another page.
                    if (items.size() < PAGE_SIZE) {
                        adapter.addData(items);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.addData(items);
                        // Total number of rows shown so far, across all pages.
                        mCurrentCounter = adapter.getData().size();
                        adapter.loadMoreComplete();
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                    break;
            }
        }
    };

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Refresh is disabled while a page is pending so a pull-to-refresh cannot overlap it; the
        // observer enables it again.
        mSwipeRefreshLayout.setEnabled(false);
        // The current pageNum is sent and then incremented. After initData, the first load-more
        // sends page 1 and leaves pageNum at 2.
        EMMessageController.sendGuildFundDetailNextPageMessage(pageNum, PAGE_SIZE);
        pageNum++;
    }
}
