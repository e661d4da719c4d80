/*
 * Decodes a guild join applicant from a 40-byte record: userId at offset 0, guildId at 4, and a
 * GB2312 nickname in the 32-byte slot at 8. Only the length reported by getVirtualValueLength is
 * decoded from that slot.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * @description: 公会申请人会员结构信息
 */

public class GuildJoinExamItem {

    public int userId;//申请人userid
    public int guildId;
    public String nickName; //申请人昵称

    public GuildJoinExamItem(byte[] message) throws UnsupportedEncodingException {
        byte[] temp = new byte[4];
        byte[] temp32 = new byte[32];
        int count = 0;
        System.arraycopy(message, 0, temp, 0, 4);
        userId = TransformUtils.bytesToInt(temp);
        count += 4;
        System.arraycopy(message, count, temp, 0, 4);
        guildId = TransformUtils.bytesToInt(temp);
        count += 4;
        System.arraycopy(message, count, temp32, 0, 32);
        int ivalue = TransformUtils.getVirtualValueLength(temp32);
        nickName = new String(temp32, 0, ivalue, "gb2312");
    }
}
