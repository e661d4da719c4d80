package commune.socketclient;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import commune.socketclient.helper.SocketClientAddress;
import commune.socketclient.helper.SocketClientDelegate;
import commune.socketclient.helper.SocketResponsePacket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketClientTest {

    private final List<String> events = new ArrayList<>();
    private final List<byte[]> packets = new ArrayList<>();

    @Test
    public void streamIsSplitIntoPacketsBySizeAndABadSizeDisconnects() throws Exception {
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
        await(1);
        client.sendData(new byte[]{1, 2, 3});
        byte[] sent = new byte[3];
        InputStream in = peer.getInputStream();
        for (int n = 0; n < 3; ) n += in.read(sent, n, 3 - n);
        assertArrayEquals(new byte[]{1, 2, 3}, sent);

        // two packets in one write, then the first 4 bytes of a third (size 6) and its rest later
        OutputStream out = peer.getOutputStream();
        out.write(new byte[]{0, 0, 5, 0, 9, 0, 0, 4, 0, 0, 0, 6, 0});
        out.flush();
        Thread.sleep(100);
        out.write(new byte[]{7, 7});
        out.write(new byte[]{0, 0, 3, 0});
        out.flush();
        await(2);
        assertEquals(3, packets.size());
        assertArrayEquals(new byte[]{0, 0, 5, 0, 9}, packets.get(0));
        assertArrayEquals(new byte[]{0, 0, 6, 0, 7, 7}, packets.get(2));
        assertEquals("[connected, disconnected]", events.toString());
        peer.close();
        server.close();
    }

    private void await(int eventCount) throws InterruptedException {
        for (int i = 0; i < 250 && events.size() < eventCount; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
