/*
 * Holds the data of a successful login and maps it to and from an 80-byte fixed layout. The field
 * constructor stores its arguments and writes each one into buffer at a fixed offset, converting
 * through TransformUtils. The byte-array constructor reads the same offsets back into the fields.
 * The layout leaves gaps so that each 2-, 4- and 8-byte value starts at a multiple of its own
 * size. Only the field constructor ever writes buffer.
 */
package commune.bean;

import commune.TransformUtils;

public class LoginSuccessInfo {
    /**
     * Byte image of the login data; positions 17, 26–27, 36–39 and 76–79 are never written and
     * stay zero.
     */
    private byte[] buffer = new byte[80];
    private int userId;//用户ID

    private int gameId;//游戏ID

    private int channelId;//渠道ID

    private int protectType;//会话保护类型
    private byte gender;
    private short userHeader;//用户系统头像ID

    private int customFaceVer;//本地头像版本

    private byte memberLevel;//会员等级

    private byte masterOrder;

    private int experience;//经验

    private int goldEgg;//金蛋

    private long gameGold;//游戏金币

    private long brankGold;//银行金币

    private int matchTicket;//捉鱼门票数

    private int charmValue;//魅力值

    /**
     * Default three-slot array that the byte-array constructor fills in place; the field
     * constructor replaces it with the caller's array.
     */
    private int[] roomAddress = new int[3];//配桌服务器地址,最多3个

    /**
     * Stores every argument, then serializes them into buffer; roomAddress needs at least three
     * elements or indexing it throws ArrayIndexOutOfBoundsException, and elements past index 2 are
     * not written.
     */
    public LoginSuccessInfo(int userId, int gameId, int channelId, int protectType, byte gender, short userHeader, int customFaceVer,
                            byte memberLevel, byte masterOrder, int experience, int goldEgg, long gameGold, long brankGold,
                            int matchTicket, int charmValue, int[] roomAddress) {
        this.userId = userId;
        this.gameId = gameId;
        this.channelId = channelId;
        this.protectType = protectType;
        this.gender = gender;
        this.userHeader = userHeader;
        this.customFaceVer = customFaceVer;
        this.memberLevel = memberLevel;
        this.masterOrder = masterOrder;
        this.experience = experience;
        this.goldEgg = goldEgg;
        this.gameGold = gameGold;
        this.brankGold = brankGold;
        this.matchTicket = matchTicket;
        this.charmValue = charmValue;
        // Keeps the caller's array reference itself, so later changes to it show through
        // getRoomAddress but not in buffer, which only receives the values copied below.
        this.roomAddress = roomAddress;
        byte[] temp = TransformUtils.intToByte(userId);
        System.arraycopy(temp, 0, buffer, 0, 4);
        temp = TransformUtils.intToByte(gameId);
        System.arraycopy(temp, 0, buffer, 4, 4);
        temp = TransformUtils.intToByte(channelId);
        System.arraycopy(temp, 0, buffer, 8, 4);
        temp = TransformUtils.intToByte(protectType);
        System.arraycopy(temp, 0, buffer, 12, 4);
        // One byte goes straight into slot 16; slot 17 is skipped so the short userHeader lands on
        // the even offset 18.
        buffer[16] = gender;
        temp = TransformUtils.shortToByte(userHeader);
        System.arraycopy(temp, 0, buffer, 18, 2);
        temp = TransformUtils.intToByte(customFaceVer);
        System.arraycopy(temp, 0, buffer, 20, 4);
        // memberLevel and masterOrder take slots 24 and 25; the next int starts at 28, the first
        // multiple of 4 after them.
        buffer[24] = memberLevel;
        buffer[25] = masterOrder;
        temp = TransformUtils.intToByte(experience);
        System.arraycopy(temp, 0, buffer, 28, 4);
        temp = TransformUtils.intToByte(goldEgg);
        System.arraycopy(temp, 0, buffer, 32, 4);
        // goldEgg ends at 35, so the eight-byte gameGold starts at 40, the next multiple of 8, and
        // brankGold follows at 48.
        temp = TransformUtils.longToByte(gameGold);
        System.arraycopy(temp, 0, buffer, 40, 8);
        temp = TransformUtils.longToByte(brankGold);
        System.arraycopy(temp, 0, buffer, 48, 8);
        temp = TransformUtils.intToByte(matchTicket);
        System.arraycopy(temp, 0, buffer, 56, 4);
        temp = TransformUtils.intToByte(charmValue);
        System.arraycopy(temp, 0, buffer, 60, 4);
        // The three room addresses fill offsets 64–75, leaving the last four bytes of the 80-byte
        // buffer unwritten.
        temp = TransformUtils.intToByte(roomAddress[0]);
        System.arraycopy(temp, 0, buffer, 64, 4);
        temp = TransformUtils.intToByte(roomAddress[1]);
        System.arraycopy(temp, 0, buffer, 68, 4);
        temp = TransformUtils.intToByte(roomAddress[2]);
        System.arraycopy(temp, 0, buffer, 72, 4);
    }

