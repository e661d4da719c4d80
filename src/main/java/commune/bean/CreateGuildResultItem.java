/*
 * Decodes a 548-byte reply into public fields: a 4-byte guild id, a 32-byte time string, and two
 * 256-byte text fields, with all strings decoded as GB2312. A message shorter than 548 bytes makes
 * System.arraycopy throw IndexOutOfBoundsException.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

public class CreateGuildResultItem {
	public int guildId;
	public String createTime;
	public String changeData;
	public String reason;
	
	public CreateGuildResultItem(byte[] message) throws UnsupportedEncodingException 
	{
		byte[] temp = new byte[4];
		System.arraycopy(message, 0, temp, 0, 4);
		guildId = TransformUtils.bytesToInt(temp);
		temp = new byte[32];
		System.arraycopy(message, 4, temp, 0, 32);
		int valueLength = TransformUtils.getVirtualValueLength(temp);
		createTime = new String(temp, 0, valueLength, "gb2312");
		temp = new byte[256];
		System.arraycopy(message, 36, temp, 0, 256);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		changeData = new String(temp, 0, valueLength, "gb2312");
		// The 256-byte scratch array is reused, but every byte is overwritten, so nothing from
		// changeData carries over.
		System.arraycopy(message, 292, temp, 0, 256);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		reason = new String(temp, 0, valueLength, "gb2312");
	}
}
