/*
 * Decodes a login failure message. The first 4 bytes become errorCode as a hex string via
 * bytesToHex, and the 128-byte slot at offset 4 becomes the GB2312 error text.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * 登录失败
 */
public class LoginFail {

	private byte[] buffer = new byte[132];// 总字节长度
	public String errorCode; // 错误代码
	public String erorMessage; // 错误消息说明

	public LoginFail(byte[] message) {

		byte[] temp = new byte[4];
		byte[] temp128 = new byte[128];
		int count = 0;

		System.arraycopy(message, 0, temp, 0, 4);
		errorCode = TransformUtils.bytesToHex(temp);
		count += 4;

		System.arraycopy(message, count, temp128, 0, temp128.length);
		int ivalue = TransformUtils.getVirtualValueLength(temp128);
		// erorMessage stays null if GB2312 decoding is unavailable, so callers of getErorMessage
		// may see null.
		try {
			erorMessage = new String(temp128, 0, ivalue, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErorMessage() {
		return erorMessage;
	}

}
