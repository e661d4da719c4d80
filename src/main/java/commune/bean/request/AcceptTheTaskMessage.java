/*
 * Packs a task-acceptance request into a fixed 140-byte array at construction: guildId, userId and
 * taskId at offsets 0, 4 and 8, then imei's gb2312 bytes from offset 12.
 */
package commune.bean.request;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * @Description: 领取公会任务
 */
public class AcceptTheTaskMessage {

	public static final short length = 140;

	private byte[] buffer = new byte[140];

	public int guildId;

	public int userId;

	public int taskId;

	public String imei;

	public AcceptTheTaskMessage(int guildId, int userId, int taskId, String imei) {
		this.guildId = guildId;
		byte[] temp = TransformUtils.intToByte(guildId);
		System.arraycopy(temp, 0, buffer, 0, 4);

		this.userId = userId;
		temp = TransformUtils.intToByte(userId);
		System.arraycopy(temp, 0, buffer, 4, 4);

		this.taskId = taskId;
		temp = TransformUtils.intToByte(taskId);
		System.arraycopy(temp, 0, buffer, 8, 4);

		this.imei = imei;
		// imei gets 128 bytes (140 − 12), and a longer encoding makes arraycopy throw. An encoding
		// failure is only printed, which leaves that area zero.
		try {
			temp = imei.getBytes("gb2312");
			System.arraycopy(temp, 0, buffer, 12, temp.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public byte[] getBuffer() {
		// Returns the internal array itself, so a caller's writes change this message.
		return buffer;
	}
}
