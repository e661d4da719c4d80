/*
 * Packs a guild id and a user id into an 8-byte request buffer, each converted by
 * TransformUtils.intToByte, with the guild id at offset 0 and the user id at offset 4.
 */
package commune.bean.request;

import commune.TransformUtils;

public class UpdateGuildFundMessage {
	// 群ID
	public int guildId;
	// 个人id
	public int userId;
	private byte[] buffer = new byte[8];

	public UpdateGuildFundMessage(int guildId, int userId) {
		byte temp[] = TransformUtils.intToByte(guildId);
		System.arraycopy(temp, 0, buffer, 0, 4);
		temp = TransformUtils.intToByte(userId);
		System.arraycopy(temp, 0, buffer, 4, 4);
	}

	public byte[] getBuffer() {
		return buffer;
	}

}
