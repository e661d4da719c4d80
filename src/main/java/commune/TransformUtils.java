/*
 * Static helpers that pack and unpack integers in little-endian order (lowest byte first), plus
 * hex, fixed-length string and date helpers. The writers always emit the full width. The readers
 * accept shorter arrays, except byteToShort, which needs two bytes.
 */
package commune;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 公社协议的字节转换，统一小端字节序。
 */
public class TransformUtils {

    public static byte[] intToByte(int value) {
        // Example: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}; each cast to byte keeps the low 8
        // bits of the shifted value.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * 读取前 4 个字节；不足 4 个字节时只读已有的。
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        // Walks from the highest byte down, shifting earlier bytes up. & 0xff stops sign
        // extension, so a byte 0xff adds 255, not -1. An empty array gives 0.
        for (int i = Math.min(bytes.length, 4) - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    public static byte[] longToByte(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    public static long byteToLong(byte[] bytes) {
        long value = 0;
        // The same loop as bytesToInt, over up to 8 bytes.
        for (int i = Math.min(bytes.length, 8) - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    public static double bytesToDouble(byte[] bytes) {
        // Reads the bytes as IEEE 754 bits; with fewer than 8 bytes, the top bits stay zero.
        return Double.longBitsToDouble(byteToLong(bytes));
    }

    public static byte[] shortToByte(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static short byteToShort(byte[] bytes) {
        // Bytes after the second are ignored. Example: {0x34, 0x12} gives 0x1234. Values from
        // 0x8000 up come out negative because short is signed.
        return (short) ((bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8));
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Two lowercase, zero-padded digits per byte, so the text is always twice as long as
            // the array.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * 定长字符串的实际长度：第一个 0 字节的位置，没有 0 字节时为整个长度。
     */
    public static int getVirtualValueLength(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == 0) {
                return i;
            }
        }
        return bytes.length;
    }

    /**
     * 按格式解析时间，返回毫秒数；解析失败返回 0。
     */
    public static long convertDate2long(String date, String format) {
        try {
            // A new formatter is made on each call, so no SimpleDateFormat is shared between
            // threads. parse reads from the start of the text and may ignore trailing characters.
            return new SimpleDateFormat(format).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * 是否是今天。
     */
    public static boolean isToday(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        // Year and day of year must both match, in the device's default time zone, so the same day
        // of last year is not today.
        day.setTime(date);
        return now.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }
}
