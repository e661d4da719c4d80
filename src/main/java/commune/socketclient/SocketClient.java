/*
 * Keeps one framed TCP connection with a reader thread, a heartbeat thread and a single-thread
 * sender, and relays events to the registered delegates through the main looper. connect builds a
 * SocketConfigure from the current charset and helpers and claims the socket field. A worker
 * thread then connects, posts onConnected, starts the heartbeat and blocks in read. Read, write
 * and heartbeat failures all end in close, which clears the field and shuts the sender, after
 * which connect can open a new connection.
 */
package commune.socketclient;

import android.os.Handler;
import android.os.Looper;

import commune.socketclient.helper.HeartBeatHelper;
import commune.socketclient.helper.SocketClientAddress;
import commune.socketclient.helper.SocketClientDelegate;
import commune.socketclient.helper.SocketConfigure;
import commune.socketclient.helper.SocketPacketHelper;
import commune.socketclient.helper.SocketResponsePacket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TCP 长连接客户端。接收的数据流按包头第 2、3 字节(小端)的整包长度切成一个个包交给 onResponse；
 * 发送排队进行，未连接时丢弃。回调都在主线程。
 */
public class SocketClient {

    private static final int MAX_PACKET = 4096;

    private final SocketClientAddress address;
    private final List<SocketClientDelegate> delegates = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SocketPacketHelper socketPacketHelper = new SocketPacketHelper();
    private final HeartBeatHelper heartBeatHelper = new HeartBeatHelper();
    private String charsetName;
    private SocketConfigure configure;
    private Socket socket;
    private ExecutorService sender;
    /**
     * Written by the reader thread and read by the heartbeat thread, hence volatile.
     */
    private volatile long lastReceiveTime;

    public SocketClient(SocketClientAddress address) {
        this.address = address;
    }

