/*
 * Guild server stand-in (test support, not product code). It stands in for the game's guild server that the SDK's
 * commune module talks to over TCP (AppContext: port 9008, host from meta-data guild_host = 127.0.0.1): plain Java,
 * in-memory state (GuildState), listening on 127.0.0.1. Same framing as native-lib: an 18-byte little-endian header
 * ([0] connection kind, [2..3] packet size with the header, [6..7] main command, [8..9] sub command), the body at 18,
 * no cipher; one packet per write. It logs every packet it receives and sends a heartbeat 0/10 every 30 s.
 * Seed account (the API stand-in's): "player01" / "abc12345", user id 10001, a member of guild 1 (GuildState).
 * Start: GuildStandIn.start(port) / stop(), or `main [port]` (default 9008).
 */
package stubserver.guild;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GuildStandIn {

    public static final int DEFAULT_PORT = 9008;
    public static final String NO_GUILD = "对不起，没有查到属于您的公社信息";
    static final int HEAD = 18, MAX_PACKET = 4096;

    public final GuildState state = new GuildState();
    /** "main/sub" of every packet received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService heartbeat = Executors.newSingleThreadScheduledExecutor();

    private GuildStandIn(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static GuildStandIn start(int port) throws IOException {
        final GuildStandIn standIn = new GuildStandIn(port);
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                standIn.accept();
            }
        }, "guild-stand-in");
        accept.setDaemon(true);
        accept.start();
        standIn.heartbeat.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                for (Session s : standIn.sessions) s.send(0, 10, new byte[0]);
            }
        }, 30, 30, TimeUnit.SECONDS);
        log("listening on 127.0.0.1:" + standIn.getPort());
        return standIn;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        heartbeat.shutdownNow();
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Session s : sessions) s.close();
        log("stopped");
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static void log(String line) {
        System.out.println("[guild stand-in] " + line);
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Session session = new Session(server.accept());
                sessions.add(session);
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        session.run();
                    }
                }, "guild-session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    static int u16(byte[] b, int at) {
        return (b[at] & 0xff) | ((b[at + 1] & 0xff) << 8);
    }

    static int i32(byte[] b, int at) {
        return u16(b, at) | (u16(b, at + 2) << 16);
    }

    static String text(byte[] b, int at, int width, java.nio.charset.Charset charset) {
        int end = at;
        while (end < at + width && end < b.length && b[end] != 0) end++;
        return new String(b, at, end - at, charset);
    }

    /** One client connection: reads packets, answers them, and remembers who logged in. */
    class Session {
        private final Socket socket;
        private GuildState.Player player;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] head = new byte[HEAD];
                    in.readFully(head);
                    int size = u16(head, 2);
                    if (size < HEAD || size > MAX_PACKET) {
                        log("bad packet size " + size + ", closing");
                        break;
                    }
                    byte[] body = new byte[size - HEAD];
                    in.readFully(body);
                    int main = u16(head, 6), sub = u16(head, 8);
                    received.add(main + "/" + sub);
                    log("<- " + main + "/" + sub + " kind " + head[0] + ", " + body.length + " B");
                    synchronized (state) {
                        handle(main, sub, body);
                    }
                }
            } catch (IOException e) {
                // the client went away
            }
            close();
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        synchronized void send(int main, int sub, byte[] body) {
            byte[] packet = new byte[HEAD + body.length];
            packet[2] = (byte) packet.length;
            packet[3] = (byte) (packet.length >> 8);
            packet[6] = (byte) main;
            packet[7] = (byte) (main >> 8);
            packet[8] = (byte) sub;
            packet[9] = (byte) (sub >> 8);
            System.arraycopy(body, 0, packet, HEAD, body.length);
            try {
                OutputStream out = socket.getOutputStream();
                out.write(packet);
                out.flush();
                log("-> " + main + "/" + sub + ", " + body.length + " B");
            } catch (IOException e) {
                close();
            }
        }

        /** Sends records in packets of at most MAX_PACKET bytes under sub, then an empty packet under end. */
        void sendList(int sub, int end, List<byte[]> records) {
            int perPacket = records.isEmpty() ? 1 : (MAX_PACKET - HEAD) / records.get(0).length;
            for (int from = 0; from < records.size(); from += perPacket) {
                List<byte[]> part = records.subList(from, Math.min(records.size(), from + perPacket));
                byte[] body = new byte[part.size() * part.get(0).length];
                for (int i = 0; i < part.size(); i++) {
                    System.arraycopy(part.get(i), 0, body, i * part.get(0).length, part.get(0).length);
                }
                send(2, sub, body);
            }
            send(2, end, new byte[0]);
        }

        private void handle(int main, int sub, byte[] body) {
            if (main == 0) {
                if (sub == 10) log("heartbeat answered");
                return;
            }
            if (main == 1 && sub == 50) {
                login(body);
                return;
            }
            if (player == null) {
                log("not logged in, ignored");
                return;
            }
            if (main == 30 && sub == 2) {
                GuildState.Guild g = state.guilds.get(i32(body, 4));
                GuildState.Member m = g == null ? null : g.member(i32(body, 0));
                if (m == null) send(2, 850, state.fail(2, NO_GUILD));
                else send(2, 816, state.member(g, m, false));
                return;
            }
            GuildState.Guild g;
            switch (sub) {
                case 856:
                case 881:
                    g = state.guilds.get(i32(body, 4));
                    List<byte[]> records = new ArrayList<>();
                    if (g != null) {
                        boolean applicants = i32(body, 0) == 1;
                        for (GuildState.Member m : applicants ? g.applications : g.members) {
                            records.add(state.member(g, m, applicants));
                        }
                    }
                    sendList(806, 807, records);
                    break;
                case 882:
                    send(2, 840, state.levelConfig(i32(body, 0), i32(body, 4)));
                    break;
                case 2000: {
                    int userId = i32(body, 0);
                    g = state.guilds.get(i32(body, 4));
                    List<byte[]> lines = new ArrayList<>();
                    if (g != null && g.member(userId) != null) {
                        for (GuildState.Chat c : g.history) {
                            if (c.toId == 0 || c.toId == userId || c.fromId == userId) lines.add(state.chat(c));
                        }
                    }
                    sendList(891, 892, lines);
                    break;
                }
                default:
                    log("no answer for " + main + "/" + sub);
            }
        }

        /** 1/50: LoginByPhoneInfo (account at 15, password at 47, UTF-8) and the tagged device fields after 80. */
        private void login(byte[] body) {
            String account = text(body, 15, 32, StandardCharsets.UTF_8);
            String password = text(body, 47, 33, StandardCharsets.UTF_8);
            StringBuilder tags = new StringBuilder();
            for (int at = 80; at + 4 <= body.length; at += 4 + u16(body, at)) {
                tags.append(' ').append(u16(body, at + 2)).append('=')
                        .append(text(body, at + 4, u16(body, at), GuildState.GB2312));
            }
            log("login " + account + tags);
            GuildState.Player p = state.byAccount(account);
            if (p == null || !p.password.equals(password)) {
                send(1, 850, state.fail(1, "帐号或密码错误"));
                return;
            }
            player = p;
            send(1, 200, new byte[0]);
            GuildState.Guild g = state.guildOf(p.id);
            if (g == null) send(2, 850, state.fail(2, NO_GUILD));
            else send(2, 809, state.guildInfo(g, 1));
        }
    }
}
