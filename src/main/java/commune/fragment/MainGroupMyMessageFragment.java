/*
 * Shows a vertical, divider-separated list of message rows and fills it with ten generated sample
 * entries. initView sets up the layout manager, the divider and the adapter. onLazyInitView then
 * calls initData, which appends the entries to that adapter and ends the inherited pull-to-refresh
 * indicator. initView has to run before initData, because initData uses the adapter created there.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privirio.floatingcloudsdk.R;

import commune.adapter.ChatMessageListAdapter;
import commune.adapter.DividerItemDecoration;
import commune.bean.MyMessage;

import java.util.ArrayList;
import java.util.List;

public class MainGroupMyMessageFragment extends BaseListFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView mRecyclerView;

    /**
     * The arguments bundle stays empty, and onCreate reads nothing from it.
     */
    public static MainGroupMyMessageFragment newInstance() {
        Bundle args = new Bundle();
        MainGroupMyMessageFragment fragment = new MainGroupMyMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //俱乐部消息数据
    private List<MyMessage> mData = new ArrayList<>();
    private ChatMessageListAdapter chatMessageListAdapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        // This has to be assigned before initAdapter runs, because that method binds both the
        // load-more listener and the adapter to this view.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(_mActivity, LinearLayoutManager.VERTICAL));

        initAdapter(view);

    }

    /**
     * 构造列表控件Adapter
     */
    private void initAdapter(View view) {
        chatMessageListAdapter = new ChatMessageListAdapter(R.layout.group_recycler_my_message_item);
        // Registers this fragment with the adapter as the load-more callback for this
        // RecyclerView, so onLoadMoreRequested is the hook for paging.
        chatMessageListAdapter.setOnLoadMoreListener(this, mRecyclerView);
        chatMessageListAdapter.openLoadAnimation(3);
        chatMessageListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        mRecyclerView.setAdapter(chatMessageListAdapter);
    }

    @Override
    public void onLoadMoreRequested() {
    }


    @Override
    public boolean isShowTitle() {
        return false;
    }

    @Nullable
    @Override
    protected CharSequence setTitleText() {
        return null;
    }


    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        initData();

    }

    @Override
    public void initData() {
        super.initData();

        List<MyMessage> myMessages = new ArrayList<>();
        // Builds ten entries for i from 0 to 9, titled title0 through title9, all with the same
        // time text. Even values of i are marked read, so entries 0, 2, 4, 6 and 8 are read and
        // the other five are unread.
        for (int i = 0; i < 10; i++) {
            MyMessage myMessage = new MyMessage();
            myMessage.setGoupIconID(R.drawable.g_message_icon1);
            myMessage.setGroupTitle("title" + i);
            myMessage.setGruopMessage("message" + i);
            myMessage.setGruopMessageTime("21:21");
            myMessage.setRead(i % 2 == 0 ? true : false);
            myMessages.add(myMessage);
        }

        // addData appends rather than replaces, so each further call to initData adds another ten
        // rows after the existing ones.
        chatMessageListAdapter.addData(myMessages);

        // Stops the refresh spinner once the rows have been handed to the adapter.
        mSwipeRefreshLayout.setRefreshing(false);

    }


}
