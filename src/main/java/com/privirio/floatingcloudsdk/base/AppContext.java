/*
 * Bootstraps a guild chat SDK at process start and routes its socket traffic. On creation it sets
 * the singleton, picks the server host from manifest meta-data, builds one shared SocketClient and
 * subscribes a single EventObserver to every sub-command it handles. Each incoming packet is
 * decoded by JniHelper, its command IDs are read from the header, heartbeats are answered in
 * place, and any other body is passed to EventSubject by sub-command ID. The observer's switch
 * then updates AppInfoManager, the local contact and message DAOs and the screen through local
 * broadcasts. The class also keeps account, user, game and score values in fields that mirror
 * SharedPreferencesManager, and saveUserID is what starts the connection once an account is
 * stored.
 */
package com.privirio.floatingcloudsdk.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.manager.SharedPreferencesManager;
import com.privirio.floatingcloudsdk.bean.GameInfo;
import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.UserInfo;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;
import com.privirio.floatingcloudsdk.inter.ForegroundCallbacks;
import com.privirio.floatingcloudsdk.net.ApiServiceItem;
import com.privirio.jnitest.JniHelper;

import commune.CMD_Command;
import commune.bean.CreateGuildResultItem;
import commune.bean.GuildBaseConfigItem;
import commune.bean.GuildFundUpdateItem;
import commune.bean.GuildInfo;
import commune.bean.GuildJoinExamItem;
import commune.bean.GuildLevelConfigItem;
import commune.bean.GuildLoginItem;
import commune.bean.GuildMemberInfo;
import commune.bean.GuildOperatorItem;
import commune.bean.GuildStatusItem;
import commune.bean.LoginFail;
import commune.bean.RecruitmentOrderNotification;
import commune.bean.request.ApplyGuildFundResult;
import commune.bean.request.SimpleEMMessage;
import commune.core.MessageDefine;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.BroadcastReceiverParams;
import commune.core.message.EMChatManager;
import commune.core.message.EMContact;
import commune.core.message.EMContactDao;
import commune.core.message.EMConversation;
import commune.core.message.EMConversationManager;
import commune.core.message.EMMessage;
import commune.core.message.EMMessageController;
import commune.core.message.MessageConstant;
import commune.core.message.SystemContact;
import commune.core.message.SystemContactDao;
import commune.core.message.SystemMessage;
import commune.core.message.SystemMessageController;
import commune.core.message.SystemMessageDao;
import commune.fragment.GuildStart;
import commune.notification.NotificationHelper;
import commune.receiver.NetStateReceiver;
import commune.socketclient.SocketClient;
import commune.socketclient.helper.SocketClientAddress;
import commune.socketclient.helper.SocketClientDelegate;
import commune.socketclient.helper.SocketResponsePacket;
import commune.widget.SDKDialogHelper;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.velrono.cpp.Main;

public class AppContext extends BaseApplication {
    private static final String TAG = "guildsdk";
    /**
     * Assigned in onCreate before init runs, so getInstance() returns null only before the
     * application object has been created.
     */
    private static AppContext instance;
    private GameInfo gameInfo;
    private UserInfo userInfo;
    /**
     * A value of -1 means nothing has been loaded yet; getGameScore, getBankScore and getSubGameID
     * treat -1 as a cue to read preferences again, so a stored -1 is read again on every call.
     */
    private int mGameScore = -1;
    private int mBankScore = -1;
    private int mSubGameID = -1;
    private String userID;
    private String account;
    private String password;
    /**
     * Same -1 sentinel as the score fields; getLoginType reloads from preferences while the value
     * is still -1.
     */
    private int loginType = -1;
    private String channel;

    static {
        // Runs once when the class is first loaded, before onCreate or any instance method.
        System.loadLibrary("native-lib");
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * Static and created only in initSocket, so it is null until the application has run init;
     * ReconnectTask, checkHeartPackage and connectGuildServer all use this one shared client.
     */
    public static SocketClient socketClient;
    /**
     * When this is true as a connection succeeds, onConnected clears it and drops that connection
     * instead of logging in.
     */
    public boolean isNetChange;//网络是否发生改变
    /**
     * Default host only; init always overwrites it before initSocket reads it to build the client
     * address.
     */
    public String socketAddress = "login.cloudgame.example";

    /**
     * Set on the first-join login path and cleared at CMD_COMMUNE_USERLIST_OVER, so the
     * offline-message request is sent once, after the member contacts have been stored.
     */
    public boolean isRequestOffLineMessage;
    private Vibrator mVibrator;

    /**
     * Reset to 0 on every successful connection.
     */
    private int reconnectDegree;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance must be set before init, because init calls getInstance().saveChannel(channel)
        // and would otherwise get null.
        instance = this;
        this.init();
        MultiDex.install(this);
        this.registerForegroundListener();

    }

    public void onInit() {
        // Passes platform 0 and then the two values from the CUSTOM_WxAppId and CUSTOM_WxSecret
        // meta-data keys to Main, as doGetStringMetaData returns them.
        Main.velrono_setPlatform(0);
        String WxAppId = CloudGameSDK.doGetStringMetaData(this, "CUSTOM_WxAppId");
        String WxSecret = CloudGameSDK.doGetStringMetaData(this, "CUSTOM_WxSecret");
        Main.velrono_setWeChatKey(WxAppId, WxSecret);
    }

