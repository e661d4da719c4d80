/*
 * Holds the 16-bit command codes the client and server exchange, grouped by feature. Most come as
 * a request code, a _RESULT code for the reply and, for lists, an _OVER code. PlushService
 * publishes each packet body under its sub-command id through EventSubject, and observers register
 * under these constants, such as CMD_COMMUNE_CHAT_RESULT for incoming chat. The class only defines
 * constants.
 */
package commune.core;

public class MessageDefine {
	public static final short NULL = 0;
	/**
	 * The (short) casts change nothing for literals up to 0x7FFF. Every code here is below that;
	 * one above it would need the cast and turn negative.
	 */
	public static final short CMD_MAIN_GUILD = (short) 2;// 公会

	// 服务器推送通知刷新
	public static final short CMD_COMMUNE_CREATE_GUILD_SUCCESS_REFRESH = (short) 0x0100;// 公会创建成功主席变动通知刷新
	/**
	 * Codes 0x0100 to 0x0110 form a refresh group, and CMD_COMMUNE_APPLYGOLD_RESULT_REFRESH
	 * (0x0102) further down also falls in it.
	 */
	public static final short CMD_COMMUNE_SETTING_PRESIDENT_OPERATOR_SUCCESS = 0x0101;
	public static final short CMD_COMMUNE_STATUS_LOGIN = (short) 0x0103;// 公会状态登录成功需要刷新成员识别好友的状态
	public static final short CMD_COMMUNE_REFRESH_MY_GROUP = (short) 0x0104;// 好友更改公会或追加等操作更改刷新成员识别好友的公会数量
	public static final short CMD_COMMUNE_REFRESH_MY_GROUP_MEMBER_COUNT = (short) 0x0105;// 好友更改公会或追加等操作更改刷新成员识别好友的公会数量

	public static final short CMD_COMMUNE_REFRESH_CHANGE_MY_GOLD = (short) 0x0107;// 用于刷新金币数量通知UI等相关组件你的金币动态变更
	public static final short CMD_COMMUNE_REFRESH_JOIN_MY_GUILD = (short) 0x0108;// 用于刷新由于点击了推荐或搜索列表可以加入公会
	public static final short CMD_COMMUNE_REFRESH_NO_GUILD = (short) 0x0109;// call刷新主页或他人没有公会情况
	/**
	 * 0x0110 is 272 decimal, so after 0x0109 (265) the values skip 0x010A to 0x010F.
	 */
	public static final short CMD_COMMUNE_REFRESH_GUILD_FUND = (short) 0x0110;// 刷新公会资金
	/**
	 * CMD_COMMUNE_UPDATE_USER sits among the refresh codes, but its value 0x0386 is next to
	 * CMD_COMMUNE_UPDATE_COMMUNE (0x0385).
	 */
	public static final short CMD_COMMUNE_UPDATE_USER = 0x0386;

	// ---公会登录，登出逻辑
	public static final short CMD_COMMUNE_CONFIG = 0x0356;// 获取服务器端游戏等级公会人数配置
	/**
	 * Replies here are often 0x32 below their request, as with 0x0356 to 0x0324. Not always:
	 * CMD_COMMUNE_LEVEL 0x0359 replies on 0x0328, which is 0x31 lower, so look each pair up rather
	 * than computing it.
	 */
	public static final short CMD_COMMUNE_CONFIG_RESULT = 0x0324;
	public static final short CMD_COMMUNE_GETCONFIG = 0x0383;
	public static final short CMD_COMMUNE_GETCONFIG_RESULT = 0x0351;
	public static final short CMD_COMMUNE_GETLIST = 0x0357;// 获取用户所在的公会列表
	public static final short CMD_COMMUNE_GETLIST_RESULT = 0x0325;
	public static final short CMD_COMMUNE_USERLIST = 0x0358;// 获取公会成员列表
	public static final short CMD_COMMUNE_USERLIST_RESULT = 0x0326;

