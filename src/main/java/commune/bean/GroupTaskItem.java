/*
 * Decodes one 440-byte task record into public fields using hard-coded offsets; length() returns
 * the record size. Integers come from 4-byte slices, goldReward from an 8-byte slice via
 * byteToLong, and the name, type, remark, icon and time fields from fixed-width GB2312 slots. Each
 * slot is cut to the length getVirtualValueLength returns. Every offset depends on the widths
 * before it, so resizing one slot means shifting all later offsets and updating length(). A fresh
 * scratch array is allocated before each field.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

public class GroupTaskItem {
	private byte[] buffer = new byte[440];
	public int guildId;
	public int taskId;
	public String taskName;
	public int gameId;
	public String taskType;
	public String remark;
	public String taskIcon;
	public String addTime;
	public int sysId;
	public int isAgree;
	public String agreeTime;
	public int minGold;
	public int maxGold;
	public int reward;
	public int contributionReward;
	public long goldReward;
	public int recordId;
	public String recordTime;
	public int curProgress;
	public int maxProgress;
	public int isGetReward;
	public String getRewardTime;

	/**
	 * Requires at least 440 bytes from index 0, or System.arraycopy throws
	 * IndexOutOfBoundsException; missing GB2312 support throws UnsupportedEncodingException.
	 */
	public GroupTaskItem(byte[] messages) throws UnsupportedEncodingException
	{
		byte[] temp = new byte[4];
		System.arraycopy(messages, 0, temp, 0, 4);
		guildId = TransformUtils.bytesToInt(temp);
		System.arraycopy(messages, 4, temp, 0, 4);
		taskId = TransformUtils.bytesToInt(temp);
		temp = new byte[32];
		System.arraycopy(messages, 8, temp, 0, 32);
		int valueLength = TransformUtils.getVirtualValueLength(temp);
		taskName = new String(temp, 0, valueLength, "gb2312");
		temp = new byte[4];
		System.arraycopy(messages, 40, temp, 0, 4);
		gameId = TransformUtils.bytesToInt(temp);
		temp = new byte[32];
		System.arraycopy(messages, 44, temp, 0, 32);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		taskType = new String(temp, 0, valueLength, "gb2312");
		// remark uses a 120-byte slot at 76–195, the only slot of that width in the record;
		// taskIcon follows at 196.
		temp = new byte[120];
		System.arraycopy(messages, 76, temp, 0, 120);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		remark = new String(temp, 0, valueLength, "gb2312");
		temp = new byte[64];
		System.arraycopy(messages, 196, temp, 0, 64);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		taskIcon = new String(temp, 0, valueLength, "gb2312");
		temp = new byte[32];
		System.arraycopy(messages, 260, temp, 0, 32);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		addTime = new String(temp, 0, valueLength, "gb2312");
		temp = new byte[4];
		System.arraycopy(messages, 292, temp, 0, 4);
		sysId = TransformUtils.bytesToInt(temp);
		temp = new byte[4];
		System.arraycopy(messages, 296, temp, 0, 4);
		isAgree = TransformUtils.bytesToInt(temp);
		temp = new byte[32];
		System.arraycopy(messages, 300, temp, 0, 32);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		agreeTime = new String(temp, 0, valueLength, "gb2312");
		temp = new byte[4];
		System.arraycopy(messages, 332, temp, 0, 4);
		minGold = TransformUtils.bytesToInt(temp);
		temp = new byte[4];
		System.arraycopy(messages, 336, temp, 0, 4);
		maxGold = TransformUtils.bytesToInt(temp);
		temp = new byte[4];
		System.arraycopy(messages, 340, temp, 0, 4);
		reward = TransformUtils.bytesToInt(temp);
		temp = new byte[4];
		System.arraycopy(messages, 344, temp, 0, 4);
		contributionReward = TransformUtils.bytesToInt(temp);
		// Bytes 348–351 are not read: contributionReward ends at 347, and goldReward starts at
		// 352.
		temp = new byte[8];
		System.arraycopy(messages, 352, temp, 0, 8);
		goldReward = TransformUtils.byteToLong(temp);
		temp = new byte[4];
		System.arraycopy(messages, 360, temp, 0, 4);
		recordId = TransformUtils.bytesToInt(temp);
		temp = new byte[32];
		System.arraycopy(messages, 364, temp, 0, 32);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		recordTime = new String(temp, 0, valueLength, "gb2312");
		temp = new byte[4];
		System.arraycopy(messages, 396, temp, 0, 4);
		curProgress = TransformUtils.bytesToInt(temp);
		temp = new byte[4];
		System.arraycopy(messages, 400, temp, 0, 4);
		maxProgress = TransformUtils.bytesToInt(temp);
		temp = new byte[4];
		System.arraycopy(messages, 404, temp, 0, 4);
		isGetReward = TransformUtils.bytesToInt(temp);
		// getRewardTime fills bytes 408–439, reaching the last byte of the 440-byte record.
		temp = new byte[32];
		System.arraycopy(messages, 408, temp, 0, 32);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		getRewardTime = new String(temp, 0, valueLength, "gb2312");
	}
	
	/**
	 * Equals the end of the getRewardTime slot: 408 + 32 = 440.
	 */
	public  static  int length()
	{
		return 440;
	}
}
