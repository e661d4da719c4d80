/*
 * Packs a fund-receive request into 144 bytes: operatorUserId, guildId, userId and receiveFundPar
 * at offsets 0, 4, 8 and 12, then imei's gb2312 bytes from 16. A charset error propagates to the
 * caller.
 */
package commune.bean.request;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * @Description: 接收公会基金
 */
public class ReceiveFundMessage {

	private byte[] buffer = new byte[144];

	public int operatorUserId;

	public int guildId;

	public int userId;

	public int receiveFundPar;

	public String imei;

	public ReceiveFundMessage(int operatorUserId, int guildId, int userId,
			int receiveFundPar, String imei) throws UnsupportedEncodingException {
		this.operatorUserId = operatorUserId;
		byte[] temp = TransformUtils.intToByte(operatorUserId);
		System.arraycopy(temp, 0, buffer, 0, 4);

		this.guildId = guildId;
		temp = TransformUtils.intToByte(guildId);
		System.arraycopy(temp, 0, buffer, 4, 4);

		this.userId = userId;
		temp = TransformUtils.intToByte(userId);
		System.arraycopy(temp, 0, buffer, 8, 4);

		this.receiveFundPar = receiveFundPar;
		temp = TransformUtils.intToByte(receiveFundPar);
		System.arraycopy(temp, 0, buffer, 12, 4);

		this.imei = imei;
		// imei has 128 bytes of room (144 − 16). A longer encoding throws
		// IndexOutOfBoundsException, and a shorter one leaves the remaining bytes zero.
		temp = imei.getBytes("gb2312");
		System.arraycopy(temp, 0, buffer, 16, temp.length);
	}

	public byte[] getBuffer() {
		return buffer;
	}
}
