/*
 * Reads four consecutive 4-byte integers at offsets 0, 4, 8 and 12 into public fields, reusing one
 * scratch array; the message needs at least 16 bytes.
 */
package commune.bean;

import commune.TransformUtils;

public class CreateGuildStatusItem {
	public int guildId;
	public int guildLevel;
	public int memberCount;
	public int guildStatus;
	
	
	public CreateGuildStatusItem(byte[] message)
	{
		byte[] temp = new byte[4];
		System.arraycopy(message, 0, temp, 0, 4);
		guildId = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 4, temp, 0, 4);
		guildLevel = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 8, temp, 0, 4);
		memberCount = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 12, temp, 0, 4);
		guildStatus = TransformUtils.bytesToInt(temp);
	}
}
