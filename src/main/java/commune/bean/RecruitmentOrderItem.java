/*
 * Decodes a recruitment order from a binary record and lets it pass between Android components as
 * a Parcelable. The byte-array constructor reads id, title, content, type, spentGold and status at
 * fixed offsets. writeToParcel and the Parcel constructor move those same six fields in the same
 * order, and CREATOR hands the framework the Parcel constructor.
 */
package commune.bean;

import android.os.Parcel;
import android.os.Parcelable;

import commune.TransformUtils;

import java.io.UnsupportedEncodingException;

/**
 * 招募令
 */
public class RecruitmentOrderItem implements Parcelable {
    /**
     * Record size in bytes; the constructor reads offsets 0–307 (4 + 32 + 256 + 4 + 8 + 4 = 308),
     * so the last four bytes of a 312-byte record are not read.
     */
    public static final int length = 312;
    public int sendCount;
    public int id;
    public String title;
    public String content;
    public int type;//招募类型 1-代充 2-送钻 3-送金币

    public long spentGold;//消费金币

    public int status;//招募状态 0-未发送 1-已发送 2-不过期


    public RecruitmentOrderItem(byte[] message) throws UnsupportedEncodingException {
        byte temp[] = new byte[4];
        System.arraycopy(message, 0, temp, 0, 4);
        this.id = TransformUtils.bytesToInt(temp);

        temp = new byte[32];
        System.arraycopy(message, 4, temp, 0, 32);
        int valueLength = TransformUtils.getVirtualValueLength(temp);
        this.title = new String(temp, 0, valueLength, "gb2312");

        temp = new byte[256];
        System.arraycopy(message, 36, temp, 0, 256);
        valueLength = TransformUtils.getVirtualValueLength(temp);
        this.content = new String(temp, 0, valueLength, "gb2312");

        // type sits at 292, right after the 256-byte content slice that began at 36.
        temp = new byte[4];
        System.arraycopy(message, 292, temp, 0, 4);
        this.type = TransformUtils.bytesToInt(temp);

        temp = new byte[8];
        System.arraycopy(message, 296, temp, 0, 8);
        this.spentGold = TransformUtils.byteToLong(temp);

        temp = new byte[4];
        System.arraycopy(message, 304, temp, 0, 4);
        this.status = TransformUtils.bytesToInt(temp);
    }

    /**
     * Reads must follow writeToParcel's order exactly (int, String, String, int, long, int); any
     * mismatch shifts every later value.
     */
    protected RecruitmentOrderItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        type = in.readInt();
        spentGold = in.readLong();
        status = in.readInt();
    }

    public static final Creator<RecruitmentOrderItem> CREATOR = new Creator<RecruitmentOrderItem>() {
        @Override
        public RecruitmentOrderItem createFromParcel(Parcel in) {
            return new RecruitmentOrderItem(in);
        }

        @Override
        public RecruitmentOrderItem[] newArray(int size) {
            return new RecruitmentOrderItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(type);
        dest.writeLong(spentGold);
        dest.writeInt(status);
    }
}
