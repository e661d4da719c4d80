/*
 * Packs a recruitment-order request into 160 bytes: guildId, sendId and recruitId at 0, 4 and 8,
 * the long scoreChange at 16, sendTime and intervalTime at 24 and 28, and imei from 32.
 */
package commune.bean.request;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * @Description: 公会招募令
 */
public class RecruitmentOrderMessage {

	private byte[] buffer = new byte[160];

	public int guildId;

	public int sendId;

	public int recruitId;

	public long scoreChange;

	public int sendTime;

	public int intervalTime;

	public String imei;

	public RecruitmentOrderMessage(int guildId, int sendId, int recruitId,
			long scoreChange, int sendTime, int intervalTime, String imei) {
		this.guildId = guildId;
		byte[] temp = TransformUtils.intToByte(guildId);
		System.arraycopy(temp, 0, buffer, 0, 4);

		this.sendId = sendId;
		temp = TransformUtils.intToByte(sendId);
		System.arraycopy(temp, 0, buffer, 4, 4);

		this.recruitId = recruitId;
		temp = TransformUtils.intToByte(recruitId);
		System.arraycopy(temp, 0, buffer, 8, 4);

		this.scoreChange = scoreChange;
		// scoreChange goes through longToByte and takes eight bytes. Bytes 12 to 15 are never
		// written and stay zero, so the long starts at offset 16.
		temp = TransformUtils.longToByte(scoreChange);
		System.arraycopy(temp, 0, buffer, 16, 8);

		this.sendTime = sendTime;
		temp = TransformUtils.intToByte(sendTime);
		System.arraycopy(temp, 0, buffer, 24, 4);

		this.intervalTime = intervalTime;
		temp = TransformUtils.intToByte(intervalTime);
		System.arraycopy(temp, 0, buffer, 28, 4);

		this.imei = imei;
		// imei has 128 bytes of room (160 − 32). An encoding failure is only printed, which leaves
		// that area zero.
		try {
			temp = imei.getBytes("gb2312");
			System.arraycopy(temp, 0, buffer, 32, temp.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public byte[] getBuffer() {
		return buffer;
	}
}
