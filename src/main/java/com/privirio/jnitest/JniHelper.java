/*
 * Wraps a native library that is loaded once, when the class is initialised. Packing, unpacking
 * and resetting run in native code. Only addPacket does work in Java: it turns the text into
 * GB2312 bytes before appendDescriptor appends them. Callers share one instance from getInstance.
 */
package com.privirio.jnitest;

import java.io.UnsupportedEncodingException;

/**
 * 公社协议的封包/解包，实际工作在 native-lib (src/main/cpp/native-lib.c)。
 * 包头 18 字节(小端)：[0]连接类型 [1]校验 [2..3]包长 [6..7]主命令 [8..9]子命令，包体从 18 开始。
 */
public class JniHelper {

    static {
        // If the library is not packaged for the device's ABI, the class's first use fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    private static JniHelper instance;

    /**
     * Synchronized so that two threads calling at the same time still get one instance.
     */
    public static synchronized JniHelper getInstance() {
        if (instance == null) {
            instance = new JniHelper();
        }
        return instance;
    }

    /**
     * 封包：包头加 data 的前 len 个字节；data 可为 null (len 为 0)。
     */
    public native byte[] convertData(short mainCmd, short subCmd, byte[] data, short len, short kind)
            throws UnsupportedEncodingException;

    /**
     * 解包 buffer 的前 len 个字节，校验失败返回 null。
     */
    public native byte[] crevasseBuffer(byte[] buffer, short len);

    /**
     * 在 buffer 后追加一个描述项：u16 长度、u16 类型、gb2312 内容。
     */
    public byte[] addPacket(byte[] buffer, String value, short dataType) throws UnsupportedEncodingException {
        // A null value becomes an empty byte array, so the descriptor carries no content. getBytes
        // throws UnsupportedEncodingException if the charset is unavailable.
        return appendDescriptor(buffer, value == null ? new byte[0] : value.getBytes("gb2312"), dataType);
    }

    private native byte[] appendDescriptor(byte[] buffer, byte[] value, short dataType);

    /**
     * 断线后重置连接状态。
     */
    public native void reset();
}
