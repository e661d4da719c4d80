/*
 * Packs a task query into 8 bytes, with userId at offset 0 and guildId at 4. The array is complete
 * once the constructor returns.
 */
package commune.bean.request;

import commune.TransformUtils;

/**
 * @Description: 公会任务信息
 */
public class GuildTaskMessage {

	private byte[] buffer = new byte[8];

	public int userId;

	public int guildId;

	public GuildTaskMessage(int userId, int guildId) {
		this.userId = userId;
		byte[] temp = TransformUtils.intToByte(userId);
		System.arraycopy(temp, 0, buffer, 0, 4);

		this.guildId = guildId;
		temp = TransformUtils.intToByte(guildId);
		System.arraycopy(temp, 0, buffer, 4, 4);
	}

	public byte[] getBuffer() {
		return buffer;
	}
}
