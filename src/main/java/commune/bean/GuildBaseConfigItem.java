/*
 * Reads a 4-byte integer at offset 0 and two 8-byte longs via byteToLong at offsets 8 and 16;
 * bytes 4–7 are not read, and the message needs at least 24 bytes.
 */
package commune.bean;

import commune.TransformUtils;

public class GuildBaseConfigItem {
	public int maxHonorValue;
	public long createGuildGold;
	public long releaseDecreeGold;
	public GuildBaseConfigItem(byte[] message)
	{
		byte[] temp = new byte[4];
		System.arraycopy(message, 0, temp, 0, 4);
		maxHonorValue = TransformUtils.bytesToInt(temp);
		
		temp = new byte[8];
		System.arraycopy(message, 8, temp, 0, 8);
		createGuildGold = TransformUtils.byteToLong(temp);
		
		System.arraycopy(message, 16, temp, 0, 8);
		releaseDecreeGold = TransformUtils.byteToLong(temp);
	}
}
