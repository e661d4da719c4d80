/*
 * Builds a join-guild request in a 136-byte array: userId at offset 0, guildId at 4, then imei's
 * gb2312 bytes from offset 8.
 */
package commune.bean.request;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * @Description: 申请公会
 */
public class ApplyGuildMessage {

	private byte[] buffer = new byte[136];

	public int userId;

	public int guildId;

	public String imei;

	/**
	 * 构造函数
	 * 
	 */
	public ApplyGuildMessage(int userId, int guildId, String imei)
			throws UnsupportedEncodingException {

		this.userId = userId;
		byte[] temp = TransformUtils.intToByte(userId);
		System.arraycopy(temp, 0, buffer, 0, 4);

		this.guildId = guildId;
		temp = TransformUtils.intToByte(guildId);
		System.arraycopy(temp, 0, buffer, 4, 4);

		this.imei = imei;
		// imei may encode to at most 128 bytes, and any unused bytes stay zero. An unsupported
		// charset propagates as UnsupportedEncodingException.
		temp = imei.getBytes("gb2312");
		System.arraycopy(temp, 0, buffer, 8, temp.length);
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
