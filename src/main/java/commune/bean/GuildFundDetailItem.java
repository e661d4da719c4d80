/*
 * Decodes a fund change record into public fields. It reads integers at 0 and 4, an 8-byte long
 * score change at 8 and an operator id at 16, then five 32-byte GB2312 text slots from 20 to 179.
 * Each string is trimmed to the length getVirtualValueLength reports.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

public class GuildFundDetailItem {
	/**
	 * The declared size is 184, but the last slot read ends at byte 179, so bytes 180–183 are not
	 * read.
	 */
	public static final int length = 184;
	public int guildId;
	public int userId;
	public long scoreChange;
	public int operatorId;
	public String addTime;
	public String guildName;
	public String nickName;
	public String operatorName;
	public String desc;
	public GuildFundDetailItem(byte[] message) throws UnsupportedEncodingException
	{
		byte[] temp = new byte[4];
		System.arraycopy(message, 0, temp, 0, 4);
		guildId = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 4, temp, 0, 4);
		userId = TransformUtils.bytesToInt(temp);
		temp = new byte[8];
		System.arraycopy(message, 8, temp, 0, 8);
		scoreChange = TransformUtils.byteToLong(temp);
		temp = new byte[4];
		System.arraycopy(message, 16, temp, 0, 4);
		operatorId = TransformUtils.bytesToInt(temp);
		temp = new byte[32];
		System.arraycopy(message, 20, temp, 0, 32);
		int valueLength = TransformUtils.getVirtualValueLength(temp);
		addTime = new String(temp, 0, valueLength, "gb2312");
		// One 32-byte array serves all five text slots, at offsets 52, 84, 116 and 148 in turn;
		// each copy overwrites it fully.
		System.arraycopy(message, 52, temp, 0, 32);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		guildName = new String(temp, 0, valueLength, "gb2312");
		System.arraycopy(message, 84, temp, 0, 32);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		nickName = new String(temp, 0, valueLength, "gb2312");
		System.arraycopy(message, 116, temp, 0, 32);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		operatorName = new String(temp, 0, valueLength, "gb2312");
		System.arraycopy(message, 148, temp, 0, 32);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		desc = new String(temp, 0, valueLength, "gb2312");
	}
}
