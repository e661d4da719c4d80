/*
 * Holds one row of tb_system_conversation, keyed by the id in msg_from, and adapts it to the chat
 * UI's IDialog. Only the id, unread count, type and message count are stored; the message list
 * lives in memory only. Name and photo are looked up on each call from the contact with the same
 * id, and the last message is fetched from EMConversationManager.
 */
package commune.core.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import commune.chatkit.commons.models.IDialog;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "tb_system_conversation")
public class SystemConversation implements IDialog<SystemMessage> {

    @DatabaseField(columnName = "msg_from", id = true)
    public int userId;

    @DatabaseField(columnName = "unread_count")
    public int unreadMsgCount;

    @DatabaseField(columnName = "conversation_type")
    public int type;

    @DatabaseField(columnName = "msg_count")
    public long msgCount;

    /**
     * Not a database column, so rows read through the DAO come back with this list null until
     * something sets it.
     */
    public List<SystemMessage> messages;

    public SystemConversation() {
        unreadMsgCount = 0;
    }

    public SystemConversation(int sessionId, int type, List<SystemMessage> messages ) {
        this();
        this.userId = sessionId;
        this.unreadMsgCount = 0;
        this.type = type;
        this.messages = messages;
        this.msgCount = 0;

    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(long msgCount) {
        this.msgCount = msgCount;
    }

    @Override
    public String getId() {
        return String.valueOf(userId);
    }

    @Override
    public String getDialogPhoto() {
        SystemContact c = new SystemContactDao().queryForId(userId);
        // exitGuild clears the contact table but keeps the system conversations in memory.
        return c == null ? null : c.getAvatar();

    }

    @Override
    public String getDialogName() {
        SystemContact c = new SystemContactDao().queryForId(userId);
        if (null != c) {
            return c.getName();
        }
        return "";
    }

    @Override
    public List<SystemContact> getUsers() {
        List<SystemContact> contactList = new ArrayList<>();
        // Adds one entry per message in list order, including repeats and null contacts; a null
        // messages list throws here.
        for (SystemMessage sm: messages){
            contactList.add(sm.contact);
        }
        return contactList;
    }

    @Override
    public SystemMessage getLastMessage() {
        // Reads the manager's list for this id and takes index 0; an empty list throws
        // IndexOutOfBoundsException.
        return EMConversationManager.getInstance().getAllSystemMessages(userId).get(0);
    }

    /**
     * Ignored: the last message is always read from the manager instead.
     */
    @Override
    public void setLastMessage(SystemMessage message) {
    }

    @Override
    public int getUnreadCount() {
        return unreadMsgCount;
    }
}
