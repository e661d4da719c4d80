/*
 * Opens a TCP connection on a background thread and hands each complete received packet to a
 * listener. connect stores the socket only after it connects, and sendMsg writes through that
 * stored socket. A sendMsg call made before then hits a null socket, and the resulting exception
 * is caught and printed.
 */
package commune.core;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * PlushService 用的简单 TCP 客户端：每收到一个完整的包(按包头第 2、3 字节的整包长度)回调一次 recvMsg。
 */
public class TCPClient {

    public interface TCPClientEventListener {
        void recvMsg(ByteArrayOutputStream read);
    }

    private static TCPClient instance;
    private Socket socket;

    public static synchronized TCPClient instance() {
        if (instance == null) {
            instance = new TCPClient();
        }
        return instance;
    }

    public void connect(final String host, final int port, final TCPClientEventListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket current = new Socket();
                try {
                    current.connect(new InetSocketAddress(host, port), 15000);
                    socket = current;
                    DataInputStream in = new DataInputStream(current.getInputStream());
                    while (true) {
                        byte[] head = new byte[4];
                        in.readFully(head);
                        // The packet length sits in header bytes 2 and 3, low byte first, and
                        // includes the header: bytes 0x10 and 0x00 give 16, so 12 more bytes are
                        // read.
                        int size = (head[2] & 0xff) | ((head[3] & 0xff) << 8);
                        // A length under 4 cannot even hold its own header, so reading stops and
                        // the socket is closed.
                        if (size < head.length) {
                            break;
                        }
                        byte[] packet = new byte[size];
                        System.arraycopy(head, 0, packet, 0, head.length);
                        in.readFully(packet, head.length, size - head.length);
                        ByteArrayOutputStream read = new ByteArrayOutputStream();
                        read.write(packet);
                        // The listener runs on this reader thread, not on the main thread, and
                        // gets a fresh stream holding header plus body.
                        listener.recvMsg(read);
                    }
                    current.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public synchronized void sendMsg(byte[] msg) {
        try {
            OutputStream out = socket.getOutputStream();
            out.write(msg);
            out.flush();
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        }
    }
}
