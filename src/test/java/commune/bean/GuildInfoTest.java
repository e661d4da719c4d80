package commune.bean;

import org.junit.Test;

import commune.TransformUtils;

import static org.junit.Assert.assertEquals;

public class GuildInfoTest {

    @Test
    public void parsesTheGuildRecordAtItsOffsets() throws Exception {
        byte[] record = new byte[408];
        put(record, 0, TransformUtils.intToByte(12));
        put(record, 8, "星河公社".getBytes("gb2312"));
        put(record, 72, "简介".getBytes("gb2312"));
        put(record, 328, TransformUtils.intToByte(3));
        put(record, 344, TransformUtils.longToByte(Double.doubleToLongBits(88.5)));
        put(record, 352, TransformUtils.intToByte(500));
        put(record, 360, TransformUtils.intToByte(4));
        put(record, 364, TransformUtils.intToByte(1));
        put(record, 368, "2024-01-01 12:00:00".getBytes("gb2312"));
        put(record, 400, TransformUtils.intToByte(77));

        GuildInfo info = new GuildInfo(record);

        assertEquals(12, info.getGuildId());
        assertEquals("星河公社", info.getGuildName());
        assertEquals(3, info.getGuildGrade());
        assertEquals(88.5, info.getGuildPaySum(), 0);
        assertEquals(500, info.getGuildAccumulationFund());
        assertEquals(4, info.getGuildStatus());
        assertEquals(1, info.getUserStatus());
        assertEquals("2024-01-01 12:00:00", info.getCreateTime());
        assertEquals(77, info.getGuildActivityDegree());
    }

    private static void put(byte[] record, int at, byte[] value) {
        System.arraycopy(value, 0, record, at, value.length);
    }
}
