/*
 * Turns a GuildInfo status snapshot into local login-state changes and system notices.
 * transformSystemMessage builds fresh DAOs, acts on the guild status, then acts separately on the
 * user status, and delegates to the send methods. Each send method makes sure a fixed-id system
 * contact exists, skips the notice when a message with the same flag (guild id plus a fixed
 * suffix) is already stored, and otherwise creates the notice in conversation 1 with chat type 1,
 * vibrates for 300 ms and broadcasts it locally under BroadcastReceiverParams.MESSAGE_ACTION.
 * Sender ids 2 and 4 to 9 each belong to one kind of notice.
 */
package commune.core.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.base.AppInfoManager;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;

import commune.bean.GuildInfo;
import commune.fragment.GuildStart;

import org.velrono.cpp.Main;

public class SystemMessageController {

    private static final String TAG = "msgctl";
    /**
     * Created lazily on the first getInstance call, with no lock around the check.
     */
    private static SystemMessageController sInstance;

    private SystemContactDao contactDao;
    private SystemMessageDao systemMessageDao;

    public static SystemMessageController getInstance(){
        if(null == sInstance) {
            sInstance = new SystemMessageController();
        }
            return sInstance;
    }

    public void transformSystemMessage(GuildInfo guildInfo, Vibrator mVibrator){
        // Fresh DAOs are made on every call; they are kept in fields and passed on to the send
        // methods.
        contactDao = new SystemContactDao();
        systemMessageDao = new SystemMessageDao();
        int guildStatus = guildInfo.getGuildStatus();
        switch (guildStatus){
            case 0:
                EMChatManager.getInstance().saveLoginToken(EMChatManager.STATUS_NO_GUILD);
                int userStatus = guildInfo.getUserStatus();
                // Only a user status of 1 logs back in with the user id from AppContext, which
                // must parse as an int; any other value clears the stored guild info.
                if (userStatus ==1){
                        EMChatManager.getInstance().loginById(Integer.parseInt(AppContext.getInstance().getUserID()), guildInfo.getGuildId());
                }else{
                    AppInfoManager.getInstance().clearGuildInfo();
                }
                break;

            case 1:
                //解散
                EMChatManager.getInstance().saveLoginToken(EMChatManager.STATUS_NO_GUILD);
                 sendExitGuildMessage(contactDao, systemMessageDao, guildInfo, mVibrator);
                break;

            case 2:
                //创建中
                EMChatManager.getInstance().saveLoginToken(EMChatManager.STATUS_UNDER_REVIEW);
                // Flag used to detect an earlier review notice for this guild; one stored message
                // with it suppresses a repeat.
                String flag = guildInfo.getGuildId() +"审核";
                // Contact 2 is created once and reused; its name and avatar are fixed at that
                // first insert.
                SystemContact sc = contactDao.queryForId(2);
                if (null == sc){
                    sc = new SystemContact(2,"创建公社正在审核中",100001,String.valueOf(100));
                    contactDao.add(sc);
                }
                boolean flagBoolean = systemMessageDao.queryMessageIsExist(flag);
                if (!flagBoolean){
                    // Sent from contact 2 into conversation 1 with chat type 1, the same target
                    // every notice in this class uses.
                    SystemMessage sendMessage = SystemMessage.createSystemMessage("您提交的创建公社申请，工作人员正在加急审核中，请耐心等待...",2,1,1,"创建公社正在审核中",flag);
                    mVibrator.vibrate(300);
                    Intent checkingIntent = new Intent(BroadcastReceiverParams.MESSAGE_ACTION);
                    // Receivers get the parceled copy, so title, flag, contact and conversation
                    // are not included.
                    checkingIntent.putExtra("message", sendMessage);
                    LocalBroadcastManager.getInstance(AppContext.context()).sendBroadcast(checkingIntent);
                }

                // Runs each time status 2 is seen, even when the notice was skipped, and only when
                // findFragment returns a GuildStart.
                GuildStart guildStart = Main.mSDKActivity.findFragment(GuildStart.class);
                if (null != guildStart){
                    Bundle args = new Bundle();
                    args.putBoolean("is_login",true);
                    guildStart.putNewBundle(args);
                    Main.mSDKActivity.start(guildStart, SupportFragment.SINGLETASK);
                }
                break;

            case 3:
                // Clears guild info and sets the refused token; no notice is posted for this
                // status.
                AppInfoManager.getInstance().clearGuildInfo();
                EMChatManager.getInstance().saveLoginToken(EMChatManager.STATUS_REVIEW_REFUSE);
                break;

            case 4:
                // Status 4 acts only for a user status of 1: it logs in again, then posts the ban
                // notice with the fixed reason text.
                if (guildInfo.getUserStatus() ==1){
                    //公社停用
                    EMChatManager.getInstance().loginById(Integer.parseInt(AppContext.getInstance().getUserID()), guildInfo.getGuildId());
                    sendGuildBannedMessage(contactDao, systemMessageDao,"违规", guildInfo, mVibrator);
                }
                break;
        }
        // Independent of the first switch: a user status of 2 always leads to the removal path, so
        // guild status 1 with user status 2 posts both the dissolve and the removal notice and
        // clears guild info twice.
        switch (guildInfo.getUserStatus()){
            case 2:
                //用户被踢出
                EMChatManager.getInstance().saveLoginToken(EMChatManager.STATUS_NO_GUILD);
                sendBeExitGuildMessage(contactDao, systemMessageDao,guildInfo, mVibrator);
                break;
        }

    }

