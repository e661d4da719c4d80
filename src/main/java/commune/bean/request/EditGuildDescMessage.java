/*
 * Packs an edit-notice request into 396 bytes: operatorType, operatorId and guildId at 0, 4 and 8,
 * a 256-byte notice slot at 12, and imei from 268.
 */
package commune.bean.request;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * @Description: 修改公会信息2
 */
public class EditGuildDescMessage {

	private byte[] buffer = new byte[396];

	public int operatorType;

	public int operatorId;

	public int guildId;

	public String guildNotice;

	public String imei;

	/**
	 * 构造函数
	 * 
	 */
	public EditGuildDescMessage(int operatorType, int operatorId, int guildId,
			String guildNotice, String imei) throws UnsupportedEncodingException {

		this.operatorType = operatorType;
		byte[] temp = TransformUtils.intToByte(operatorType);
		System.arraycopy(temp, 0, buffer, 0, 4);

		this.operatorId = operatorId;
		temp = TransformUtils.intToByte(operatorId);
		System.arraycopy(temp, 0, buffer, 4, 4);

		this.guildId = guildId;
		temp = TransformUtils.intToByte(guildId);
		System.arraycopy(temp, 0, buffer, 8, 4);

		this.guildNotice = guildNotice;
		temp = guildNotice.getBytes("gb2312");
		// Unlike imei, the notice is cut to 256 bytes instead of throwing. The cut counts bytes,
		// not characters, so it can fall inside a two-byte character.
		System.arraycopy(temp, 0, buffer, 12, Math.min(temp.length, 256));

		this.imei = imei;
		temp = imei.getBytes("gb2312");
		// imei starts right after the notice slot (12 + 256) and has 128 bytes of room before the
		// end.
		System.arraycopy(temp, 0, buffer, 12 + 256, temp.length);
	}

	/**
	 * 获得数据包
	 * 
	 * @return byte[] 数据包
	 */
	public byte[] getBuffer() {
		return buffer;
	}
}
