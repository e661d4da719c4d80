/*
 * Builds guild and login requests and sends them over the one shared socket client. Each static
 * method first gets a payload, from a request bean's getBuffer, from TransformUtils.intToByte, or
 * from a byte array it fills itself. It then passes the payload to JniHelper.convertData with a
 * main command, a sub command, a length and a connection type, and hands the result to
 * AppContext.socketClient.sendData. Several methods read the current user, guild or device values
 * from AppContext, AppInfoManager and TDevice, so that state must be set before they are called.
 * When convertData throws UnsupportedEncodingException, most methods print the trace and still
 * call sendData with whatever buffer they hold at that point.
 */
package commune.core.message;

import android.text.TextUtils;
import android.util.Log;

import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.base.AppInfoManager;
import com.privirio.floatingcloudsdk.bean.GameInfo;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.jnitest.JniHelper;

import commune.StructBean.CMD_Commune_NextPage;
import commune.TransformUtils;
import commune.bean.GetOffLineMessage;
import commune.bean.GuildInfo;
import commune.bean.GuildLoginItem;
import commune.bean.request.AcceptTheTaskMessage;
import commune.bean.request.ApplyFundExamMessage;
import commune.bean.request.ApplyFundMessage;
import commune.bean.request.ApplyGuildMessage;
import commune.bean.request.CreateGuildMessage;
import commune.bean.request.EditGuildDescMessage;
import commune.bean.request.GetGuildLevelConfigMessage;
import commune.bean.request.GuildFundDetailMessage;
import commune.bean.request.GuildFundMessage;
import commune.bean.request.GuildOperatorMessage;
import commune.bean.request.GuildSignInMessage;
import commune.bean.request.GuildTaskMessage;
import commune.bean.request.LoginByIdMessage;
import commune.bean.request.LoginByPhoneInfo;
import commune.bean.request.ReceiveFundMessage;
import commune.bean.request.ReceiveGoidCoinsMessage;
import commune.bean.request.RecruitmentOrderMessage;
import commune.bean.request.SimpleEMMessage;
import commune.bean.request.UpdateGuildFundMessage;
import commune.core.MessageDefine;
import commune.core.MessageDefine.ConnectionType;

import java.io.UnsupportedEncodingException;

/**
 * 发送消息控制类
 * 
 */
public class EMMessageController {

