/*
 * Packs a member-operation request into 144 bytes. operatorType, operatorUserId, guildId and
 * userId go in as four-byte ints at offsets 0 to 12, then imei from offset 16. The constructor
 * does all the work, and an unsupported charset is thrown to the caller.
 */
package commune.bean.request;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * @Description: 公会成员操作
 */
public class GuildOperatorMessage {
	
	private byte[] buffer = new byte[144];
	
	public int operatorType;
	
	public int operatorUserId;
	
	public int guildId;
	
	public int userId;
	
	public String imei;
	
	public GuildOperatorMessage(int operatorType, int operatorUserId, int guildId, int userId, String imei) 
	throws UnsupportedEncodingException {
		this.operatorType = operatorType;
		byte[] temp = TransformUtils.intToByte(operatorType);
		System.arraycopy(temp, 0, buffer, 0, 4);
		
		this.operatorUserId = operatorUserId;
		temp = TransformUtils.intToByte(operatorUserId);
		System.arraycopy(temp, 0, buffer, 4, 4);
		
		this.guildId = guildId;
		temp = TransformUtils.intToByte(guildId);
		System.arraycopy(temp, 0, buffer, 8, 4);
		
		this.userId = userId;
		temp = TransformUtils.intToByte(userId);
		System.arraycopy(temp, 0, buffer, 12, 4);
		
		this.imei = imei;
		// imei has 128 bytes of room (144 − 16). A longer encoding throws
		// IndexOutOfBoundsException, and a shorter one leaves zero padding.
		temp = imei.getBytes("gb2312");
		System.arraycopy(temp, 0, buffer, 16, temp.length);
	}

	public byte[] getBuffer() {
		return buffer;
	}
}
