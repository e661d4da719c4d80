/*
 * One-to-one chat screen for the user id and name packed into its arguments by newInstance. On
 * view creation it reads those arguments, clears the conversation's unread count and registers a
 * local broadcast receiver. Incoming messages for this user are prepended; a broadcast carrying no
 * message reloads the whole history. initData rebuilds the list from the in-memory conversation,
 * scrolling back through older items loads a further page from the message database, and onSubmit
 * hands typed text to EMChatManager to send.
 */
package commune.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;

import commune.chatkit.commons.ImageLoader;
import commune.chatkit.commons.models.IMessage;
import commune.chatkit.messages.MessageInput;
import commune.chatkit.messages.MessagesList;
import commune.chatkit.messages.MessagesListAdapter;
import commune.core.message.BroadcastReceiverParams;
import commune.core.message.EMChatManager;
import commune.core.message.EMConversation;
import commune.core.message.EMConversationManager;
import commune.core.message.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatFragment extends GroupHomeFragment implements
        MessagesListAdapter.SelectionListener,
        MessagesListAdapter.OnLoadMoreListener,
        MessageInput.InputListener,
        MessagesListAdapter.OnGetFirstVisiblePosition {
    private final static String TO_CHAT_USER_ID = "toChatUserId";
    private final static String CHAT_NAME = "chat_name";
    //会话与用户的绑定userID
    private int toChatUserId;
    private String chatName;
    private MessagesListAdapter<EMMessage> messagesAdapter;
    /**
     * Threshold for paging: older rows are fetched only once more than this many items are listed.
     */
    private int messagePagerSize = 10;
    private ImageLoader imageLoader;
    private BroadcastReceiver broadcastReceiver;
    private MessagesList messagesList;
    /**
     * Index of the first visible item as reported by the adapter; 0 means the end where addToStart
     * puts new messages is in view.
     */
    private int mFirstVisiblePosition=0;

    public static ChatFragment newInstance(int userID,String chatName) {
        Bundle args = new Bundle();
        args.putInt(TO_CHAT_USER_ID, userID);
        args.putString(CHAT_NAME,chatName);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat;
    }

    @Override
    protected CharSequence setTitleText() {
        return chatName;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        //传递参数，解析参数
        Bundle bundle=getArguments();
        // Without arguments, toChatUserId stays 0 and chatName null, so no title is set.
        if(bundle!=null){
            toChatUserId =bundle.getInt(TO_CHAT_USER_ID);
            chatName=bundle.getString(CHAT_NAME);
        }
        // Unread messages are cleared when the chat opens and again when it is left by back.
        EMChatManager.getInstance().clearUnreadMessage(toChatUserId);
        super.onViewCreated(view, savedInstanceState);
        registerNewMessageListener();
    }


    private void registerNewMessageListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastReceiverParams.MESSAGE_ACTION);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                    IMessage message = intent.getParcelableExtra("message");
                    // A broadcast without a message payload is treated as a request to reload the
                    // entire history.
                    if(message==null){
                        ChatFragment.this.initData();
                    }else {
                        if (message instanceof EMMessage) {
                            EMMessage emMessage = (EMMessage) message;
                            // Messages for other conversations are ignored here; only this user's
                            // id refreshes the list.
                            if (emMessage.conversation.getUserId() == toChatUserId) {
                                refreshUIWithMessage(emMessage);
                            }
                        }
                    }
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    private void refreshUIWithMessage(EMMessage emMessage) {
        // The flag passed to addToStart is true only when the reader is already at position 0;
        // otherwise a reader scrolled into older history gets the message added with false,
        // leaving the scroll position alone.
        if(mFirstVisiblePosition==0) {
            messagesAdapter.addToStart(emMessage, true);
        }else {
            messagesAdapter.addToStart(emMessage, false);
        }
    }

    @Override
    public void initView(View view) {
        imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url) {

            }
        };
        messagesList = (MessagesList) view.findViewById(R.id.messagesList);
        initAdapter();

        MessageInput input = (MessageInput) view.findViewById(R.id.input);
        input.setInputListener(this);
    }

    private void initAdapter() {
        String userID= AppContext.getInstance().getUserID();
        messagesAdapter = new MessagesListAdapter<>(userID, imageLoader);
        messagesAdapter.enableSelectionMode(this);
        messagesAdapter.setLoadMoreListener(this);
        messagesAdapter.setOnFirstVisiblePosition(this);
        messagesList.setAdapter(messagesAdapter);
    }

    //加载历史消息
    @Override
    public void initData() {
        super.initData();
        // Turns off the spinner that the refresh layout starts in the on state.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        //更新界面，并刷新界面
        List<EMMessage> messages = getHistoryMessage(toChatUserId);
        List<EMMessage> messageList = new ArrayList<>();
        for (EMMessage msg : messages) {
            // Messages whose sender id is "0" are left out, e.g. a history of 5 with one such
            // entry shows 4.
            if (!TextUtils.equals(msg.getUser().getId(), "0")) {
                messageList.add(msg);
            }
        }
        if (messageList != null) {
            // Existing items are cleared first so a reload replaces the list instead of appending
            // a second copy.
            if (!messagesAdapter.isEmpty()) {
                messagesAdapter.clear();
                messagesAdapter.notifyDataSetChanged();
            }
            messagesAdapter.addToEnd(messageList, true);
        }
    }

    //获取某人的聊天记录
    private List<EMMessage> getHistoryMessage(int sessionId) {
        EMConversation conversation = EMConversationManager.getInstance().getConversation(sessionId);
        // Sorts the conversation's own list in place using EMMessage's ordering, so the shared
        // list stays reordered after this call.
        Collections.sort(conversation.messages);
        return conversation.messages;
    }


    @Override
    public void onSelectionChanged(int count) {

    }

    //加载更多历史聊天记录
    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        // With the default page size, 8 listed items do nothing while 12 trigger a database read.
        if (totalItemsCount > messagePagerSize) {
            loadMessages(totalItemsCount);
        }
    }

    protected void loadMessages(final int totalItemsCount) {
        // The Handler is bound to the looper of the thread that creates it, and the read runs one
        // second later on that thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                EMConversation conversation = EMConversationManager.getInstance().getConversation(toChatUserId);
                if (conversation != null) {
                    //加载更多,交给EMConversation处理，从消息数据库中读以前的消息
                    // Skips the rows of this conversation already in memory, so no shown line comes again.
                    List<EMMessage> messages = conversation.loadMessageToDB(conversation.messages.size());
                    // An empty page means no older rows remain, so nothing is added.
                    if (messages.size() != 0) {
                        messagesAdapter.addToEnd(messages, true);
                    }

                }
            }
        }, 1000);
    }

    //发送消息
    @Override
    public boolean onSubmit(CharSequence input) {
        String fromchatUserId = AppContext.getInstance().getUserID();
        // The current user id must be a numeric string because it is parsed to an int for the
        // sender.
        EMChatManager.getInstance().sendTextMessage(input.toString(), Integer.parseInt(fromchatUserId), toChatUserId);
        return true;
    }

    //生命周期,与设置listener对应
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so the receiver lives exactly as long as
        // the view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public boolean onBackPressedSupport() { // the title bar's arrow and the back key alike
        EMChatManager.getInstance().clearUnreadMessage(toChatUserId);
        return super.onBackPressedSupport();
    }

    @Override
    public void onFirstVisiblePosition(int position) {
        // Updated by the adapter as the list scrolls; read by refreshUIWithMessage.
        mFirstVisiblePosition=position;
    }
}
