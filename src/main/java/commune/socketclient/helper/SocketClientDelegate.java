/*
 * Receives connection events from SocketClient, which posts every call to the main looper and
 * sends onDisconnected once per connection.
 */
package commune.socketclient.helper;

import android.support.annotation.NonNull;

import commune.socketclient.SocketClient;

/**
 * 连接状态与收到数据的回调，都在主线程调用。
 */
public interface SocketClientDelegate {
    void onConnected(SocketClient client);

    void onDisconnected(SocketClient client);

    void onResponse(SocketClient client, @NonNull SocketResponsePacket responsePacket);
}
