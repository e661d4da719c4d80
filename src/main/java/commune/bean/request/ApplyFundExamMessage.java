/*
 * Serializes a fund-review request into a fixed 172-byte array in the constructor. Seven ints fill
 * four-byte slots from offset 0 through 24, followed by a 16-byte ip field at 28 and imei from 44.
 * The public fields keep the plain values, and getBuffer returns the packed bytes. Encoding
 * failures reach the caller as UnsupportedEncodingException.
 */
package commune.bean.request;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * @Description: 公会基金审核
 */
public class ApplyFundExamMessage {

	private byte[] buffer = new byte[172];

	public int type;

	public int guildId;

	public int userId;

	public int applyGold;

	public int operatorId;

	public int recordId;

	public int taskId;

	public String ip;

	public String imei;

	/**
	 * 构造函数
	 * 
	 */
	public ApplyFundExamMessage(int type, int guildId, int userId,
			int applyGold, int operatorId, int recordId, int taskId, String ip,
			String imei) throws UnsupportedEncodingException {
		this.type = type;
		byte[] temp = TransformUtils.intToByte(type);
		System.arraycopy(temp, 0, buffer, 0, 4);

		this.guildId = guildId;
		temp = TransformUtils.intToByte(guildId);
		System.arraycopy(temp, 0, buffer, 4, 4);

		this.userId = userId;
		temp = TransformUtils.intToByte(userId);
		System.arraycopy(temp, 0, buffer, 8, 4);

		this.applyGold = applyGold;
		temp = TransformUtils.intToByte(applyGold);
		System.arraycopy(temp, 0, buffer, 12, 4);

		this.operatorId = operatorId;
		temp = TransformUtils.intToByte(operatorId);
		System.arraycopy(temp, 0, buffer, 16, 4);

		this.recordId = recordId;
		temp = TransformUtils.intToByte(recordId);
		System.arraycopy(temp, 0, buffer, 20, 4);

		this.taskId = taskId;
		temp = TransformUtils.intToByte(taskId);
		System.arraycopy(temp, 0, buffer, 24, 4);

		this.ip = ip;
		temp = new byte[16];
		System.arraycopy(ip.getBytes("gb2312"), 0, temp, 0, ip
				.getBytes("gb2312").length);
		System.arraycopy(temp, 0, buffer, 28, 16);

		this.imei = imei;
		// imei has 128 bytes of room (172 − 44). It needs no separate padding because the rest of
		// buffer is already zero.
		temp = imei.getBytes("gb2312");
		System.arraycopy(temp, 0, buffer, 44, temp.length);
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
