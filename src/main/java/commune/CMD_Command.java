/*
 * Decodes the 4-byte command field of a packet header into two little-endian shorts.
 */
package commune;

/**
 * 包头里的命令：4 个字节，主命令在前，子命令在后(小端)。
 */
public class CMD_Command {
    private final short wMainCmdID;
    private final short wSubCmdID;

    public CMD_Command(byte[] command) {
        // command needs at least 4 bytes. Example: {0x01, 0x00, 0x02, 0x00} gives main command 1
        // and sub-command 2.
        wMainCmdID = TransformUtils.byteToShort(new byte[]{command[0], command[1]});
        wSubCmdID = TransformUtils.byteToShort(new byte[]{command[2], command[3]});
    }

    public short getwMainCmdID() {
        return wMainCmdID;
    }

    public short getwSubCmdID() {
        return wSubCmdID;
    }
}