	public static final short CMD_COMMUNE_UPDATE_TASKLIST = 0x03E9; // 更新任务
	/**
	 * The task-update request 0x03E9 replies on 0x041B and 0x041C, above the 0x03xx reply range of
	 * the older codes.
	 */
	public static final short CMD_COMMUNE_UPDATE_TASKLIST_RESULT = 0x041B; // 任务更新结果
	public static final short CMD_COMMUNE_UPDATE_TASKLIST_OVER = 0x041C;

	public static final short CMD_COMMUNE_UPDATE_USER_RESULT = 0x03BA;
	public static final short CMD_COMMUNE_UPDATE_RECOMMENDLIST = 0x03B9;// 更新推荐榜

	/**
	 * Every _OVER code that has a _RESULT partner is one above it, such as 0x0326 to 0x0327 here
	 * and 0x032A to 0x032B for search.
	 */
	public static final short CMD_COMMUNE_USERLIST_OVER = 0x0327;

	// 当前登录用户的级别
	public static final short CMD_COMMUNE_LEVEL = 0x0359;
	public static final short CMD_COMMUNE_LEVEL_RESULT = 0x0328;// 等级返回
	public static final short CMD_COMMUNE_GETSELF = 0x035a; // 获取个人资料
	public static final short CMD_COMMUNE_GETSELF_RESULT = 0x0329; // 返回个人资料

	public static final short CMD_COMMUNE_SEARCH = 0x035b;
	public static final short CMD_COMMUNE_SEARCH_RESULT = 0x032a;
	public static final short CMD_COMMUNE_SEARCH_OVER = 0x032b;

	// /<获取推荐列表</SUMMARY>
	public static final short CMD_COMMUNE_RECOMMENDLIST = 0x035c;
	// 返回
	public static final short CMD_COMMUNE_RECOMMENDLIST_RESULT = 0x032c;
	public static final short CMD_COMMUNE_RECOMMENDLIST_OVER = 0x032d;

	// /<获取指定公会资料</SUMMARY>
	public static final short CMD_COMMUNE_DETAIL = 0x035d;
	// 返回
	public static final short CMD_COMMUNE_DETAIL_RESULT = 0x032e;

	// /<创建公会</SUMMARY>
	public static final short CMD_COMMUNE_CREATE = 0x0353;
	// 成功，失败<字符串返回>
	public static final short CMD_COMMUNE_CREATE_RESULT = 0x0321;

	// /<加入公会</SUMMARY>
	public static final short CMD_COMMUNE_JOIN = 0x0354;
	// 成功，失败<字符串返回>
	public static final short CMD_COMMUNE_JOIN_RESULT = 0x0322;
	/**
	 * CMD_COMMUNE_JOIN_EXAM (0x0370) has no _RESULT partner in this class.
	 */
	public static final short CMD_COMMUNE_JOIN_EXAM = 0x0370;

	public static final short CMD_COMMUNE_OPERATION = 0x0355;
	// 0,成功，1，失败<字符串返回>
	public static final short CMD_COMMUNE_OPERATION_RESULT = 0x0323;

	/**
	 * CMD_COMMUNE_LOGONBYUSERID_RESULT has no matching request constant in this class.
	 */
	public static final short CMD_COMMUNE_LOGONBYUSERID_RESULT = 0x0330;// 请求登录返回结果

	// 公会聊天
	public static final short CMD_COMMUNE_CHAT = 0x035E;
	/**
	 * PlushService registers its chat observer under this value (0x032F) and parses each such body
	 * as a SimpleEMMessage.
	 */
	public static final short CMD_COMMUNE_CHAT_RESULT = 0x032F;

	public static final short CMD_COMMUNE_LEVELUP = 0x0360;
	public static final short CMD_COMMUNE_LEVELUP_RESULT = 0x0331;// 升级查询结果

