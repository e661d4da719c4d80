/*
 * Holds the framing options for SocketClient's writes: a header placed before every payload, a
 * trailer string placed after it, and the segment size for chunked writes. copy makes a new helper
 * with the same values, and it shares the header array. The default segment length of -1 writes
 * each packet whole.
 */
package commune.socketclient.helper;

/**
 * 发送/接收的包头包尾，以及发送时每段的最大字节数。
 */
public class SocketPacketHelper {
    /**
     * Written unchanged before each payload whenever it is non-null.
     */
    private byte[] sendHeaderData;
    /**
     * Encoded with the configured charset and written after the payload.
     */
    private String sendTrailerString;
    private byte[] receiveHeaderData;
    private String receiveTrailerString;
    private int segmentLength = -1;

    public SocketPacketHelper copy() {
        SocketPacketHelper helper = new SocketPacketHelper();
        helper.sendHeaderData = sendHeaderData;
        helper.sendTrailerString = sendTrailerString;
        helper.receiveHeaderData = receiveHeaderData;
        helper.receiveTrailerString = receiveTrailerString;
        helper.segmentLength = segmentLength;
        return helper;
    }

    public void setSendHeaderData(byte[] sendHeaderData) {
        this.sendHeaderData = sendHeaderData;
    }

    public byte[] getSendHeaderData() {
        return sendHeaderData;
    }

    public void setSendTrailerString(String sendTrailerString) {
        this.sendTrailerString = sendTrailerString;
    }

    public String getSendTrailerString() {
        return sendTrailerString;
    }

    public void setReceiveHeaderData(byte[] receiveHeaderData) {
        this.receiveHeaderData = receiveHeaderData;
    }

    public void setReceiveTrailerString(String receiveTrailerString) {
        this.receiveTrailerString = receiveTrailerString;
    }

    /**
     * 小于等于 0 时整包一次写出。
     */
    public void setSegmentLength(int segmentLength) {
        this.segmentLength = segmentLength;
    }

    public int getSegmentLength() {
        return segmentLength;
    }
}
