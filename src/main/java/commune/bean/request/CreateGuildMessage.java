/*
 * Lays out a create-guild request in a 300-byte array: userId at 0, a 32-byte name at 4, a
 * 128-byte introduction at 36, the icon and join-limit ints at 164 and 168, and a 128-byte imei at
 * 172. Each string is first copied into a zeroed array of its slot size, and then the whole slot
 * is copied into buffer.
 */
package commune.bean.request;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * @Description: 创建公会
 */
public class CreateGuildMessage {

	private byte[] buffer = new byte[300];

	public int userId;

	public String guildName;

	public String guildIntroduce;

	public int guildIcon;

	public int guildJoinLimit;

	public String imei;

	/**
	 * 构造函数
	 * 
	 */
	public CreateGuildMessage(int userId, String guildName,
			String guildIntroduce, int guildIcon, int guildJoinLimit,
			String imei) throws UnsupportedEncodingException {

		this.userId = userId;
		byte[] temp = TransformUtils.intToByte(userId);
		System.arraycopy(temp, 0, buffer, 0, 4);

		this.guildName = guildName;
		byte[] btemp = guildName.getBytes("gb2312");
		// A name that encodes to more than 32 bytes makes the first arraycopy throw. Shorter names
		// leave zero padding, so a 10-byte name leaves 22 zeros.
		temp = new byte[32];
		System.arraycopy(btemp, 0, temp, 0, btemp.length);
		System.arraycopy(temp, 0, buffer, 4, 32);

		this.guildIntroduce = guildIntroduce;
		btemp = guildIntroduce.getBytes("gb2312");
		// The introduction follows the same rule with a 128-byte limit and ends at offset 163.
		temp = new byte[128];
		System.arraycopy(btemp, 0, temp, 0, btemp.length);
		System.arraycopy(temp, 0, buffer, 36, 128);

		this.guildIcon = guildIcon;
		temp = TransformUtils.intToByte(guildIcon);
		System.arraycopy(temp, 0, buffer, 164, 4);

		this.guildJoinLimit = guildJoinLimit;
		temp = TransformUtils.intToByte(guildJoinLimit);
		System.arraycopy(temp, 0, buffer, 168, 4);

		this.imei = imei;
		btemp = imei.getBytes("gb2312");
		temp = new byte[128];
		System.arraycopy(btemp, 0, temp, 0, btemp.length);
		System.arraycopy(temp, 0, buffer, 172, 128);
	}

	/**
	 * 获得数据包
	 * 
	 * @return byte[] 数据包
	 */
	public byte[] getBuffer() {
		return buffer;
	}
}
