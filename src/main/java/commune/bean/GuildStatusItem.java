/*
 * Decodes a guild status notice from a 268-byte record: guildId, userId and guildStatus as ints at
 * 0, 4 and 8, then a 256-byte GB2312 description slot at 12.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * @description: 公会状态信息
 */

public class GuildStatusItem {

    public int guildId;//公会id
    public int userId; //用户userId
    public int guildStatus;//公会状态(GuldStatus)
    public String desc;//公会状态说明

    public GuildStatusItem(byte[] message) {
        int count = 0;
        byte[] temp = new byte[4];
        System.arraycopy(message, count, temp, 0, 4);
        guildId = TransformUtils.bytesToInt(temp);
        count += 4;

        System.arraycopy(message, count, temp, 0, 4);
        userId = TransformUtils.bytesToInt(temp);
        count += 4;

        System.arraycopy(message, count, temp, 0, 4);
        guildStatus = TransformUtils.bytesToInt(temp);
        count += 4;

        temp = new byte[256];
        System.arraycopy(message, count, temp, 0, temp.length);
        int ivalue = TransformUtils.getVirtualValueLength(temp);
        // Catching the encoding exception keeps the constructor free of checked exceptions. desc
        // is left null if GB2312 is unavailable.
        try {
            desc = new String(temp, 0, ivalue, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
