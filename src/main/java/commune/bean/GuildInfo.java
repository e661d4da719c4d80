/*
 * Holds one guild record, decoded from a fixed-layout byte message, with getters and setters for
 * editing it afterwards. The byte[] constructor walks the message with a running offset and copies
 * each field into a scratch array. TransformUtils then converts it: 4-byte ints, one 8-byte
 * double, and GB2312 text in fixed-width slots. Fields are read strictly in wire order, so
 * inserting, removing or resizing one shifts every later offset. The no-argument constructor
 * leaves every field at its Java default, for callers that fill it through setters.
 */
package commune.bean;

import commune.TransformUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * @description: 公会信息
 */

public class GuildInfo implements Serializable {

    public String guildManager;
    private byte[] buffer = new byte[408];// 总字节长度
    private int guildId;//公会id
    private int presidentId;//公会会长Id
    private String guildName;//公会名字
    private String guildIntroduce;//公会简介
    private int guildGrade;//公会等级
    private int guildMemberCount;//会员数量
    private int guildIcon;//公会图标
    private int guildTimeSum;//公会游戏时间合计
    private double guildPaySum;//公会支付合计
    private int guildAccumulationFund;//公会累计基金
    private int allowJoin;//是否允许加入
    private int guildStatus;//公会状态
    private int userStatus;//用户申请状态
    private String createTime;//创建时间
    private int guildActivityDegree;//活跃度

    public GuildInfo() {

    }

    /**
     * Requires message to hold at least 404 bytes, since the last int ends at offset 404. A
     * shorter array makes System.arraycopy throw IndexOutOfBoundsException.
     * UnsupportedEncodingException propagates if the GB2312 charset is unavailable.
     */
    public GuildInfo(byte[] message) throws UnsupportedEncodingException {
        // The scratch arrays are sized to the field widths: 4 for ints, 64 for the name slot and
        // 256 for the introduction slot. Each copy overwrites the whole array, so no bytes from
        // one field carry into the next.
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

        // The name occupies a fixed 64-byte slot at offset 8. Only the first ivalue bytes, as
        // counted by getVirtualValueLength, are decoded, but count still advances by the full 64,
        // so the next field starts at 72.
        System.arraycopy(message, count, temp1, 0, temp1.length);
        int ivalue = TransformUtils.getVirtualValueLength(temp1);
        guildName = new String(temp1, 0, ivalue, "gb2312");
        count += temp1.length;

        // The introduction slot spans offsets 72 to 327. As with the name, its undecoded tail is
        // still skipped over.
        System.arraycopy(message, count, temp2, 0, temp2.length);
        ivalue = TransformUtils.getVirtualValueLength(temp2);
        guildIntroduce = new String(temp2, 0, ivalue, "gb2312");
        count += temp2.length;

        // The integer block begins at offset 328: grade at 328, member count at 332, icon at 336
        // and time sum at 340.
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

        // temp is replaced by an 8-byte array so that the whole double at offset 344 reaches
        // bytesToDouble. It is then switched back to 4 bytes for the ints that follow.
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

        System.arraycopy(message, count, temp, 0, 4);
        userStatus = TransformUtils.bytesToInt(temp);
        count += 4;

        // Creation time is a 32-byte text slot at offset 368, and activity degree follows at 400.
        // Nothing is read after that field, so count is not advanced past it.
        temp = new byte[32];
        System.arraycopy(message, count, temp, 0, 32);
        ivalue = TransformUtils.getVirtualValueLength(temp);
        createTime = new String(temp, 0, ivalue, "gb2312");
        count += 32;

        temp = new byte[4];
        System.arraycopy(message, count, temp, 0, 4);
        guildActivityDegree = TransformUtils.bytesToInt(temp);
    }

    public int getGuildId() {
        return guildId;
    }

    public void setGuildId(int guildId) {
        this.guildId = guildId;
    }

    public int getPresidentId() {
        return presidentId;
    }

    public void setPresidentId(int presidentId) {
        this.presidentId = presidentId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public String getGuildIntroduce() {
        return guildIntroduce;
    }

    public void setGuildIntroduce(String guildIntroduce) {
        this.guildIntroduce = guildIntroduce;
    }

    public int getGuildGrade() {
        return guildGrade;
    }

    public void setGuildGrade(int guildGrade) {
        this.guildGrade = guildGrade;
    }

    public int getGuildMemberCount() {
        return guildMemberCount;
    }

    public void setGuildMemberCount(int guildMemberCount) {
        this.guildMemberCount = guildMemberCount;
    }

    public int getGuildIcon() {
        return guildIcon;
    }

    public void setGuildIcon(int guildIcon) {
        this.guildIcon = guildIcon;
    }

    public int getGuildTimeSum() {
        return guildTimeSum;
    }

    public void setGuildTimeSum(int guildTimeSum) {
        this.guildTimeSum = guildTimeSum;
    }

    public double getGuildPaySum() {
        return guildPaySum;
    }

    public void setGuildPaySum(double guildPaySum) {
        this.guildPaySum = guildPaySum;
    }

    public int getGuildAccumulationFund() {
        return guildAccumulationFund;
    }

    public void setGuildAccumulationFund(int guildAccumulationFund) {
        this.guildAccumulationFund = guildAccumulationFund;
    }

    public int getAllowJoin() {
        return allowJoin;
    }

    public void setAllowJoin(int allowJoin) {
        this.allowJoin = allowJoin;
    }

    public int getGuildStatus() {
        return guildStatus;
    }

    public void setGuildStatus(int guildStatus) {
        this.guildStatus = guildStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getGuildActivityDegree() {
        return guildActivityDegree;
    }

    public void setGuildActivityDegree(int guildActivityDegree) {
        this.guildActivityDegree = guildActivityDegree;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }
}
