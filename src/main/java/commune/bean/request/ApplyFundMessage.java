/*
 * Packs a fund-claim request as four ints into a 16-byte array: guildId, userId, applyFundPar and
 * taskId at offsets 0, 4, 8 and 12. The constructor fills every byte, and getBuffer returns that
 * same array.
 */
package commune.bean.request;

import commune.TransformUtils;

/**
 * @Description: 申请领取基金
 */
public class ApplyFundMessage {

	private byte[] buffer = new byte[16];

	public int guildId;

	public int userId;

	public int applyFundPar;

	public int taskId;

	public ApplyFundMessage(int guildId, int userId, int applyFundPar,
			int taskId) {
		this.guildId = guildId;
		byte[] temp = TransformUtils.intToByte(guildId);
		System.arraycopy(temp, 0, buffer, 0, 4);

		this.userId = userId;
		temp = TransformUtils.intToByte(userId);
		System.arraycopy(temp, 0, buffer, 4, 4);

		this.applyFundPar = applyFundPar;
		temp = TransformUtils.intToByte(applyFundPar);
		System.arraycopy(temp, 0, buffer, 8, 4);

		this.taskId = taskId;
		temp = TransformUtils.intToByte(taskId);
		System.arraycopy(temp, 0, buffer, 12, 4);
	}

	public byte[] getBuffer() {
		return buffer;
	}
}
