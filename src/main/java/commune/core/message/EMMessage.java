/*
 * A chat message stored with ORMLite in tb_message, handed to the chat UI as an IMessage and
 * passed between Android components as a Parcelable. Each static factory builds a message and gets
 * its conversation from EMConversationManager. It then adds one to the conversation's total and
 * unread counts, appends the message, and saves both message and conversation. Messages sort by
 * msgTime through compareTo. A parcel carries only the id, direction, body, time and chat type.
 */
package commune.core.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.Log;

import com.privirio.floatingcloudsdk.base.AppInfoManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import commune.bean.request.SimpleEMMessage;
import commune.chatkit.commons.models.IMessage;
import commune.chatkit.commons.models.IUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@DatabaseTable(tableName = "tb_message")
public class EMMessage implements IMessage, Parcelable, Comparable<EMMessage> {

    /**
     * The database assigns this on insert, so it stays 0 until the message is saved.
     */
    @DatabaseField(columnName = "message_id", generatedId = true)
    int msgId;

    /**
     * foreignAutoRefresh loads the full conversation row when a message is read. Because canBeNull
     * is false, a message cannot be stored without a conversation.
     */
    @DatabaseField(columnName = "conversation_id", foreign = true, foreignAutoRefresh = true, canBeNull = false)
    public EMConversation conversation;

    @DatabaseField(columnName = "contact_id", foreign = true, foreignAutoRefresh = true, canBeNull = false)
    public EMContact contact;

    /**
     * The send and system factories set 0, and convertToMessage sets 1.
     */
    @DatabaseField(columnName = "message_direct")
    public int direct;

    @DatabaseField(columnName = "message_body")
    public String body = "";

    @DatabaseField(canBeNull = true, columnName = "message_title")
    public String title = "";

    /**
     * Milliseconds since the epoch; defaults to the moment the object is created.
     */
    @DatabaseField(columnName = "message_time")
    public long msgTime = System.currentTimeMillis();

    @DatabaseField(columnName = "chat_type")
    public int chatType = 0;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Content must be non-null, because length() is called on it. Empty content returns null and
     * logs an error, while any other text goes to createSendMessage.
     */
    public static EMMessage createTxtSendMessage(String content, int fromId,
                                                 int toId, int chatType, int type) {
        EMMessage emMessage;

        if (content.length() > 0) {
            emMessage = createSendMessage(content, fromId, toId, chatType, type);
        } else {
            emMessage = null;
            Log.e("msg", "text content size must be greater than 10");
        }
        return emMessage;
    }