	public static final short CMD_COMMUNE_NEXTPAGE = 0x0361;// 翻页
	// <翻页</SUMMARY>
	public static final short CMD_COMMUNE_NEXTPAGE_RESULT = 0x0332;

	// <请求错误信息</SUMMARY>
	public static final short CMD_COMMUNE_ERROR = 0x352;

	/**
	 * CMD_COMMUNE_ERROR (0x352) and CMD_COMMUNE_SERVER_ERROR (0x35F) are separate codes, so an
	 * observer of one never receives the other.
	 */
	public static final short CMD_COMMUNE_EXAMCREATE_RESULT = 0x34F;

	// 考核提升进入时的信息
	public static final short CMD_COMMUNE_USERINFOLIST = 0x371;

	public static final short CMD_COMMUNE_APPLYGOLD_INFOLIST = 0x036E;// 申请兑换金币的信息列表
	public static final short CMD_COMMUNE_APPLYGOLD_INFOLIST_RESULT = 0x344;
	public static final short CMD_COMMUNE_APPLYGOLD_INFOLIST_OVER = 0x345;

	public static final short CMD_COMMUNE_CONTRIBUTION_INFOLIST = 0x36F;// 贡献度排行榜
	public static final short CMD_COMMUNE_CONTRIBUTION_INFOLIST_RESULT = 0x346;
	public static final short CMD_COMMUNE_CONTRIBUTION_INFOLIST_OVER = 0x347;

	public static final short CMD_COMMUNE_APPLYGOLD = 0x0368;// 请求申请兑换金币
	public static final short CMD_COMMUNE_APPLYGOLD_RESULT = 0x033C;
	public static final short CMD_COMMUNE_APPLYGOLD_EXAM = 0x0369;
	/**
	 * The apply-gold request and exam reply 0x2C lower, 0x0368 to 0x033C and 0x0369 to 0x033D,
	 * which is a different gap from the 0x32 of the config block.
	 */
	public static final short CMD_COMMUNE_APPLYGOLD_EXAMRESULT = 0x033D;
	// ///////////////////////////////////////////////////////////////////////////////////
	public static final short CMD_COMMUNE_BASECONFIG_RESULT = 0x34E;
	public static final short CMD_COMMUNE_GOLDINFO = 0x0365;
	public static final short CMD_COMMUNE_GOLDINFO_RESULT = 0x338;// 金币request信息返回

	// 主动发送得到Gold详细信息的历史列表
	public static final short CMD_COMMUNE_RECEIVEGOLDLIST = 0x0363;
	// 返回Gold的历史列表
	public static final short CMD_COMMUNE_RECEIVEGOLDLIST_RESULT = 0x334;
	public static final short CMD_COMMUNE_RECEIVEGOLDLIST_OVER = 0x335;

	public static final short CMD_COMMUNE_GOLDOPERATION = 0x0362;// 操作给金币(取得)
	public static final short CMD_COMMUNE_GOLDOPERATION_RESULT = 0x333;// 返回

	// 主动发送得到Gold详细信息
	public static final short CMD_COMMUNE_GOLDDETAIL = 0x364;
	// 返回详细金币提取明细
	public static final short CMD_COMMUNE_GOLDDETAIL_RESULT = 0x336;

	// 翻页请求指定过往
	public static final short CMD_COMMUNE_GOLDDETAIL_NEXTPAGE = 0x366;
	// 翻页请也显示详细明细
	public static final short CMD_COMMUNE_GOLDDETAIL_NEXTPAGE_RESULT = 0x339;

	/**
	 * The first detail page replies on 0x336, but the next-page request replies on 0x339, so paged
	 * results arrive under a different code.
	 */
	public static final short CMD_COMMUNE_GOLDDETAIL_OVER = 0x337;

	public static final short CMD_COMMUNE_SERVER_ERROR = 0x35F;
	// 请求任务列表
	public static final short CMD_COMMUNE_TASKLIST = 0x0367;
	public static final short CMD_COMMUNE_TASKLIST_RESULT = 0x033A;// 返回任务列表
	public static final short CMD_COMMUNE_TASKLIST_OVER = 0x033B;

