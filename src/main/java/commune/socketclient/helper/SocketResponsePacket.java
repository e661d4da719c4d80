package commune.socketclient.helper;

import java.util.Arrays;

public class SocketResponsePacket {

    /**
     * body
     */
    private final byte[] data;
    /**
     * 字符数据
     */
    private final String message;

    public SocketResponsePacket(
            byte[] data,
            String message) {
        // The array is stored as given, so later changes by the caller show in getData and
        // isMatch.
        this.data = data;
        this.message = message;
    }


    /**
     * 字符是否匹配
     *
     * @param message 字符
     */
    public boolean isMatch(String message) {
        // A null message never matches, not even a null argument.
        return getMessage() == null ? false : getMessage().equals(message);
    }


    /**
     * 字节数据是否匹配
     *
     * @param data 字节数据
     */
    public boolean isMatch(byte[] data) {
        // Arrays.equals treats two nulls as equal, so null data matches a null argument.
        return Arrays.equals(getData(), data);
    }

    /**
     * 获取 body
     *
     * @return 获取 body
     */
    public byte[] getData() {
        return data;
    }


    /**
     * 获取字符数据
     *
     * @return 字符数据
     */

    public String getMessage() {
        return message;
    }

}
