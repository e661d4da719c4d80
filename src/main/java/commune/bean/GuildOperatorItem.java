/*
 * Decodes the outcome of a guild membership operation from a 28-byte record. The record holds
 * seven 4-byte ints, read in order at offsets 0 through 24 with one reused scratch array. No text
 * fields are involved, so the constructor declares no checked exceptions.
 */
package commune.bean;

import commune.TransformUtils;

/**
 * @description: 公会操作信息
 */

public class GuildOperatorItem {

    public int guildId; //公会id
    public int userId;  //操作的userid
    public int guildMemberCount; //操作之后的公会人数
    public int operatorType;  //操作类型 1 失败 0 成功
    public int guildIdentity; //用户身份
    public int isAllowJoin; //是否允许加入 1 允许 0 不允许
    public int userStatus; //是否封号

    /**
     * A message shorter than 28 bytes makes System.arraycopy throw IndexOutOfBoundsException, so
     * no object is created.
     */
    public GuildOperatorItem(byte[] message){
        int count = 0;
        byte[] temp = new byte[4];
        System.arraycopy(message, count, temp, 0, 4);
        guildId = TransformUtils.bytesToInt(temp);
        count += 4;
        System.arraycopy(message, count, temp, 0, 4);
        userId = TransformUtils.bytesToInt(temp);
        count += 4;
        System.arraycopy(message, count, temp, 0, 4);
        guildMemberCount = TransformUtils.bytesToInt(temp);
        count += 4;
        System.arraycopy(message, count, temp, 0, 4);
        operatorType = TransformUtils.bytesToInt(temp);
        count += 4;
        System.arraycopy(message, count, temp, 0, 4);
        guildIdentity = TransformUtils.bytesToInt(temp);
        count += 4;
        System.arraycopy(message, count, temp, 0, 4);
        isAllowJoin = TransformUtils.bytesToInt(temp);
        count += 4;
        System.arraycopy(message, count, temp, 0, 4);
        userStatus = TransformUtils.bytesToInt(temp);
    }
}
