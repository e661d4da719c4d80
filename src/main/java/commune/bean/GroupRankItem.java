/*
 * Decodes one 448-byte guild ranking record into public fields; the size is exposed as length.
 * Integers come from 4-byte slices via bytesToInt, the pay sum from an 8-byte slice via
 * bytesToDouble, and the names, description and time from fixed-width GB2312 slots. Each text slot
 * is cut to the length getVirtualValueLength reports. Offsets are hard-coded, so changing one
 * field's width shifts every later offset.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

public class GroupRankItem {
	/**
	 * Byte size of one record; the constructor's last read ends at byte 443, so bytes 444–447 are
	 * not read.
	 */
	public static final int length = 448;
	public int position;
	public int guildId;
	public int presidentId;
	public String presidentName;
	public String guildName;
	public String guildDesc;
	public int guildGrade;
	public int guildMemberCount;
	public int guildIcon;
	public int guildTimeSum;
	public double guildPaySum;
	public int guildFundPar;
	public int isAllowJoin;
	public int guildStatus; 
	public String createTime;
	public int guildActivetyDegree;
	public int maxMemberCount;

	public GroupRankItem(byte[] message) throws UnsupportedEncodingException
	{
		byte[] temp = new byte[4];
		System.arraycopy(message, 0, temp, 0, 4);
		position = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 4, temp, 0, 4);
		guildId = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 8, temp, 0, 4);
		presidentId = TransformUtils.bytesToInt(temp);
		// Text slots: presidentName at 12–43 (32 bytes), guildName at 44–107 (64 bytes) and
		// guildDesc at 108–363 (256 bytes).
		temp = new byte[32];
		System.arraycopy(message, 12, temp, 0, 32);
		int valueLength = TransformUtils.getVirtualValueLength(temp);
		presidentName = new String(temp, 0, valueLength, "gb2312");
		temp = new byte[64];
		System.arraycopy(message, 44, temp, 0, 64);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		guildName = new String(temp, 0, valueLength, "gb2312");
		temp = new byte[256];
		System.arraycopy(message, 108, temp, 0, 256);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		guildDesc = new String(temp, 0, valueLength, "gb2312");
		temp = new byte[4];
		System.arraycopy(message, 364, temp, 0, 4);
		guildGrade = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 368, temp, 0, 4);
		guildMemberCount = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 372, temp, 0, 4);
		guildIcon = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 376, temp, 0, 4);
		guildTimeSum = TransformUtils.bytesToInt(temp);
		// Bytes 380–383 are not read: guildTimeSum ends at 379, and the 8-byte pay sum starts at
		// 384.
		temp = new byte[8];
		System.arraycopy(message, 384, temp, 0, 8);
		guildPaySum = TransformUtils.bytesToDouble(temp);
		System.arraycopy(message, 392, temp, 0, 4);
		guildFundPar = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 396, temp, 0, 4);
		isAllowJoin = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 400, temp, 0, 4);
		guildStatus = TransformUtils.bytesToInt(temp);
		// createTime occupies bytes 404–435, directly after guildStatus.
		temp = new byte[32];
		System.arraycopy(message, 404, temp, 0, 32);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		createTime = new String(temp, 0, valueLength, "gb2312");
		temp = new byte[4];
		System.arraycopy(message, 436, temp, 0, 4);
		guildActivetyDegree = TransformUtils.bytesToInt(temp);
		
		System.arraycopy(message, 440, temp, 0, 4);
		maxMemberCount = TransformUtils.bytesToInt(temp);
	}
}
