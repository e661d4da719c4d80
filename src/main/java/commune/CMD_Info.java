/*
 * Reads only the packet-size field; the rest of the header is not kept.
 */
package commune;

/**
 * 未解包数据的包头信息：第 2、3 字节是整包长度(含 18 字节包头，小端)。
 */
public class CMD_Info {
    private final short wPacketSize;

    public CMD_Info(byte[] packet) {
        // With fewer than 4 bytes the size field is missing, so 0 is stored instead of reading
        // past the end.
        wPacketSize = packet.length < 4 ? 0 : TransformUtils.byteToShort(new byte[]{packet[2], packet[3]});
    }

    public short getwPacketSize() {
        return wPacketSize;
    }
}
