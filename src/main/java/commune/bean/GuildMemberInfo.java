/*
 * Represents one guild member, built either by decoding a 164-byte record or through Android's
 * Parcel mechanism so it can be passed between components. The byte[] constructor reads nine ints
 * at offsets 0 to 32 and four 32-byte GB2312 text slots from 36, matching the size getByteLength
 * reports. writeToParcel and the Parcel constructor must list fields in exactly the same order and
 * types, because Parcel values are read back by position. CREATOR is the factory Android uses to
 * call that constructor.
 */
package commune.bean;

import android.os.Parcel;
import android.os.Parcelable;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * @description: 公会成员结构信息
 */

public class GuildMemberInfo implements Parcelable {

    /**
     * A 164-byte array that the byte[] constructor leaves untouched; it is carried through
     * parceling and returned by getBuffer.
     */
    private byte[] buffer = new byte[164];// 总字节长度
    public int guildId;//公会id
    public int userId;//用户id
    public int gameId;//游戏id
    public int userStatus;//停封状态
    public int guildIdentity;//公会身份
    public int guildContribution;//公会贡献
    public int memberOrder;//成员等级
    public int userIcon;//用户头像
    public int userHeader;//用户头像
    public int userGender;//用户性别
    public String nickName; //用户昵称
    public String applyTime; //申请时间
    public String examineTime; //审核时间
    public String lastLoginTime; //上次登陆时间

    /**
     * Reads values in the order writeToParcel writes them: the byte array, nine ints, then four
     * strings. Adding a field means adding it at the same position in both methods.
     */
    protected GuildMemberInfo(Parcel in) {
        buffer = in.createByteArray();
        guildId = in.readInt();
        userId = in.readInt();
        gameId = in.readInt();
        userStatus = in.readInt();
        guildIdentity = in.readInt();
        guildContribution = in.readInt();
        memberOrder = in.readInt();
        userHeader = in.readInt();
        userGender = in.readInt();
        nickName = in.readString();
        applyTime = in.readString();
        examineTime = in.readString();
        lastLoginTime = in.readString();
    }

    /**
     * Needs at least 164 bytes. The eighth int, at offset 28, goes into userHeader, and the ninth,
     * at 32, goes into userGender.
     */
    public GuildMemberInfo(byte[] message) throws UnsupportedEncodingException {
        byte[] temp = new byte[4];
        byte[] temp32 = new byte[32];
        int count = 0;
        System.arraycopy(message, 0, temp, 0, 4);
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
        userHeader = TransformUtils.bytesToInt(temp);
        count += 4;
        System.arraycopy(message, count, temp, 0, 4);
        userGender = TransformUtils.bytesToInt(temp);
        count += 4;
        // temp32 is reused for each text slot, and each copy overwrites all 32 bytes. count moves
        // by 32 regardless of the decoded length.
        System.arraycopy(message, count, temp32, 0, 32);
        int ivalue = TransformUtils.getVirtualValueLength(temp32);
        nickName = new String(temp32, 0, ivalue, "gb2312");
        count += 32;
        System.arraycopy(message, count, temp32, 0, 32);
        ivalue = TransformUtils.getVirtualValueLength(temp32);
        applyTime = new String(temp32, 0, ivalue, "gb2312");
        count += 32;
        System.arraycopy(message, count, temp32, 0, 32);
        ivalue = TransformUtils.getVirtualValueLength(temp32);
        examineTime = new String(temp32, 0, ivalue, "gb2312");
        count += 32;
        System.arraycopy(message, count, temp32, 0, 32);
        ivalue = TransformUtils.getVirtualValueLength(temp32);
        lastLoginTime = new String(temp32, 0, ivalue, "gb2312");
    }

    /**
     * Returns the field's own array, so changes made by the caller show up in this object.
     */
    public byte[] getBuffer() {
        return buffer;
    }

    /**
     * Size in bytes of the record the byte[] constructor reads: 9 ints × 4 = 36, plus 4 text slots
     * × 32 = 128.
     */
    public static int getByteLength() {
        return 164;
    }

    public static final Creator<GuildMemberInfo> CREATOR = new Creator<GuildMemberInfo>() {
        @Override
        public GuildMemberInfo createFromParcel(Parcel in) {
            return new GuildMemberInfo(in);
        }

        @Override
        public GuildMemberInfo[] newArray(int size) {
            return new GuildMemberInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parceled contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(buffer);
        dest.writeInt(guildId);
        dest.writeInt(userId);
        dest.writeInt(gameId);
        dest.writeInt(userStatus);
        dest.writeInt(guildIdentity);
        dest.writeInt(guildContribution);
        dest.writeInt(memberOrder);
        dest.writeInt(userHeader);
        dest.writeInt(userGender);
        dest.writeString(nickName);
        dest.writeString(applyTime);
        dest.writeString(examineTime);
        dest.writeString(lastLoginTime);
    }
}