	/**
	 * 按帐号密码登录游戏社区
	 */
	public static void sendLoginGuildByAccountMessage()
	{
		// Account and password come from the shared AppContext and go into the login bean
		// unchanged.
		String account = AppContext.getInstance().getAccount();
		String password = AppContext.getInstance().getPassword();
		GameInfo info = AppContext.getInstance().getGameInfo();
		// Union and site IDs are stored as strings in GameInfo and parsed here. A non-numeric
		// value throws NumberFormatException, which nothing in this method catches, so no packet
		// is sent. The first constructor argument is passed as a fixed literal.
		LoginByPhoneInfo loginbyphoneinfo = new LoginByPhoneInfo(1835041, Integer.parseInt(info.getUnionID()), Integer.parseInt(info.getSiteID()),
				(byte) 0, (byte) 0, (byte) TDevice.getNetWorkType(), account, password);
		// This fixed login struct is the base that the tagged fields below are added to.
		byte[] buffer = loginbyphoneinfo.getBuffer();
		try {
			// Each addPacket call takes the previous result and returns the buffer that the next
			// call works on. The order of these five calls is therefore the order in which the
			// DTP_PHONE_* fields are added.
			buffer = JniHelper.getInstance().addPacket(buffer, TDevice.getIMEI(), MessageDefine.DTP_PHONE_SN);
			// TDevice.getVersionName is the value sent under the DTP_PHONE_OSVERSION tag.
			buffer = JniHelper.getInstance().addPacket(buffer, TDevice.getVersionName(), MessageDefine.DTP_PHONE_OSVERSION);
			// The version code is turned into its decimal string before it is added, because
			// addPacket takes a string.
			buffer = JniHelper.getInstance().addPacket(buffer, String.valueOf(TDevice.getVersionCode()), MessageDefine.DTP_PHONE_PLAZAVERSION);
			buffer = JniHelper.getInstance().addPacket(buffer, AppContext.getInstance().getGameInfo().getGameID(), MessageDefine.DTP_PHONE_GAMEID);
			// The token field is added with an empty string.
			buffer = JniHelper.getInstance().addPacket(buffer, "", MessageDefine.DTP_PHONE_TOKEN);
			// The length is taken from the buffer only after all addPacket steps, so it covers
			// every added field. Casting to short means a buffer over 32767 bytes would give a
			// negative length.
			buffer = JniHelper.getInstance().convertData((short) MessageConstant.MDM_GP_LOGON, (short) 50, buffer, (short) buffer.length, ConnectionType.connect_gates);// 网络库压缩
		} catch (UnsupportedEncodingException e) {
			// If a step fails, buffer still holds the result of the last step that succeeded, and
			// that partial payload is what gets sent.
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buffer);
	}
	/**
	 * 发送关闭链接消息
	 */
	public static void sendDisconnectMessage() {
		byte[] buffer = null;
		try {
			// No payload is sent, so the data is null and the length is 0, under main command 0,
			// sub 11. Unlike most methods here, sendData sits inside the try, so a failure here
			// sends nothing.
			buffer = JniHelper.getInstance().convertData((short) 0, (short) 11, null, (short) 0, ConnectionType.connect_gates);
			AppContext.socketClient.sendData(buffer);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送消息
	 */
	public static void sendTextMessage(String message, int chatUserID) throws UnsupportedEncodingException {

		// Unlike the other senders, this method declares UnsupportedEncodingException, yet it
		// still catches that exception around convertData.
		SimpleEMMessage emMessage = new SimpleEMMessage(message, chatUserID);

		byte[] buffer = emMessage.getBuffer();

		byte[] cmd_request = null;

		try {
			// The length is SimpleEMMessage's fixed length rather than taken from the buffer.
			cmd_request = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_CHAT, buffer, (short) SimpleEMMessage.length, ConnectionType.connect_gates_games);
		} catch (UnsupportedEncodingException e) {
			// On failure cmd_request stays null, and sendData below is still called with it.
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(cmd_request);
	}

	/**
	 * 创建公会
	 */
	public static void sendCreateGuildMessage(String guildName, String guildIntroduce, int guildIcon, int guildJoinLimit) {
		CreateGuildMessage message;
		byte[] cmd_CreateGuild = null;
		try {
			// The user ID is kept as a string in AppContext. Integer.parseInt throws
			// NumberFormatException on an empty or non-numeric value, and that exception is not
			// caught here.
			message = new CreateGuildMessage(Integer.parseInt(AppContext.getInstance().getUserID()), guildName, guildIntroduce, guildIcon, guildJoinLimit,TDevice.getIMEI());
			byte[] buffer = message.getBuffer();
			// This request goes over connect_gates only, while join and operation requests use
			// connect_gates_games.
			cmd_CreateGuild = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_CREATE, buffer, (short) buffer.length, ConnectionType.connect_gates);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The packet is null if construction failed above.
		AppContext.socketClient.sendData(cmd_CreateGuild);
	}

	/**
	 * 获得tuijian公会列表
	 * 
	 * @param nextPageNo
	 * @param recordCountPerPage
	 */
	public static void sendRecommendGuildListMessage(int nextPageNo, int recordCountPerPage) {
		// The page number and the per-page count are packed into the paging struct in that order.
		CMD_Commune_NextPage request = new CMD_Commune_NextPage(nextPageNo, recordCountPerPage);
		byte[] buffer = request.getBuffer();
		byte[] cmd_request = null;
		try {
			cmd_request = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_NEXTPAGE, buffer, (short) buffer.length, ConnectionType.connect_gates);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(cmd_request);
	}

	/**
	 * 获取公会详细信息
	 */
	public static void sendGuildDetailMessage(final int guildId) {
		// The whole payload is the 4-byte guild ID. Its byte order is whatever
		// TransformUtils.intToByte produces.
		byte[] buffer = TransformUtils.intToByte(guildId);
		byte[] cmd_request = null;
		try {
			cmd_request = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_DETAIL, buffer, (short) buffer.length, ConnectionType.connect_gates_games);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(cmd_request);
	}

	/**
	 * 获取公会任务列表详情
	 */
	public static void sendGuildTaskMessage() {
		byte[] buffer = null;
		byte[] cmd_request = null;
		// Parsing the user ID string throws if the ID is not set or is not numeric.
		int userId = Integer.parseInt(AppContext.getInstance().getUserID());
		// The guild comes from AppInfoManager's current GuildInfo, not from a parameter, so that
		// GuildInfo must already be loaded.
		int guildId = AppInfoManager.getInstance().getGuildInfo().getGuildId();

		GuildTaskMessage message = new GuildTaskMessage(userId, guildId);
		buffer = message.getBuffer();
		try {
			// The sub command is the TASKLIST_V3 variant.
			cmd_request = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_TASKLIST_V3, buffer, (short) buffer.length, ConnectionType.connect_gates);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(cmd_request);
	}

	/**
	 * 申请加入公会
	 */
	public static void sendApplyGuildMessage(int guildId) {
		String userIdStr = AppContext.getInstance().getUserID();
		// This is the only method here that checks the user ID before parsing it. When the ID is
		// empty, the method returns without sending anything and without reporting an error.
		if (!TextUtils.isEmpty(userIdStr)) {
			int userId = Integer.parseInt(userIdStr);
			String imei = TDevice.getIMEI();
			byte[] buffer = null;
			byte[] cmd_request = null;
			try {
				ApplyGuildMessage message = new ApplyGuildMessage(userId, guildId, imei);
				buffer = message.getBuffer();
				cmd_request = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_JOIN, buffer, (short) buffer.length, ConnectionType.connect_gates_games);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The send happens only inside the non-empty branch.
			AppContext.socketClient.sendData(cmd_request);
		}
	}

	/**
	 * 公会操作
	 * 
	 * @param opt 1=拒绝,2=同意,3=踢出,4=同意并创建会员,5=取消会员
	 * @param operatorUserId 操作用户ID
	 * @param guildId        公会ID
	 * @param userId         被操作用户ID
	 * @param imei	         设备号
	 */
	public static void sendGuildOperatorMessage(int opt, int operatorUserId, int guildId, int userId, String imei) {
		byte[] buffer = null;
		byte[] cmd_request = null;
		try {
			// The opt value is passed through unchecked; the codes are listed in the javadoc
			// above.
			GuildOperatorMessage message = new GuildOperatorMessage(opt, operatorUserId, guildId, userId, imei);
			buffer = message.getBuffer();
			cmd_request = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_OPERATION, buffer, (short) buffer.length, ConnectionType.connect_gates_games);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(cmd_request);
	}

	/**
	 * 通过id登录
	 * 
	 * @param userId
	 * @param guildId
	 */
	public static void sendLoginByIdMessage(int userId, int guildId) {
		byte[] buffer = null;
		LoginByIdMessage messsage = new LoginByIdMessage(userId, guildId);
		buffer = messsage.getBuffer();
		try {
			// This login uses the gate login main command instead of CMD_MAIN_GUILD. The buffer
			// variable is reused, so on failure the unwrapped bean bytes are sent.
			buffer = JniHelper.getInstance().convertData(MessageDefine.MDM_GR_GATE_LOGON, MessageDefine.SUB_GR_CLIENTTOGATE_LOGON_USERID, buffer, (short) buffer.length, ConnectionType.connect_gates_games);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buffer);
	}

	/**
	 * 发送公会成员消息
	 * 
	 * @param type
	 */
	public static void sendGuildMemberMessage(int type, int guildID) {
		// The payload is 8 bytes: type in bytes 0–3 and guild ID in bytes 4–7, each from
		// intToByte.
		byte[] buffer = new byte[8];
		byte[] typeBuff = TransformUtils.intToByte(type);
		byte[] guildIdBuff = TransformUtils.intToByte(guildID);
		System.arraycopy(typeBuff, 0, buffer, 0, 4);
		System.arraycopy(guildIdBuff, 0, buffer, 4, 4);
		byte[] cmd_request = null;
		short cmd = MessageDefine.CMD_COMMUNE_USERLIST;
		short kind = ConnectionType.connect_gates_games;
		// The default is CMD_COMMUNE_USERLIST over connect_gates_games. Only type 1 switches to
		// CMD_COMMUNE_USERINFOLIST over connect_gates. For example, type 2 sends USERLIST and type
		// 1 sends USERINFOLIST.
		if (type == 1) {
			cmd = MessageDefine.CMD_COMMUNE_USERINFOLIST;// 会员列表
			kind = ConnectionType.connect_gates;
		}
		try {
			cmd_request = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, cmd, buffer, (short) buffer.length, kind);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(cmd_request);
	}

	/**
	 * 元宝申请
	 * 
	 * @param guildId
	 * @param userId
	 * @param goldCount
	 */
	public static void sendApplyGuildFund(int guildId, int userId, String goldCount, int taskId) {
		// goldCount arrives as a string and is parsed here. A non-numeric value such as "" throws
		// NumberFormatException before anything is sent.
		ApplyFundMessage message = new ApplyFundMessage(guildId, userId, Integer.parseInt(goldCount),taskId);
		byte[] buffer = message.getBuffer();
		byte[] cmd_request = null;
		try {
			cmd_request = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_APPLYGOLD, buffer, (short) buffer.length, ConnectionType.connect_gates_games);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(cmd_request);
	}

	/**
	 * 获取公会元宝信息
	 * 
	 * @param guildId
	 * @param userId
	 */

	public static void sendGuildFundMessage(int guildId, int userId) {
		GuildFundMessage message = new GuildFundMessage(guildId, userId);
		byte[] buffer = message.getBuffer();
		byte[] cmd_request = null;
		try {
			cmd_request = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_GOLDINFO, buffer, (short) buffer.length, ConnectionType.connect_gates_games);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(cmd_request);
	}
	
	/**
	 * 领取元宝
	 * 
	 * @param operatorId
	 * @param userId
	 * @param goldCount
	 */
	public static void sendReceiveFundMessage(int operatorId, int userId, int goldCount) {
		byte[] buffer = null;

		// The guild ID is read from the shared GuildInfo, while the operator, user and amount come
		// from the arguments.
		int guildGuildId = AppInfoManager.getInstance().getGuildInfo().getGuildId();
		try {
			// The device IMEI is added to the bean inside the try.
			ReceiveFundMessage message = new ReceiveFundMessage(operatorId, guildGuildId, userId, goldCount, TDevice.getIMEI());
			buffer = message.getBuffer();
			buffer = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_GOLDOPERATION, buffer, (short) buffer.length, ConnectionType.connect_gates_games);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buffer);
	}

	/**
	 * 获取公会资金动向
	 * 
	 * @param guildId
	 */
	public static void sendGetGuildFundListMessage(int guildId) {
		byte[] byteGuildId = TransformUtils.intToByte(guildId);
		// The buffer starts as an empty array, so a failed convertData sends zero bytes instead of
		// null.
		byte[] buffer = new byte[0];
		try {
			buffer = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_RECEIVEGOLDLIST, byteGuildId, (short) byteGuildId.length, ConnectionType.connect_gates);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buffer);
	}

