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

    /** The sessions of g's members online. */
    List<Session> online(GuildState.Guild g) {
        List<Session> found = new ArrayList<>();
        for (Session s : sessions) {
            if (s.player != null && g.member(s.player.id) != null) found.add(s);
        }
        return found;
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
                    GuildState.Member m = g == null ? null : g.member(userId);
                    if (m != null) {
                        for (GuildState.Chat c : m.offline) lines.add(state.chat(c));
                        m.offline.clear();
                    }
                    sendList(891, 892, lines);
                    break;
                }
                case 862:
                    chat(body);
                    break;
                case 851:
                    create(body);
                    break;
                case 865: {
                    // recommended guilds: page n (from 1) of pageSize, past the last page it starts again
                    List<GuildState.Guild> all = state.listed("");
                    int size = Math.max(1, Math.min(i32(body, 4), (MAX_PACKET - HEAD) / 440));
                    int pages = Math.max(1, (all.size() + size - 1) / size);
                    int from = Math.floorMod(i32(body, 0) - 1, pages) * size;
                    List<byte[]> page = new ArrayList<>();
                    for (GuildState.Guild one : all.subList(from, Math.min(all.size(), from + size))) {
                        page.add(state.guildItem(one));
                    }
                    send(2, 818, join(new byte[0], page));
                    break;
                }
                case 859: {
                    List<byte[]> found = new ArrayList<>();
                    for (GuildState.Guild one : state.listed(text(body, 0, 32, GuildState.GB2312))) {
                        found.add(state.guildItem(one));
                    }
                    sendList(810, 811, found);
                    break;
                }
                case 875: {
                    // the rank: the 20 most active guilds
                    List<byte[]> rank = new ArrayList<>();
                    for (GuildState.Guild one : state.listed("")) {
                        if (rank.size() < 20) rank.add(state.rankItem(one, rank.size() + 1));
                    }
                    sendList(832, 833, rank);
                    break;
                }
                case 861:
                case 885:
                    g = state.guilds.get(i32(body, 0));
                    if (g == null) send(2, 850, state.fail(3, "公社不存在"));
                    else if (sub == 861) send(2, 814, state.detail(g));
                    else send(2, 843, state.newDetail(g));
                    break;
                case 852:
                    apply(body);
                    break;
                case 866: case 867: case 868: case 869: case 870: case 872: case 874: case 876: case 877:
                case 884: case 886: case 890: case 907: case 1003: case 1004: case 1005:
                    own(sub, body);
                    break;
                case 853:
                    operate(body);
                    break;
                case 854:
                    editNotice(body);
                    break;
                case 878:
                case 873:
                    fundRequests(sub, body);
                    break;
                case 879: { // guildId: the contribution feed
                    g = state.guilds.get(i32(body, 0));
                    List<byte[]> lines = new ArrayList<>();
                    for (GuildState.Contribution c : g == null ? new ArrayList<GuildState.Contribution>() : g.contributions) {
                        lines.add(state.contributionLine(g, c));
                    }
                    sendList(838, 839, lines);
                    break;
                }
                default:
                    log("no answer for " + main + "/" + sub);
            }
        }

        /**
         * 862 SimpleEMMessage (sendTime, guildId, toId 0 = the guild's chat, fromId, length, content s[256]@20): kept in
         * the guild's history, echoed to the sender (959) and relayed (815) to the members it reaches who are online;
         * the others find it in their offline queue (2000).
         */
        private void chat(byte[] body) {
            GuildState.Guild g = state.guildOf(player.id);
            if (g == null) {
                send(2, 850, state.fail(2, NO_GUILD));
                return;
            }
            GuildState.Chat c = new GuildState.Chat(i32(body, 0), g.id, i32(body, 8), player.id,
                    text(body, 20, 256, GuildState.GB2312));
            g.history.add(c);
            byte[] line = state.chat(c);
            send(2, 959, line);
            List<Session> online = online(g);
            for (GuildState.Member m : g.members) {
                if (!c.reaches(m.userId)) continue;
                Session to = null;
                for (Session s : online) {
                    if (s.player.id == m.userId) to = s;
                }
                if (to != null) to.send(2, 815, line);
                else m.offline.add(c);
            }
            log("chat " + player.id + " -> " + (c.toId == 0 ? "guild " + g.id : "user " + c.toId) + ": " + c.content);
        }

        /** head followed by the records, in one body. */
        private byte[] join(byte[] head, List<byte[]> records) {
            byte[] body = new byte[head.length + (records.isEmpty() ? 0 : records.size() * records.get(0).length)];
            System.arraycopy(head, 0, body, 0, head.length);
            for (int i = 0, at = head.length; i < records.size(); at += records.get(i++).length) {
                System.arraycopy(records.get(i), 0, body, at, records.get(i).length);
            }
            return body;
        }

        /**
         * 851 CreateGuildMessage (userId, name s[32]@4, intro s[128]@36, icon@164, joinLimit@168): 801 "under review"
         * and 809 with status 2; the stand-in's staff approve at once, so 809 with status 0 follows.
         */
        private void create(byte[] body) {
            int userId = i32(body, 0);
            if (state.guildOf(userId) != null) {
                send(2, 850, state.fail(4, "您已经有所属公社"));
                return;
            }
            GuildState.Guild g = state.create(userId, text(body, 4, 32, GuildState.GB2312),
                    text(body, 36, 128, GuildState.GB2312), i32(body, 164), i32(body, 168));
            if (g == null) {
                send(2, 850, state.fail(4, "公社名称已存在"));
                return;
            }
            send(2, 801, new GuildState.Rec(16).i(0, g.id).i(4, g.grade).i(8, g.members.size()).i(12, g.status).b);
            send(2, 809, state.guildInfo(g, 1));
            g.status = 0;
            send(2, 809, state.guildInfo(g, 1));
            seedApplications(g);
        }

        /** A second after the approval the seed players without a guild apply; the officers online hear of it (880). */
        private void seedApplications(final GuildState.Guild g) {
            heartbeat.schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (state) {
                        for (int userId : state.seedApplications(g)) {
                            byte[] exam = new GuildState.Rec(40).i(0, userId).i(4, g.id).s(8, 32, state.nick(userId)).b;
                            for (Session s : online(g)) {
                                if (g.member(s.player.id).identity >= GuildState.DEPUTY) s.send(2, 880, exam);
                            }
                        }
                    }
                }
            }, 1, TimeUnit.SECONDS);
        }

        /**
         * 852 ApplyGuildMessage (userId, guildId, imei): 802 (guildId, status: 1 member, 0 pending, -1 refused).
         * A new member then gets 809 as at login; a pending application goes to the guild's officers online (880).
         */
        private void apply(byte[] body) {
            int userId = i32(body, 0);
            GuildState.Guild g = state.guilds.get(i32(body, 4));
            if (g == null || g.status != 0) {
                send(2, 850, state.fail(3, "公社不存在"));
                return;
            }
            if (state.guildOf(userId) != null) {
                send(2, 850, state.fail(3, "您已经有所属公社"));
                return;
            }
            int status = state.apply(g, userId);
            send(2, 802, new GuildState.Rec(8).i(0, g.id).i(4, status).b);
            if (status == 1) {
                send(2, 809, state.guildInfo(g, 1));
            } else if (status == 0) {
                byte[] exam = new GuildState.Rec(40).i(0, userId).i(4, g.id).s(8, 32, player.nick).b;
                for (Session s : online(g)) {
                    if (g.member(s.player.id).identity >= GuildState.DEPUTY) s.send(2, 880, exam);
                }
            }
        }

        /**
         * 853 GuildOperatorMessage (op, operatorUserId, guildId, userId, imei): the operation on the state, then 803 to
         * the guild's members online (those it removed included); a member who joined is logged in by 809.
         */
        private void operate(byte[] body) {
            int op = i32(body, 0), targetId = i32(body, 12);
            GuildState.Guild g = state.guilds.get(i32(body, 8));
            List<Session> online = g == null ? new ArrayList<Session>() : online(g);
            String refusal = g == null ? "公社不存在" : state.operate(g, op, player.id, targetId);
            if (refusal != null) {
                send(2, 850, state.fail(6, refusal));
                return;
            }
            GuildState.Member m = g.member(targetId);
            byte[] item = state.operation(g, targetId, op, m == null ? 0 : m.identity, m == null ? 0 : 1);
            for (Session s : online(g)) {
                if (!online.contains(s)) online.add(s);
            }
            if (!online.contains(this)) online.add(this);
            for (Session s : online) {
                s.send(2, 803, item);
                if (op == 1 && s.player.id == targetId) s.send(2, 809, state.guildInfo(g, 1));
            }
        }

        /** 854 (op 9, operatorId, guildId, notice s[256]@12, imei): the president's new intro waits for review (804). */
        private void editNotice(byte[] body) {
            GuildState.Guild g = state.guilds.get(i32(body, 8));
            if (g == null || g.presidentId != player.id) {
                send(2, 850, state.fail(6, "没有权限"));
                return;
            }
            g.pendingIntro = text(body, 12, 256, GuildState.GB2312);
            log("intro of guild " + g.id + " waits for review: " + g.pendingIntro);
            send(2, 804, new GuildState.Rec(268).i(0, 1).i(4, player.id).i(8, g.id).s(12, 256, g.pendingIntro).b);
        }

        /**
         * 878 (guildId): the guild's fund requests (836..837). 873 (type 1 refuse / 2 agree, guildId, userId, applyGold,
         * operatorId, recordId, taskId, ip, imei): an officer decides one; granted gold leaves the fund (829, 951).
         */
        private void fundRequests(int sub, byte[] body) {
            GuildState.Guild g = state.guilds.get(i32(body, sub == 878 ? 0 : 4));
            GuildState.Member by = g == null ? null : g.member(player.id);
            if (by == null) {
                send(2, 850, state.fail(2, NO_GUILD));
                return;
            }
            if (sub == 878) {
                List<byte[]> records = new ArrayList<>();
                for (GuildState.FundRequest q : g.fundRequests) records.add(state.fundMessage(g, q));
                sendList(836, 837, records);
                return;
            }
            GuildState.FundRequest q = null;
            for (GuildState.FundRequest one : g.fundRequests) {
                if (one.id == i32(body, 20)) q = one;
            }
            int type = i32(body, 0);
            String refusal = by.identity < GuildState.DEPUTY ? "没有权限" : q == null || q.isAgree != 0 ? "申请已处理"
                    : type == 2 && g.fund < q.amount ? "公社基金不足" : null;
            if (refusal != null) {
                send(2, 850, state.fail(7, refusal));
                return;
            }
            q.isAgree = type == 2 ? 2 : 1;
            q.operatorId = player.id;
            q.agreeTime = GuildState.now();
            send(2, 829, new byte[0]);
            if (q.isAgree != 2) return;
            g.fund -= q.amount;
            state.log(g, q.userId, player.id, -q.amount, "任务资金");
            for (Session s : online(g)) s.send(2, 951, new GuildState.Rec(12).i(0, g.id).i(4, g.fund).i(8, g.activity).b);
        }

        /** Fund, month cards, tasks, sign-in, contributions and recruitment orders of the player's own guild. */
        private void own(int sub, byte[] body) {
            GuildState.Guild g = state.guildOf(player.id);
            GuildState.Member m = g == null ? null : g.member(player.id);
            if (m == null) {
                send(2, 850, state.fail(2, NO_GUILD));
                return;
            }
            String refusal = null;
            List<byte[]> records = new ArrayList<>();
            switch (sub) {
                case 869:
                    send(2, 824, state.fund(g, m));
                    break;
                case 866: // operatorUserId, guildId, userId, amount, imei
                    refusal = state.claim(g, i32(body, 0), i32(body, 8));
                    if (refusal == null) send(2, 819, new GuildState.Rec(8).i(0, g.id).i(4, i32(body, 0)).b);
                    break;
                case 867:
                    for (GuildState.Member one : g.members) {
                        if (one.cardDays > 0 || GuildState.today(one.claimTime)) records.add(state.card(g, one));
                    }
                    sendList(820, 821, records);
                    break;
                case 868: // guildId: the first page of 10; 870: guildId, pageSize, pageNum (from 0)
                case 870: {
                    int size = sub == 868 ? 10 : i32(body, 4), from = sub == 868 ? 0 : size * i32(body, 8);
                    for (int k = from; k < Math.min(from + size, g.fundLog.size()); k++) {
                        records.add(state.fundRecord(g, g.fundLog.get(k)));
                    }
                    send(2, 825, join(new byte[0], records));
                    break;
                }
                case 907: // after a paid guild-fund order: the fund as the payment has left it
                    send(2, 951, new GuildState.Rec(12).i(0, g.id).i(4, g.fund).i(8, g.activity).b);
                    break;
                case 1003:
                    for (GuildState.Task t : state.tasks) records.add(state.task(g, m, t));
                    sendList(1055, 1056, records);
                    break;
                case 1004: // guildId, userId, taskId, imei
                    refusal = state.take(g, m, i32(body, 8));
                    if (refusal == null) send(2, 1057, new byte[0]);
                    break;
                case 890: // guildId, userId, taskId, recordId, imei
                    refusal = state.reward(g, m, i32(body, 8));
                    if (refusal == null) send(2, 848, new byte[0]);
                    break;
                case 872: // guildId, userId, amount, taskId: to the member and the officers online
                    refusal = state.requestFund(g, m, i32(body, 12), i32(body, 8));
                    if (refusal != null) break;
                    byte[] result = state.fundRequest(g, g.fundRequests.get(g.fundRequests.size() - 1));
                    for (Session s : online(g)) {
                        if (s == this || g.member(s.player.id).identity >= GuildState.DEPUTY) s.send(2, 828, result);
                    }
                    break;
                case 1005:
                    send(2, 1058, state.signRecord(m));
                    break;
                case 877:
                    if (state.sign(g, m)) send(2, 835, state.signRecord(m));
                    else refusal = "今日已签到";
                    break;
                case 874:
                    for (GuildState.Member one : g.members) records.add(state.contribution(one));
                    sendList(830, 831, records);
                    break;
                case 886:
                    for (int id = 1; id <= GuildState.RECRUITS.length; id++) records.add(state.recruit(id));
                    sendList(844, 845, records);
                    break;
                case 884:
                    send(2, 842, state.recruitConfig(g));
                    break;
                case 876:
                    refusal = recruit(g, m, body);
                    break;
            }
            if (refusal != null) send(2, 850, state.fail(5, refusal));
        }

        /**
         * 876 (guildId, sendId, recruitId, scoreChange q@16, the client's free count @24, intervalTime @28 in s, imei):
         * officers send one per interval; a free count above 0 asks for one of the day's free sends, 0 pays from the fund.
         */
        private String recruit(GuildState.Guild g, GuildState.Member m, byte[] body) {
            int id = i32(body, 8), interval = i32(body, 28);
            long cost = i32(body, 24) > 0 ? 0 : 100 * id;
            if (m.identity < GuildState.DEPUTY) return "只有社长和副社长可以发布招募令";
            if (id < 1 || id > GuildState.RECRUITS.length) return "招募令不存在";
            if (cost == 0 && state.freeSends(g) == 0) return "今日免费次数已用完";
            if (System.currentTimeMillis() - g.lastSendAt < interval * 1000L) return "招募令冷却中";
            if (g.fund < cost) return "公社基金不足";
            if (cost == 0) g.freeSends--;
            else {
                g.fund -= cost;
                state.log(g, m.userId, m.userId, -cost, "发布招募令");
            }
            g.lastSendAt = System.currentTimeMillis();
            g.lastSend = GuildState.now();
            log("recruitment order " + id + " by " + m.userId + ": cost " + cost + ", free sends left " + g.freeSends);
            send(2, 834, new GuildState.Rec(72).i(0, ++state.serial).i(4, g.id).i(8, m.userId).q(16, cost).i(24, id)
                    .i(28, g.freeSends).i(32, interval).i(36, 1).s(40, 32, g.lastSend).b);
            recruitNotice(g, id);
            return null;
        }

        /** A recruitment order reaches the players online without a guild: 1100 RecruitmentOrderNotification. */
        private void recruitNotice(GuildState.Guild g, int id) {
            byte[] notice = new GuildState.Rec(328).i(0, g.id).i(4, g.icon).s(8, 64, g.name)
                    .s(72, 256, GuildState.RECRUITS[id - 1][1].replace("***", g.name)).b;
            for (Session s : sessions) {
                if (s.player != null && state.guildOf(s.player.id) == null) {
                    s.send(2, 1100, notice);
                    log("recruitment notice of guild " + g.id + " to " + s.player.id);
                }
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
