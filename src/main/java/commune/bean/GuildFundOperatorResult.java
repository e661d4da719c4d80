/*
 * Reads two 4-byte integers, a guild id at offset 0 and an operator user id at offset 4, from a
 * message of at least 8 bytes.
 */
package commune.bean;

import commune.TransformUtils;

public class GuildFundOperatorResult {
	public int guildId;
	public int operatorUserId;
	public GuildFundOperatorResult(byte[] message)
	{
		byte[] temp = new byte[4];
		System.arraycopy(message, 0, temp, 0, 4);
		guildId = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 4, temp, 0, 4);
		operatorUserId = TransformUtils.bytesToInt(temp);
	}
}
