/*
 * Packs a guild-fund query of two ints into an 8-byte array, with guildId at offset 0 and userId
 * at 4. getBuffer returns that array itself, not a copy.
 */
package commune.bean.request;

import commune.TransformUtils;

/**
 * @Description: 公会基金
 */
public class GuildFundMessage {

	private byte[] buffer = new byte[8];

	public int guildId;

	public int userId;

	public GuildFundMessage(int guildId, int userId) {
		this.guildId = guildId;
		byte[] temp = TransformUtils.intToByte(guildId);
		System.arraycopy(temp, 0, buffer, 0, 4);

		this.userId = userId;
		temp = TransformUtils.intToByte(userId);
		System.arraycopy(temp, 0, buffer, 4, 4);
	}

	public byte[] getBuffer() {
		return buffer;
	}
}
