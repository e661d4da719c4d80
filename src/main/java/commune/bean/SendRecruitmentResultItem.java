/*
 * Decodes the result record of sending a recruitment: a fixed 72-byte layout of ints, one long and
 * a 32-byte gb2312 time string. The constructor reads it once into public fields.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * 发送招募返回的数据
 */

public class SendRecruitmentResultItem {

    /**
     * Matches the constructor's reach, since the time string starts at 40 and ends at 40 + 32 =
     * 72.
     */
    public static final int length = 72;

    public int systemId;//公会招募信息id

    public int guildId;// 公会ID

    public int userId;//用户id

    public long scoreChange;//积分变化

    public int recruitId;//公会招募礼包

    public int sendCount;//当前发送次数
    public int intervalTime;//间隔时间
    public int status;//招募状态 1:已发送 2:不过期
    public String addTime;//加入时间

    public SendRecruitmentResultItem(byte[] message) {
        byte temp[] = new byte[4];
        System.arraycopy(message, 0, temp, 0, 4);
        this.systemId = TransformUtils.bytesToInt(temp);

        System.arraycopy(message, 4, temp, 0, 4);
        this.guildId = TransformUtils.bytesToInt(temp);

        System.arraycopy(message, 8, temp, 0, 4);
        this.userId = TransformUtils.bytesToInt(temp);

        // Bytes 12–15 are skipped: userId ends at 11, and the eight-byte scoreChange starts at 16,
        // the next multiple of 8.
        temp = new byte[8];
        System.arraycopy(message, 16, temp, 0, 8);
        this.scoreChange = TransformUtils.byteToLong(temp);

        temp = new byte[4];
        System.arraycopy(message, 24, temp, 0, 4);
        this.recruitId = TransformUtils.bytesToInt(temp);

        System.arraycopy(message, 28, temp, 0, 4);
        this.sendCount = TransformUtils.bytesToInt(temp);

        System.arraycopy(message, 32, temp, 0, 4);
        this.intervalTime = TransformUtils.bytesToInt(temp);

        System.arraycopy(message, 36, temp, 0, 4);
        this.status = TransformUtils.bytesToInt(temp);

        temp = new byte[32];
        System.arraycopy(message, 40, temp, 0, 32);
        int valueLength = TransformUtils.getVirtualValueLength(temp);
        // The encoding error is caught here, so the constructor declares no exception; if it
        // happens, addTime stays null.
        try {
            this.addTime = new String(temp, 0, valueLength, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
