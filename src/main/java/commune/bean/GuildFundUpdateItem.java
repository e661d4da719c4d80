/*
 * Reads three 4-byte integers at offsets 0, 4 and 8 into guildId, guildFundPar and guildActivity.
 * The fields are declared after the constructor, but it still sets them.
 */
package commune.bean;

import commune.TransformUtils;

public class GuildFundUpdateItem {
	public GuildFundUpdateItem(byte[] message) 
	{
		byte[] temp = new byte[4];
		System.arraycopy(message, 0, temp, 0, 4);
		guildId = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 4, temp, 0, 4);
		guildFundPar = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 8, temp, 0, 4);
		guildActivity = TransformUtils.bytesToInt(temp);
	}
	public int guildId;
	public int guildFundPar;
	public int guildActivity;
}
