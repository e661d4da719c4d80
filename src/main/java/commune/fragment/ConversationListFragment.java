/*
 * Conversation list shown inside a MainGroupFragment, without a title bar or swipe-back. initView
 * builds the adapter from EMChatManager's conversations and registers a receiver for chat and
 * system broadcasts. Every broadcast, and every time the fragment becomes visible, reloads the
 * conversations and pushes the total unread count to the parent's badge. A click opens the guild
 * message screen for dialog id -1, the system message screen for id 1, or a private chat for any
 * other id; guild and private chats are refused while the guild is banned.
 */
package commune.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

import commune.chatkit.commons.ImageLoader;
import commune.chatkit.commons.models.IDialog;
import commune.chatkit.dialogs.DialogsList;
import commune.chatkit.dialogs.DialogsListAdapter;
import commune.core.message.BroadcastReceiverParams;
import commune.core.message.EMChatManager;

import java.util.List;

public class ConversationListFragment extends GroupHomeFragment

        implements DialogsListAdapter.OnDialogClickListener<IDialog>,
        DialogsListAdapter.OnDialogLongClickListener<IDialog> {

    private BroadcastReceiver broadcastReceiver;
    private List<IDialog> conversations;
    private DialogsListAdapter<IDialog> dialogsAdapter;
    private ImageLoader imageLoader;
    private DialogsList mDialogList;
    public static ConversationListFragment newInstance() {

        Bundle args = new Bundle();

        ConversationListFragment fragment = new ConversationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_conversation_list;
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
        setSwipeBackEnable(false);
        mDialogList=(DialogsList) view.findViewById(R.id.dialogsList);
        imageLoader=new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url) {

            }
        };
        registerNewMessageListener();
        initAdapter();
    }

    private void registerNewMessageListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastReceiverParams.MESSAGE_ACTION);
        intentFilter.addAction(BroadcastReceiverParams.MESSAGE_ACTION_SYSTEM);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                    // Both branches end in refresh, since refreshUIWithMessage only forwards to
                    // it.
                    if(intent.getAction()== BroadcastReceiverParams.MESSAGE_ACTION){
                        refreshUIWithMessage();
                    }else {
                        refresh();
                    }
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    private void refreshUIWithMessage() {
        refresh();
    }

    private void initAdapter() {
        // The adapter gets the whole conversation list; later refreshes replace it rather than
        // update items.
        conversations = EMChatManager.getInstance().getAllConversation();
        dialogsAdapter=new DialogsListAdapter<>(imageLoader);
        dialogsAdapter.setItems(conversations);
        dialogsAdapter.setOnDialogClickListener(this);
        dialogsAdapter.setOnDialogLongClickListener(this);
        mDialogList.setAdapter(dialogsAdapter);
    }




    @Override
    public void onDialogClick(IDialog dialog) {
        // The guild status is read once per click and decides whether guild or private chats may
        // open.
        int token=EMChatManager.getInstance().checkToken();
        // Dialog ids are numeric strings; -1 marks the guild conversation, whose unread count is
        // cleared before its screen opens.
        if(Integer.parseInt(dialog.getId())==-1){
            if(token!=EMChatManager.STATUS_GUILD_BANNED){
                EMChatManager.getInstance().clearUnreadMessage(-1);
                ((MainGroupFragment)getParentFragment()).start(GuildMessageFragment.newInstance());
            }else {
                ToastUtils.showShortToast("公社处于冻结状态！");
            }

        }else if(Integer.parseInt(dialog.getId())==1){
            // System messages open even while the guild is banned; only their unread count is
            // cleared first.
            EMChatManager.getInstance().clearUnreadSystemMessage(1);
            ((MainGroupFragment)getParentFragment()).start(SystemMessageFragment.newInstance());
        }else {
            // Any other id is a user id, used with the dialog name to open that private chat.
            if(token!=EMChatManager.STATUS_GUILD_BANNED){
                ((MainGroupFragment)getParentFragment()).start(ChatFragment.newInstance(Integer.parseInt(dialog.getId()),dialog.getDialogName()));
            }else {
                ToastUtils.showShortToast("公社处于冻结状态！");
            }

        }
    }

    @Override
    public void onDialogLongClick(IDialog dialog) {


    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloading on each return to view shows unread counts cleared inside a chat or message
        // screen.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered in initView but removed only when the fragment itself is destroyed, not with
        // its view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Requires this fragment to be a child of MainGroupFragment, whose badge receives the total
     * unread count; the list is then replaced with fresh conversations.
     */
    private void refresh(){
        conversations = EMChatManager.getInstance().getAllConversation();
        ((MainGroupFragment)getParentFragment()).refreshBadgerCount(EMChatManager.getInstance().getTotalUnreadMessageCount());
        dialogsAdapter.setItems(conversations);
    }
}