    /**
     * Reads the offsets the other constructor writes; bytes needs at least 76 elements, since the
     * last read ends at 75, or arraycopy throws ArrayIndexOutOfBoundsException. buffer is not
     * filled here, so getBuffer returns all zeros for an object built this way.
     */
    public LoginSuccessInfo(byte[] bytes) {
        // temp is reallocated whenever the next field has a different width, so each converter
        // gets an array exactly as long as the slice copied into it.
        byte[] temp = new byte[4];
        System.arraycopy(bytes, 0, temp, 0, 4);
        this.userId = TransformUtils.bytesToInt(temp);
        System.arraycopy(bytes, 4, temp, 0, 4);
        this.gameId = TransformUtils.bytesToInt(temp);
        System.arraycopy(bytes, 8, temp, 0, 4);
        this.channelId = TransformUtils.bytesToInt(temp);
        System.arraycopy(bytes, 12, temp, 0, 4);
        this.protectType = TransformUtils.bytesToInt(temp);
        temp = new byte[2];
        System.arraycopy(bytes, 16, temp, 0, 2);
        this.gender =(byte) TransformUtils.bytesToInt(temp);
        System.arraycopy(bytes, 18, temp, 0, 2);
        this.userHeader = TransformUtils.byteToShort(temp);
        temp = new byte[4];
        System.arraycopy(bytes, 20, temp, 0, 4);
        this.customFaceVer = TransformUtils.bytesToInt(temp);
        // The one-byte fields at 24 and 25 are taken directly from temp[0] with no conversion.
        temp = new byte[1];
        System.arraycopy(bytes, 24, temp, 0, 1);
        this.memberLevel = temp[0];
        System.arraycopy(bytes, 25, temp, 0, 1);
        this.masterOrder = temp[0];
        temp = new byte[4];
        System.arraycopy(bytes, 28, temp, 0, 4);
        this.experience = TransformUtils.bytesToInt(temp);
        System.arraycopy(bytes, 32, temp, 0, 4);
        this.goldEgg = TransformUtils.bytesToInt(temp);
        temp = new byte[8];
        System.arraycopy(bytes, 40, temp, 0, 8);
        this.gameGold = TransformUtils.byteToLong(temp);
        System.arraycopy(bytes, 48, temp, 0, 8);
        this.brankGold = TransformUtils.byteToLong(temp);
        System.arraycopy(bytes, 56, temp, 0, 8);
        this.matchTicket = TransformUtils.bytesToInt(temp);
        temp = new byte[4];
        System.arraycopy(bytes, 60, temp, 0, 4);
        this.charmValue = TransformUtils.bytesToInt(temp);
        System.arraycopy(bytes, 64, temp, 0, 4);
        // Writes into the array made by the field initializer, so each object built here has its
        // own three slots.
        this.roomAddress[0] = TransformUtils.bytesToInt(temp);
        System.arraycopy(bytes, 68, temp, 0, 4);
        this.roomAddress[1] = TransformUtils.bytesToInt(temp);
        System.arraycopy(bytes, 72, temp, 0, 4);
        this.roomAddress[2] = TransformUtils.bytesToInt(temp);
    }

    /**
     * Returns the internal array itself, so a caller that modifies it changes this object's byte
     * image.
     */
    public byte[] getBuffer() {
        return buffer;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Like every setter here, this changes only the field; getBuffer still returns bytes holding
     * the value given to the constructor.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getProtectType() {
        return protectType;
    }

    public void setProtectType(int protectType) {
        this.protectType = protectType;
    }

    public byte getGender() {
        return gender;
    }

    public void setGender(byte gender) {
        this.gender = gender;
    }

    public short getUserHeader() {
        return userHeader;
    }

    public void setUserHeader(short userHeader) {
        this.userHeader = userHeader;
    }

    public int getCustomFaceVer() {
        return customFaceVer;
    }

    public void setCustomFaceVer(int customFaceVer) {
        this.customFaceVer = customFaceVer;
    }

    public byte getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(byte memberLevel) {
        this.memberLevel = memberLevel;
    }

    public byte getMasterOrder() {
        return masterOrder;
    }

    public void setMasterOrder(byte masterOrder) {
        this.masterOrder = masterOrder;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getGoldEgg() {
        return goldEgg;
    }

    public void setGoldEgg(int goldEgg) {
        this.goldEgg = goldEgg;
    }

    public long getGameGold() {
        return gameGold;
    }

    public void setGameGold(long gameGold) {
        this.gameGold = gameGold;
    }

    public long getBrankGold() {
        return brankGold;
    }

    public void setBrankGold(long brankGold) {
        this.brankGold = brankGold;
    }

    public int getMatchTicket() {
        return matchTicket;
    }

    public void setMatchTicket(int matchTicket) {
        this.matchTicket = matchTicket;
    }

    public int getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(int charmValue) {
        this.charmValue = charmValue;
    }

    public int[] getRoomAddress() {
        return roomAddress;
    }

    /**
     * Swaps the reference only; buffer and the previous array are left as they were.
     */
    public void setRoomAddress(int[] roomAddress) {
        this.roomAddress = roomAddress;
    }
}
