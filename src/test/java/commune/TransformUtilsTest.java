package commune;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class TransformUtilsTest {

    @Test
    public void littleEndianRoundTrips() {
        assertArrayEquals(new byte[]{0x21, 0x00, 0x1C, 0x00}, TransformUtils.intToByte(1835041));
        assertEquals(-123456789, TransformUtils.bytesToInt(TransformUtils.intToByte(-123456789)));
        assertEquals(-5000000000L, TransformUtils.byteToLong(TransformUtils.longToByte(-5000000000L)));
        assertEquals(1234.5, TransformUtils.bytesToDouble(TransformUtils.longToByte(Double.doubleToLongBits(1234.5))), 0);
        assertEquals((short) -2, TransformUtils.byteToShort(TransformUtils.shortToByte((short) -2)));
    }

    @Test
    public void shortAndLongArraysReadOnlyTheIntTheyHold() {
        // a one-byte field followed by a pad byte, and the low half of an 8-byte field
        assertEquals(2, TransformUtils.bytesToInt(new byte[]{2, 0}));
        assertEquals(7, TransformUtils.bytesToInt(new byte[]{7, 0, 0, 0, 9, 9, 9, 9}));
    }

    @Test
    public void fixedStringsEndAtTheFirstZero() {
        assertEquals(2, TransformUtils.getVirtualValueLength(new byte[]{65, 66, 0, 67}));
        assertEquals(3, TransformUtils.getVirtualValueLength(new byte[]{65, 66, 67}));
        assertEquals("0a00ff7f", TransformUtils.bytesToHex(new byte[]{10, 0, -1, 127}));
    }

    @Test
    public void unreadableDatesGiveZero() {
        assertEquals(0, TransformUtils.convertDate2long("", "yyyy-MM-dd HH:mm:ss"));
        assertEquals(0, TransformUtils.convertDate2long(null, "yyyy-MM-dd HH:mm:ss"));
        long day = TransformUtils.convertDate2long("2024-01-02 00:00:00", "yyyy-MM-dd HH:mm:ss")
                - TransformUtils.convertDate2long("2024-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
        assertEquals(86400000L, day);
    }
}
