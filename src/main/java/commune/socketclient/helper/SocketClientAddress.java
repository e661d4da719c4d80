/*
 * Fixed target of a connection: the host, the port and the connect timeout in milliseconds that
 * SocketClient passes to Socket.connect, where 0 waits without limit.
 */
package commune.socketclient.helper;

/**
 * 远程地址：IP 或主机名、端口、连接超时(毫秒)。
 */
public class SocketClientAddress {
    private final String remoteHost;
    private final int remotePort;
    private final int connectionTimeout;

    public SocketClientAddress(String remoteHost, int remotePort, int connectionTimeout) {
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
        this.connectionTimeout = connectionTimeout;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }
}
