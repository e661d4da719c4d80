package commune.fragment;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;

import stubserver.guild.GuildStandIn;

/**
 * Test support: another seed player's guild client, logged into the guild stand-in over a plain socket (the
 * native-lib framing: size at [2..3], main at 6, sub at 8, the body at 18).
 */
public class GuildPeer implements Closeable {

    /**
     * Text is encoded as GB2312 both ways, so Chinese names take two bytes per character.
     */
    private static final Charset GB2312 = Charset.forName("GB2312");
    private final Socket socket;

    /** Logs in: LoginByPhoneInfo with the account at 15 and the password at 47. */
    public GuildPeer(String account) throws IOException {
        socket = new Socket("127.0.0.1", GuildStandIn.DEFAULT_PORT);
        // Reads time out after 5 s, so `receive` throws instead of blocking forever when the
        // wanted packet never comes.
        socket.setSoTimeout(5000);
        // The unused bytes stay zero, so the account and the password each end with a NUL.
        byte[] body = new byte[80];
        System.arraycopy(account.getBytes(GB2312), 0, body, 15, account.length());
        System.arraycopy("abc12345".getBytes(GB2312), 0, body, 47, 8);
        // Login goes out under main code 1; every other request from `send` uses main code 2.
        send(1, 50, body);
    }

    /** Sends ints (little-endian) from offset 0, then the text as gb2312 at textAt, in a body of that size. */
    public void send(int sub, int size, int textAt, String text, int... ints) throws IOException {
        byte[] body = new byte[size];
        for (int f = 0; f < ints.length; f++) {
            // Int f fills bytes 4f to 4f+3, lowest byte first; for example, 10001 (0x2711) becomes
            // 0x11, 0x27, 0, 0.
            for (int k = 0; k < 4; k++) body[4 * f + k] = (byte) (ints[f] >> (8 * k));
        }
        byte[] t = text.getBytes(GB2312);
        // The text is written after the ints, so `textAt` must not fall inside them and the text
        // must fit in `size`.
        System.arraycopy(t, 0, body, textAt, t.length);
        send(2, sub, body);
    }

    private void send(int main, int sub, byte[] body) throws IOException {
        byte[] packet = new byte[18 + body.length];
        // The length counts the header too and is stored little-endian; an 80-byte body gives 98,
        // stored as 0x62, 0x00.
        packet[2] = (byte) packet.length;
        packet[3] = (byte) (packet.length >> 8);
        packet[6] = (byte) main;
        packet[8] = (byte) sub;
        packet[9] = (byte) (sub >> 8);
        System.arraycopy(body, 0, packet, 18, body.length);
        socket.getOutputStream().write(packet);
    }

    /** The body of the first packet the client gets under sub. */
    public byte[] receive(int sub) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        while (true) {
            byte[] head = new byte[18];
            in.readFully(head);
            // The body length is the header's total minus 18.
            byte[] body = new byte[((head[2] & 0xff) | (head[3] & 0xff) << 8) - 18];
            in.readFully(body);
            // Packets with other sub codes are read and dropped, so replies that arrive earlier
            // are lost to later calls.
            if (((head[8] & 0xff) | (head[9] & 0xff) << 8) == sub) return body;
        }
    }

    /** The gb2312 text at that offset of a body, up to its first NUL. */
    public static String text(byte[] body, int at) {
        int end = at;
        while (end < body.length && body[end] != 0) end++;
        return new String(body, at, end - at, GB2312);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
