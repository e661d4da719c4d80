/*
 * Builds an 80-byte phone-login packet. packageVersion, channelId and siteId go in as ints at 0, 4
 * and 8, three single-byte flags at 12 to 14, account from 15 and password from 47. Both strings
 * use the platform default charset, unlike the gb2312 used by the other classes here.
 */
package commune.bean.request;

import commune.TransformUtils;

/**
 * @Description: 手机账号登录
 */
public class LoginByPhoneInfo {
	
	private byte[] buffer = new byte[80];
	
	private int packageVersion;
	
	private int channelId;
	
	private int siteId;
	
	private byte loginType;
	
	private byte systemType;
	
	private byte mobileType;
	
	private String account;
	
	private String password;

	public LoginByPhoneInfo(int packageVersion, int channelId, int siteId,
			byte loginType, byte systemType, byte mobileType, String account,
			String password) {
		this.packageVersion = packageVersion;
		this.channelId = channelId;
		this.siteId = siteId;
		this.loginType = loginType;
		this.systemType = systemType;
		this.mobileType = mobileType;
		this.account = account;
		this.password = password;
		byte[] temp = TransformUtils.intToByte(packageVersion);
		System.arraycopy(temp, 0, buffer, 0, temp.length);
		temp = TransformUtils.intToByte(channelId);
		System.arraycopy(temp, 0, buffer, 4, temp.length);
		temp = TransformUtils.intToByte(siteId);
		System.arraycopy(temp, 0, buffer, 8, temp.length);
		// The three type bytes are copied as they are, one byte each, in the order loginType,
		// systemType, mobileType.
		byte[] bytes = {loginType, systemType, mobileType};
		System.arraycopy(bytes, 0, buffer, 12, bytes.length);
		temp = account.getBytes();
		// Password begins 32 bytes after account's start, which gives account 32 bytes. Password
		// has 33 bytes before the end of the array.
		System.arraycopy(temp, 0, buffer, 12+3, temp.length);
		temp = password.getBytes();
		System.arraycopy(temp, 0, buffer, 12+3+32, temp.length);
	}

	public byte[] getBuffer() {
		return buffer;
	}
	
	
}
