/*
 * Decodes a guild recruitment notification: guild ID and icon as ints, then a 64-byte name and a
 * 256-byte content, both gb2312. The message must be at least 328 bytes long.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * 招募通知
 */
public class RecruitmentOrderNotification {
    public int guildId;//公会ID
    public int guildIcon;//公会图标
    public String guildName;//公会名称
    public String recruitContent;//招募内容

    public RecruitmentOrderNotification(byte[] message) throws UnsupportedEncodingException {
        byte temp[] = new byte[4];
        System.arraycopy(message, 0, temp, 0, 4);
        this.guildId = TransformUtils.bytesToInt(temp);

        // The 4-byte temp is reused for the icon; arraycopy overwrites all of it.
        System.arraycopy(message, 4, temp, 0, 4);
        this.guildIcon = TransformUtils.bytesToInt(temp);

        temp = new byte[64];
        System.arraycopy(message, 8, temp, 0, 64);
        int valueLength = TransformUtils.getVirtualValueLength(temp);
        this.guildName = new String(temp, 0, valueLength, "gb2312");

        temp = new byte[256];
        System.arraycopy(message, 72, temp, 0, 256);
        valueLength = TransformUtils.getVirtualValueLength(temp);
        this.recruitContent = new String(temp, 0, valueLength, "gb2312");
    }
}
