package com.privirio.jnitest;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JniHelperTest {

    private final JniHelper jni = JniHelper.getInstance();

    @Test
    public void headerCarriesKindSizeAndCommandsAndOnlyLenBytesOfTheBody() throws Exception {
        byte[] packet = jni.convertData((short) 30, (short) 2, new byte[]{7, 8, 9}, (short) 2, (short) 4);
        assertArrayEquals(new byte[]{4, 0, 20, 0, 0, 0, 30, 0, 2, 0}, Arrays.copyOf(packet, 10));
        assertArrayEquals(new byte[]{7, 8}, Arrays.copyOfRange(packet, 18, packet.length));
        assertEquals(18, jni.convertData((short) 0, (short) 10, null, (short) 0, (short) 2).length);
    }

    @Test
    public void crevasseRejectsPacketsWhoseSizeDoesNotMatch() throws Exception {
        byte[] packet = jni.convertData((short) 2, (short) 809, new byte[]{1, 2}, (short) 2, (short) 2);
        byte[] buffer = Arrays.copyOf(packet, 4096);
        assertArrayEquals(packet, jni.crevasseBuffer(buffer, (short) 20));
        assertNull(jni.crevasseBuffer(buffer, (short) 19));
        assertNull(jni.crevasseBuffer(buffer, (short) 9));
    }

    @Test
    public void addPacketAppendsSizeTypeAndGb2312Text() throws Exception {
        byte[] tagged = jni.addPacket(jni.addPacket(new byte[]{5}, "版本", (short) 1100), null, (short) 1103);
        assertArrayEquals(new byte[]{5, 4, 0, 76, 4}, Arrays.copyOf(tagged, 5));
        assertEquals("版本", new String(tagged, 5, 4, "gb2312"));
        assertArrayEquals(new byte[]{0, 0, 79, 4}, Arrays.copyOfRange(tagged, 9, tagged.length));
    }
}