	/**
	 * 寻找公会
	 * 
	 * @param name
	 */
	public static void sendSearchGuildMessage(String name) {
		byte[] buuff = new byte[32];
		try {
			// The name is encoded as GB2312, so the byte count can differ from the character
			// count. For example, 16 Chinese characters at 2 bytes each fill all 32 bytes.
			byte[] nameBuff = name.getBytes("gb2312");
			// 名称字段固定32字节，超出部分截断
			System.arraycopy(nameBuff, 0, buuff, 0, Math.min(nameBuff.length, buuff.length));
			// The length passed is always 32, whatever the name's length.
			buuff = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_SEARCH, buuff, (short) buuff.length, ConnectionType.connect_gates);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buuff);
	}

	/**
	 * 获取会长审核元宝列表
	 * 
	 * @param guildId
	 */
	public static void sendGetApplyFundMessageList(int guildId) {
		byte[] byteGuildId = TransformUtils.intToByte(guildId);
		// The buffer starts as the raw 4-byte guild ID, so if convertData fails, those unwrapped
		// bytes are sent.
		byte[] buffer = byteGuildId;
		try {
			buffer = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_APPLYGOLD_INFOLIST, byteGuildId, (short) byteGuildId.length, ConnectionType.connect_gates);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buffer);
	}

	/**
	 * 获取个人工会贡献值信息
	 * 
	 * @param guildId
	 */
	public static void sendGetGuildContributionMessage(int guildId) {
		byte[] byteGuildId = TransformUtils.intToByte(guildId);
		// As above, a failure sends the bare guild ID bytes.
		byte[] buffer = byteGuildId;
		try {
			buffer = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_CONTRIBUTION_INFOLIST, byteGuildId, (short) byteGuildId.length, ConnectionType.connect_gates);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buffer);
	}

	/**
	 * 发送元宝操作信息
	 * @param opt
	 * @param guildId
	 * @param userId
	 * @param applyGold
	 * @param operatorId
	 * @param recordId
	 * @param taskId
	 * @param ip
	 * @param imei
	 */
	public static void sendApplyFundExamMessage(int opt, int guildId, int userId, int applyGold, int operatorId, int recordId, int taskId, String ip, String imei) {
		byte[] buff = null;
		try {
			// All nine arguments are passed straight into the exam bean; the IP and IMEI come from
			// the caller, not from TDevice.
			ApplyFundExamMessage message = new ApplyFundExamMessage(opt, guildId, userId, applyGold, operatorId, recordId, taskId, ip, imei);
			buff = message.getBuffer();
			buff = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_APPLYGOLD_EXAM, buff, (short) buff.length, ConnectionType.connect_gates_games);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buff);
	}
	/**
	 * 获取公会升级等级配置信息
	 * @param guildId
	 * @param guildLevel
	 */
	public static void sendGetGuildLevelConfigMessage(int guildId,int guildLevel){
		// Guild ID and level are the two fields of this request bean.
		GetGuildLevelConfigMessage message = new GetGuildLevelConfigMessage(guildId, guildLevel);
		byte[] buff = message.getBuffer();
		try {
			buff = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_LEVELCONFIG, buff, (short) buff.length, ConnectionType.connect_gates_games);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buff);
	}
	
	/**
	 * 公会元宝详情
	 */
	public static void sendGuildFundDetailMessage(){
		// The guild ID is read from GuildLoginItem here, whereas most other methods read it from
		// GuildInfo. Both must be populated, depending on which method is called.
		int guildId = AppInfoManager.getInstance().getGuildLoginItem().guildId;
		byte[] buff = TransformUtils.intToByte(guildId);
		try {
			buff = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_GOLDDETAIL, buff, (short) buff.length, ConnectionType.connect_gates);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buff);
	}
	
	/**
	 * 获取元宝详情下一页数据
	 * @param page
	 * @param count
	 */
	public static void sendGuildFundDetailNextPageMessage(int page,int count){
		int guildId = AppInfoManager.getInstance().getGuildLoginItem().guildId;
		// The constructor takes count before page, which is the reverse of this method's parameter
		// order.
		GuildFundDetailMessage message = new GuildFundDetailMessage(guildId, count, page);
		byte[] buff = message.getBuffer();
		try {
			buff = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_GOLDDETAIL_NEXTPAGE, buff, (short) buff.length, ConnectionType.connect_gates);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buff);
	}

	/**
	 * 修改公会公告
	 * 
	 * @param opt    1修改公会名称 2修改求人公告 3修改求人广告状态 4修改停止求人状态
	 * @param userID 操作人用户ID
	 * @param guildID 公会ID
	 * @param desc  修改描述
	 * @param imei  设备号
	 */
	public static void sendEditGuildNoticeMessage(int opt, int userID, int guildID, String desc, String imei) {
		byte[] buff = null;
		try {
			EditGuildDescMessage message = new EditGuildDescMessage(opt, userID, guildID, desc, imei);
			buff = message.getBuffer();
			// The sub command is passed as the literal 854 instead of a MessageDefine constant.
			buff = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, (short) 854, buff, (short) buff.length, ConnectionType.connect_gates_games);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buff);
	}

	/**
	 * 获取公会排名列表
	 * 
	 * @param guildID
	 */
	public static void sendGuildRankMessage(int guildID) {
		byte[] buff = TransformUtils.intToByte(guildID);
		try {
			buff = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_RANKLIST, buff, (short) buff.length, ConnectionType.connect_gates);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buff);
	}

	/**
	 * 获取求人订单
	 */
	public static void sendGetRecruitmentOrderListMessage(){
		byte[] buff = null;
		try {
			// The request has no payload: null data and length 0.
			buff = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_RECRUITLIST, null, (short) 0, ConnectionType.connect_gates);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buff);
	}
	
	/**
	 * 获取求人配置项
	 * @param guildId
	 * @param userId
	 */
	public static void sendGetRecruitmentConfigMessage(int guildId,int userId){
		// This reuses the two-int GetGuildLevelConfigMessage. guildId fills the first slot and
		// userId the second, and the request goes under command 884 instead of 882.
		GetGuildLevelConfigMessage message = new GetGuildLevelConfigMessage(guildId, userId);
		byte[] buff = message.getBuffer();
		try {
			// The payload reuses the level-config layout, but the command is
			// CMD_COMMUNE_RECRUITINFO over connect_gates only.
			buff = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_RECRUITINFO, buff, (short) buff.length, ConnectionType.connect_gates);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buff);
	}
	
	/**
	 * 发布求人订单
	 * @param guildID
	 * @param chairman
	 * @param recruitId
	 * @param price
	 * @param count
	 * @param intervalTime
	 * @param imei
	 */
	public static void sendRecruitmentOrderMessage(int guildID,int chairman,int recruitId,long price,int count,int intervalTime,String imei){
		// Price is a long, unlike the int amounts used elsewhere.
		RecruitmentOrderMessage message = new RecruitmentOrderMessage(guildID, chairman, recruitId, price, count, intervalTime,imei);
		byte[] buff = message.getBuffer();
		try {
			buff = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_RECRUIT, buff, (short) buff.length, ConnectionType.connect_gates_games);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buff);
	}
	
	/**
	 * Sends only the guild ID under CMD_COMMUNE_RECRUITCOMMUNE over connect_gates_games. This
	 * differs from sendGuildDetailMessage, which uses CMD_COMMUNE_DETAIL with the same payload.
	 */
	public static void sendGetGuildDetailMessage(int guildID){
		byte[] buffer = TransformUtils.intToByte(guildID);
		byte[] cmd_request = null;
		try {
			cmd_request = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_RECRUITCOMMUNE, buffer, (short) buffer.length, ConnectionType.connect_gates_games);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(cmd_request);
	}
	/**
	 * 获取签到信息
	 * @param userID
	 */
	public static void sendGetSignRecordMessage(int userID){
		// The payload is the user ID, not a guild ID, sent under the V2 sign-record command.
		byte[] buff = TransformUtils.intToByte(userID);
		try {
			buff = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_SIGNRECORDV2, buff, (short) buff.length, ConnectionType.connect_gates);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buff);
	}
	/**
	 * 公会签到
	 * @param guildId
	 * @param userId
	 * @param imei
	 */
	public static void sendGuildSignInMessage(int guildId,int userId,String imei){
		byte[] buff = null;
		try {
			// The caller supplies the IMEI here instead of the method reading TDevice.
			GuildSignInMessage message = new GuildSignInMessage(guildId, userId,imei);
			buff = message.getBuffer();
			buff = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_SIGNIN, buff, (short) buff.length, ConnectionType.connect_gates_games);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buff);
	}
	/**
	 * 贡献元宝对货币对照表
	 * @param guildId
	 */
	public static void sendGuildContributionMessage(int guildId){
		// This request carries only the guild ID, sent under CMD_COMMUNE_MEMBERCONTRIBUTION over
		// connect_gates.
		byte[] buff = TransformUtils.intToByte(guildId);
		try {
			buff = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_MEMBERCONTRIBUTION, buff, (short) buff.length, ConnectionType.connect_gates);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buff);
	}
	/**
	 * 更新公会元宝值
	 */
	public static void sendUpdateGuildFundMessage(){
		GuildInfo guildInfo = AppInfoManager.getInstance().getGuildInfo();
		GuildLoginItem loginItem = AppInfoManager.getInstance().getGuildLoginItem();
		byte[] buffer = null;
		// Both the GuildInfo and the login item must be present. If either is null, the method
		// returns without sending anything.
		if (guildInfo!=null&&loginItem!=null) {
			int guildId = guildInfo.getGuildId();
			// The user ID comes from the login item, while the guild ID comes from GuildInfo.
			int userId = loginItem.userId;
			UpdateGuildFundMessage message = new UpdateGuildFundMessage(guildId, userId);
			buffer = message.getBuffer();
			try {
				buffer = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_UPDATE_FUND, buffer, (short) buffer.length, ConnectionType.connect_gates_games);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			AppContext.socketClient.sendData(buffer);
		}
	}
	
	/**
	 * 接受任务
	 * @param id
	 */
	public static void sendAcceptTheTaskMessage(int id){
		// There is no null check, so calling this before GuildInfo and GuildLoginItem are set
		// throws NullPointerException.
		int guildid = AppInfoManager.getInstance().getGuildInfo().getGuildId();
		int userid = AppInfoManager.getInstance().getGuildLoginItem().userId;
		byte[] buffer = null;
		// The task ID is the only value taken from the caller. The guild, the user and the IMEI
		// come from shared state.
		AcceptTheTaskMessage message = new AcceptTheTaskMessage(guildid, userid, id, TDevice.getIMEI());
		buffer = message.getBuffer();
		try {
			// Task acceptance goes over connect_gates, while the reward claim below uses
			// connect_gates_games.
			buffer = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_TASKAPPLY, buffer, (short) buffer.length, ConnectionType.connect_gates);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buffer);
	}
	/**
	 * 申请领取金币
	 * @param taskId
	 * @param recordId
	 */
	public static void sendReceiveGoldCoinsMessage(int taskId,int recordId){
		// Like sendAcceptTheTaskMessage, this depends on both shared guild objects being set.
		int guildid = AppInfoManager.getInstance().getGuildInfo().getGuildId();
		int userid = AppInfoManager.getInstance().getGuildLoginItem().userId;
		byte[] buffer = null;
		// Guild, user, task, record and IMEI are passed to the bean in that order.
		ReceiveGoidCoinsMessage message = new ReceiveGoidCoinsMessage(guildid, userid, taskId, recordId,TDevice.getIMEI());
		buffer = message.getBuffer();
		try {
			buffer = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_TASKREWARD, buffer, (short) buffer.length, ConnectionType.connect_gates_games);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buffer);
	}
	/**
	 * 获取离线消息
	 * @param userId
	 * @param guildId
	 */
	public static void sendGetOffLineMessage(int userId,int guildId){
		// Writes a debug log line each time offline messages are requested.
		Log.d("liming", "发送离线消息");
		byte[] buffer = null;
		GetOffLineMessage message = new GetOffLineMessage(userId, guildId);
		buffer = message.getBuffer();
		try {
			// Offline messages are requested for the given user and guild over
			// connect_gates_games.
			buffer = JniHelper.getInstance().convertData(MessageDefine.CMD_MAIN_GUILD, MessageDefine.CMD_COMMUNE_GET_OFFLINE_MSG, buffer, (short) buffer.length, ConnectionType.connect_gates_games);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppContext.socketClient.sendData(buffer);
	}
}
