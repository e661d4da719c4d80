/*
 * Builds an 8-byte request: userId's bytes from TransformUtils.intToByte go at offset 0, and
 * guildId's go at offset 4.
 */
package commune.bean;

import commune.TransformUtils;

public class GetOffLineMessage {
	int userId;
	int guildId;
	private byte[] buffer = new byte[8];
	public GetOffLineMessage(int userId, int guildId)
	{
		byte[] temp = TransformUtils.intToByte(userId);
		System.arraycopy(temp, 0, buffer, 0, 4);
		temp = TransformUtils.intToByte(guildId);
		System.arraycopy(temp, 0, buffer, 4, 4);
	}
	/**
	 * Returns the internal array itself, so changes a caller makes alter this object's buffer.
	 */
	public byte[] getBuffer()
	{
		return buffer;
	}
}
