package commune.core.message;

import android.text.TextUtils;

import com.privirio.floatingcloudsdk.R;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import commune.chatkit.commons.models.IDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One row per peer, keyed by msg_from. messages is not persisted, so it is null after an ORMLite
 * load or the no-arg constructor.
 */
@DatabaseTable(tableName = "tb_conversation")
public class EMConversation implements IDialog<EMMessage> {
    @DatabaseField(columnName = "unread_count")
    public int unreadMsgCount = 0;
    /**
     * Every instance creates its own contact DAO, including instances ORMLite builds from rows.
     */
    private EMContactDao mContactDao = new EMContactDao();
    @DatabaseField(columnName = "msg_from", id = true)
    public int userId;
    public List<EMMessage> messages;
    @DatabaseField(columnName = "conversation_type")
    public int type;
    @DatabaseField(columnName = "msg_count")
    public long msgCount;

    public EMConversation() {
    }

    public EMConversation(int sessionId, int type, List<EMMessage> messages) {
        this.userId = sessionId;
        this.unreadMsgCount = 0;
        this.type = type;
        this.messages = messages;
        this.msgCount = 0;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUnreadMsgCount() {
        return this.unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getMsgCount() {
        return this.msgCount;
    }

    public void setMsgCount(long msgCount) {
        this.msgCount = msgCount;
    }

    @Override
    public String getId() {
        return String.valueOf(this.userId);
    }

    @Override
    public String getDialogPhoto() {
        EMContact emContact = this.mContactDao.queryForId(this.userId);
        // With no stored contact, the avatar is the drawable resource id written as text.
        return emContact == null ? "" + R.drawable.tx_1 : emContact.getAvatar();
    }

    @Override
    public String getDialogName() {
        EMContact emContact = this.mContactDao.queryForId(this.userId);
        return emContact != null ? emContact.getName() : "";
    }

    @Override
    public List<EMContact> getUsers() {
        List<EMContact> emContacts = new ArrayList<>();
        for (EMMessage message : this.messages) {
            emContacts.add(message.contact);
        }
        return emContacts;
    }

    @Override
    public EMMessage getLastMessage() {
        EMMessage message;
        // Reads from the conversation manager, not from this.messages.
        List<EMMessage> messageList = EMConversationManager.getInstance().getAllMessages(this.userId);
        if (messageList == null || messageList.isEmpty()) {
            message = new EMMessage();
        } else {
            message = messageList.get(messageList.size() - 1);
            // Skips a trailing message from contact id 0 when an earlier message exists. For
            // example, ids [5, 0] return the message from 5. A missing or empty list yields a
            // blank EMMessage, never null.
            if (TextUtils.equals(String.valueOf(message.contact.getUserId()), "0") && messageList.size() >= 2) {
                message = messageList.get(messageList.size() - 2);
            }
        }

        return message;
    }

    /**
     * Has no effect, because getLastMessage always looks the message up again.
     */
    @Override
    public void setLastMessage(EMMessage message) {
    }

    @Override
    public int getUnreadCount() {
        return this.unreadMsgCount;
    }

    /**
     * messages must be non-null. Loads the next older page, sorts it by EMMessage's natural order,
     * puts it before the messages held and returns only that page.
     */
    public List<EMMessage> loadMessageToDB(int offsetListSize) {
        EMMessageDao messageDao = new EMMessageDao();
        List<EMMessage> messageList = messageDao.query(this.userId, offsetListSize);
        Collections.sort(messageList);
        this.messages.addAll(0, messageList);
        return messageList;
    }
}
