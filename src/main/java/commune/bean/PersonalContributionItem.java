/*
 * Decodes one member's guild contribution entry from a fixed 120-byte record: six ints followed by
 * three 32-byte gb2312 text fields. getByteLength returns the same 120 that the constructor
 * consumes.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * 公会贡献信息
 */
public class PersonalContributionItem {


    /**
     * Six 4-byte ints plus three 32-byte texts give 24 + 96 = 120, matching the constructor's last
     * read, which ends at offset 119; a layout change must update both.
     */
    public static int getByteLength() {
        return 4 + 4 + 4 + 4 + 4 + 4
                + 32 + 32 + 32;
    }


    public int userId;//	用户id

    public int guildIdentity;//	公会身份

    public int contribution;// 个人贡献

    public int guildContribution;//公会贡献

    public int userIcon;//用户头像

    public int userGender;//用户性别

    public String nickName;//用户昵称
    public String addTime;//	加入时间

    public String loginTime;//	上次登录时间

    public PersonalContributionItem(byte[] message) throws UnsupportedEncodingException {
        byte temp[] = new byte[4];
        System.arraycopy(message, 0, temp, 0, 4);
        this.userId = TransformUtils.bytesToInt(temp);

        System.arraycopy(message, 4, temp, 0, 4);
        this.guildIdentity = TransformUtils.bytesToInt(temp);

        System.arraycopy(message, 8, temp, 0, 4);
        this.contribution = TransformUtils.bytesToInt(temp);

        System.arraycopy(message, 12, temp, 0, 4);
        this.guildContribution = TransformUtils.bytesToInt(temp);

        System.arraycopy(message, 16, temp, 0, 4);
        this.userIcon = TransformUtils.bytesToInt(temp);

        System.arraycopy(message, 20, temp, 0, 4);
        this.userGender = TransformUtils.bytesToInt(temp);

        // One 32-byte scratch array serves all three strings; each arraycopy overwrites all 32
        // bytes, so nothing from the previous string carries into the next.
        temp = new byte[32];
        System.arraycopy(message, 24, temp, 0, 32);
        int valueLength = TransformUtils.getVirtualValueLength(temp);
        this.nickName = new String(temp, 0, valueLength, "gb2312");

        System.arraycopy(message, 56, temp, 0, 32);
        valueLength = TransformUtils.getVirtualValueLength(temp);
        this.addTime = new String(temp, 0, valueLength, "gb2312");

        System.arraycopy(message, 88, temp, 0, 32);
        valueLength = TransformUtils.getVirtualValueLength(temp);
        this.loginTime = new String(temp, 0, valueLength, "gb2312");
    }

}
