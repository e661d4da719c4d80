/*
 * Decodes a 188-byte fund application record into public fields; getByteLength() returns that
 * size. Integers and 32-byte GB2312 text slots alternate: ids at 0, 4 and 8, typeName at 12,
 * userId at 44, nickName at 48, applyFundPar at 80, addTime at 84, isAgree at 116, agreeTime at
 * 120, operatorUserId at 152 and operatorNickName at 156. Each string keeps only the length
 * getVirtualValueLength reports.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

public class GuildFundMessageItem {
	public int sysId;//消息ID
	public int taskId;//类型ID：0－个人申请，100－行会公示
	public int guildId;//行会ID
	public String typeName;//类型名称
	public int userId;//申请人ID
	public String nickName;//申请人
	public int applyFundPar;//申请行会基金数（取正值用来申请）
	public String addTime;//申请日期
	public int isAgree;//处理状态：0：尚未处理，1：通过，2：拒绝
	public String agreeTime;//处理日期
	public int operatorUserId;//操作人PDID
	public String operatorNickName;//处理人
	
	/**
	 * A message shorter than 188 bytes makes System.arraycopy throw IndexOutOfBoundsException;
	 * missing GB2312 support throws UnsupportedEncodingException.
	 */
	public GuildFundMessageItem(byte[] message) throws UnsupportedEncodingException
	{
		// The scratch array is reallocated at each change of width, so a 4-byte read never sees
		// leftover text bytes.
		byte[] temp = new byte[4];
		System.arraycopy(message, 0, temp, 0, 4);
		sysId = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 4, temp, 0, 4);
		taskId = TransformUtils.bytesToInt(temp);
		System.arraycopy(message, 8, temp, 0, 4);
		guildId = TransformUtils.bytesToInt(temp);
		temp = new byte[32];
		System.arraycopy(message, 12, temp, 0, 32);
		int valueLength = TransformUtils.getVirtualValueLength(temp);
		typeName = new String(temp, 0, valueLength, "gb2312");
		temp = new byte[4];
		System.arraycopy(message, 44, temp, 0, 4);
		userId = TransformUtils.bytesToInt(temp);
		temp = new byte[32];
		System.arraycopy(message, 48, temp, 0, 32);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		nickName = new String(temp, 0, valueLength, "gb2312");
		temp = new byte[4];
		System.arraycopy(message, 80, temp, 0, 4);
		applyFundPar = TransformUtils.bytesToInt(temp);
		temp = new byte[32];
		System.arraycopy(message, 84, temp, 0, 32);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		addTime = new String(temp, 0, valueLength, "gb2312");
		temp = new byte[4];
		System.arraycopy(message, 116, temp, 0, 4);
		isAgree = TransformUtils.bytesToInt(temp);
		temp = new byte[32];
		System.arraycopy(message, 120, temp, 0, 32);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		agreeTime = new String(temp, 0, valueLength, "gb2312");
		temp = new byte[4];
		System.arraycopy(message, 152, temp, 0, 4);
		operatorUserId = TransformUtils.bytesToInt(temp);	
		temp = new byte[32];
		System.arraycopy(message, 156, temp, 0, 32);
		valueLength = TransformUtils.getVirtualValueLength(temp);
		operatorNickName = new String(temp, 0, valueLength, "gb2312");
	}
	/**
	 * Equals the end of the operatorNickName slot: 156 + 32 = 188.
	 */
	public static int getByteLength()
	{
		return 188; 
	}
}
