/*
 * Shows the guild's fund requests and sends the agree or reject answer for a tapped row. initData
 * asks for the list by guild id. The reply comes through the event observer as chunk events that
 * are appended to a byte buffer, followed by an end event. The end event cuts the buffer into
 * fixed-size records, sorts them newest first and hands them to the adapter on the UI thread. A
 * gold-change event requests the list again, and the observers registered in initView are removed
 * in onDestroyView.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.base.AppInfoManager;
import com.privirio.floatingcloudsdk.utils.TDevice;

import commune.TransformUtils;
import commune.bean.GuildFundMessageItem;
import commune.core.MessageDefine;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.EMMessageController;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ApplyFundMessageFragment extends BaseListFragment implements BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView mRecyclerView;
    private ApplyFundMessageAdapter adapter;
    /**
     * Collects 836 chunks until 837 arrives. It is replaced by an empty array once 837 is handled.
     */
    private byte[] temp = new byte[0];

    public static ApplyFundMessageFragment newInstance() {
        Bundle args = new Bundle();
        ApplyFundMessageFragment fragment = new ApplyFundMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CharSequence setTitleText() {
        return null;
    }

    @Override
    public boolean isShowTitle() {
        return false;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        initAdapter(view);
        registerEventListener();
    }

    private void registerEventListener() {
        // All three events go to the same observer, which tells them apart by event type.
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_APPLYGOLD_INFOLIST_RESULT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_APPLYGOLD_INFOLIST_OVER, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_REFRESH_CHANGE_MY_GOLD, observer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_APPLYGOLD_INFOLIST_RESULT, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_APPLYGOLD_INFOLIST_OVER, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_REFRESH_CHANGE_MY_GOLD, observer);
    }

    private void initAdapter(View view) {
        adapter = new ApplyFundMessageAdapter(R.layout.list_apply_fund_message_item);
        adapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * This empty override replaces the base version, which calls initData; here the first request
     * is sent from onLazyInitView instead.
     */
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
        // The guild id is read from AppInfoManager's stored guild info, which has to be set before
        // this runs.
        int guildId = AppInfoManager.getInstance().getGuildInfo().getGuildId();
        EMMessageController.sendGetApplyFundMessageList(guildId);
    }

    private void setupUI(final List<GuildFundMessageItem> fundMessageItemList) {
        // The list swap and the spinner stop go through runOnUiThread, so this can be called from
        // the event callback.
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setNewData(fundMessageItemList);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        Log.d("tester", "进来了 ");
        GuildFundMessageItem item = (GuildFundMessageItem) quickAdapter.getData().get(position);
        // Integer.parseInt throws NumberFormatException if the stored user id is not numeric.
        // Any child click other than the reject button is sent as agree.
        if (view.getId() == R.id.btn_disagree) {//拒绝
            // Answer code 1 rejects and 2 agrees, which matches the adapter: it labels isAgree 1
            // as rejected and other nonzero values as agreed.
            EMMessageController.sendApplyFundExamMessage(1, item.guildId, item.userId, item.applyFundPar, Integer.parseInt(AppContext.getInstance().getUserID()), item.sysId, item.taskId, "192.168.0.1", TDevice.getIMEI());
        } else {//同意
            EMMessageController.sendApplyFundExamMessage(2, item.guildId, item.userId, item.applyFundPar, Integer.parseInt(AppContext.getInstance().getUserID()), item.sysId, item.taskId, "192.168.0.1", TDevice.getIMEI());
        }
    }

    /**
     * The same instance is registered and later removed; onDestroyView can only unregister it
     * because it passes this exact reference.
     */
    EventObserver observer = new EventObserver() {
        @Override
        public void onChange(int eventType, byte[] message) {
            if (eventType == MessageDefine.CMD_COMMUNE_APPLYGOLD_INFOLIST_RESULT) {
                // Each chunk grows the buffer by copying the old bytes and then the new ones into
                // a fresh array, so the order of arrival is kept.
                byte[] allMessageByte = new byte[temp.length + message.length];
                System.arraycopy(temp, 0, allMessageByte, 0, temp.length);
                System.arraycopy(message, 0, allMessageByte, temp.length, message.length);
                temp = allMessageByte;
                return;
            } else if (eventType == MessageDefine.CMD_COMMUNE_APPLYGOLD_INFOLIST_OVER) {
                // Fewer bytes than one record means nothing to show. The short bytes are dropped.
                if (temp.length < GuildFundMessageItem.getByteLength()) {
                    adapter.setEmptyView(R.layout.view_empty, (ViewGroup) mRecyclerView.getParent());
                    mSwipeRefreshLayout.setRefreshing(false);
                    temp = new byte[0];
                    return;
                }
                List<GuildFundMessageItem> fundMessageItems = new ArrayList<>();
                // Only whole records are kept. With a record length L and 2L+5 buffered bytes,
                // count is 2 and the trailing 5 bytes are dropped when the buffer is reset.
                int count = temp.length / GuildFundMessageItem.getByteLength();
                for (int i = 0; i < count; i++) {
                    byte[] recordBytes = new byte[GuildFundMessageItem.getByteLength()];
                    System.arraycopy(temp, i * recordBytes.length, recordBytes, 0, GuildFundMessageItem.getByteLength());
                    GuildFundMessageItem fundMessageItem = null;
                    try {
                        fundMessageItem = new GuildFundMessageItem(recordBytes);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    fundMessageItems.add(fundMessageItem);
                }
                if (!fundMessageItems.isEmpty()) {
                    // Compares rhs to lhs, so a later addTime sorts first. If lhs is 12:00 and rhs
                    // is 11:00, date2 exceeds date1 and compare returns -1, which puts lhs ahead.
                    Collections.sort(fundMessageItems, new Comparator<GuildFundMessageItem>() {
                        @Override
                        public int compare(GuildFundMessageItem lhs, GuildFundMessageItem rhs) {
                            long date1 = TransformUtils.convertDate2long(rhs.addTime, "yyyy-MM-dd HH:mm:ss");
                            long date2 = TransformUtils.convertDate2long(lhs.addTime, "yyyy-MM-dd HH:mm:ss");
                            return date1 > date2 ? 1 : (date1 == date2 ? 0 : -1);
                        }
                    });
                    setupUI(fundMessageItems);
                }
                // Resetting here means the next reply starts filling an empty buffer.
                temp = new byte[0];
            } else if (eventType == MessageDefine.CMD_COMMUNE_REFRESH_CHANGE_MY_GOLD) {//查询消息列表
                // The change event only sends a new request; the list is rebuilt when the end
                // event for that reply arrives.
                initData();
            }
        }
    };
}
