package commune.core.message;

import android.os.Bundle;
import android.util.Log;

import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.base.AppInfoManager;
import com.privirio.floatingcloudsdk.fragmentation.SupportActivity;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;

import commune.bean.GuildInfo;
import commune.chatkit.commons.models.IDialog;
import commune.fragment.GuildStart;
import commune.fragment.MainGroupFragment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velrono.cpp.Main;

public class EMChatManager {

    private static EMChatManager instance;
    private int totalUnreadMessageCount = 0;
    /**
     * These are login status codes. logout stores -1, which equals STATUS_LOSE_TOKEN.
     */
    public static final int STATUS_LOSE_TOKEN = -1;
    public static final int STATUS_NO_GUILD = 0;
    public static final int STATUS_LOGIN_SUCCESS = 1;
    public static final int STATUS_UNDER_REVIEW = 2;
    public static final int STATUS_REVIEW_REFUSE = 3;
    public static final int STATUS_GUILD_BANNED = 4;

    /**
     * Lazily creates the shared instance on first call.
     */
    public static EMChatManager getInstance() {
        if (instance == null) {
            instance = new EMChatManager();
        }
        return instance;
    }

    public EMConversation getConversation(int userId) {
        return EMConversationManager.getInstance().getConversation(userId);
    }

    /**
     * Only getAllConversation updates this total, so it reads 0 until that method has run.
     */
    public int getTotalUnreadMessageCount() {
        return this.totalUnreadMessageCount;
    }

    /**
     * Rebuilds the unread total while building the list. Private chats come first, then system
     * conversations. For example, chats with 3 and 1 unread plus a system conversation with 4 give
     * a total of 8.
     */
    public List<IDialog> getAllConversation() {

        this.totalUnreadMessageCount = 0;
        List conversationList = new ArrayList();
        Iterator<EMConversation> iterator = EMConversationManager.getInstance().getAllConversation().values().iterator();
        while (iterator.hasNext()) {
            EMConversation emConversation = iterator.next();
            conversationList.add(emConversation);
            this.totalUnreadMessageCount += emConversation.unreadMsgCount;
        }
        Iterator<SystemConversation> iterator2 = EMConversationManager.getInstance().getAllSystemConversation().values().iterator();
        while (iterator2.hasNext()) {
            SystemConversation emConversation = iterator2.next();

            conversationList.add(emConversation);
            this.totalUnreadMessageCount += emConversation.unreadMsgCount;
        }

        return conversationList;
    }

