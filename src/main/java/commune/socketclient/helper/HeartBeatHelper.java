/*
 * Holds the heartbeat settings that SocketClient reads when a connection starts its heartbeat
 * thread. Both times start at -1, so a new helper neither sends nor checks until a setter gives a
 * positive value. copy returns a new helper with the same field values, and its arrays are the
 * same references.
 */
package commune.socketclient.helper;

/**
 * 心跳设置：间隔(毫秒，小于等于 0 不发送)、发送内容、远端无数据的超时(毫秒，小于等于 0 不检查)。
 */
public class HeartBeatHelper {
    /**
     * Milliseconds between heartbeat sends; when positive it is also how often the timeout is
     * checked.
     */
    private long heartBeatInterval = -1;
    /**
     * Milliseconds with no received packet after which the connection is closed.
     */
    private long remoteNoReplyAliveTimeout = -1;
    private String sendString;
    /**
     * Sent in preference to sendString when both are set.
     */
    private byte[] sendData;
    private String receiveString;
    private byte[] receiveData;

    public HeartBeatHelper copy() {
        HeartBeatHelper helper = new HeartBeatHelper();
        helper.heartBeatInterval = heartBeatInterval;
        helper.remoteNoReplyAliveTimeout = remoteNoReplyAliveTimeout;
        helper.sendString = sendString;
        helper.sendData = sendData;
        helper.receiveString = receiveString;
        helper.receiveData = receiveData;
        return helper;
    }

    public void setHeartBeatInterval(long heartBeatInterval) {
        this.heartBeatInterval = heartBeatInterval;
    }

    public long getHeartBeatInterval() {
        return heartBeatInterval;
    }

    public void setRemoteNoReplyAliveTimeout(long remoteNoReplyAliveTimeout) {
        this.remoteNoReplyAliveTimeout = remoteNoReplyAliveTimeout;
    }

    public long getRemoteNoReplyAliveTimeout() {
        return remoteNoReplyAliveTimeout;
    }

    public void setSendString(String sendString) {
        this.sendString = sendString;
    }

    public String getSendString() {
        return sendString;
    }

    public void setSendData(byte[] sendData) {
        this.sendData = sendData;
    }

    public byte[] getSendData() {
        return sendData;
    }

    public void setReceiveString(String receiveString) {
        this.receiveString = receiveString;
    }

    public void setReceiveData(byte[] receiveData) {
        this.receiveData = receiveData;
    }
}