    public void sendGuildBannedMessage(SystemContactDao contactDao, SystemMessageDao systemMessageDao,
                                       String desc, GuildInfo guildInfo, Vibrator mVibrator) {
        Log.d(TAG, "发送公社被禁通知");
        SystemContact sc = contactDao.queryForId(8);
        if (null == sc) {
            sc = new SystemContact(8, "公社被禁", 100001, String.valueOf(100));
            contactDao.add(sc);
        }
        boolean flagBoolean = false;
        String flag = guildInfo.getGuildId() + "被禁";
        // With a null DAO the flag check is skipped and the notice is always created.
        if (systemMessageDao != null) {
            flagBoolean = systemMessageDao.queryMessageIsExist(flag);
        }
        if (!flagBoolean) {
            SystemMessage sendMessage = SystemMessage.createSystemMessage(guildInfo.getGuildName() + "公社因" + desc + "已被封禁，请与客服联系！", 8, 1, 1, "公社被禁通知", flag);
            mVibrator.vibrate(300);
            Intent sendMessageIntent = new Intent(BroadcastReceiverParams.MESSAGE_ACTION);
            sendMessageIntent.putExtra("message", sendMessage);
            LocalBroadcastManager.getInstance(AppContext.context()).sendBroadcast(sendMessageIntent);
        }

        // Called whether or not a new notice was posted, unlike guildEnable and exitGuild in the
        // other methods.
        EMChatManager.getInstance().guildBanned();
    }

    public void sendGuildEnableMessage(SystemContactDao contactDao, SystemMessageDao systemMessageDao,
                                       String desc, GuildInfo guildInfo, Vibrator mVibrator) {
        Log.d(TAG, "发送公社解禁通知");
        // The token is set before anything else, even when the notice already exists.
        EMChatManager.getInstance().saveLoginToken(EMChatManager.STATUS_LOGIN_SUCCESS);
        SystemContact sc = contactDao.queryForId(9);
        if (null == sc) {
            sc = new SystemContact(9, "公社启用", 100001, String.valueOf(100));
            contactDao.add(sc);
        }
        boolean flagBoolean = false;
        String flag = guildInfo.getGuildId() + "启用";
        if (systemMessageDao != null) {
            flagBoolean = systemMessageDao.queryMessageIsExist(flag);
        }
        if (!flagBoolean) {
            SystemMessage sendMessage = SystemMessage.createSystemMessage(guildInfo.getGuildName() + "公社已被解禁！", 9, 1, 1, "公社解禁通知", flag);
            mVibrator.vibrate(300);
            Intent sendMessageIntent = new Intent(BroadcastReceiverParams.MESSAGE_ACTION);
            sendMessageIntent.putExtra("message", sendMessage);
            LocalBroadcastManager.getInstance(AppContext.context()).sendBroadcast(sendMessageIntent);

            // Runs only when a new notice was created; an existing enable notice for this guild
            // leaves guildEnable uncalled.
            EMChatManager.getInstance().guildEnable();
        }
    }

    public void sendExitGuildMessage(SystemContactDao contactDao, SystemMessageDao systemMessageDao,
                                     GuildInfo guildInfo, Vibrator mVibrator) {
        Log.d(TAG, "发送退出公社通知");
        SystemContact sc = contactDao.queryForId(4);
        if (null == sc) {
            sc = new SystemContact(4, "公社解散", 100001, String.valueOf(100));
            contactDao.add(sc);
        }
        boolean flagBoolean = false;
        String flag = guildInfo.getGuildId() + "解散";
        if (systemMessageDao != null) {
            flagBoolean = systemMessageDao.queryMessageIsExist(flag);
        }
        if (!flagBoolean) {
            SystemMessage sendMessage = SystemMessage.createSystemMessage(guildInfo.getGuildName() + "公社已被管理员解散", 4, 1, 1, "公社解散通知", flag);
            mVibrator.vibrate(300);
            Intent sendMessageIntent = new Intent(BroadcastReceiverParams.MESSAGE_ACTION);
            sendMessageIntent.putExtra("message", sendMessage);
            LocalBroadcastManager.getInstance(AppContext.context()).sendBroadcast(sendMessageIntent);
            // Leaves the guild only on a new notice; the guild info is cleared below in either
            // case.
            EMChatManager.getInstance().exitGuild();

        }
        AppInfoManager.getInstance().clearGuildInfo();
    }

