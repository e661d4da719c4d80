/*
 * Packs and unpacks a fixed 276-byte private chat record. The record is five 4-byte ints at
 * offsets 0, 4, 8, 12 and 16 (send time, guild id, recipient id, sender id, content length),
 * followed by a 256-byte GB2312 content slot. The (String, int) constructor fills the fields from
 * the clock and app-wide state and writes them into buffer. The byte[] constructor reads a
 * received record back into fields. The three-argument constructor only sets fields and leaves
 * buffer all zeros.
 */
package commune.bean.request;

import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.base.AppInfoManager;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

public class SimpleEMMessage {
	//私聊消息
	//待发送消息长度
	public final static int length = 276;
	// 发送时间
	public int sendTime;
	// 群ID
	public int guildId;
	// 接收方id
	public int toId;
	// 发送方id
	public int formId;
	// 聊天消息的长度
	public int chatLength;
	// 聊天消息内容
	public String content;
	private byte[] buffer = new byte[length];

	public SimpleEMMessage(int sendTime, int formId, String content){
		this.sendTime = sendTime;
		this.formId = formId;
		this.content = content;
	}
	
	public SimpleEMMessage(String content, int toChatUserId) throws UnsupportedEncodingException{
		this.content = content;
		// Seconds since the epoch; Integer.parseInt throws if this value outgrows int.
		long dateTime = System.currentTimeMillis() / 1000;
		String sDateTime = String.valueOf(dateTime);
		sendTime = Integer.parseInt(sDateTime);
		byte[] temp = TransformUtils.intToByte(sendTime);
		System.arraycopy(temp, 0, buffer, 0, 4);
		guildId = AppInfoManager.getInstance().getGuildInfo().getGuildId();
		temp = TransformUtils.intToByte(guildId);
		System.arraycopy(temp, 0, buffer, 4, 4);
		toId = toChatUserId;
		temp = TransformUtils.intToByte(toId);
		System.arraycopy(temp, 0, buffer, 8, 4);
		
		formId = Integer.parseInt(AppContext.getInstance().getUserID());
		
		temp = TransformUtils.intToByte(formId);
		System.arraycopy(temp, 0, buffer, 12, 4);
		byte[] contentBytes = content.getBytes("gb2312");
		// Content longer than 256 encoded bytes is cut, so 300 bytes keep only the first 256 and
		// chatLength becomes 256.
		chatLength = Math.min(contentBytes.length, 256);
		temp = TransformUtils.intToByte(chatLength);
		System.arraycopy(temp, 0, buffer, 16, 4);
		
		// Copying through a fresh 256-byte array zero-pads short content, so the whole slot is
		// always written.
		temp = new byte[256];
		System.arraycopy(contentBytes, 0, temp, 0, chatLength);
		System.arraycopy(temp, 0, buffer, 20, 256);
	}
	
	/**
	 * 根据数据流转成有效信息
	 * 
	 * @param buffer
	 * @throws UnsupportedEncodingException 
	 */
	public SimpleEMMessage(byte[] buffer) throws UnsupportedEncodingException {
		// The incoming buffer must hold at least 276 bytes, or one of the arraycopy calls throws.
		byte[] temp = new byte[4];
		System.arraycopy(buffer, 0, temp, 0, 4);
		sendTime = TransformUtils.bytesToInt(temp);
		
		System.arraycopy(buffer, 4, temp, 0, 4);
		guildId = TransformUtils.bytesToInt(temp);
		
		System.arraycopy(buffer, 8, temp, 0, 4);
		toId = TransformUtils.bytesToInt(temp);
		
		System.arraycopy(buffer, 12, temp, 0, 4);
		formId = TransformUtils.bytesToInt(temp);
		
		System.arraycopy(buffer, 16, temp, 0, 4);
		chatLength = TransformUtils.bytesToInt(temp);
		
		temp = new byte[256];
		System.arraycopy(buffer, 20, temp, 0, 256);
		// The text length comes from getVirtualValueLength over the slot, not from the chatLength
		// just read.
		int offset = TransformUtils.getVirtualValueLength(temp);
		content = new String(temp, 0, offset, "gb2312");
	}

	public byte[] getBuffer() {
		return buffer;
	}

}
