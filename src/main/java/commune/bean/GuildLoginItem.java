/*
 * Decodes a guild member's login record from a 164-byte message into public fields. Nine 4-byte
 * ints come first, at offsets 0 through 32. Four 32-byte GB2312 text slots follow at 36, 68, 100
 * and 132, holding nickname, apply time, examine time and last login time. The running count
 * offset is the only state, so each field's position depends on all earlier increments.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * @description: 公会登录信息
 */

public class GuildLoginItem implements Serializable {

    public int guildId;//公会id
    public int userId;//用户id
    public int gameId;//靓号
    public int userStatus;//用户审核状态
    public int guildIdentity;//玩家身份类型
    public int guildContribution;//当前贡献
    public int memberOrder;//成员排名
    public int userIcon;//用户头像
    public int userGender;//用户性别
    public String nickName; //用户昵称
    public String applyTime; //申请时间
    public String applyExamineTime; //审批时间
    public String lastLoginTime; //最后一次登录时间


    /**
     * A message shorter than 164 bytes makes System.arraycopy throw IndexOutOfBoundsException.
     * UnsupportedEncodingException propagates if GB2312 is unavailable.
     */
    public GuildLoginItem(byte[] message) throws UnsupportedEncodingException {
        int count = 0;
        byte[] temp = new byte[4];
        System.arraycopy(message, count, temp, 0, 4);
        guildId = TransformUtils.bytesToInt(temp);
        count += 4;

        System.arraycopy(message, count, temp, 0, 4);
        userId = TransformUtils.bytesToInt(temp);
        count += 4;

        System.arraycopy(message, count, temp, 0, 4);
        gameId = TransformUtils.bytesToInt(temp);
        count += 4;

        System.arraycopy(message, count, temp, 0, 4);
        userStatus = TransformUtils.bytesToInt(temp);
        count += 4;

        System.arraycopy(message, count, temp, 0, 4);
        guildIdentity = TransformUtils.bytesToInt(temp);
        count += 4;

        System.arraycopy(message, count, temp, 0, 4);
        guildContribution = TransformUtils.bytesToInt(temp);
        count += 4;

        System.arraycopy(message, count, temp, 0, 4);
        memberOrder = TransformUtils.bytesToInt(temp);
        count += 4;

        System.arraycopy(message, count, temp, 0, 4);
        userIcon = TransformUtils.bytesToInt(temp);
        count += 4;

        System.arraycopy(message, count, temp, 0, 4);
        userGender = TransformUtils.bytesToInt(temp);
        count += 4;

        // temp is reallocated once to 32 bytes and reused for all four text slots. Each copy fills
        // it completely, so no text from one slot remains when the next is decoded.
        temp = new byte[32];
        System.arraycopy(message, count, temp, 0, temp.length);
        int ivalue = TransformUtils.getVirtualValueLength(temp);
        nickName = new String(temp, 0, ivalue, "gb2312");
        count += temp.length;

        System.arraycopy(message, count, temp, 0, temp.length);
        ivalue = TransformUtils.getVirtualValueLength(temp);
        applyTime = new String(temp, 0, ivalue, "gb2312");
        count += temp.length;

        System.arraycopy(message, count, temp, 0, temp.length);
        ivalue = TransformUtils.getVirtualValueLength(temp);
        applyExamineTime = new String(temp, 0, ivalue, "gb2312");
        count += temp.length;

        // This slot ends at offset 164, so count is not advanced afterwards.
        System.arraycopy(message, count, temp, 0, temp.length);
        ivalue = TransformUtils.getVirtualValueLength(temp);
        lastLoginTime = new String(temp, 0, ivalue, "gb2312");
    }
}
