/*
 * Decodes a 144-byte member contribution record into public fields; getByteLength() returns that
 * size. The layout is two integers, three 32-byte GB2312 text slots, two more integers, and a
 * final 32-byte time slot. Each string is cut to the length getVirtualValueLength reports for its
 * slot.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

public class GuildContributionItem {
	public int guildId;
	public int userId;
	public String addTime;
	public String nickName;
	public String guildName;
	public int userContribution;
	public int guildContribution;
	public String lastLoginTime;
	
	public GuildContributionItem(byte[] message) throws UnsupportedEncodingException
	{
		byte[] temp = new byte[4];
		System.arraycopy(message, 0, temp, 0, 4);
		guildId = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 4, temp, 0, 4);
		userId = TransformUtils.bytesToInt(temp);
		temp = new byte[32];
		System.arraycopy(message, 8, temp, 0, 32);
		int valueLength = TransformUtils.getVirtualValueLength(temp);
		addTime = new String(temp, 0, valueLength, "gb2312");
		// The same 32-byte array is reused for the slots at 40 and 72; each copy overwrites all 32
		// bytes.
		System.arraycopy(message, 40, temp, 0, 32);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		nickName = new String(temp, 0, valueLength, "gb2312");
		System.arraycopy(message, 72, temp, 0, 32);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		guildName = new String(temp, 0, valueLength, "gb2312");
		temp = new byte[4];
		System.arraycopy(message, 104, temp, 0, 4);
		userContribution = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 108, temp, 0, 4);
		guildContribution = TransformUtils.bytesToInt(temp);
		temp = new byte[32];
		System.arraycopy(message, 112, temp, 0, 32);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		lastLoginTime = new String(temp, 0, valueLength, "gb2312");
	}
	
	/**
	 * Equals the end of the lastLoginTime slot: 112 + 32.
	 */
	public static int getByteLength()
	{
		return 144;
	}
}
