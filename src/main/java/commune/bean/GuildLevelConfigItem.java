/*
 * Decodes one guild level configuration from a 72-byte record, whose size the static length
 * constant exposes. It walks the bytes with a running offset and the TransformUtils converters.
 * The layout is: ints at 0, 4 and 8, unused bytes at 12–15, a double at 16, four ints from 24 to
 * 39, and a 32-byte GB2312 time text at 40.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * @description: 公会等级配置结构
 */

public class GuildLevelConfigItem implements Serializable {
    public static final int length = 72;
    public int guildId;//公会id
    public int guildLevel;//等级
    public int guildActiveDegree;//最小活跃度
    public double createRequirePar;//创建下级公会所需的VIP等级
    public int playtimes;//创建下级公会所需游戏局数
    public int createRequireGold;//创建下级公会所需钱包余额
    public int guildDeputyHeadNum;//最大的副会长数量
    public int memberNum;//最大人数
    public String addTime;//添加时间

    public GuildLevelConfigItem(byte[] message) throws UnsupportedEncodingException {
        byte[] temp = new byte[4];
        byte[] temp8 = new byte[8];
        // Sized at 32 bytes to match the addTime slot at offset 40, which ends exactly at the
        // record length of 72.
        byte[] temp64 = new byte[32];
        int count = 0;
        System.arraycopy(message, 0, temp, 0, 4);
        guildId = TransformUtils.bytesToInt(temp);
        count += 4;
        System.arraycopy(message, count, temp, 0, 4);
        guildLevel = TransformUtils.bytesToInt(temp);
        count += 4;
        System.arraycopy(message, count, temp, 0, 4);
        guildActiveDegree = TransformUtils.bytesToInt(temp);
        // Advancing by 8 leaves bytes 12–15 unread, so the next read starts at offset 16.
        count += 8;//跳过4字节对齐，double从16开始
        System.arraycopy(message, count, temp8, 0, 8);
        createRequirePar = TransformUtils.bytesToDouble(temp8);
        count += 8;
        System.arraycopy(message, count, temp, 0, 4);
        playtimes = TransformUtils.bytesToInt(temp);
        count += 4;
        System.arraycopy(message, count, temp, 0, 4);
        createRequireGold = TransformUtils.bytesToInt(temp);
        count += 4;
        System.arraycopy(message, count, temp, 0, 4);
        guildDeputyHeadNum = TransformUtils.bytesToInt(temp);
        count += 4;
        System.arraycopy(message, count, temp, 0, 4);
        memberNum = TransformUtils.bytesToInt(temp);
        count += 4;
        System.arraycopy(message, count, temp64, 0, 32);
        int ivalue = TransformUtils.getVirtualValueLength(temp64);
        addTime = new String(temp64, 0, ivalue, "gb2312");
    }
}
