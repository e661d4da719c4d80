/*
 * Packs a level-config lookup into an 8-byte array, with guildId at offset 0 and guildLevel at 4,
 * each produced by intToByte. getBuffer returns that array unchanged.
 */
package commune.bean.request;

import commune.TransformUtils;

/**
 * @Description: 获得公会等级配置
 */
public class GetGuildLevelConfigMessage {

	private byte[] buffer = new byte[8];

	public int guildId;

	public int guildLevel;

	public GetGuildLevelConfigMessage(int guildId, int guildLevel) {
		this.guildId = guildId;
		byte[] temp = TransformUtils.intToByte(guildId);
		System.arraycopy(temp, 0, buffer, 0, 4);
		
		this.guildLevel = guildLevel;
		temp = TransformUtils.intToByte(guildLevel);
		System.arraycopy(temp, 0, buffer, 4, 4);
	}

	public byte[] getBuffer() {
		return buffer;
	}
}
