/*
 * Searches guilds by keyword, lists the matches and opens a guild's detail page on tap. The
 * keyboard's search action sends the trimmed key. The observer parses each
 * CMD_COMMUNE_SEARCH_RESULT payload into guildItemList. CMD_COMMUNE_SEARCH_OVER then hands that
 * list to the adapter on the UI thread, or toasts when nothing matched, and stops the refresh
 * indicator. CMD_COMMUNE_ERROR payloads are shown as toasts, and all three observers live from
 * onViewCreated to onDestroyView.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

import commune.adapter.DividerItemDecoration;
import commune.adapter.FindGroupAdapter;
import commune.bean.GuildItem;
import commune.bean.LoginFail;
import commune.core.MessageDefine;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.EMMessageController;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends SupportFragment implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    private EditText mEdtText;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FindGroupAdapter mFindGroupAdapter;

    public static SearchFragment newInstance() {
        Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_SEARCH_RESULT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_SEARCH_OVER, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
    }


    private void setupView(View view) {
        mEdtText = (EditText) view.findViewById(R.id.edt_search);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        mEdtText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The indicator turns on for any search action, but a request goes out only for a
                // non-empty key. Only the CMD_COMMUNE_SEARCH_OVER handler turns the indicator off
                // again.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    String key = v.getText().toString().trim();

                    if (!TextUtils.isEmpty(key)) {
                        EMMessageController.sendSearchGuildMessage(key);
                    }
                }
                // Returning false lets the editor's default handling run as well.
                return false;
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(_mActivity, LinearLayoutManager.VERTICAL));
        initAdapter(view);
        // The keyboard opens as soon as the view is set up.
        showSoftInput(mEdtText);
    }

    //初始化Adapter，列表项布局，点击事件
    private void initAdapter(View view) {
        mFindGroupAdapter = new FindGroupAdapter(R.layout.find_group_item);
        mRecyclerView.setAdapter(mFindGroupAdapter);
        mFindGroupAdapter.setOnItemClickListener(this);
    }

    /**
     * Filled by setDataList and reset to null after each CMD_COMMUNE_SEARCH_OVER.
     */
    List<GuildItem> guildItemList;
    /**
     * A single record-sized buffer reused for every record parsed.
     */
    byte[] temp = new byte[GuildItem.length()];
    EventObserver observer = new EventObserver() {
        @Override
        public void onChange(int eventType, byte[] message) {
            switch (eventType) {
                case MessageDefine.CMD_COMMUNE_SEARCH_RESULT:
                    // Parsed on the observer's calling thread. Only the CMD_COMMUNE_SEARCH_OVER
                    // branch switches to the UI thread.
                    setDataList(message);
                    break;
                case MessageDefine.CMD_COMMUNE_SEARCH_OVER: /*查找结束*/
                    _mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (guildItemList != null && !guildItemList.isEmpty()) {
                                // Each search replaces the rows already shown.
                                mFindGroupAdapter.setNewData(guildItemList);
                            } else {
                                ToastUtils.showShortToast("没有查找到相关公社！");
                            }
                            // A later search without 810 records must not show this one's again.
                            guildItemList = null;
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
                    break;
                case MessageDefine.CMD_COMMUNE_ERROR:
                    // The error payload is decoded by LoginFail, and its message is shown.
                    ToastUtils.showShortToast(new LoginFail(message).getErorMessage());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 解析公社列表数据
     *
     * @param message 服务器返回的公社数据
     */
    private void setDataList(byte[] message) {
        // Integer division ignores a partial trailing record, so a payload of two and a half
        // records yields two items.
        int count = message.length / GuildItem.length();
        // Each call starts a new list, so the list holds only the records of the latest
        // CMD_COMMUNE_SEARCH_RESULT.
        guildItemList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            GuildItem guildItem = null;
            System.arraycopy(message, GuildItem.length() * i, temp, 0, GuildItem.length());
            try {
                guildItem = new GuildItem(temp);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A record that fails to decode is still added, as null.
            guildItemList.add(guildItem);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        hideSoftInput();
        // The keyboard is hidden first, then the tapped guild's fields are passed to its detail
        // page.
        GuildItem item = (GuildItem) adapter.getItem(position);
        start(GuildDetailFragment.newInstance(item.guildIcon, item.guildName
                , item.guildId, item.guildGrade, item.nickName
                , item.createTime, item.guildMemberCount, item.guildIntroduce));
    }

    @Override
    public void onClick(View v) {
        // Only the back icon registers this listener, so every click here goes back.
        hideSoftInput();
        _mActivity.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_SEARCH_RESULT, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_SEARCH_OVER, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
    }
}
