/*
 * Builds a sign-in request in a 136-byte array, with guildId at offset 0, userId at 4 and imei
 * from 8. Encoding errors reach the caller.
 */
package commune.bean.request;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * @Description: 公会签到
 */
public class GuildSignInMessage {

	private byte[] buffer = new byte[136];

	public int guildId;

	public int userId;

	public String imei;

	public GuildSignInMessage(int guildId, int userId, String imei) throws UnsupportedEncodingException {
		this.guildId = guildId;
		byte[] temp = TransformUtils.intToByte(guildId);
		System.arraycopy(temp, 0, buffer, 0, 4);

		this.userId = userId;
		temp = TransformUtils.intToByte(userId);
		System.arraycopy(temp, 0, buffer, 4, 4);

		this.imei = imei;
		// imei gets up to 128 bytes (136 − 8). Any unused tail stays zero from when the array was
		// created, and a longer encoding throws.
		temp = imei.getBytes("gb2312");
		System.arraycopy(temp, 0, buffer, 8, temp.length);
	}

	public byte[] getBuffer() {
		return buffer;
	}
}
