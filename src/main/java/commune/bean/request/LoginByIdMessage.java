/*
 * Packs a login-by-id request into 8 bytes, with userId at offset 0 and guildId at 4. The fields
 * are private and are read nowhere else, so getBuffer is the only output.
 */
package commune.bean.request;

import commune.TransformUtils;

/**
 * @Description: 按用户ID登录公会
 */
public class LoginByIdMessage {
	
	private byte[] buffer = new byte[8];
	
	private int userId;
	
	private int guildId;

	public LoginByIdMessage(int userId, int guildId) {
		this.userId = userId;
		this.guildId = guildId;
		byte[] temp = TransformUtils.intToByte(userId);
		System.arraycopy(temp, 0, buffer, 0, 4);
		temp = TransformUtils.intToByte(guildId);
		System.arraycopy(temp, 0, buffer, 4, 4);
	}

	public byte[] getBuffer() {
		return buffer;
	}
	
}
