/*
 * Decodes a guild detail record from a fixed 424-byte message into public fields. The constructor
 * copies each field's slice into a scratch array. It turns 4-byte slices into ints with
 * TransformUtils.bytesToInt. It turns text slices into gb2312 strings cut to the length
 * TransformUtils.getVirtualValueLength reports. Fields are filled once, in layout order.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * 公会详情
 */

public class NewGuildDetailInfo {
    private byte buffer[] = new byte[424];


    public int guildId;// 公会id


    public String guildName;

    public String guildIntroduce;

    public int guildLevel;

    public int guildIcon;


    public int memberCount;


    public int guildPresidentCount;


    public int guildFundPar;


    public int isAllowJoin;


    public int guildStatus;

    public String createTime;

    public int guildActivityDegree;


    public int guildLevleConfig;


    public String presidentName;

    /**
     * Four text slices (64 + 256 + 32 + 32 = 384 bytes) and ten ints (40 bytes) add up to 424, so
     * the last read ends at offset 423. A shorter message makes arraycopy throw
     * ArrayIndexOutOfBoundsException, and a charset the platform lacks would throw
     * UnsupportedEncodingException.
     */
    public NewGuildDetailInfo(byte[] message) throws UnsupportedEncodingException {
        byte temp[] = new byte[4];
        System.arraycopy(message, 0, temp, 0, 4);
        this.guildId = TransformUtils.bytesToInt(temp);

        temp = new byte[64];
        System.arraycopy(message, 4, temp, 0, 64);
        int valueLength = TransformUtils.getVirtualValueLength(temp);
        this.guildName = new String(temp, 0, valueLength, "gb2312");

        temp = new byte[256];
        System.arraycopy(message, 68, temp, 0, 256);
        valueLength = TransformUtils.getVirtualValueLength(temp);
        this.guildIntroduce = new String(temp, 0, valueLength, "gb2312");

        // Back to a 4-byte array after the introduction slice; it is reused for the seven
        // consecutive ints at 324–351, each copy overwriting all four bytes.
        temp = new byte[4];
        System.arraycopy(message, 324, temp, 0, 4);
        this.guildLevel = TransformUtils.bytesToInt(temp);

        System.arraycopy(message, 328, temp, 0, 4);
        this.guildIcon = TransformUtils.bytesToInt(temp);

        System.arraycopy(message, 332, temp, 0, 4);
        this.memberCount = TransformUtils.bytesToInt(temp);

        System.arraycopy(message, 336, temp, 0, 4);
        this.guildPresidentCount = TransformUtils.bytesToInt(temp);


        System.arraycopy(message, 340, temp, 0, 4);
        this.guildFundPar = TransformUtils.bytesToInt(temp);


        System.arraycopy(message, 344, temp, 0, 4);
        this.isAllowJoin = TransformUtils.bytesToInt(temp);


        System.arraycopy(message, 348, temp, 0, 4);
        this.guildStatus = TransformUtils.bytesToInt(temp);

        // createTime arrives as text rather than a number, so it is decoded the same way as the
        // names.
        temp = new byte[32];
        System.arraycopy(message, 352, temp, 0, 32);
        valueLength = TransformUtils.getVirtualValueLength(temp);
        this.createTime = new String(temp, 0, valueLength, "gb2312");


        temp = new byte[4];
        System.arraycopy(message, 384, temp, 0, 4);
        this.guildActivityDegree = TransformUtils.bytesToInt(temp);

        System.arraycopy(message, 388, temp, 0, 4);
        this.guildLevleConfig = TransformUtils.bytesToInt(temp);

        temp = new byte[32];
        System.arraycopy(message, 392, temp, 0, 32);
        valueLength = TransformUtils.getVirtualValueLength(temp);
        this.presidentName = new String(temp, 0, valueLength, "gb2312");
    }
}