	// ///////////////////////////////////////////////
	public static final short CMD_COMMUNE_SIGNIN = 0x036D;// 签到
	public static final short CMD_COMMUNE_SIGNIN_RESULT = 0x0343;

	// ///////////////////////////////////////////////
	public static final short CMD_COMMUNE_RANKLIST = 0x36B;// 发送排行榜
	public static final short CMD_COMMUNE_RANKLIST_RESULT = 0x340;
	public static final short CMD_COMMUNE_RANKLIST_OVER = 0x341;

	// ///////////////////////////////////////////////
	public static final short CMD_COMMUNE_MEMBERCONTRIBUTION = 0x36a;// 发送群贡献度排行
	public static final short CMD_COMMUNE_MEMBERCONTRIBUTION_RESULT = 0x33e;
	public static final short CMD_COMMUNE_MEMBERCONTRIBUTION_OVER = 0x33f;

	// ///////////////////////////////////////////////
	public static final short CMD_COMMUNE_APPLYGOLD_RESULT_REFRESH = 0x0102;// 刷新申请金币的标签

	// ///////////////////////////////////////////////
	public static final short CMD_COMMUNE_RECRUIT = 0x036C;// 招募
	/**
	 * CMD_COMMUNE_RECRUIT (0x036C) and CMD_COMMUNE_RECRUITCOMMUNE (0x0375) share a comment but are
	 * distinct codes, with replies 0x0342 and 0x034b.
	 */
	public static final short CMD_COMMUNE_RECRUIT_RESULT = 0x0342;
	// ///////////////////////////////////////////////
	public static final short CMD_COMMUNE_RECRUITINFO = 0x0374;// 招募信息
	public static final short CMD_COMMUNE_RECRUITINFO_RESULT = 0x034a;
	// ///////////////////////////////////////////////
	public static final short CMD_COMMUNE_RECRUITCOMMUNE = 0x0375;// 招募
	public static final short CMD_COMMUNE_RECRUITCOMMUNE_RESULT = 0x034b;
	// ///////////////////////////////////////////////
	public static final short CMD_COMMUNE_SIGNRECORD = 0x0373;// 签到记录
	public static final short CMD_COMMUNE_SIGNRECORD_RESULT = 0x349;
	// ///////////////////////////////////////////////
	public static final short CMD_COMMUNE_LEVELCONFIG = 0x372;// 等级提升配置

	public static final short CMD_COMMUNE_LEVELCONFIG_RESULT = 0x348;
	// ///////////////////////////////////////////////
	public static final short CMD_COMMUNE_UPDATE_FUND = 0x38B;// 升级公会基本资金
	/**
	 * CMD_COMMUNE_UPDATE_FUND_RESULT (0x3B7) sits next to CMD_COMMUNE_UPDATE_CREATE_RESULT
	 * (0x03B8) rather than near its request, 0x38B.
	 */
	public static final short CMD_COMMUNE_UPDATE_FUND_RESULT = 0x3B7;

	// ///////////////////////////////////////////////

	// ///////////////////////////////////////////////
	public static final short CMD_COMMUNE_TASKREWARD = 0x37A;// 任务奖励
	public static final short CMD_COMMUNE_TASKREWARD_RESULT = 0x350;

	public static final short CMD_COMMUNE_TWICELOGON = 0x379;// 再次进入公会
	public static final short CMD_COMMUNE_RECRUITLIST = 0x376;// 招募列表
	public static final short CMD_COMMUNE_RECRUITLIST_RESULT = 0x34C;
	public static final short CMD_COMMUNE_RECRUITLIST_OVER = 0x34D;
	/**
	 * The DTP_PHONE_ values are decimal literals, 1100 to 1104, which are 0x044C to 0x0450, unlike
	 * the hex codes around them.
	 */
	public static final short DTP_PHONE_OSVERSION = 1100; // 操作系统版本
	public static final short DTP_PHONE_SN = 1101; // 设备号码
	public static final short DTP_PHONE_TOKEN = 1102; // 用户TOKEN
	public static final short DTP_PHONE_GAMEID = 1103; // 游戏ID
	public static final short DTP_PHONE_PLAZAVERSION = 1104; // 大厅版本

