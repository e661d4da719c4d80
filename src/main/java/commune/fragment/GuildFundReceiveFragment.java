/*
 * Lists the monthly card funds that can be collected on behalf of guild members, with a header
 * showing the unclaimed total and a button to claim it. initData requests the list for the stored
 * guild id. Replies arrive as RECEIVEGOLDLIST_RESULT chunks, which are buffered in temp until
 * RECEIVEGOLDLIST_OVER. The buffer is then cut into GuildFundReceiveItem records, deduplicated by
 * userId and handed to setupUI on the UI thread. onClick sends one receive message per unclaimed
 * record, each CMD_COMMUNE_GOLDOPERATION_RESULT reloads the list, and CMD_COMMUNE_ERROR replies
 * are shown as toasts.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.base.AppInfoManager;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

import commune.adapter.GuildFundReceiveAdapter;
import commune.bean.GuildFundReceiveItem;
import commune.bean.LoginFail;
import commune.core.MessageDefine;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.EMMessageController;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工会月卡钱的领取界面
 */

public class GuildFundReceiveFragment extends BaseListFragment implements View.OnClickListener {

    //显示RecyclerView
    private RecyclerView mRecyclerView;
    private TextView mTvFundTotal; // 可领取的月卡钱总计
    //可以领取的月卡钱
    private int fundParTotal;
    //累计的可领取月卡钱
    private int finalFundParTotal;
    /**
     * Bytes received since the last OVER message; it starts empty and is emptied after every OVER.
     */
    private byte[] temp = new byte[0];
    //月卡钱领取的适配器
    private GuildFundReceiveAdapter receiveAdapter;
    /**
     * The list last passed to setupUI; onClick reads it together with fundParTotal.
     */
    private List<GuildFundReceiveItem> guildFundReceiveItems;

    public static GuildFundReceiveFragment newInstance() {
        Bundle args = new Bundle();
        GuildFundReceiveFragment fragment = new GuildFundReceiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CharSequence setTitleText() {
        return "月卡代领";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        initAdapter(view);
        registerEventListener();
    }

    /**
     * 注册监听器
     */
    private void registerEventListener() {
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_RECEIVEGOLDLIST_RESULT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_RECEIVEGOLDLIST_OVER, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_GOLDOPERATION_RESULT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
    }

    /**
     * 设置适配器
     */
    private void initAdapter(View view) {
        receiveAdapter = new GuildFundReceiveAdapter(R.layout.list_guild_fund_item);
        mRecyclerView.setAdapter(receiveAdapter);
        // The header takes its layout parameters from the RecyclerView's parent without being
        // attached to it, and is then added as the adapter's header view.
        View header = LayoutInflater.from(_mActivity).inflate(R.layout.layout_header_receive_fund, (ViewGroup) mRecyclerView.getParent(), false);
        Button btnReceive = (Button) header.findViewById(R.id.btn_receive);  //领取资金的按钮
        mTvFundTotal= (TextView) header.findViewById(R.id.tv_fund_total);
        btnReceive.setOnClickListener(this);
        receiveAdapter.addHeaderView(header);
    }

    @Override
    public void initData() {
        super.initData();
        // The user must already belong to a guild, because the stored GuildInfo is dereferenced
        // without a null check.
        int guildId = AppInfoManager.getInstance().getGuildInfo().getGuildId();
        EMMessageController.sendGetGuildFundListMessage(guildId);
    }

    /**
     * 处理错误消息
     */
    private void onMessageError(LoginFail loginFail) {
        hideProgressDialog();
        ToastUtils.showShortToast(loginFail.getErorMessage());
    }

    /**
     * 处理可以领取资金的数量
     */
    public void onMessageSuccess(int type, byte[] data) {
        if (type == MessageDefine.CMD_COMMUNE_RECEIVEGOLDLIST_RESULT) {
            // 分段到达的数据先拼接起来
            byte[] allMessageByte = new byte[temp.length + data.length];
            // Example: a 100-byte buffer plus a 60-byte chunk becomes a 160-byte array, which then
            // replaces temp.
            System.arraycopy(temp, 0, allMessageByte, 0, temp.length);
            System.arraycopy(data, 0, allMessageByte, temp.length, data.length);
            temp = allMessageByte;
        } else if (type == MessageDefine.CMD_COMMUNE_RECEIVEGOLDLIST_OVER) {
            // Nothing is parsed until at least one whole record has arrived; short bytes are dropped.
            if (temp.length < GuildFundReceiveItem.length()) {
                // Stops the refresh spinner and discards the partial bytes, so the shown list and
                // total stay as they were.
                mSwipeRefreshLayout.setRefreshing(false);
                temp = new byte[0];
            } else {
                // Keyed by userId, so a later record for the same user replaces an earlier one.
                // The list built from the values follows HashMap order, not arrival order.
                Map<Integer, GuildFundReceiveItem> guildFundReceiveItems = new HashMap<>();
                // Rounds down: bytes worth two and a half records yield two items, and the rest is
                // dropped.
                int count = temp.length / GuildFundReceiveItem.length();
                for (int i = 0; i < count; i++) {
                    byte[] receiveInfoBytes = new byte[GuildFundReceiveItem.length()];
                    System.arraycopy(temp, receiveInfoBytes.length * i, receiveInfoBytes, 0, GuildFundReceiveItem.length());
                    try {
                        GuildFundReceiveItem guildFundReceiveItem = new GuildFundReceiveItem(receiveInfoBytes);
                        guildFundReceiveItems.put(guildFundReceiveItem.userId, guildFundReceiveItem);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared before the next list request so old bytes are not prefixed to new
                // chunks.
                temp = new byte[0];
                // Reset before summing. Example: unclaimed records of 30 and 20 plus one record
                // that has addTime give a total of 50.
                finalFundParTotal = 0;
                // The sum and setupUI run inside a runnable posted to the UI thread, because
                // setupUI updates views.
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (GuildFundReceiveItem receiveItem : guildFundReceiveItems.values()) {
                            if (TextUtils.isEmpty(receiveItem.addTime)) {
                                // An empty addTime marks a record as not yet claimed, and only
                                // such records add to the total.
                                finalFundParTotal += receiveItem.receiveFundPar;
                            }
                        }
                        setupUI(finalFundParTotal, new ArrayList<>(guildFundReceiveItems.values()));
                    }
                });
            }
        } else if (type == MessageDefine.CMD_COMMUNE_GOLDOPERATION_RESULT) {
            // Reloads the list and total through initData after each operation result, so claimed
            // records show their new state.
            initData();
            hideProgressDialog();
        }

    }

