/*
 * Represents one persisted system notice in tb_system_message, linked by foreign keys to its
 * conversation and its sender contact, and exposed to the chat UI as an IMessage.
 * createSystemMessage is the main path: it fills in a message, bumps the target conversation's
 * counters in memory, attaches the sender contact from the contact table, then saves the message
 * and the conversation through EMConversationManager. Messages can also travel between components
 * as a Parcelable, and they sort by creation time.
 */
package commune.core.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import commune.chatkit.commons.models.IMessage;
import commune.chatkit.commons.models.IUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@DatabaseTable(tableName = "tb_system_message")
public class SystemMessage implements IMessage, Parcelable, Comparable<SystemMessage>{


    /**
     * Filled in by the database when the row is created; before that it is 0.
     */
    @DatabaseField(columnName = "message_id", generatedId = true)
    int msgId;


    public SystemMessage() {
        chatType = 0;
        msgTime = System.currentTimeMillis();
    }

    @DatabaseField(columnName = "message_direct")
    public int direct;

    @DatabaseField(columnName = "message_title", canBeNull = true)
    public String title;
    @DatabaseField(columnName = "message_body")
    public String body;

    @DatabaseField(columnName = "message_flag")
    public String flag;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @DatabaseField(columnName = "message_time")
    public long msgTime;

    @DatabaseField(columnName = "chat_type")
    public int chatType;

    /**
     * Only the conversation's id is stored; foreignAutoRefresh makes ORMLite reload the full
     * conversation row whenever a message is read.
     */
    @DatabaseField(columnName = "conversation_id", canBeNull = false, foreign = true, foreignAutoRefresh = true)
    public SystemConversation conversation;

    /**
     * Must be non-null when saved, so the sender contact has to exist in the contact table before
     * createSystemMessage looks it up.
     */
    @DatabaseField(columnName = "contact_id", canBeNull = false, foreign = true, foreignAutoRefresh = true)
    public SystemContact contact;

    @Override
    public String getId() {
        return String.valueOf(msgId);
    }

    @Override
    public String getText() {
        return body;
    }

    @Override
    public IUser getUser() {
        return contact;
    }

    @Override
    public Date getCreatedAt() {
        return new Date(msgTime);
    }

    @Override
    public int getChatType() {
        return chatType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Carries only the id, direction, body, time and chat type; title, flag, conversation and
     * contact are dropped, and the write order must match the read order in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.msgId);
        dest.writeInt(this.direct);
        dest.writeString(this.body);
        dest.writeLong(this.msgTime);
        dest.writeInt(this.chatType);
    }

    protected SystemMessage(Parcel in) {
        this.msgId = in.readInt();
        this.direct = in.readInt();
        this.body = in.readString();
        this.msgTime = in.readLong();
        this.chatType = in.readInt();
    }

    public static final Creator<SystemMessage> CREATOR = new Creator<SystemMessage>() {
        @Override
        public SystemMessage createFromParcel(Parcel source) {
            return new SystemMessage(source);
        }

        @Override
        public SystemMessage[] newArray(int size) {
            return new SystemMessage[size];
        }
    };


    public static SystemMessage createSystemMessage(String content, int fromUserId, int toChatUserId, int chatType, String title, String flag) {
        SystemMessage message = new SystemMessage();
        message.title = title;
        message.direct = 0;
        message.body = content;
        message.msgTime = System.currentTimeMillis();
            message.chatType = chatType;
        message.flag = flag;

        // Used without a null check, so the manager must return a conversation with a non-null
        // messages list.
        SystemConversation conversation = EMConversationManager.getInstance().getSystemConversation(toChatUserId);
        conversation.type = chatType;
        conversation.msgCount += 1;
        conversation.unreadMsgCount++;
        // Inserting at index 0 keeps the newest message first in the in-memory list.
        conversation.messages.add(0, message);
        conversation.userId = toChatUserId;

        message.conversation = conversation;

        message.contact = new SystemContactDao().queryForId(fromUserId);
        // The message is saved before the conversation, which by then already carries the
        // incremented msgCount and unreadMsgCount.
        EMConversationManager.getInstance().saveSystemMessage(message);
        EMConversationManager.getInstance().saveSystemConversation(conversation);
        return message;
    }

    public static long stringToLong(String strTime ,String formatType)
            throws ParseException {
        Date date = stringToDate(strTime, formatType); // String类型转成date类型
        // parse(String) signals failure with a ParseException that propagates to the caller; the 0
        // result covers only a null date.
        if (date == null) {
            return 0;
        } else {
            return dateToLong(date); // date类型转成long类型
        }
    }
    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        return formatter.parse(strTime);
    }
    public static long dateToLong(Date date) {
        return date.getTime();
    }
    @Override
    public int compareTo(@NonNull SystemMessage o) {
        // Orders by msgTime ascending, e.g. times 1000 and 2000 give -1 and equal times give 0; a
        // null argument counts as equal.
        if(o !=null) {
            return this.msgTime < o.msgTime ? -1 : (this.msgTime == o.msgTime ? 0 : 1);
        } else{
            return 0;
        }
    }
}
