/*
 * Decodes a guild gold-collection result from a 52-byte record: five ints at offsets 0–19, then a
 * 32-byte gb2312 time string at 20–51.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * 领取金币结果数据
 */
public class ReceiveGoldCoinsResultItem {

    public int guildId;//公会id
    public int userId;//用户id
    public int taskId;//公会配置id
    public int sysId;//公会配置id
    public int isReceive;//是否领取 0-否 1-是
    public String receiveTime;//领取时间

    /**
     * message needs at least 52 bytes or arraycopy throws ArrayIndexOutOfBoundsException.
     */
    public ReceiveGoldCoinsResultItem(byte[] message) {
        byte temp[] = new byte[4];
        System.arraycopy(message, 0, temp, 0, 4);
        guildId = TransformUtils.bytesToInt(temp);

        System.arraycopy(message, 4, temp, 0, 4);
        userId = TransformUtils.bytesToInt(temp);

        System.arraycopy(message, 8, temp, 0, 4);
        taskId = TransformUtils.bytesToInt(temp);

        System.arraycopy(message, 12, temp, 0, 4);
        sysId = TransformUtils.bytesToInt(temp);

        System.arraycopy(message, 16, temp, 0, 4);
        isReceive = TransformUtils.bytesToInt(temp);

        temp = new byte[32];
        System.arraycopy(message, 20, temp, 0, 32);
        int valueLength = TransformUtils.getVirtualValueLength(temp);
        // The charset error is caught here instead of declared, so the constructor never throws
        // it; on failure receiveTime stays null while the int fields are already set.
        try {
            receiveTime = new String(temp, 0, valueLength, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
