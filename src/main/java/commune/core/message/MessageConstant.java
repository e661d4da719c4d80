package commune.core.message;

/**
 * 消息常量
 * 
 */
public class MessageConstant {

	/**
	 * 大类
	 */
	public static final int MDM_GP_LOGON = 1;

	/**
	 * 小类
	 */
	public static final int SUB_GP_LOGON_ERROR = 101; // 登录失败

}
