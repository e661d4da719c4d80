/*
 * Shows the system conversation's messages in a vertical list and puts newly arriving ones at the
 * top. initView registers a local broadcast receiver, sets up the RecyclerView and creates the
 * adapter. initData fills that adapter from conversation 1, so it relies on initView having run
 * first. The receiver passes on only system messages for conversation 1, and only while the
 * fragment is visible. onDestroyView unregisters the receiver.
 */
package commune.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privirio.floatingcloudsdk.R;

import commune.adapter.SystemMessageAdapter;
import commune.chatkit.commons.models.IMessage;
import commune.core.message.BroadcastReceiverParams;
import commune.core.message.EMConversationManager;
import commune.core.message.SystemConversation;
import commune.core.message.SystemMessage;

import java.util.List;

public class SystemMessageFragment extends BaseListFragment{

    private SystemMessageAdapter adapter;
    private RecyclerView mRecyclerView;

    public static SystemMessageFragment newInstance() {
        Bundle args = new Bundle();
        SystemMessageFragment fragment = new SystemMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CharSequence setTitleText(){
        return "系统消息";
    }

    private BroadcastReceiver broadcastReceiver;

    /** 注册广播监听 **/
    private void registerNewMessageListener() {
        // 注册一个接收消息的BroadcastReceiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastReceiverParams.MESSAGE_ACTION);
        // The receiver is kept in a field so onDestroyView can unregister the same instance.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // If the intent has no "message" extra, this returns null. Null values and
                // anything that is not a SystemMessage are ignored below.
                IMessage message = intent.getParcelableExtra("message");
                if (message != null && message instanceof SystemMessage) {
                    SystemMessage systemMessage = (SystemMessage) message;
                    // 只处理系统会话(id:1)的消息
                    if(systemMessage.conversation.getUserId()==1){
                        refreshUIWithMessage(systemMessage);
                    }
                }
            }
        };
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void refreshUIWithMessage(final SystemMessage message) {
        if(isSupportVisible()){
            // Inserting at position 0 puts the newest message first. A message that arrives while
            // the fragment is not visible is not added to the list here.
            adapter.addData(0,message);
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The receiver is registered on every initView call and removed in onDestroyView, so
        // registration follows the view's lifetime.
        registerNewMessageListener();
        mRecyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        initAdapter(view);
    }

    private void initAdapter(View view){
        adapter = new SystemMessageAdapter(R.layout.list_system_message_item);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initData(){
        super.initData();

        //默认会话(id:1)，系统默认生成的会话
        SystemConversation conversation = EMConversationManager.getInstance().getSystemConversation(1);
        List<SystemMessage> messages = conversation.messages;

        // The adapter is given the conversation's message list as returned by
        // getSystemConversation(1), replacing whatever it showed before.
        adapter.setNewData(messages);
        // Stops the pull-to-refresh spinner once the list has been reloaded.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

}
