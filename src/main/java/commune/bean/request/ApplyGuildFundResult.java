/*
 * Decodes a guild fund application result from a received byte array, reading each field at a
 * fixed offset. Ints go through bytesToInt, and text fields are cut to the length from
 * getVirtualValueLength and then decoded as gb2312. The last field ends at offset 112, so message
 * must hold at least 112 bytes or arraycopy throws.
 */
package commune.bean.request;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * @Description: 公会申请基金结果
 */
public class ApplyGuildFundResult {

	public int sysId;

	public String addTime;

	public int userId;

	public int guildId;

	public int applyGoldPar;

	public int taskId;

	public int isAgree;

	public int opratorId;

	public String grantTimes;

	public String ip;

	public int linkId;

	/**
	 * 构造函数
	 * 
	 */
	public ApplyGuildFundResult(byte[] message)
			throws UnsupportedEncodingException {

		byte[] temp = new byte[4];
		System.arraycopy(message, 0, temp, 0, 4);
		this.sysId = TransformUtils.bytesToInt(temp);

		// addTime occupies bytes 4 to 35. Only the first valueLength bytes become the string, so
		// the rest of the slot is dropped.
		temp = new byte[32];
		System.arraycopy(message, 4, temp, 0, 32);
		int valueLength = TransformUtils.getVirtualValueLength(temp);
		this.addTime = new String(temp, 0, valueLength, "gb2312");

		// One four-byte array is reused for the six consecutive ints at offsets 36 through 56.
		// Each arraycopy overwrites all four bytes, so no earlier value carries over.
		temp = new byte[4];
		System.arraycopy(message, 36, temp, 0, 4);
		this.userId = TransformUtils.bytesToInt(temp);

		System.arraycopy(message, 40, temp, 0, 4);
		this.guildId = TransformUtils.bytesToInt(temp);

		System.arraycopy(message, 44, temp, 0, 4);
		this.applyGoldPar = TransformUtils.bytesToInt(temp);

		System.arraycopy(message, 48, temp, 0, 4);
		this.taskId = TransformUtils.bytesToInt(temp);

		System.arraycopy(message, 52, temp, 0, 4);
		this.isAgree = TransformUtils.bytesToInt(temp);

		System.arraycopy(message, 56, temp, 0, 4);
		this.opratorId = TransformUtils.bytesToInt(temp);

		// grantTimes spans bytes 60 to 91, ip follows at 92 to 107, and linkId sits at 108.
		temp = new byte[32];
		System.arraycopy(message, 60, temp, 0, 32);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		this.grantTimes = new String(temp, 0, valueLength, "gb2312");

		temp = new byte[16];
		System.arraycopy(message, 92, temp, 0, 16);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		this.ip = new String(temp, 0, valueLength, "gb2312");

		temp = new byte[4];
		System.arraycopy(message, 108, temp, 0, 4);
		this.linkId = TransformUtils.bytesToInt(temp);
	}

}
