/*
 * Decodes seven consecutive 4-byte integers, at offsets 0 through 24, into public fields, reusing
 * one scratch array; the message needs at least 28 bytes.
 */
package commune.bean;

import commune.TransformUtils;

public class GuildFundItem {
	private byte[] buffer = new byte[28];
	public int guildId;
	public int fundPar;
	public int fundStatus;
	public int receiveId;
	public int receivePar;
	public int receiveOutTime;
	public int dayCount;
	
	public GuildFundItem(byte[] message)
	{
		byte[] temp = new byte[4];
		System.arraycopy(message, 0, temp, 0, 4);
		guildId = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 4, temp, 0, 4);
		fundPar = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 8, temp, 0, 4);
		fundStatus = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 12, temp, 0, 4);
		receiveId = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 16, temp, 0, 4);
		receivePar = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 20, temp, 0, 4);
		receiveOutTime = TransformUtils.bytesToInt(temp);
		// dayCount ends at byte 27, the last of the 28 bytes read.
		System.arraycopy(message, 24, temp, 0, 4);
		dayCount = TransformUtils.bytesToInt(temp);
	}
}