	/**
	 * CMD_COMMUNE_RECRUIT_NOTIFY equals DTP_PHONE_OSVERSION (both 1100). The two can't be case
	 * labels in one switch, and an observer keyed on 1100 can't tell them apart by code.
	 */
	public static final short CMD_COMMUNE_RECRUIT_NOTIFY = 1100;

	// 更新

	public static final short CMD_COMMUNE_UPDATE_COMMUNE = 0x385;// 更新公会信息

	public static final short CMD_COMMUNE_UPDATE_LEVEL = 0x0387;// 升降好友
	/**
	 * CMD_COMMUNE_UPDATE_LEVEL and CMD_COMMUNE_UPDATE_USERLIST share a comment but are the
	 * distinct codes 0x0387 and 0x0388.
	 */
	public static final short CMD_COMMUNE_UPDATE_USERLIST = 0x0388;// 升降好友

	public static final short CMD_COMMUNE_UPDATE_CREATE = 0x389;
	public static final short CMD_COMMUNE_UPDATE_JOIN = 0x038a;
	public static final short CMD_COMMUNE_UPDATE_CREATE_RESULT = 0x03b8;

	public static final short CMD_COMMUNE_SIGNRECORDV2 = 0x03ed;
	public static final short CMD_COMMUNE_UPDATE_STATUS_RESULT = 0x03be;// 返回给个上线离线信号
	/**
	 * The V2 sign-record request 0x03ED replies on 0x0422, not on the
	 * CMD_COMMUNE_SIGNRECORD_RESULT code 0x349.
	 */
	public static final short CMD_COMMUNE_SIGNRECORDV2_RESULT = 0x0422;

	public static final short CMD_COMMUNE_CHAT_ECHO = 0x03bf;// 游戏中通知ui
	public static final short CMD_COMMUNE_TASKAPPLY = 0x03ec;// 任务申请
	public static final short CMD_COMMUNE_TASKAPPLY_RESULT = 0x0421;

	// 任务更新编号
	public static final short CMD_COMMUNE_TASKLIST_V3 = 0x03EB;
	public static final short CMD_COMMUNE_TASKLIST_V3_RESULT = 0x041F;
	public static final short CMD_COMMUNE_TASKLIST_V3_OVER = 0x0420;

	public static final short CMD_COMMUNE_CHATRECORD = 0x037B;

	/**
	 * CMD_COMMUNE_CHATRECORD (0x037B) has only this _OVER partner (0x037C) and no _RESULT code.
	 */
	public static final short CMD_COMMUNE_CHATRECORD_OVER = 0x037C;

	/**
	 * 0x07D0 is 2000 decimal, the only code in this class above 0x0450.
	 */
	public static final short CMD_COMMUNE_GET_OFFLINE_MSG = 0x07D0;

	/**
	 * These connection kinds live in their own nested class. connect_gates (0x02) equals
	 * CMD_MAIN_GUILD numerically, so the two are told apart only by where they are used.
	 */
	public static class ConnectionType {
		public static final short connect_gates = 0x02;// 连接大厅
		public static final short connect_gates_games = 0x04;// 继续大厅登陆游戏

	}

	public static final short MDM_GR_GATE_LOGON = 0x001E;

	/**
	 * MDM_GR_GATE_LOGON (0x001E) and this 0x0002 are the only codes here with MDM_ and SUB_
	 * prefixes, while PlushService reads both a main and a sub command from every packet.
	 */
	public static final short SUB_GR_CLIENTTOGATE_LOGON_USERID = 0x0002;
}
