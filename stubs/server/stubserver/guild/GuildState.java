/*
 * Part of the guild server stand-in (see GuildStandIn): its in-memory state, seeded at start, and the
 * little-endian records it sends (layouts as the SDK's commune.bean parsers read them; strings gb2312, NUL-padded).
 * The seed account is the API stand-in's: "player01" / "abc12345", user id 10001 (云朵玩家); the other seed players
 * are player02..player05 (user ids 10002..10005), same password.
 */
package stubserver.guild;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GuildState {

    static final Charset GB2312 = Charset.forName("GB2312");
    static final int PRESIDENT = 1000, DEPUTY = 500, MEMBER = 1;

    public static class Player {
        public final int id, gender, header;
        public final String account, password, nick;

        Player(int id, String account, String nick, int gender, int header) {
            this.id = id;
            this.account = account;
            this.password = "abc12345";
            this.nick = nick;
            this.gender = gender;
            this.header = header;
        }
    }

    public static class Member {
        public final int userId;
        public int identity, contribution;
        public final String time;

        Member(int userId, int identity, String time) {
            this.userId = userId;
            this.identity = identity;
            this.time = time;
        }
    }

    /** One chat line: toId 0 is the guild's group chat, otherwise a member's user id. */
    public static class Chat {
        public final int sendTime, guildId, toId, fromId;
        public final String content;

        Chat(int sendTime, int guildId, int toId, int fromId, String content) {
            this.sendTime = sendTime;
            this.guildId = guildId;
            this.toId = toId;
            this.fromId = fromId;
            this.content = content;
        }
    }

    public static class Guild {
        public final int id, icon;
        public int presidentId, grade = 1, fund, activity, status, allowJoin;
        public double paySum;
        public final String name, createTime;
        public String intro;
        public final List<Member> members = new ArrayList<>();
        public final List<Member> applications = new ArrayList<>();
        public final List<Chat> history = new ArrayList<>();

        Guild(int id, String name, String intro, int icon, int allowJoin, String createTime) {
            this.id = id;
            this.name = name;
            this.intro = intro;
            this.icon = icon;
            this.allowJoin = allowJoin;
            this.createTime = createTime;
        }

        public Member member(int userId) {
            for (Member m : members) {
                if (m.userId == userId) return m;
            }
            return null;
        }
    }

    public final Map<Integer, Player> players = new LinkedHashMap<>();
    public final Map<Integer, Guild> guilds = new LinkedHashMap<>();

    GuildState() {
        player(10001, "player01", "云朵玩家", 1, 3);
        player(10002, "player02", "云中君", 1, 5);
        player(10003, "player03", "风行者", 2, 7);
        player(10004, "player04", "月影", 2, 1);
        player(10005, "player05", "墨客", 1, 9);
        // anyone may join; the seed account is a member; holds offline chat history
        Guild open = guild(1, "云顶公社", "欢迎所有喜欢棋牌的朋友", 2, 1, 10002, 10003, 10001);
        open.history.add(new Chat(1700000000, 1, 0, 10002, "大家好，今晚八点公社活动"));
        open.history.add(new Chat(1700000060, 1, 0, 10003, "收到，准时参加"));
        open.history.add(new Chat(1700000120, 1, 10001, 10002, "新人你好，有问题可以问我"));
        // joining needs the president's approval; one application pending
        Guild closed = guild(2, "星河公社", "入社需社长审核", 5, 0, 10004);
        closed.applications.add(new Member(10005, MEMBER, "2024-01-05 10:00:00"));
    }

    private void player(int id, String account, String nick, int gender, int header) {
        players.put(id, new Player(id, account, nick, gender, header));
    }

    /** The first member id is the president, the second (if any) a deputy. */
    private Guild guild(int id, String name, String intro, int icon, int allowJoin, int... memberIds) {
        Guild g = new Guild(id, name, intro, icon, allowJoin, "2024-01-01 12:00:00");
        g.presidentId = memberIds[0];
        for (int i = 0; i < memberIds.length; i++) {
            g.members.add(new Member(memberIds[i], i == 0 ? PRESIDENT : i == 1 ? DEPUTY : MEMBER, "2024-01-02 08:00:00"));
        }
        guilds.put(id, g);
        return g;
    }

    public Player byAccount(String account) {
        for (Player p : players.values()) {
            if (p.account.equals(account)) return p;
        }
        return null;
    }

    public Guild guildOf(int userId) {
        for (Guild g : guilds.values()) {
            if (g.member(userId) != null) return g;
        }
        return null;
    }

    /** 809 GuildInfo, 408 bytes. */
    byte[] guildInfo(Guild g, int userStatus) {
        Rec r = new Rec(408);
        r.i(0, g.id).i(4, g.presidentId).s(8, 64, g.name).s(72, 256, g.intro).i(328, g.grade)
                .i(332, g.members.size()).i(336, g.icon).d(344, g.paySum).i(352, g.fund).i(356, g.allowJoin)
                .i(360, g.status).i(364, userStatus).s(368, 32, g.createTime).i(400, g.activity);
        return r.b;
    }

    /** 816 GuildLoginItem / 806 GuildMemberInfo, 164 bytes. */
    byte[] member(Guild g, Member m, boolean applicant) {
        Player p = players.get(m.userId);
        Rec r = new Rec(164);
        r.i(0, g.id).i(4, m.userId).i(12, applicant ? 0 : 1).i(16, m.identity).i(20, m.contribution)
                .i(28, p.header).i(32, p.gender).s(36, 32, p.nick).s(68, 32, applicant ? m.time : "")
                .s(100, 32, applicant ? "" : m.time).s(132, 32, "2024-01-10 20:00:00");
        return r.b;
    }

    /** 840 GuildLevelConfigItem, 72 bytes. */
    byte[] levelConfig(int guildId, int level) {
        Rec r = new Rec(72);
        r.i(0, guildId).i(4, level).i(8, 100 * level).d(16, 1.0).i(24, 10).i(28, 10000 * level)
                .i(32, 1 + level).i(36, 20 + 10 * level).s(40, 32, "2024-01-01 00:00:00");
        return r.b;
    }

    /** 815/891/959 SimpleEMMessage, 276 bytes. */
    byte[] chat(Chat c) {
        byte[] text = c.content.getBytes(GB2312);
        Rec r = new Rec(276);
        r.i(0, c.sendTime).i(4, c.guildId).i(8, c.toId).i(12, c.fromId).i(16, text.length).s(20, 256, c.content);
        return r.b;
    }

    /** 850 LoginFail, 132 bytes. */
    byte[] fail(int code, String message) {
        return new Rec(132).i(0, code).s(4, 128, message).b;
    }

    /** A fixed-size little-endian record. */
    static class Rec {
        final byte[] b;

        Rec(int size) {
            b = new byte[size];
        }

        Rec i(int at, int v) {
            for (int k = 0; k < 4; k++) b[at + k] = (byte) (v >> (8 * k));
            return this;
        }

        Rec d(int at, double v) {
            long bits = Double.doubleToLongBits(v);
            for (int k = 0; k < 8; k++) b[at + k] = (byte) (bits >> (8 * k));
            return this;
        }

        Rec s(int at, int width, String v) {
            byte[] t = v.getBytes(GB2312);
            System.arraycopy(t, 0, b, at, Math.min(t.length, width - 1));
            return this;
        }
    }
}
