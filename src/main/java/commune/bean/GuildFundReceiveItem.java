/*
 * Decodes an 80-byte fund receipt record: four integers at 0–15, then a 32-byte GB2312 nickname at
 * 16 and a 32-byte time slot at 48.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

public class GuildFundReceiveItem {
	public int guildId;
	public int userId;
	public int receiveFundPar;
	public int outTime;
	public String nickName;
	public String addTime;
	public GuildFundReceiveItem(byte[] message) throws UnsupportedEncodingException
	{
		byte[] temp = new byte[4];
		System.arraycopy(message, 0, temp, 0, 4);
		guildId = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 4, temp, 0, 4);
		userId = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 8, temp, 0, 4);
		receiveFundPar = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 12, temp, 0, 4);
		outTime = TransformUtils.bytesToInt(temp);
		temp = new byte[32];
		System.arraycopy(message, 16, temp, 0, 32);
		int valueLength = TransformUtils.getVirtualValueLength(temp);
		nickName = new String(temp, 0, valueLength, "gb2312");
		System.arraycopy(message, 48, temp, 0, 32);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		addTime = new String(temp, 0, valueLength, "gb2312");
	}
	
	/**
	 * Equality depends only on the exact class and userId, so receipts from different guilds or
	 * with different amounts count as equal when userId matches; List.contains and remove
	 * therefore match these items by user.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GuildFundReceiveItem other = (GuildFundReceiveItem) obj;
		if (userId != other.userId)
			return false;
		return true;
	}

	/**
	 * Record size: 48 + 32 = 80, the end of the addTime slot.
	 */
	public static int length()
	{
		return 80;
	}
}
