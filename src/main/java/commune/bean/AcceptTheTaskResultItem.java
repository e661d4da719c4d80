/*
 * Decodes a fixed 56-byte record into public fields: four 4-byte integers at offsets 0–15, a
 * 32-byte GB2312 text slot at 16, then two more integers at 48 and 52. Each integer is copied into
 * a scratch array and passed to TransformUtils.bytesToInt.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

public class AcceptTheTaskResultItem {
	public int guildId;
	public int userId;
	public int taskId;
	public int recordId;
	public String receiveTime;
	public int gameId;
	public int curProgress;
	public AcceptTheTaskResultItem(byte[] message)
	{
		byte[] temp = new byte[4];
		System.arraycopy(message, 0, temp, 0, 4);
		guildId = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 4, temp, 0, 4);
		userId = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 8, temp, 0, 4);
		taskId = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 12, temp, 0, 4);
		recordId = TransformUtils.bytesToInt(temp);
		temp = new byte[32];
		System.arraycopy(message, 16, temp, 0, 32);
		int valueLength = TransformUtils.getVirtualValueLength(temp);
		// If the GB2312 charset is unavailable, the stack trace is printed, receiveTime stays
		// null, and the two trailing integers are still read.
		try {
			receiveTime = new String(temp, 0, valueLength, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		temp = new byte[4];
		System.arraycopy(message, 48, temp, 0, 4);
		gameId = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 52, temp, 0, 4);
		curProgress = TransformUtils.bytesToInt(temp);
	}
}
