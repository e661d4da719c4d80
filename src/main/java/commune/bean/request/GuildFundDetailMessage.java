/*
 * Builds a paged fund-history request as three ints in a 12-byte array: guildId, pageSize and
 * pageNum at offsets 0, 4 and 8. The constructor fills every byte, and getBuffer returns the same
 * array on each call.
 */
package commune.bean.request;

import commune.TransformUtils;

/**
 * @Description: 公會基金歷史記錄
 */
public class GuildFundDetailMessage {

	private byte[] buffer = new byte[12];

	public int guildId;

	public int pageSize;

	public int pageNum;

	public GuildFundDetailMessage(int guildId, int pageSize, int pageNum) {
		this.guildId = guildId;
		byte[] temp = TransformUtils.intToByte(guildId);
		System.arraycopy(temp, 0, buffer, 0, 4);

		this.pageSize = pageSize;
		temp = TransformUtils.intToByte(pageSize);
		System.arraycopy(temp, 0, buffer, 4, 4);

		this.pageNum = pageNum;
		temp = TransformUtils.intToByte(pageNum);
		System.arraycopy(temp, 0, buffer, 8, 4);
	}

	public byte[] getBuffer() {
		return buffer;
	}
}
