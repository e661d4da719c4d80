/*
 * Packs a task-reward claim into 144 bytes: guildId, userId, taskId and sysId as ints at 0, 4, 8
 * and 12, followed by imei from offset 16. getBuffer returns the internal array.
 */
package commune.bean.request;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * @Description: 领取公会任务奖励
 */
public class ReceiveGoidCoinsMessage {

	public static final short length = 144;

	private byte[] buffer = new byte[144];

	public int guildId;

	public int userId;

	public int taskId;

	public int sysId;

	public String imei;

	public ReceiveGoidCoinsMessage(int guildId, int userId, int taskId,
			int sysId, String imei) {
		this.guildId = guildId;
		byte[] temp = TransformUtils.intToByte(guildId);
		System.arraycopy(temp, 0, buffer, 0, 4);

		this.userId = userId;
		temp = TransformUtils.intToByte(userId);
		System.arraycopy(temp, 0, buffer, 4, 4);

		this.taskId = taskId;
		temp = TransformUtils.intToByte(taskId);
		System.arraycopy(temp, 0, buffer, 8, 4);

		this.sysId = sysId;
		temp = TransformUtils.intToByte(sysId);
		System.arraycopy(temp, 0, buffer, 12, 4);

		this.imei = imei;
		// An encoding failure here is caught and printed rather than thrown, so the message is
		// still built with the imei area left zero. An imei longer than 128 bytes still throws
		// from arraycopy.
		try {
			temp = imei.getBytes("gb2312");
			System.arraycopy(temp, 0, buffer, 16, temp.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public byte[] getBuffer() {
		return buffer;
	}
}
