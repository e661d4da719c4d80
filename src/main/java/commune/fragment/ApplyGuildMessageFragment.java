/*
 * Lists guild member records that carry an apply time and sends the approve or reject operation
 * for a tapped row. initData requests the member list with argument 1. Result events append chunks
 * to a byte buffer, and the end event splits it into fixed-size member records, sorts them by
 * apply time newest first and shows them on the UI thread. An operation-result event reloads the
 * list, and an error event is decoded into a LoginFail and shown as a toast. A config flag marks
 * apply messages as requested while the fragment is visible and is cleared when it is hidden.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

import commune.TransformUtils;
import commune.adapter.ApplyGuildMessageAdapter;
import commune.bean.GuildMemberInfo;
import commune.bean.LoginFail;
import commune.core.MessageDefine;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.EMChatManager;
import commune.core.message.EMMessageController;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ApplyGuildMessageFragment extends BaseListFragment implements BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView mRecyclerView;
    private ApplyGuildMessageAdapter adapter;
    /**
     * Collects result chunks between end events and is reset to empty after each end event.
     */
    private byte[] temp = new byte[0];

    public static ApplyGuildMessageFragment newInstance() {
        Bundle args = new Bundle();
        ApplyGuildMessageFragment fragment = new ApplyGuildMessageFragment();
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
        // All four events go to one observer, which sends errors to onMessageError and everything
        // else to onMessageSuccess.
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_USERLIST_RESULT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_USERLIST_OVER, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_OPERATION_RESULT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
    }

    private void initAdapter(View view) {
        adapter = new ApplyGuildMessageAdapter(R.layout.list_apply_guild_message_item);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
    }

    /**
     * This empty override replaces the base version, which calls initData; the first load here
     * comes from onLazyInitView.
     */
    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {

    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Clears the flag that onSupportVisible sets, so it is true only while this fragment is
        // visible.
        AppConfig.setIsRequestApplyMessage(false);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        AppConfig.setIsRequestApplyMessage(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        // This only sends the request; the list appears when the end event for its reply comes in.
        EMChatManager.getInstance().getGuildMemberList(1);
    }

    /**
     * Called from the observer for every non-error event; event types it does not test for are
     * ignored.
     */
    public void onMessageSuccess(int eventType, byte[] message) {
        if (eventType == MessageDefine.CMD_COMMUNE_USERLIST_RESULT) {
            // Appends the chunk after the bytes already buffered, which keeps the order of
            // arrival.
            byte[] allMessageByte = new byte[temp.length + message.length];
            System.arraycopy(temp, 0, allMessageByte, 0, temp.length);
            System.arraycopy(message, 0, allMessageByte, temp.length, message.length);
            temp = allMessageByte;
        } else if (eventType == MessageDefine.CMD_COMMUNE_USERLIST_OVER) {
            // Less than one full record shows the empty view and stops the refresh spinner. The
            // short bytes are dropped.
            if (temp.length < GuildMemberInfo.getByteLength()) {
                adapter.setEmptyView(R.layout.view_empty, (ViewGroup) mRecyclerView.getParent());
                mSwipeRefreshLayout.setRefreshing(false);
                temp = new byte[0];
            } else {
                List<GuildMemberInfo> memberList = new ArrayList<>();
                // Integer division keeps only whole records: if a record is L bytes and 3L+2 bytes
                // are buffered, three records are built and the 2 leftover bytes are discarded.
                int count = temp.length / GuildMemberInfo.getByteLength();
                for (int i = 0; i < count; i++) {
                    byte[] memberInfoBytes = new byte[GuildMemberInfo.getByteLength()];
                    System.arraycopy(temp, i * memberInfoBytes.length, memberInfoBytes, 0, GuildMemberInfo.getByteLength());
                    GuildMemberInfo guildMemberInfo = null;
                    try {
                        guildMemberInfo = new GuildMemberInfo(memberInfoBytes);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    memberList.add(guildMemberInfo);
                }
                if (!memberList.isEmpty()) {
                    //倒敍
                    Collections.sort(memberList, new Comparator<GuildMemberInfo>() {
                        @Override
                        public int compare(GuildMemberInfo lhs, GuildMemberInfo rhs) {
                            // rhs is read first, so the order is by applyTime descending. With lhs
                            // at 10:00 and rhs at 09:00, date1 is less than date2 and the result
                            // is -1, which puts lhs first.
                            long date1 = TransformUtils.convertDate2long(rhs.applyTime, "yyyy-MM-dd HH:mm:ss");
                            long date2 = TransformUtils.convertDate2long(lhs.applyTime, "yyyy-MM-dd HH:mm:ss");
                            return date1 > date2 ? 1 : (date1 == date2 ? 0 : -1);
                        }
                    });

                    setupUI(memberList);
                }
                temp = new byte[0];
            }
        } else if (eventType == MessageDefine.CMD_COMMUNE_OPERATION_RESULT) {
            // A request was answered (agreed or rejected): load the list again.
            initData();
        }
    }

    public void onMessageError(LoginFail message) {
        ToastUtils.showShortToast(message.getErorMessage());
    }

    private void setupUI(final List<GuildMemberInfo> memberList) {
        // Posts to the UI thread so this can be called from the observer callback.
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setNewData(memberList);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        GuildMemberInfo item = (GuildMemberInfo) quickAdapter.getData().get(position);
        // The current user's id is parsed from a string; a non-numeric id throws
        // NumberFormatException.
        int userId = Integer.parseInt(AppContext.getInstance().getUserID());
        if (view.getId() == R.id.btn_disagree) {//拒绝
            // Operation code 21 is sent for the reject button and 1 for any other child click.
            EMMessageController.sendGuildOperatorMessage(21, userId, item.guildId, item.userId, TDevice.getIMEI());
        } else {//同意
            EMMessageController.sendGuildOperatorMessage(1, userId, item.guildId, item.userId, TDevice.getIMEI());
        }
    }

    public EventObserver observer = new EventObserver() {
        @Override
        public void onChange(int eventType, byte[] message) {
            if (eventType == MessageDefine.CMD_COMMUNE_ERROR) {
                // Error events carry a payload that LoginFail decodes; its message is then shown
                // as a toast.
                LoginFail loginFail = new LoginFail(message);
                onMessageError(loginFail);
            } else {
                onMessageSuccess(eventType, message);
            }
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each type registered in registerEventListener is removed here with the same observer
        // instance, which ends callbacks for this view.
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_USERLIST_RESULT, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_USERLIST_OVER, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_OPERATION_RESULT, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
    }
}