    /**
     * 状态更改的处理
     *
     * @param finalFundParTotal     总计领取的金币数量
     * @param guildFundReceiveItems 详细信息
     */
    private void setupUI(int finalFundParTotal, List<GuildFundReceiveItem> guildFundReceiveItems) {
        // Kept so onClick can tell whether anything is claimable without recomputing the sum.
        this.fundParTotal = finalFundParTotal;
        this.guildFundReceiveItems = guildFundReceiveItems;
        mTvFundTotal.setText(String.valueOf(finalFundParTotal));
        receiveAdapter.setNewData(guildFundReceiveItems);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // Does nothing until a non-empty list has arrived.
        if (guildFundReceiveItems != null && !guildFundReceiveItems.isEmpty()) {
            if (fundParTotal == 0) {
                ToastUtils.showShortToast("当前无月卡可以领取！");
            } else {
                showProgressDialog("领取金币中...", false);
                for (GuildFundReceiveItem guildFundReceiveItem : guildFundReceiveItems) {
                    if (TextUtils.isEmpty(guildFundReceiveItem.addTime)) {
                        // Sends the current user's id, parsed from a string; a non-numeric id
                        // makes Integer.parseInt throw NumberFormatException. Only unclaimed
                        // records are sent, one message each.
                        EMMessageController.sendReceiveFundMessage(Integer.parseInt(AppContext.getInstance().getUserID()), guildFundReceiveItem.userId, guildFundReceiveItem.receiveFundPar);
                    }
                }
            }
        }
    }

    /**
     * Error replies are parsed into LoginFail; the three other registered types go to
     * onMessageSuccess.
     */
    public EventObserver observer = new EventObserver() {
        @Override
        public void onChange(int type, byte[] data) {
            if (type == MessageDefine.CMD_COMMUNE_ERROR) {
                LoginFail errorMessage = new LoginFail(data);
                onMessageError(errorMessage);
            } else {
                onMessageSuccess(type, data);
            }

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes all four types registered in registerEventListener, using the same observer
        // instance.
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_RECEIVEGOLDLIST_RESULT, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_RECEIVEGOLDLIST_OVER, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_GOLDOPERATION_RESULT, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
    }

}
