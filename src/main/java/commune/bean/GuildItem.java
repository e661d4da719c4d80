/*
 * Decodes one guild list entry from a fixed-layout byte record into public fields, using the same
 * running-offset pattern as GuildInfo. It adds a 32-byte president nickname slot after presidentId
 * and a trailing guildMaxNum int. Every read depends on the count increments before it, so the
 * field order here must match the sender's layout exactly.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * @description: 公会信息
 */

public class GuildItem {

    byte[] buffer = new byte[432];// 总字节长度
    public int guildId;//公会id
    public int presidentId;//公会会长Id
    public String nickName;//会长昵称
    public String guildName;//公会名字
    public String guildIntroduce;//公会简介
    public int guildGrade;//公会等级
    public int guildMemberCount;//会员数量
    public int guildIcon;//公会图标
    public int guildTimeSum;//公会游戏时间合计
    public double guildPaySum;//公会支付合计
    public int guildAccumulationFund;//公会累计基金
    public int allowJoin;//是否允许加入
    public int guildStatus;//公会状态
    public String createTime;//创建时间
    public int guildActivityDegree;//活跃度
    public int guildMaxNum;

    public GuildItem() {

    }

    /**
     * Reads 436 bytes: ints at 0 and 4, nickname at 8–39, name at 40–103, introduction at 104–359,
     * four ints from 360, the double at 376, three ints from 384, creation time at 396–427,
     * activity degree at 428 and max number at 432. A shorter message makes System.arraycopy throw
     * IndexOutOfBoundsException.
     */
    public GuildItem(byte[] message) throws UnsupportedEncodingException {
        byte[] temp = new byte[4];
        byte[] temp1 = new byte[64];
        byte[] temp2 = new byte[256];
        int count = 0;
        System.arraycopy(message, 0, temp, 0, 4);
        guildId = TransformUtils.bytesToInt(temp);
        count += 4;

        System.arraycopy(message, count, temp, 0, 4);
        presidentId = TransformUtils.bytesToInt(temp);
        count += 4;

        // temp1 is reallocated to 32 bytes for the nickname and back to 64 for the guild name.
        // Each copy fills the whole scratch array, so its size must equal the slot width.
        temp1 = new byte[32];
        System.arraycopy(message, count, temp1, 0, temp1.length);
        int ivalue = TransformUtils.getVirtualValueLength(temp1);
        nickName = new String(temp1, 0, ivalue, "gb2312");
        count += temp1.length;

        temp1 = new byte[64];
        System.arraycopy(message, count, temp1, 0, temp1.length);
        ivalue = TransformUtils.getVirtualValueLength(temp1);
        guildName = new String(temp1, 0, ivalue, "gb2312");
        count += temp1.length;

        System.arraycopy(message, count, temp2, 0, temp2.length);
        ivalue = TransformUtils.getVirtualValueLength(temp2);
        guildIntroduce = new String(temp2, 0, ivalue, "gb2312");
        count += temp2.length;

        System.arraycopy(message, count, temp, 0, 4);
        guildGrade = TransformUtils.bytesToInt(temp);
        count += 4;

        System.arraycopy(message, count, temp, 0, 4);
        guildMemberCount = TransformUtils.bytesToInt(temp);
        count += 4;

        System.arraycopy(message, count, temp, 0, 4);
        guildIcon = TransformUtils.bytesToInt(temp);
        count += 4;

        System.arraycopy(message, count, temp, 0, 4);
        guildTimeSum = TransformUtils.bytesToInt(temp);
        count += 4;

        // An 8-byte scratch array carries guildPaySum, and temp returns to 4 bytes for the ints
        // after it.
        temp = new byte[8];
        System.arraycopy(message, count, temp, 0, 8);
        guildPaySum = TransformUtils.bytesToDouble(temp);
        count += 8;

        temp = new byte[4];
        System.arraycopy(message, count, temp, 0, 4);
        guildAccumulationFund = TransformUtils.bytesToInt(temp);
        count += 4;

        System.arraycopy(message, count, temp, 0, 4);
        allowJoin = TransformUtils.bytesToInt(temp);
        count += 4;

        System.arraycopy(message, count, temp, 0, 4);
        guildStatus = TransformUtils.bytesToInt(temp);
        count += 4;

        temp = new byte[32];
        System.arraycopy(message, count, temp, 0, 32);
        ivalue = TransformUtils.getVirtualValueLength(temp);
        createTime = new String(temp, 0, ivalue, "gb2312");
        count += 32;

        temp = new byte[4];
        System.arraycopy(message, count, temp, 0, 4);
        guildActivityDegree = TransformUtils.bytesToInt(temp);
        count += 4;

        System.arraycopy(message, count, temp, 0, 4);
        guildMaxNum = TransformUtils.bytesToInt(temp);
    }

    /**
     * Fixed record size returned to callers; the byte[] constructor does not consult it.
     */
    public static int length(){
        return 440;
    }
}
