/*
 * Decodes one guild sign-in record: userId at offset 0, a 32-byte GB2312 time text at 4, signDays
 * at 36 and reward at 40. An optional goldReward follows at 44.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * @description: 签到记录
 */

public class GuildSignRecordItem {

    public int userId;//用户id
    public String addTime;//签到时间
    public int signDays;//签到天数
    public int reward;//奖励货币数
    public int goldReward;//奖励货币数

    public GuildSignRecordItem(byte[] message) throws UnsupportedEncodingException {

        byte[] temp = new byte[4];
        int count = 0;
        System.arraycopy(message, count, temp, 0, 4);
        userId = TransformUtils.bytesToInt(temp);
        count += 4;
        temp = new byte[32];
        System.arraycopy(message, count, temp, 0, temp.length);
        int ivalue = TransformUtils.getVirtualValueLength(temp);
        addTime = new String(temp, 0, ivalue, "gb2312");
        count += temp.length;
        temp = new byte[4];
        System.arraycopy(message, count, temp, 0, 4);
        signDays = TransformUtils.bytesToInt(temp);
        count += 4;
        System.arraycopy(message, count, temp, 0, 4);
        reward = TransformUtils.bytesToInt(temp);
        count += 4;
        // goldReward is read only when bytes remain past offset 44. A 44-byte message leaves it at
        // 0, so records without the trailing field are accepted.
        if (message.length > count) {
            System.arraycopy(message, count, temp, 0, 4);
            goldReward = TransformUtils.bytesToInt(temp);
        }
    }
}
