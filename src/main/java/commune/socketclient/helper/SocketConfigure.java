/*
 * Holds socket settings (charset, packet-splitting helper, heartbeat helper). Setters return this
 * so calls can be chained, and the getters return null for the two helpers until they are set.
 */
package commune.socketclient.helper;

public class SocketConfigure {


    /**
     * 字符集名 默认UTF-8
     */
    private String charsetName;
    /**
     * 粘包 分包定义
     */
    private SocketPacketHelper socketPacketHelper;
    /**
     * 心跳设置定义
     */
    private HeartBeatHelper heartBeatHelper;


    public SocketConfigure setCharsetName(String charsetName) {
        this.charsetName = charsetName;
        return this;
    }

    /**
     * 获取字符集名称
     */
    public String getCharsetName() {
        // A null charset is replaced with "UTF-8" and stored, so it stays UTF-8 until it is set
        // again.
        if (charsetName == null) charsetName = "UTF-8";
        return charsetName;
    }

    /**
     * 粘包 分包定义
     */
    public SocketConfigure setSocketPacketHelper(SocketPacketHelper socketPacketHelper) {
        // Stores the result of copy() rather than the argument itself. Passing null throws a
        // NullPointerException.
        this.socketPacketHelper = socketPacketHelper.copy();
        return this;
    }

    /**
     * 获取当前粘包 分包定义
     */
    public SocketPacketHelper getSocketPacketHelper() {
        return socketPacketHelper;
    }

    /**
     * 心跳设置定义
     */
    public SocketConfigure setHeartBeatHelper(HeartBeatHelper heartBeatHelper) {
        // Like setSocketPacketHelper, this keeps copy()'s result and fails on null.
        this.heartBeatHelper = heartBeatHelper.copy();
        return this;
    }


    /**
     * 获取心跳设置定义
     */
    public HeartBeatHelper getHeartBeatHelper() {
        return heartBeatHelper;
    }

}
