/*
 * Decodes a 44-byte member entry: a 4-byte user id, a 32-byte GB2312 nickname at 4–35, then
 * identity and portrait integers at offsets 36 and 40.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

public class GuildDetailInfo {
	public int userId;
	public String nickName;
	public int userIdentity;
	public int userPortrait;
	
	private byte[] buffer = new byte[44];
	
	public GuildDetailInfo(byte[] message) throws UnsupportedEncodingException
	{
		byte[] temp = new byte[4];
		System.arraycopy(message, 0, temp, 0, 4);
		userId = TransformUtils.bytesToInt(temp);
		temp = new byte[32];
		System.arraycopy(message, 4, temp, 0, 32);
		int valueLength = TransformUtils.getVirtualValueLength(temp);
		nickName = new String(temp, 0, valueLength, "gb2312");
		temp = new byte[4];
		System.arraycopy(message, 36, temp, 0, 4);
		userIdentity = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 40, temp, 0, 4);
		userPortrait = TransformUtils.bytesToInt(temp);
	}
	
	/**
	 * Returns the record size as a short: 4 + 32 + 4 + 4 = 44.
	 */
	public static short getLength()
	{
		return 44;
	}
}