    private static EMMessage createSendMessage(String content, int fromId, int toId, int chatType, int type) {
        EMMessage message = new EMMessage();
        message.direct = 0;
        message.body = content;
        //获取时间
        if (type == 0) {
            try {
                message.msgTime = stringToLong(AppInfoManager.getInstance().getGuildInfo().getCreateTime(), "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            message.msgTime = System.currentTimeMillis();
        }
        message.chatType = chatType;
        // This may return a cached or newly built temporary conversation. The assignments below
        // change that shared object.
        EMConversation conversation = EMConversationManager.getInstance().getConversation(toId);
        conversation.type = chatType;
        // Total and unread counts each go up by one per created message. The message is appended
        // at the end.
        conversation.msgCount = conversation.msgCount + 1;
        conversation.unreadMsgCount = conversation.unreadMsgCount + 1;
        conversation.messages.add(message);
        conversation.userId = toId;
        message.conversation = conversation;
        message.contact = new EMContactDao().queryForId(fromId);
        EMConversationManager.getInstance().saveMessage(message);
        // Puts the conversation into the manager's saved cache and adds its row through the DAO.
        EMConversationManager.getInstance().saveConversation(conversation);

        return message;
    }
    /**
     * If toId is 0, the message gets chatType 1 and goes to conversation 0. Otherwise the
     * conversation is keyed by the sender; for example, formId 7 and toId 3 give chatType 0 and
     * conversation 7.
     */
    public static EMMessage convertToMessage(SimpleEMMessage simpleEMMessage) {
        EMMessage toReturn = new EMMessage();
        toReturn.direct = 1;
        //获得消息类型
        int toId;
        if (simpleEMMessage.toId == 0) {
            toId = 0;
            toReturn.chatType = 1;
        } else {
            toReturn.chatType = 0;
            toId = simpleEMMessage.formId;
        }
        int fromId = simpleEMMessage.formId;
        EMContactDao contactDao = new EMContactDao();
        EMContact contact = contactDao.queryForId(fromId);
        // An unknown sender returns null before any conversation is changed or saved.
        if (contact == null) {
            return null;
        }
        toReturn.contact = contact;
        toReturn.body = simpleEMMessage.content;
        // Appending "000" to the decimal text multiplies sendTime by 1000; for example, 1700
        // becomes 1700000.
        toReturn.msgTime = Long.parseLong(String.valueOf(simpleEMMessage.sendTime) + "000");
        EMConversation conversation = EMConversationManager.getInstance().getConversation(toId);
        conversation.type = toReturn.chatType;
        conversation.msgCount = conversation.msgCount + 1;
        conversation.unreadMsgCount = conversation.unreadMsgCount + 1;
        conversation.messages.add(toReturn);
        conversation.userId = toId;
        toReturn.conversation = conversation;
        EMConversationManager.getInstance().saveMessage(toReturn);
        EMConversationManager.getInstance().saveConversation(conversation);
        return toReturn;
    }
    public EMMessage() {

    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Changing one order without the
     * other misreads the parcel.
     */
    protected EMMessage(Parcel in) {
        this.msgId = in.readInt();
        this.direct = in.readInt();
        this.body = in.readString();
        this.msgTime = in.readLong();
        this.chatType = in.readInt();
    }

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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msgId);
        dest.writeInt(direct);
        dest.writeString(body);
        dest.writeLong(msgTime);
        dest.writeInt(chatType);
    }

    /**
     * Android uses this field to rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            return new EMMessage(source);
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };

    /**
     * Works like createSendMessage, but also sets a title and parses the time from the caller's
     * string. A parse failure leaves the current-time default.
     */
    public static EMMessage createSystemMessage(String content, int fromId, int toId, int chatType, String title , String time) {
        EMMessage message = new EMMessage();
        message.title = title;
        message.direct = 0;
        message.body = content;
        try {
            message.msgTime = stringToLong(time, "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        message.chatType = chatType;
        EMConversation conversation = EMConversationManager.getInstance().getConversation(toId);
        conversation.type = chatType;
        conversation.msgCount = conversation.msgCount + 1;
        conversation.unreadMsgCount = conversation.unreadMsgCount + 1;
        // Newest last, as for every message of a conversation.
        conversation.messages.add(message);
        conversation.userId = toId;
        message.conversation = conversation;
        message.contact = new EMContactDao().queryForId(fromId);
        EMConversationManager.getInstance().saveMessage(message);
        EMConversationManager.getInstance().saveConversation(conversation);
        return message;
    }

    /**
     * 将字符串转为时间戳
     */
    public static long stringToLong(String strTime, String formatType)
            throws ParseException {
        // Parses in the default time zone, since the formatter sets none, and returns 0 if the
        // parse gives null.
        Date d = stringToDate(strTime, formatType);
        if (d == null) return 0;
        return dateToLong(d);

    }

    /**
     * 将字符串转为日期
     */
    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        return formatter.parse(strTime);

    }

    //  将时间转化成long类型
    public static long dateToLong(Date date) {
        return date.getTime();
    }

    @Override
    public int compareTo(@NonNull EMMessage another) {
        // Sorts in ascending msgTime order and treats a null argument as equal.
        return another != null ? Long.compare(this.msgTime, another.msgTime) : 0;
    }
}