    public void registerSocketClientDelegate(SocketClientDelegate delegate) {
        if (!delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public HeartBeatHelper getHeartBeatHelper() {
        return heartBeatHelper;
    }

    public SocketPacketHelper getSocketPacketHelper() {
        return socketPacketHelper;
    }

    /**
     * 已连接或正在连接时不做任何事。连接失败时回调 onDisconnected。
     */
    public synchronized void connect() {
        // The field is set before the connect attempt starts, so a non-null value covers both a
        // live and an in-progress connection.
        if (socket != null) {
            return;
        }
        // Rebuilt on every connect, so a charset set later only applies from the next connection.
        configure = new SocketConfigure().setCharsetName(charsetName)
                .setSocketPacketHelper(socketPacketHelper).setHeartBeatHelper(heartBeatHelper);
        final Socket connecting = new Socket();
        // Setting the field before the worker starts is what lets close tell the current socket
        // from a stale one.
        socket = connecting;
        sender = Executors.newSingleThreadExecutor();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connecting.connect(new InetSocketAddress(address.getRemoteHost(), address.getRemotePort()),
                            address.getConnectionTimeout());
                } catch (IOException e) {
                    close(connecting);
                    return;
                }
                // Starting the silence clock here keeps the timeout check from firing before the
                // first packet arrives.
                lastReceiveTime = System.currentTimeMillis();
                post(connecting, 0, null);
                startHeartBeat(connecting);
                read(connecting);
            }
        }, "SocketClient").start();
    }

    public void disconnect() {
        Socket current;
        synchronized (this) {
            current = socket;
        }
        if (current != null) {
            close(current);
        }
    }

    public synchronized void sendData(final byte[] data) {
        final Socket current = socket;
        // Null data or no connection makes the call a silent no-op; this also covers a heartbeat
        // with no content.
        if (data == null || current == null || !current.isConnected()) {
            return;
        }
        // One executor thread keeps writes in call order and off the caller's thread.
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    write(current.getOutputStream(), data);
                } catch (IOException e) {
                    // A write error ends the connection through the same close path as a read
                    // error.
                    close(current);
                }
            }
        });
    }

    private void write(OutputStream out, byte[] data) throws IOException {
        SocketPacketHelper helper = configure.getSocketPacketHelper();
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        if (helper.getSendHeaderData() != null) {
            packet.write(helper.getSendHeaderData());
        }
        packet.write(data);
        if (helper.getSendTrailerString() != null) {
            packet.write(helper.getSendTrailerString().getBytes(configure.getCharsetName()));
        }
        byte[] bytes = packet.toByteArray();
        // With segment length 10 and a 25-byte packet the loop writes 10, 10 and 5 bytes; zero or
        // less writes it in one go.
        int segment = helper.getSegmentLength() > 0 ? helper.getSegmentLength() : bytes.length;
        for (int offset = 0; offset < bytes.length; offset += segment) {
            out.write(bytes, offset, Math.min(segment, bytes.length - offset));
        }
        out.flush();
    }

    /**
     * 读出一个个完整的包：先读 4 字节取得整包长度，再读余下部分。长度不合法时断开。
     */
    private void read(Socket current) {
        try {
            DataInputStream in = new DataInputStream(current.getInputStream());
            while (true) {
                byte[] head = new byte[4];
                in.readFully(head);
                // Bytes 2 and 3 give the total length, low byte first: 0x2C and 0x01 give 300, so
                // 296 bytes follow the header.
                int size = (head[2] & 0xff) | ((head[3] & 0xff) << 8);
                // Any length outside 4 to MAX_PACKET ends the loop and closes the connection.
                if (size < head.length || size > MAX_PACKET) {
                    break;
                }
                byte[] packet = new byte[size];
                System.arraycopy(head, 0, packet, 0, head.length);
                in.readFully(packet, head.length, size - head.length);
                lastReceiveTime = System.currentTimeMillis();
                post(current, 2, new SocketResponsePacket(packet, null));
            }
        } catch (IOException e) {
            // 连接被关闭或中断
        }
        // Reached on a bad length or on any read error, including the one raised when another
        // thread closes the socket; close ignores that repeat.
        close(current);
    }

    private void startHeartBeat(final Socket current) {
        final HeartBeatHelper helper = configure.getHeartBeatHelper();
        final long interval = helper.getHeartBeatInterval();
        final long timeout = helper.getRemoteNoReplyAliveTimeout();
        // With neither a send interval nor a timeout, no heartbeat thread is started.
        if (interval <= 0 && timeout <= 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Wakes at the send interval, or at the timeout when only that is set: interval
                // 30000 and timeout 90000 check every 30 s and close once 90 s pass with no
                // packet.
                long period = interval > 0 ? interval : timeout;
                while (!current.isClosed()) {
                    try {
                        Thread.sleep(period);
                        if (timeout > 0 && System.currentTimeMillis() - lastReceiveTime > timeout) {
                            close(current);
                        } else if (interval > 0) {
                            byte[] data = helper.getSendData();
                            // Raw bytes win over the string, which is encoded with the configured
                            // charset.
                            if (data == null && helper.getSendString() != null) {
                                data = helper.getSendString().getBytes(configure.getCharsetName());
                            }
                            sendData(data);
                        }
                    } catch (InterruptedException | IOException e) {
                        return;
                    }
                }
            }
        }, "SocketClientHeartBeat").start();
    }

    /**
     * 只有当前连接第一次关闭时回调 onDisconnected。
     */
    private void close(Socket current) {
        synchronized (this) {
            // A socket that is no longer current was already closed or replaced, so a second close
            // from the reader, writer or heartbeat does nothing.
            if (socket != current) {
                return;
            }
            socket = null;
            // Done inside the lock together with clearing the field, so sendData's null check
            // keeps new writes off the stopped executor.
            sender.shutdown();
        }
        try {
            current.close();
        } catch (IOException e) {
            // 已关闭
        }
        post(current, 1, null);
    }

    /**
     * Event 0 maps to onConnected, 1 to onDisconnected, and any other value to onResponse with the
     * packet.
     */
    private void post(final Socket current, final int event, final SocketResponsePacket packet) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterating a copy lets a delegate register another delegate during the callback.
                for (SocketClientDelegate delegate : new ArrayList<>(delegates)) {
                    if (event == 0) {
                        delegate.onConnected(SocketClient.this);
                    } else if (event == 1) {
                        delegate.onDisconnected(SocketClient.this);
                    } else {
                        delegate.onResponse(SocketClient.this, packet);
                    }
                }
            }
        });
    }
}
