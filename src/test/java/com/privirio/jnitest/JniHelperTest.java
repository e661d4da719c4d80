/*
 * Builds a packet with JniHelper.convertData and copies it to the start of a zero-filled 4096-byte
 * buffer. crevasseBuffer must give back exactly that packet when called with size 20, and null
 * when called with 19 or 9.
 */
package com.privirio.jnitest;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JniHelperTest {

    private final JniHelper jni = JniHelper.getInstance();

    @Test
    public void crevasseRejectsPacketsWhoseSizeDoesNotMatch() throws Exception {
        byte[] packet = jni.convertData((short) 2, (short) 809, new byte[]{1, 2}, (short) 2, (short) 2);
        // The zeros after the packet leave the buffer longer than the packet, so the buffer's
        // length alone cannot make the result match.
        byte[] buffer = Arrays.copyOf(packet, 4096);
        assertArrayEquals(packet, jni.crevasseBuffer(buffer, (short) 20));
        assertNull(jni.crevasseBuffer(buffer, (short) 19));
        assertNull(jni.crevasseBuffer(buffer, (short) 9));
    }
}