    private void registerForegroundListener() {
        ForegroundCallbacks.init(this);
        // When the app moves to the background, the SDK dialog is hidden; the foreground callback
        // does nothing.
        ForegroundCallbacks.get().addListener(new ForegroundCallbacks.Listener() {
            // Called when the app goes to the foreground
            // from the background.
            @Override
            public void onBecameForeground() {
            }

            // Called when the app goes to the background
            // from the foreground.
            @Override
            public void onBecameBackground() {
                CloudGameSDK.getInstance().doHideDialog();
            }
        });
    }

    private void init() {
        this.onInit();
        // Only the exact meta-data value "debug" picks request type 1 and the debug host; any
        // other value, missing included, picks type 2 and the release host.
        if (TextUtils.equals(CloudGameSDK.doGetStringMetaData(this, "developmentmodel"), "debug")) {
            ApiServiceItem.getInstance().currentType = 1;
            socketAddress = "203.0.113.31";
        } else {
            ApiServiceItem.getInstance().currentType = 2;
            socketAddress = "login.cloudgame.example";
        }
        String guildHost = CloudGameSDK.doGetStringMetaData(this, "guild_host");
        // A non-empty guild_host meta-data value overrides the host chosen above in both modes.
        socketAddress = TextUtils.isEmpty(guildHost) ? socketAddress : guildHost;
        // initSocket only builds and configures the client and does not connect, so it can run
        // before SharedPreferencesManager is set up; the first connect comes later through
        // connectGuildServer.
        this.initSocket();
        SharedPreferencesManager.getInstance().init(this.context());
        String channel = CloudGameSDK.doGetStringMetaData(this, "UMENG_CHANNEL");
        // getInstance() is this same object here, because onCreate has already assigned instance.
        getInstance().saveChannel(channel);
        CloudGameSDK.doGetChannel(channel);
        // ApiServiceItem.init runs after currentType has been set above, so it sees the mode
        // chosen from the meta-data.
        ApiServiceItem.getInstance().init();
        //设置未捕获的异常捕获器
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(this));
        this.registerNetChangeListener();
    }

    private void registerNetChangeListener() {
        IntentFilter intentFilter = new IntentFilter();
        // Registers a NetStateReceiver for the connectivity-change broadcast on the application
        // context, for the lifetime of the process.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(new NetStateReceiver(), intentFilter);
    }

    private void initSocket() {
        // Kept for the whole process; the system-message handlers and the guild-creation rejection
        // case vibrate through it, and onTerminate cancels it.
        mVibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        //注册各个子命令的监听
        EventSubject.getInstance().registerObserver(200, this.observer);
        EventSubject.getInstance().registerObserver(MessageConstant.SUB_GP_LOGON_ERROR, this.observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_GETSELF_RESULT, this.observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_APPLYGOLD_RESULT, this.observer);
        EventSubject.getInstance().registerObserver(256, this.observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_OPERATION_RESULT, this.observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_USERLIST_RESULT, this.observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_USERLIST_OVER, this.observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_LOGONBYUSERID_RESULT, this.observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_JOIN_EXAM, this.observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_JOIN_RESULT, this.observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_LEVELCONFIG_RESULT, this.observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_ERROR, this.observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_EXAMCREATE_RESULT, this.observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_UPDATE_FUND_RESULT, this.observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_APPLYGOLD_EXAMRESULT, this.observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_RECRUIT_NOTIFY, this.observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_TWICELOGON, this.observer);
        EventSubject.getInstance().registerObserver(958, this.observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_CHATRECORD, this.observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_CHATRECORD_OVER, this.observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_CHAT_ECHO, this.observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_CHAT_RESULT, this.observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_BASECONFIG_RESULT, this.observer);

        // The address is fixed when the client is built, so changing socketAddress after init has
        // no effect on connections.
        socketClient = new SocketClient(new SocketClientAddress(this.socketAddress, 9008, 15000));
        socketClient.registerSocketClientDelegate(new SocketClientDelegate() {
            @Override
            public void onConnected(SocketClient client) {
                //socket连接服务器成功
                //如果是网络变化后的连接则直接断开
                Log.d(TAG, "连接成功!");
                reconnectDegree = 0;
                // A connection made after a network change is dropped at once, and no login is
                // sent on it.
                if (isNetChange) {
                    isNetChange = false;
                    socketClient.disconnect();
                } else {
                    // On a normal connection, the account login message is sent first and then the
                    // reconnect dialog is hidden.
                    EMMessageController.sendLoginGuildByAccountMessage();
                    SDKDialogHelper.hideReconnectDialog();
                }
            }

            @Override
            public void onDisconnected(SocketClient client) {
                //socket断开服务器
                Log.d(TAG, "断线");
                // The JniHelper state is reset on every disconnect, before the delayed reconnect
                // is scheduled, so the next connection starts from that reset state.
                JniHelper.getInstance().reset();
                executeReconnectTask();
            }

            @Override
            public void onResponse(SocketClient client, @NonNull SocketResponsePacket responsePacket) {
                byte[] sourceBytes = responsePacket.getData();
                Log.d("guildsdk", "=========>收到源数据长度：" + sourceBytes.length + "个字节！<=============");
                int wPacketSize = sourceBytes.length;
                byte[] buffer = new byte[4096];
                // Packets shorter than 10 bytes or longer than 4096 bytes are dropped without
                // being decoded; for example, a 5000-byte packet is logged and ignored.
                if (wPacketSize < 10 || wPacketSize > buffer.length) {
                    Log.d(TAG, "数据长度异常:" + wPacketSize);
                    return;
                }
                // The data is copied into a fixed 4096-byte buffer because crevasseBuffer takes
                // the buffer plus a short length; the size check above keeps the length within
                // 4096, which fits in a short.
                System.arraycopy(sourceBytes, 0, buffer, 0, sourceBytes.length);
                byte[] crevasseBuffer = JniHelper.getInstance().crevasseBuffer(buffer, (short) sourceBytes.length);
                // The decoded result must exist and hold at least 10 bytes. For packets longer
                // than 18 bytes it must also be at least as long as the received data, so the body
                // copy from offset 18 below stays in bounds.
                if (crevasseBuffer == null || crevasseBuffer.length < 10
                        || (wPacketSize > 18 && crevasseBuffer.length < wPacketSize)) {
                    Log.d(TAG, "数据长度异常:" + wPacketSize);
                    return;
                }
                byte[] cmdByte = new byte[4];
                // Bytes 6 to 9 of the decoded data hold the command that CMD_Command splits into
                // main and sub IDs.
                System.arraycopy(crevasseBuffer, 6, cmdByte, 0, 4);

                CMD_Command command = new CMD_Command(cmdByte);

                short mainCmdID = command.getwMainCmdID();
                short subCmdID = command.getwSubCmdID();
                // A sub-command outside 0 to 1500 makes the client disconnect instead of
                // dispatching the packet.
                if (subCmdID > 1500 || subCmdID < 0) {
                    Log.d(TAG, mainCmdID + ":" + subCmdID + "自动断线");
                    socketClient.disconnect();
                    return;
                }
                // Heartbeats are answered inside checkHeartPackage and never reach the observers.
                if (checkHeartPackage(mainCmdID, subCmdID)) {
                    Log.d(TAG, "接收到心跳包");
                } else {
                    // Packets of 10 to 17 bytes that are not heartbeats have no body and are
                    // ignored.
                    if (wPacketSize < 18) {
                        return;
                    }
                    // The body is everything after the 18-byte header; for example, a 50-byte
                    // packet yields a 32-byte body copied from offset 18, and an 18-byte packet
                    // yields an empty array.
                    int bodyLength = wPacketSize - 18;
                    Log.d(TAG, "===========>消息主体长度:" + bodyLength + "<=========");
                    byte[] bodyMessage = new byte[bodyLength];
                    System.arraycopy(crevasseBuffer, 18, bodyMessage, 0, bodyMessage.length);
                    Log.d(TAG, "进入回调主体！");
                    // Dispatch is keyed by the sub-command ID alone, and mainCmdID is not used;
                    // the observer receives only the body, not the header.
                    EventSubject.getInstance().notifyObserver(subCmdID, bodyMessage);
                }
            }
        });
        socketClient.setCharsetName("gb2312");
        // Built-in heartbeat sending and reply timeouts are turned off, and their payloads
        // cleared, because heartbeats are answered by hand in checkHeartPackage.
        socketClient.getHeartBeatHelper().setHeartBeatInterval(-1);//不主动发送心跳
        socketClient.getHeartBeatHelper().setRemoteNoReplyAliveTimeout(-1);//不回复
        socketClient.getHeartBeatHelper().setSendString(null);
        socketClient.getHeartBeatHelper().setSendData(null);
        socketClient.getHeartBeatHelper().setReceiveString(null);
        socketClient.getHeartBeatHelper().setReceiveData(null);

        // No header or trailer framing is set on either side, so each response packet carries the
        // raw bytes that onResponse parses itself.
        socketClient.getSocketPacketHelper().setSendHeaderData(null);
        socketClient.getSocketPacketHelper().setSendTrailerString(null);
        socketClient.getSocketPacketHelper().setReceiveHeaderData(null);
        socketClient.getSocketPacketHelper().setReceiveTrailerString(null);
        // Matches the 4096-byte limit enforced in onResponse.
        socketClient.getSocketPacketHelper().setSegmentLength(4096);

    }

    /**
     * 游戏传入帐号和用户id后连接公社服务器(连上后发送帐号登录)，两者缺一时不连接。
     */
    public void connectGuildServer() {
        // Both account and user ID must be non-empty, whether held in memory or in preferences;
        // otherwise nothing is loaded and no connection is attempted.
        if (TextUtils.isEmpty(getAccount()) || TextUtils.isEmpty(getUserID())) {
            return;
        }
        // Conversations are loaded before connecting because the login-result handler checks
        // getAllConversation() to decide whether this is a first join.
        EMConversationManager.getInstance().loadAllConversation();
        socketClient.connect();
    }

    private void executeReconnectTask() {
        // Any pending task is cancelled first, so repeated disconnects leave at most one reconnect
        // task scheduled through this field.
        cancelReconnectTask();
        mReconnectTask = new ReconnectTask();
        mReconnectTask.execute();
    }

    private ReconnectTask mReconnectTask;

    private void cancelReconnectTask() {
        if (mReconnectTask != null) {
            mReconnectTask.cancel(true);
            mReconnectTask = null;
        }
    }

    private class ReconnectTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Waits 2 seconds on the AsyncTask background thread before trying again.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A login status of -1 from AppInfoManager stops the reconnect loop; any other status
            // reconnects.
            if (AppInfoManager.getInstance().getLoginStatus() == -1) {
                return null;
            }
            socketClient.connect();
            return null;
        }
    }

    private boolean checkHeartPackage(short mainCmdID, short subCmdID) {
        Log.d(TAG, "=========>主命令:" + mainCmdID + "<===========");
        Log.d(TAG, "=========>子命令:" + subCmdID + "<===========");
        // Only main ID 0 with sub ID 10 counts as a heartbeat. The reply is built by
        // JniHelper.convertData with those same two IDs and sent straight back on the shared
        // client.
        if (mainCmdID == 0 && subCmdID == 10) {
            try {
                byte[] convertData = JniHelper.getInstance().convertData((short) 0, (short) 10, null, (short) 0, (short) 2);
                socketClient.sendData(convertData);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            Log.d(TAG, "=========>回复心跳包:<===========");
            return true;
        }
        return false;
    }

    /**
     * Member-list chunks from CMD_COMMUNE_USERLIST_RESULT are appended here until
     * CMD_COMMUNE_USERLIST_OVER parses them, and the buffer is emptied there only when it held at
     * least one full record.
     */
    private byte[] memberBytes = new byte[]{};
    private List<NoticeItem> notices;
    /**
     * 监听事件
     */
    EventObserver observer = new EventObserver() {
        @Override
        public void onChange(int eventType, byte[] message) {
            switch (eventType) {
                case 200:
                    //账号登录成功
                    Log.d("guildsdk", "账号登录成功");
                    break;
                // Event 256 is also raised from inside this observer on the first-join login path.
                // It opens GuildStart with is_login set only when the SDK screen is visible,
                // reusing an existing fragment if there is one.
                case 256:
                    //界面可见时打开公社首页
                    if (Main.isSDKVisibly()) {
                        GuildStart guildStart = Main.mSDKActivity.findFragment(GuildStart.class);
                        if (guildStart == null) {
                            guildStart = GuildStart.newInstance(true);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_login", true);
                        guildStart.putNewBundle(bundle);
                        Main.mSDKActivity.start(guildStart, SupportFragment.SINGLETASK);
                    }
                    break;
                case MessageDefine.CMD_COMMUNE_JOIN_RESULT:
                    // Request type 0 asks for the member list again, so a join result refreshes
                    // member contacts.
                    EMChatManager.getInstance().getGuildMemberList(0);
                    break;
                case MessageDefine.CMD_COMMUNE_GETSELF_RESULT:
                    try {
                        // The parsed guild info is saved to AppInfoManager here, before the
                        // ID-login result handler reads it back, so that handler needs this result
                        // to have arrived first.
                        GuildInfo loginGuildInfo = new GuildInfo(message);
                        Log.d("guildsdk", "公会id:" + loginGuildInfo.getGuildId());
                        Log.d("guildsdk", "公会状态:" + loginGuildInfo.getGuildStatus());
                        Log.d("guildsdk", "用户状态:" + loginGuildInfo.getUserStatus());
                        AppInfoManager.getInstance().saveGuildInfo(loginGuildInfo);
                        SystemMessageController.getInstance().transformSystemMessage(loginGuildInfo, mVibrator);
                        EMChatManager.getInstance().saveFirstLoginStatus(false);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case MessageDefine.CMD_COMMUNE_TWICELOGON:
                    // On a second login elsewhere, the chat session is logged out and the SDK
                    // screen is closed if it is showing.
                    EMChatManager.getInstance().logout();
                    if (CloudGameSDK.getInstance().isSDKVisibly()) {
                        CloudGameSDK.getInstance().finishSDK();
                    }
                    break;
                case MessageDefine.CMD_COMMUNE_LOGONBYUSERID_RESULT: {
                    //ID登录成功
                    Log.d("guildsdk", "ID登录成功");
                    // Reads the guild info saved by the GETSELF case. Status 4 stores the banned
                    // value through saveLoginToken, and any other status stores login success
                    // through saveLoginStatus.
                    int guildStatus = AppInfoManager.getInstance()
                            .getGuildInfo().getGuildStatus();
                    if (guildStatus == 4) {
                        EMChatManager.getInstance().saveLoginToken(EMChatManager.STATUS_GUILD_BANNED);
                    } else {
                        AppInfoManager.getInstance().saveLoginStatus(EMChatManager.STATUS_LOGIN_SUCCESS);
                    }
                    try {
                        GuildLoginItem loginItem = new GuildLoginItem(message);
                        AppInfoManager.getInstance().saveGuildLoginItem(loginItem);
                        // No conversation at index 0 is treated as a first join. That path creates
                        // the guild and system contacts with welcome messages, then asks for the
                        // member list, opens the home screen through event 256 and tells the host
                        // to refresh its score. Otherwise offline messages are requested right
                        // away.
                        EMConversation conversation = EMConversationManager.getInstance()
                                .getAllConversation().get(0);
                        if (conversation == null) {
                            SystemContactDao contactDao = new SystemContactDao();
                            SystemMessageController.getInstance().sendJoinGuildMessage(contactDao,
                                    new SystemMessageDao(), AppInfoManager.getInstance()
                                            .getGuildInfo(), mVibrator);
                            EMContactDao emContactDao = new EMContactDao();
                            EMContact guildContact = new EMContact(0,
                                    AppInfoManager.getInstance().getGuildInfo().getGuildName(),
                                    10000,
                                    String.valueOf(AppInfoManager.getInstance().getGuildInfo().getGuildIcon()));
                            emContactDao.add(guildContact);
                            EMMessage.createTxtSendMessage("您好！欢迎加入" + AppInfoManager.getInstance()
                                    .getGuildInfo().getGuildName(), 0, 0, 1, 0);
                            EMContact systemContact = new EMContact(-1, "公社信息", 10000,
                                    String.valueOf(AppInfoManager.getInstance().getGuildInfo().getGuildIcon()));
                            emContactDao.add(systemContact);
                            EMMessage.createTxtSendMessage("通知：系统通知" + AppInfoManager.getInstance()
                                    .getGuildInfo().getGuildName(), -1, -1, 1, 0);

                            // The offline-message request is deferred to
                            // CMD_COMMUNE_USERLIST_OVER, so it is sent after the new member
                            // contacts exist.
                            isRequestOffLineMessage = true;
                            EMChatManager.getInstance().getGuildMemberList(0);
                            EventSubject.getInstance().notifyObserver(256, null);
                            JSONObject obj = new JSONObject();
                            obj.put("type", "changeScore");
                            obj.put("score", "0");
                            // Sends the host the JSON {"type":"changeScore","score":"0"}; the same
                            // callback is sent when a fund application is reviewed.
                            CloudGameSDK.getInstance().onCallback(obj.toString());
                        } else {
                            EMMessageController.sendGetOffLineMessage(loginItem.userId, loginItem.guildId);
                        }
                        int guildLevel = AppInfoManager.getInstance().getGuildInfo().getGuildGrade();
                        // Runs on both branches, so the level config is requested on every ID
                        // login using the stored guild grade.
                        EMMessageController.sendGetGuildLevelConfigMessage(loginItem.guildId, guildLevel);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case MessageDefine.CMD_COMMUNE_LEVELCONFIG_RESULT:
                    // Bodies shorter than 72 bytes are skipped without parsing, and the stored
                    // level config is left as it was.
                    if (message.length >= 72) {
                        try {
                            GuildLevelConfigItem guildLevelConfigItem = new GuildLevelConfigItem(message);
                            AppInfoManager.getInstance().saveGuildLevelConfig(guildLevelConfigItem);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                //会所操作结构
                case MessageDefine.CMD_COMMUNE_OPERATION_RESULT: {
                    GuildOperatorItem operatorItem = new GuildOperatorItem(message);
                    int operatorType = operatorItem.operatorType;
                    int userStatus = operatorItem.userStatus;
                    int userId = operatorItem.userId;
                    Log.d(TAG, "公会操作：用户状态" + userStatus);
                    // Operation types, as the case comments name them: 1 join, 2 kick, 3 exit, 4
                    // dissolve, and 5 or 6 refresh the list and re-raise the raw body. getUserID()
                    // must return a numeric string here, or Integer.parseInt throws.
                    if (operatorType == 1) {
                        //加入处理
                        if (Integer.parseInt(AppContext.getInstance().getUserID()) != userId) {
                            EMChatManager.getInstance().getGuildMemberList(0);
                        }
                    } else if (operatorType == 2) {
                        //踢出
                        if (userId == Integer.parseInt(AppContext.getInstance().getUserID())) {
                            // When the kicked user is the current user, a system message is
                            // written; for anyone else, the list is refreshed and that member's
                            // conversation is removed.
                            SystemContactDao contactDao = new SystemContactDao();
                            SystemMessageController.getInstance().sendBeExitGuildMessage(contactDao, null,
                                    AppInfoManager.getInstance().getGuildInfo(), mVibrator);
                        } else {
                            //删除公会对话
                            EMChatManager.getInstance().getGuildMemberList(0);
                            EMChatManager.getInstance().removeConversation(userId);
                        }
                    } else if (operatorType == 3) {
                        //退出
                        if (userId == Integer.parseInt(AppContext.getInstance().getUserID())) {
                            SystemContactDao contactDao = new SystemContactDao();
                            SystemMessageController.getInstance().sendExitGuildByMineMessage(contactDao, null,
                                    AppInfoManager.getInstance().getGuildInfo(), mVibrator);
                        } else {
                            //删除公会对话
                            EMChatManager.getInstance().getGuildMemberList(0);
                            EMChatManager.getInstance().removeConversation(userId);
                        }
                    } else if (operatorType == 4) {
                        //解散
                        SystemContactDao contactDao = new SystemContactDao();
                        SystemMessageController.getInstance().sendExitGuildMessage(contactDao, null,
                                AppInfoManager.getInstance().getGuildInfo(), mVibrator);
                    } else if (operatorType == 5 || operatorType == 6) {
                        EMChatManager.getInstance().getGuildMemberList(0);
                        EventSubject.getInstance().notifyObserver(MessageDefine.CMD_COMMUNE_SETTING_PRESIDENT_OPERATOR_SUCCESS, message);
                    }
                    break;
                }
                case MessageDefine.CMD_COMMUNE_USERLIST_RESULT: {
                    //接受到所有的会员信息数据
                    if (AppConfig.getMemberType() == 1) {
                        return;
                    }
                    // The buffer grows by building a new array each time; for example, 328 stored
                    // bytes plus a 164-byte chunk give a 492-byte buffer with the new chunk at
                    // offset 328.
                    byte[] allMessageByte = new byte[memberBytes.length + message.length];
                    System.arraycopy(memberBytes, 0, allMessageByte, 0, memberBytes.length);
                    System.arraycopy(message, 0, allMessageByte, memberBytes.length, message.length);
                    memberBytes = allMessageByte;
                    break;
                }
                case MessageDefine.CMD_COMMUNE_BASECONFIG_RESULT: {
                    GuildBaseConfigItem guildBaseConfigItem = new GuildBaseConfigItem(message);
                    AppInfoManager.getInstance().saveGuildBaseConfigItem(guildBaseConfigItem);
                    break;
                }

                case MessageDefine.CMD_COMMUNE_USERLIST_OVER:
                    // Trailing bytes short of one record are ignored. The loop steps through the
                    // buffer 164 bytes at a time but copies GuildMemberInfo.getByteLength() bytes
                    // per record, so the two sizes must stay equal; with 164, a 492-byte buffer
                    // yields three members at offsets 0, 164 and 328.
                    if (memberBytes.length >= GuildMemberInfo.getByteLength()) {
                        int count = memberBytes.length / GuildMemberInfo.getByteLength();
                        AppInfoManager.getInstance().getGuildInfo().setGuildMemberCount(count);
                        EMContactDao emContactDao = new EMContactDao();
                        GuildMemberInfo tempGuildMember;
                        for (int i = 0; i < count; i++) {
                            byte[] tempMessage = new byte[164];
                            System.arraycopy(memberBytes, tempMessage.length * i, tempMessage, 0, GuildMemberInfo.getByteLength());
                            tempGuildMember = null;
                            try {
                                tempGuildMember = new GuildMemberInfo(tempMessage);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // The member with guild identity 1000 is recorded as the guild
                            // manager's name.
                            if (tempGuildMember.guildIdentity == 1000) {
                                AppInfoManager.getInstance().getGuildInfo().guildManager = tempGuildMember.nickName;
                            }
                            // The avatar resource name comes from gender minus one and header
                            // modulo 13; for example, gender 1 and header 27 give "head0_1", which
                            // getResource turns into the id stored on the contact.
                            String faceImage = String.format("head%d_%d", tempGuildMember.userGender - 1,
                                    tempGuildMember.userHeader % 13);
                            int userHeader = CloudGameSDK.getInstance().getResource(faceImage);
                            emContactDao.add(new EMContact(tempGuildMember.userId, tempGuildMember.nickName,
                                    tempGuildMember.guildIdentity, String.valueOf(userHeader)));
                        }
                        EventSubject.getInstance().notifyObserver(MessageDefine.CMD_COMMUNE_REFRESH_MY_GROUP_MEMBER_COUNT, null);
                        // Cleared only after a full parse, so the next member list starts from an
                        // empty buffer.
                        memberBytes = new byte[]{};
                        if (isRequestOffLineMessage) {
                            isRequestOffLineMessage = false;
                            GuildLoginItem loginItem = AppInfoManager.getInstance().getGuildLoginItem();
                            EMMessageController.sendGetOffLineMessage(loginItem.userId, loginItem.guildId);
                        }
                        // Request type 1 is sent after every completed list while
                        // AppConfig.isRequestApplyMessage() is true.
                        if (AppConfig.isRequestApplyMessage()) {
                            EMChatManager.getInstance().getGuildMemberList(1);
                        }
                    }
                    break;
                case MessageDefine.CMD_COMMUNE_EXAMCREATE_RESULT: {
                    GuildInfo guildInfo = AppInfoManager.getInstance().getGuildInfo();
                    // Nothing is shown when there is no stored guild info or when the guild status
                    // is 4.
                    if (guildInfo != null && guildInfo.getGuildStatus() != 4) {
                        try {
                            CreateGuildResultItem resultItem = new CreateGuildResultItem(message);
                            SystemContactDao contactDao = new SystemContactDao();
                            // System contact id 3 is created the first time a rejection arrives
                            // and reused afterwards.
                            SystemContact foundContact = contactDao.queryForId(3);
                            if (foundContact == null) {
                                SystemContact contact = new SystemContact(3, "公社创建被拒", 100001,
                                        String.valueOf(100));
                                contactDao.add(contact);
                            }
                            SystemMessageDao systemMessageDao = new SystemMessageDao();
                            // The key guildId + "被拒" removes duplicates, so only the first
                            // rejection seen for a guild ID vibrates for 300 ms and is broadcast.
                            boolean isFound = systemMessageDao.query(resultItem.guildId + "被拒");
                            if (!isFound) {
                                SystemMessage systemMessage = SystemMessage
                                        .createSystemMessage("公社创建被拒原因：" + resultItem.reason, 3, 1,
                                                1, "公会创建被拒绝", resultItem.guildId + "被拒");
                                mVibrator.vibrate(300);
                                Intent intent = new Intent(BroadcastReceiverParams.MESSAGE_ACTION);
                                intent.putExtra("message", systemMessage);
                                LocalBroadcastManager.getInstance(AppContext.context()).sendBroadcast(intent);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case MessageDefine.CMD_COMMUNE_UPDATE_FUND_RESULT: {
                    GuildFundUpdateItem guildFundUpdateItem = new GuildFundUpdateItem(message);
                    // Both values are written into the stored GuildInfo before the refresh event,
                    // so listeners read the new fund and activity.
                    AppInfoManager.getInstance().getGuildInfo().setGuildAccumulationFund(guildFundUpdateItem.guildFundPar);
                    AppInfoManager.getInstance().getGuildInfo().setGuildActivityDegree(guildFundUpdateItem.guildActivity);
                    EventSubject.getInstance().notifyObserver(MessageDefine.CMD_COMMUNE_REFRESH_GUILD_FUND, null);
                    break;
                }
                case MessageDefine.CMD_COMMUNE_JOIN_EXAM:
                    try {
                        GuildJoinExamItem joinExamItem = new GuildJoinExamItem(message);
                        GuildLoginItem loginItem = AppInfoManager.getInstance().getGuildLoginItem();
                        // Only members whose guild identity is 500 or higher get the
                        // join-application system message and broadcast.
                        if (loginItem != null && loginItem.guildIdentity >= 500) {
                            EMMessage.createTxtSendMessage("申请入社："+joinExamItem.nickName+"申请加入公社", -1, -1, 1,0);
                            Intent intent = new Intent(BroadcastReceiverParams.MESSAGE_ACTION_SYSTEM);
                            LocalBroadcastManager.getInstance(AppContext.context()).sendBroadcast(intent);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case MessageDefine.CMD_COMMUNE_APPLYGOLD_RESULT: {
                    GuildLoginItem guildLoginItem = AppInfoManager.getInstance().getGuildLoginItem();
                    ApplyGuildFundResult applyGuildFundResult = null;
                    try {
                        applyGuildFundResult = new ApplyGuildFundResult(message);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    EMContactDao emContactDao = new EMContactDao();
                    // The applicant's name comes from the local contact table, so the member list
                    // must already have stored a contact for that user ID.
                    String userName = emContactDao.queryForId(applyGuildFundResult.userId).getName();
                    // Members with identity 500 or higher get a system text; everyone else gets
                    // CMD_COMMUNE_APPLYGOLD_RESULT_REFRESH carrying the raw body.
                    if (guildLoginItem != null && guildLoginItem.guildIdentity >= 500) {
                        EMMessage.createTxtSendMessage(userName + "申请" + applyGuildFundResult.applyGoldPar + "公社资金", -1, -1, 1, 0);
                        Intent intent = new Intent(BroadcastReceiverParams.MESSAGE_ACTION_SYSTEM);
                        LocalBroadcastManager.getInstance(AppContext.context()).sendBroadcast(intent);
                    } else {
                        EventSubject.getInstance().notifyObserver(MessageDefine.CMD_COMMUNE_APPLYGOLD_RESULT_REFRESH, message);
                    }
                    break;
                }
                case MessageDefine.CMD_COMMUNE_APPLYGOLD_EXAMRESULT: {
                    // A reviewed fund application asks the host to refresh its score, then raises
                    // the local gold refresh event.
                    JSONObject obj = new JSONObject();
                    obj.put("type", "changeScore");
                    obj.put("score", "0");
                    CloudGameSDK.getInstance().onCallback(obj.toString());

                    EventSubject.getInstance().notifyObserver(MessageDefine.CMD_COMMUNE_REFRESH_CHANGE_MY_GOLD, null);
                    break;
                }
                case MessageDefine.CMD_COMMUNE_ERROR: {
                    String erorMessage = new LoginFail(message).erorMessage;
                    Log.d("guildsdk", erorMessage);
                    // Only this exact server message resets the login status to STATUS_NO_GUILD;
                    // any other error text is just logged.
                    if (TextUtils.equals("对不起，没有查到属于您的公社信息", erorMessage)) {
                        //查不到公社信息时重置登录状态
                        AppInfoManager.getInstance().saveLoginStatus(EMChatManager.STATUS_NO_GUILD);
                    }
                    break;
                }
                case MessageDefine.CMD_COMMUNE_CHAT_ECHO: {
                    SimpleEMMessage simpleEMMessage = null;
                    try {
                        simpleEMMessage = new SimpleEMMessage(message);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (simpleEMMessage != null) {
                        int type;
                        // toId 0 maps to message type 1 and any other target to type 0, matching
                        // the guild welcome message, which is created with toId 0 and type 1.
                        if (simpleEMMessage.toId == 0) {
                            type = 1;
                        } else {
                            type = 0;
                        }
                        EMMessage emMessage = EMMessage.createTxtSendMessage(simpleEMMessage.content,
                                simpleEMMessage.formId, simpleEMMessage.toId, type, 1);
                        Intent intent = new Intent(BroadcastReceiverParams.MESSAGE_ACTION);
                        intent.putExtra("message", emMessage);
                        LocalBroadcastManager.getInstance(AppContext.context()).sendBroadcast(intent);
                    }
                    break;
                }
                case 958: {
                    GuildStatusItem guildStatusItem = new GuildStatusItem(message);
                    SystemContactDao systemContactDao = new SystemContactDao();
                    SystemMessageDao systemMessageDao = new SystemMessageDao();
                    // Status 4 marks the guild banned and status 0 restores it, each with a system
                    // message; any other status is parsed and ignored.
                    if (guildStatusItem.guildStatus == 4) {
                        //公会被封
                        EMChatManager.getInstance().saveLoginToken(EMChatManager.STATUS_GUILD_BANNED);
                        SystemMessageController.getInstance().sendGuildBannedMessage(systemContactDao,
                                systemMessageDao, guildStatusItem.desc, AppInfoManager.getInstance().getGuildInfo(), mVibrator);

                    } else if (guildStatusItem.guildStatus == 0) {
                        //公会恢复正常
                        EMChatManager.getInstance().saveLoginToken(EMChatManager.STATUS_LOGIN_SUCCESS);
                        SystemMessageController.getInstance().sendGuildEnableMessage(systemContactDao, systemMessageDao,
                                guildStatusItem.desc, AppInfoManager.getInstance().getGuildInfo(), mVibrator);
                    }
                    break;
                }
                case MessageDefine.CMD_COMMUNE_CHAT_RESULT: {
                    SimpleEMMessage tempSimpleMessage = null;
                    try {
                        tempSimpleMessage = new SimpleEMMessage(message);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (tempSimpleMessage != null) {
                        // Unlike the echo case, the incoming message is built with
                        // convertToMessage rather than createTxtSendMessage, and then broadcast.
                        EMMessage emMessage = EMMessage.convertToMessage(tempSimpleMessage);
                        Intent intent = new Intent(BroadcastReceiverParams.MESSAGE_ACTION);
                        intent.putExtra("message", emMessage);
                        LocalBroadcastManager.getInstance(AppContext.context()).sendBroadcast(intent);
                    }
                    break;
                }
                case MessageDefine.CMD_COMMUNE_CHATRECORD: {
                    // History arrives as fixed 276-byte records, and leftover bytes are ignored;
                    // for example, a 600-byte body yields two records and drops the last 48 bytes.
                    int totalLength = 276;
                    int count = message.length / totalLength;
                    byte[] tempMessage = new byte[totalLength];
                    for (int i = 0; i < count; i++) {
                        System.arraycopy(message, i * totalLength, tempMessage, 0, tempMessage.length);
                        SimpleEMMessage simpleEMMessage = null;
                        try {
                            simpleEMMessage = new SimpleEMMessage(tempMessage);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        if (simpleEMMessage != null) {
                            // History records are converted one by one without a broadcast; the
                            // screen refreshes once on CMD_COMMUNE_CHATRECORD_OVER.
                            EMMessage.convertToMessage(simpleEMMessage);
                        }
                    }
                    break;
                }
                case MessageDefine.CMD_COMMUNE_CHATRECORD_OVER: {
                    // This broadcast carries no message extra; it only signals that the history
                    // batch is complete.
                    Intent intent = new Intent(BroadcastReceiverParams.MESSAGE_ACTION);
                    LocalBroadcastManager.getInstance(AppContext.context()).sendBroadcast(intent);
                    break;
                }
                case MessageDefine.CMD_COMMUNE_RECRUIT_NOTIFY: {
                    //公社招募通知：按钮打开宿主的邀请入社页或条款页
                    try {
                        RecruitmentOrderNotification recruit = new RecruitmentOrderNotification(message);
                        // The notification is shown only while an SDK activity exists; otherwise
                        // the parsed recruitment is dropped.
                        if (Main.mSDKActivity != null) {
                            NotificationHelper.create(AppContext.context(), Main.mSDKActivity, recruit.guildName + "发布了招募令",
                                    R.drawable.icon_group_task, recruit.guildName, recruit.recruitContent, recruit.guildId);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Stops any vibration still running.
        mVibrator.cancel();
    }

    /**
     * Both the in-memory copy and the preference copy are replaced under the instance lock.
     */
    public synchronized void saveUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        SharedPreferencesManager.getInstance().saveUserInfo(userInfo, true);
    }

    /**
     * Loads from preferences once, then serves the cached object until saveUserInfo or saveUserID
     * changes it.
     */
    public synchronized UserInfo getUserInfo() {
        if (this.userInfo == null) {
            this.userInfo = SharedPreferencesManager.getInstance().getUserInfo(true);
        }
        return this.userInfo;
    }

    public void saveGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
        SharedPreferencesManager.getInstance().saveGameInfo(gameInfo, true);
    }

    public synchronized GameInfo getGameInfo() {
        if (this.gameInfo == null) {
            this.gameInfo = SharedPreferencesManager.getInstance().getGameInfo(true);
        }
        return this.gameInfo;
    }

    /**
     * Both scores update the fields and preferences together, so later getters return them without
     * reading preferences.
     */
    public void saveSafeboxInfo(int gameScore, int bankScore) {
        mGameScore = gameScore;
        mBankScore = bankScore;
        SharedPreferencesManager.getInstance().saveValue("gameScore", gameScore);
        SharedPreferencesManager.getInstance().saveValue("bankScore", bankScore);
    }

    public int getGameScore() {
        // A missing preference value defaults to 0.
        if (mGameScore == -1)
            mGameScore = SharedPreferencesManager.getInstance().getInt("gameScore", 0);
        return mGameScore;
    }

    public int getBankScore() {
        if (mBankScore == -1)
            mBankScore = SharedPreferencesManager.getInstance().getInt("bankScore", 0);
        return mBankScore;
    }

    public void saveSubGameID(int subGameID) {
        mSubGameID = subGameID;
        SharedPreferencesManager.getInstance().saveValue("subGameID", mSubGameID);
    }

    public int getSubGameID() {
        if (mSubGameID == -1)
            mSubGameID = SharedPreferencesManager.getInstance().getInt("subGameID", mSubGameID);
        return mSubGameID;
    }


    /**
     * Sets the in-memory account, password and login type and persists them; it must run before
     * saveUserID, because connectGuildServer needs a non-empty account.
     */
    public void saveUserInfo(String account, String password, int loginType) {
        this.account = account;
        this.password = password;
        this.loginType = loginType;
        SharedPreferencesManager.getInstance().saveUserInfo(account, password, loginType, true);
    }

    public String getUserID() {
        // An empty or null field triggers a reload from the "userID" preference.
        if (TextUtils.isEmpty(this.userID)) {
            this.userID = SharedPreferencesManager.getInstance().getStringValue("userID", true);
        }
        return this.userID;
    }

    /**
     * The ID is stored as a decimal string, copied into userInfo (which is created if absent),
     * persisted, and then used to try connecting; the connection starts only if an account is
     * already known.
     */
    public void saveUserID(int userID) {
        this.userID = String.valueOf(userID);
        if (this.userInfo == null) {
            this.userInfo = new UserInfo();
        }
        this.userInfo.setUserid(this.userID);
        SharedPreferencesManager.getInstance().saveValue("userID", String.valueOf(userID));
        connectGuildServer();
    }


    public String getAccount() {
        if (TextUtils.isEmpty(account)) {
            account = SharedPreferencesManager.getInstance().getStringValue("account", true);
        }
        return account;
    }

    public String getPassword() {
        if (TextUtils.isEmpty(password)) {
            password = SharedPreferencesManager.getInstance().getStringValue("password", true);
        }
        return password;
    }

    public int getLoginType() {
        if (loginType == -1) {
            loginType = SharedPreferencesManager.getInstance().getIntValue("loginType",  true);
        }
        return loginType;
    }

    public void saveChannel(String channel) {
        this.channel = channel;
        SharedPreferencesManager.getInstance().saveValue("channel", channel, true);
    }

    public String getChannel() {
        // Without a cached channel, every call reads preferences and does not cache the result.
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        } else {
            return SharedPreferencesManager.getInstance().getStringValue("channel", true);
        }
    }
}
