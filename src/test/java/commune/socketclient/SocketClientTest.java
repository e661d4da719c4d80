/*
 * Checks that SocketClient drops the connection when the peer sends a four-byte size header that
 * is too small to be valid. A local ServerSocket plays the server, and the delegate records
 * connect and disconnect events and any delivered packets. await runs the main looper until enough
 * events have arrived, then the assertions require exactly connected then disconnected, with no
 * packet.
 */
package commune.socketclient;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import commune.socketclient.helper.SocketClientAddress;
import commune.socketclient.helper.SocketClientDelegate;
import commune.socketclient.helper.SocketResponsePacket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketClientTest {

    private final List<String> events = new ArrayList<>();
    private final List<byte[]> packets = new ArrayList<>();

    @Test
    public void aPacketOfABadSizeDisconnects() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back with getLocalPort.
        ServerSocket server = new ServerSocket(0);
        SocketClient client = new SocketClient(new SocketClientAddress("localhost", server.getLocalPort(), 3000));
        client.registerSocketClientDelegate(new SocketClientDelegate() {
            @Override
            public void onConnected(SocketClient c) {
                events.add("connected");
            }

            @Override
            public void onDisconnected(SocketClient c) {
                events.add("disconnected");
            }

            @Override
            public void onResponse(SocketClient c, SocketResponsePacket packet) {
                packets.add(packet.getData());
            }
        });
        client.connect();
        Socket peer = server.accept();
        // Waits for onConnected before writing, so the event order can only be connected, then
        // disconnected.
        await(1);
        // a size of 3, smaller than the size field's own 4 bytes
        OutputStream out = peer.getOutputStream();
        out.write(new byte[]{0, 0, 3, 0});
        out.flush();
        await(2);
        // The bad header must not reach onResponse as a packet.
        assertEquals(0, packets.size());
        assertEquals("[connected, disconnected]", events.toString());
        peer.close();
        server.close();
    }

    private void await(int eventCount) throws InterruptedException {
        // Tries up to 250 times at about 20 ms each, about 5 s, then returns even if the count is
        // short, leaving the assertions to fail.
        for (int i = 0; i < 250 && events.size() < eventCount; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
