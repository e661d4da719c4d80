/*
 * Decodes the result of editing a guild notice from a 268-byte record: three ints at offsets 0, 4
 * and 8, then a 256-byte GB2312 content slot at 12.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * @description: 编辑公会通知结果
 */

public class GuildNoticeEditResultItem {

    public int operatorType;//结果 1 成功 0 失败
    public int operatorId; //操作人的userid
    public int guildId;  //公会id
    public String content; //公会通知内容

    public GuildNoticeEditResultItem(byte[] message) {
        int count = 0;
        byte[] temp = new byte[4];
        System.arraycopy(message, count, temp, 0, 4);
        operatorType = TransformUtils.bytesToInt(temp);
        count += 4;

        System.arraycopy(message, count, temp, 0, 4);
        operatorId = TransformUtils.bytesToInt(temp);
        count += 4;

        System.arraycopy(message, count, temp, 0, 4);
        guildId = TransformUtils.bytesToInt(temp);
        count += 4;

        temp = new byte[256];
        System.arraycopy(message, count, temp, 0, temp.length);
        int ivalue = TransformUtils.getVirtualValueLength(temp);
        // Catching the encoding exception here means the constructor declares no checked
        // exception. content stays null if GB2312 is unavailable.
        try {
            content = new String(temp, 0, ivalue, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