    public void sendBeExitGuildMessage(SystemContactDao contactDao, SystemMessageDao systemMessageDao,
                                       GuildInfo guildInfo, Vibrator mVibrator) {
        Log.d(TAG, "发送被踢出公社通知");
        SystemContact sc = contactDao.queryForId(5);
        if (null == sc) {
            // The guild name is baked into contact 5 only when it is first created; later removals
            // from other guilds reuse that stored name, e.g. a first guild named A and a later one
            // named B still show A.
            sc = new SystemContact(5, "您已经被踢出"+guildInfo.getGuildName(), 100001, String.valueOf(100));
            contactDao.add(sc);
        }
        boolean flagBoolean = false;
        if (systemMessageDao != null) {
            // The flag is the guild id plus a fixed suffix, so each guild can produce this notice
            // only once.
            flagBoolean = systemMessageDao.queryMessageIsExist(guildInfo.getGuildId() + "踢出");
        }
        if (!flagBoolean) {
            SystemMessage sendMessage = SystemMessage.createSystemMessage("您已经被管理员踢出"+guildInfo.getGuildName()+"公社...", 5, 1, 1, "被踢出公社", guildInfo.getGuildId() + "踢出");
            mVibrator.vibrate(300);
            Intent sendMessageIntent = new Intent(BroadcastReceiverParams.MESSAGE_ACTION);
            sendMessageIntent.putExtra("message", sendMessage);
            LocalBroadcastManager.getInstance(AppContext.context()).sendBroadcast(sendMessageIntent);
            EMChatManager.getInstance().exitGuild();

        }
        AppInfoManager.getInstance().clearGuildInfo();
    }

    public void sendExitGuildByMineMessage(SystemContactDao contactDao, SystemMessageDao systemMessageDao,
                                           GuildInfo guildInfo, Vibrator mVibrator) {
        // Unlike the dissolve and removal paths, this does not clear stored guild info or set a
        // login token.
        SystemContact sc = contactDao.queryForId(6);
        if (null == sc) {
            sc = new SystemContact(6, "您已经退出"+guildInfo.getGuildName(), 100001, String.valueOf(100));
            contactDao.add(sc);
        }
        boolean flagBoolean = false;
        if (systemMessageDao != null) {
            flagBoolean = systemMessageDao.queryMessageIsExist(guildInfo.getGuildId() + "退出");
        }
        if (!flagBoolean) {
            SystemMessage sendMessage = SystemMessage.createSystemMessage("您已经退出" + guildInfo.getGuildName() + "公社...", 6, 1, 1, "自行退出公社", guildInfo.getGuildId() + "退出");
            mVibrator.vibrate(300);
            Intent sendMessageIntent = new Intent(BroadcastReceiverParams.MESSAGE_ACTION);
            sendMessageIntent.putExtra("message", sendMessage);
            LocalBroadcastManager.getInstance(AppContext.context()).sendBroadcast(sendMessageIntent);
            EMChatManager.getInstance().exitGuild();

        }
    }

    public void sendJoinGuildMessage(SystemContactDao contactDao, SystemMessageDao systemMessageDao,
                                           GuildInfo guildInfo, Vibrator mVibrator) {
        // Only posts a notice; no login token, guild info or exit calls are made here.
        SystemContact sc = contactDao.queryForId(7);
        if (null == sc) {
            sc = new SystemContact(7, "您已经加入"+guildInfo.getGuildName(), 100001, String.valueOf(100));
            contactDao.add(sc);
        }
        boolean flagBoolean = false;
        if (systemMessageDao != null) {
            flagBoolean = systemMessageDao.queryMessageIsExist(guildInfo.getGuildId() + "加入");
        }
        if (!flagBoolean) {
            SystemMessage sendMessage = SystemMessage.createSystemMessage("您已经加入" + guildInfo.getGuildName() + "公社", 7, 1, 1, "加入公社", guildInfo.getGuildId() + "加入");
            mVibrator.vibrate(300);
            Intent sendMessageIntent = new Intent(BroadcastReceiverParams.MESSAGE_ACTION);
            sendMessageIntent.putExtra("message", sendMessage);
            LocalBroadcastManager.getInstance(AppContext.context()).sendBroadcast(sendMessageIntent);
        }
    }

}