    public void sendTextMessage(String msg, int userID, int toUserId) {
        try {
            // An encoding failure is only printed. The message is not sent and the caller is not
            // told.
            EMMessageController.sendTextMessage(msg, toUserId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void getGuildMemberList(int memberType) {
        GuildInfo guildInfo = AppInfoManager.getInstance().getGuildInfo();
        // Does nothing when no guild info is cached. The member type is stored before the request
        // is sent.
        if (guildInfo != null) {
            AppConfig.setMemberType(memberType);
            EMMessageController.sendGuildMemberMessage(memberType, guildInfo.getGuildId());
        }
    }

    public void loginById(int userId, int guildId) {
        Log.d("chatlog", "id登录");
        EMMessageController.sendLoginByIdMessage(userId, guildId);
    }

    /**
     * Marks the status as -1, resets the database helper and the conversation manager, then
     * disconnects the socket. Unlike exitGuild, it leaves the login token in place.
     */
    public void logout() {
        AppInfoManager.getInstance().clearGuildInfo();
        AppInfoManager.getInstance().clearGuildLoginItem();
        AppInfoManager.getInstance().clearGuildLevelConfigLevel();
        AppInfoManager.getInstance().saveLoginStatus(STATUS_LOSE_TOKEN);
        EMConversationManager.getInstance().clear();
        EMDBHelper.getHelper().reset();
        EMConversationManager.getInstance().reset();
        AppContext.socketClient.disconnect();
    }

    public int checkToken() {
        return AppInfoManager.getInstance().checkToken();
    }

    public void saveLoginToken(int loginStatus) {
        AppInfoManager.getInstance().saveLoginStatus(loginStatus);
    }

    /**
     * Clears guild data, removes the login token and wipes every table but the system contacts,
     * keeping the socket connected. Without an SDK activity, only this local state is cleared.
     */
    public void exitGuild() {
        AppInfoManager.getInstance().clearGuildInfo();
        AppInfoManager.getInstance().clearGuildLoginItem();
        AppInfoManager.getInstance().clearGuildLevelConfigLevel();
        unregisterLoginToken();
        EMConversationManager.getInstance().clear();
        EMDBHelper.getHelper().clearAllTableData();
        if (Main.mSDKActivity != null) {
            SupportActivity activity = Main.mSDKActivity;
            // An existing GuildStart is reused with is_login false. Otherwise a new
            // MainGroupFragment is opened with isTokenLose true.
            GuildStart guildStart = activity.findFragment(GuildStart.class);
            if (guildStart != null) {
                Bundle args = new Bundle();
                args.putBoolean("is_login", false);
                guildStart.putNewBundle(args);
                activity.start(guildStart, SupportFragment.SINGLETASK);
                return;
            } else {
                MainGroupFragment mainGroupFragment = MainGroupFragment.newInstance(false);
                Bundle args = new Bundle();
                args.putBoolean("isTokenLose", true);
                mainGroupFragment.putNewBundle(args);
                activity.start(mainGroupFragment, SupportFragment.SINGLETASK);
                return;
            }
        }
    }

    /**
     * Navigates like exitGuild but clears no data. It acts only while the SDK activity exists and
     * is visible.
     */
    public void guildBanned() {
        if (Main.mSDKActivity != null && Main.isSDKVisibly()) {
            SupportActivity activity = Main.mSDKActivity;
            GuildStart guildStart = activity.findFragment(GuildStart.class);
            if (guildStart != null) {
                Bundle args = new Bundle();
                args.putBoolean("is_login", false);
                guildStart.putNewBundle(args);
                activity.start(guildStart, SupportFragment.SINGLETASK);
                return;
            } else {
                MainGroupFragment mainGroupFragment = MainGroupFragment.newInstance(false);
                Bundle args = new Bundle();
                args.putBoolean("isTokenLose", true);
                mainGroupFragment.putNewBundle(args);
                activity.start(mainGroupFragment, SupportFragment.SINGLETASK);
                return;
            }
        }
    }

    /**
     * Mirrors guildBanned with the flags inverted: is_login true and isTokenLose false.
     */
    public void guildEnable() {
        if (Main.mSDKActivity != null && Main.isSDKVisibly()) {
            SupportActivity activity = Main.mSDKActivity;
            GuildStart guildStart = activity.findFragment(GuildStart.class);
            if (guildStart != null) {
                Bundle args = new Bundle();
                args.putBoolean("is_login", true);
                guildStart.putNewBundle(args);
                activity.start(guildStart, SupportFragment.SINGLETASK);
                return;
            } else {
                MainGroupFragment mainGroupFragment = MainGroupFragment.newInstance(false);
                Bundle args = new Bundle();
                args.putBoolean("isTokenLose", false);
                mainGroupFragment.putNewBundle(args);
                activity.start(mainGroupFragment, SupportFragment.SINGLETASK);
                return;
            }
        }
    }


    public void removeConversation(int userId) {
        EMConversationManager.getInstance().removeConversation(userId);
    }

    /**
     * Expects a conversation for userId to exist. The zero count is persisted through
     * updateConversation.
     */
    public void clearUnreadMessage(int userId) {
        EMConversation conversation = getConversation(userId);
        conversation.setUnreadMsgCount(0);
        EMConversationManager.getInstance().updateConversation(conversation);
    }

    /**
     * Expects a system conversation for userId to exist. The zero count is persisted through
     * updateSystemConversation.
     */
    public void clearUnreadSystemMessage(int userId) {
        SystemConversation conversation = EMConversationManager.getInstance().getSystemConversation(userId);
        conversation.unreadMsgCount = 0;
        EMConversationManager.getInstance().updateSystemConversation(conversation);
    }

    public void unregisterLoginToken() {
        AppInfoManager.getInstance().removeLoginToken();
    }

    public void saveFirstLoginStatus(boolean value) {
        AppInfoManager.getInstance().saveFirstLoginStatus(value);
    }

    public boolean isFirstLoginStatus() {
        return AppInfoManager.getInstance().isFirstLoginStatus();
    }
}
