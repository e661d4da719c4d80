/*
 * Part of the guild server stand-in (see GuildStandIn): its in-memory state, seeded at start, and the
 * little-endian records it sends (layouts as the SDK's commune.bean parsers read them; strings gb2312, NUL-padded).
 * The seed account is the API stand-in's: "player01" / "abc12345", user id 10001 (云朵玩家); the other seed players
 * are player02..player07 (user ids 10002..10007), same password.
 */
package stubserver.guild;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GuildState {

    static final Charset GB2312 = Charset.forName("GB2312");
    static final int PRESIDENT = 1000, DEPUTY = 500, MEMBER = 0;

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
        /** For an application: 0 pending, 1 agreed, 5 refused. */
        public int status;
        public final String time;
        /** Month card (daily amount, days left; claimTime, claimedBy 0 = by the member), sign-in, taken tasks. */
        public int cardDaily, cardDays, claimedBy, signDays, signs;
        public String claimTime = "", signTime = "";
        public final Map<Integer, TaskRecord> tasks = new LinkedHashMap<>();
        /** Chat lines sent while the member was offline: handed over (and dropped) at the member's next 2000. */
        public final List<Chat> offline = new ArrayList<>();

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

        /** Whether the line goes to that user: the group chat to all but the sender, a private line to the one user. */
        public boolean reaches(int userId) {
            return userId != fromId && (toId == 0 || toId == userId);
        }
    }

    public static class Guild {
        public final int id, icon;
        public int presidentId, grade = 1, fund, activity, status, allowJoin;
        public double paySum;
        public final String name, createTime;
        public String intro;
        /** A notice (intro) edit waiting for the staff's review (854). */
        public String pendingIntro;
        public final List<Member> members = new ArrayList<>();
        public final List<Member> applications = new ArrayList<>();
        public final List<Chat> history = new ArrayList<>();
        /** The fund log (newest first), fund requests, and recruitment orders: free sends left on sendDay, the last. */
        public long lastSendAt;
        public final List<FundRecord> fundLog = new ArrayList<>();
        public final List<FundRequest> fundRequests = new ArrayList<>();
        public final List<Contribution> contributions = new ArrayList<>();
        public int freeSends;
        public String sendDay = "", lastSend = "";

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

    /** A guild task: done after max sign-ins from when it was taken. */
    public static class Task {
        public final int id, max, minGold, maxGold, contribution, gold;
        public final String name, remark;

        Task(int id, String name, String remark, int max, int minGold, int maxGold, int contribution, int gold) {
            this.id = id;
            this.name = name;
            this.remark = remark;
            this.max = max;
            this.minGold = minGold;
            this.maxGold = maxGold;
            this.contribution = contribution;
            this.gold = gold;
        }
    }

    /** A taken task: base is the member's sign-ins when taken; request the last fund request for it. */
    public static class TaskRecord {
        public final int id, base;
        public final String time = now();
        public String rewardTime = "";
        public FundRequest request;

        TaskRecord(int id, int base) {
            this.id = id;
            this.base = base;
        }
    }

    /** A fund request for a task: isAgree 0 pending, 1 refused, 2 granted (as ApplyFundMessageFragment sends). */
    public static class FundRequest {
        public final int id, taskId, userId, amount;
        public final String time = now();
        public int isAgree, operatorId;
        public String agreeTime = "";

        FundRequest(int id, int taskId, int userId, int amount) {
            this.id = id;
            this.taskId = taskId;
            this.userId = userId;
            this.amount = amount;
        }
    }

    /** A contribution a member earned by a daily task: a line of the guild's contribution feed (879). */
    public static class Contribution {
        public final int userId, amount;
        public final String time;

        Contribution(int userId, int amount, String time) {
            this.userId = userId;
            this.amount = amount;
            this.time = time;
        }
    }

    /** A line of a guild's fund log. */
    public static class FundRecord {
        public final int userId, operatorId;
        public final long change;
        public final String time, desc;

        FundRecord(int userId, int operatorId, long change, String time, String desc) {
            this.userId = userId;
            this.operatorId = operatorId;
            this.change = change;
            this.time = time;
            this.desc = desc;
        }
    }

    static final int SIGN_CONTRIBUTION = 10, SIGN_GOLD = 100, FREE_SENDS = 3;
    public final List<Task> tasks = java.util.Arrays.asList(new Task(1, "每日签到", "在公社签到1次", 1, 100, 500, 10, 200),
            new Task(2, "签到达人", "在公社签到3次", 3, 200, 1000, 20, 300),
            new Task(3, "坚持签到", "在公社签到7次", 7, 500, 2000, 50, 1000));
    /** Recruitment-order templates (id = index + 1; once the free sends are used, 100 × id from the fund). */
    static final String[][] RECRUITS = {{"招兵买马", "***正在招募新成员，福利多多，快来加入吧！"},
            {"高手集结", "***诚邀棋牌高手，每日签到领金币！"}, {"新手福利", "加入***，完成公社任务得奖励！"}};
    int serial = 100;
    public final Map<Integer, Player> players = new LinkedHashMap<>();
    public final Map<Integer, Guild> guilds = new LinkedHashMap<>();

    GuildState() {
        player(10001, "player01", "云朵玩家", 1, 3);
        player(10002, "player02", "云中君", 1, 5);
        player(10003, "player03", "风行者", 2, 7);
        player(10004, "player04", "月影", 2, 1);
        player(10005, "player05", "墨客", 1, 9);
        player(10006, "player06", "青衫客", 2, 11);
        player(10007, "player07", "雪见", 2, 2);
        // anyone may join; the seed account is a member; holds offline chat history
        Guild open = guild(1, "云顶公社", "欢迎所有喜欢棋牌的朋友", 2, 1, 10002, 10003, 10001);
        open.history.add(new Chat(1700000000, 1, 0, 10002, "大家好，今晚八点公社活动"));
        open.history.add(new Chat(1700000060, 1, 0, 10003, "收到，准时参加"));
        open.history.add(new Chat(1700000120, 1, 10001, 10002, "新人你好，有问题可以问我"));
        for (Chat c : open.history) {
            for (Member m : open.members) {
                if (c.reaches(m.userId)) m.offline.add(c);
            }
        }
        // joining needs the president's approval; one application pending
        Guild closed = guild(2, "星河公社", "入社需社长审核", 5, 0, 10004);
        closed.applications.add(new Member(10005, MEMBER, "2024-01-05 10:00:00"));
        // banned by the staff (status 4): its member sees the banned panel
        guild(3, "落雪公社", "违规公社", 7, 1, 10007).status = 4;
        // the open guild's fund and its log; month cards for the seed account and the deputy; a sign-in streak
        open.fund = 5000;
        for (int k = 12; k >= 1; k--) {
            open.fundLog.add(new FundRecord(10002, 10002, 100 * k, String.format("2024-01-%02d 20:00:00", k), "充值公社基金"));
        }
        Member me = open.member(10001), deputy = open.member(10003);
        me.cardDaily = 100;
        me.cardDays = 30;
        deputy.cardDaily = 50;
        deputy.cardDays = 10;
        me.signDays = me.signs = 2;
        me.signTime = day(-1) + " 09:00:00";
        // the seed account took the games task and asks the officers for funds; a contribution earned by the deputy
        TaskRecord games = new TaskRecord(++serial, 0);
        me.tasks.put(3, games);
        games.request = new FundRequest(++serial, 3, 10001, 800);
        open.fundRequests.add(games.request);
        open.contributions.add(new Contribution(10003, 20, "2024-01-09 21:00:00"));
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

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** A new guild under review (status 2) with its creator as president; null when the name is taken. */
    public Guild create(int userId, String name, String intro, int icon, int allowJoin) {
        int id = 1;
        for (Guild g : guilds.values()) {
            if (g.name.equals(name)) return null;
            id = Math.max(id, g.id + 1);
        }
        Guild g = new Guild(id, name, intro, icon, allowJoin, now());
        g.presidentId = userId;
        g.status = 2;
        g.members.add(new Member(userId, PRESIDENT, g.createTime));
        guilds.put(id, g);
        return g;
    }

    /** The approved guilds whose name holds key (all for ""), the most active first. */
    public List<Guild> listed(String key) {
        List<Guild> found = new ArrayList<>();
        for (Guild g : guilds.values()) {
            if (g.status == 0 && g.name.contains(key)) found.add(g);
        }
        found.sort((a, b) -> b.activity != a.activity ? b.activity - a.activity : a.id - b.id);
        return found;
    }

    /**
     * An application: where anyone may join (allowJoin 1) the applicant is a member at once (1); where the president
     * checks (0) it waits among the applications (0); where no one may join (2), or a full guild, it is refused (-1).
     */
    public int apply(Guild g, int userId) {
        if (g.allowJoin == 1 && g.members.size() < 20 + 10 * g.grade) { // 840's memberNum
            g.members.add(new Member(userId, MEMBER, now()));
            return 1;
        }
        if (g.allowJoin != 0) return -1;
        for (Member a : g.applications) {
            if (a.userId == userId && a.status == 0) return 0;
        }
        g.applications.add(new Member(userId, MEMBER, now()));
        return 0;
    }

    int officers(Guild g) {
        int n = 0;
        for (Member m : g.members) {
            if (m.identity >= DEPUTY) n++;
        }
        return n;
    }

    /** 810/818 GuildItem, 440 bytes. */
    byte[] guildItem(Guild g) {
        Rec r = new Rec(440);
        r.i(0, g.id).i(4, g.presidentId).s(8, 32, players.get(g.presidentId).nick).s(40, 64, g.name)
                .s(104, 256, g.intro).i(360, g.grade).i(364, g.members.size()).i(368, g.icon).d(376, g.paySum)
                .i(384, g.fund).i(388, g.allowJoin).i(392, g.status).s(396, 32, g.createTime).i(428, g.activity)
                .i(432, 20 + 10 * g.grade);
        return r.b;
    }

    /** 832 GroupRankItem, 448 bytes. */
    byte[] rankItem(Guild g, int position) {
        Rec r = new Rec(448);
        r.i(0, position).i(4, g.id).i(8, g.presidentId).s(12, 32, players.get(g.presidentId).nick)
                .s(44, 64, g.name).s(108, 256, g.intro).i(364, g.grade).i(368, g.members.size()).i(372, g.icon)
                .d(384, g.paySum).i(392, g.fund).i(396, g.allowJoin).i(400, g.status).s(404, 32, g.createTime)
                .i(436, g.activity).i(440, 20 + 10 * g.grade);
        return r.b;
    }

    /** 814: the activity target and the activity, then a 44-byte record per member (id, nick, identity, head). */
    byte[] detail(Guild g) {
        Rec r = new Rec(8 + 44 * g.members.size());
        r.i(0, 100 * g.grade).i(4, g.activity);
        for (int k = 0; k < g.members.size(); k++) {
            Member m = g.members.get(k);
            r.i(8 + 44 * k, m.userId).s(12 + 44 * k, 32, players.get(m.userId).nick).i(44 + 44 * k, m.identity)
                    .i(48 + 44 * k, players.get(m.userId).header);
        }
        return r.b;
    }

    /** 843 NewGuildDetailInfo, 424 bytes. */
    byte[] newDetail(Guild g) {
        Rec r = new Rec(424);
        r.i(0, g.id).s(4, 64, g.name).s(68, 256, g.intro).i(324, g.grade).i(328, g.icon).i(332, g.members.size())
                .i(336, officers(g)).i(340, g.fund).i(344, g.allowJoin).i(348, g.status).s(352, 32, g.createTime)
                .i(384, g.activity).i(388, 100 * g.grade).s(392, 32, players.get(g.presidentId).nick);
        return r.b;
    }

    /** The seed players without a guild apply to g (a guild made in the run), so its officers have some to decide. */
    List<Integer> seedApplications(Guild g) {
        List<Integer> pending = new ArrayList<>();
        for (Player p : players.values()) {
            if (guildOf(p.id) != null) continue;
            if (apply(g, p.id) == 0) pending.add(p.id);
        }
        return pending;
    }

    /** 836 GuildFundMessageItem, 188 bytes: a fund request as the officers' list shows it. */
    byte[] fundMessage(Guild g, FundRequest q) {
        Task t = task(q.taskId);
        return new Rec(188).i(0, q.id).i(4, q.taskId).i(8, g.id).s(12, 32, t == null ? "" : t.name).i(44, q.userId)
                .s(48, 32, nick(q.userId)).i(80, q.amount).s(84, 32, q.time).i(116, q.isAgree).s(120, 32, q.agreeTime)
                .i(152, q.operatorId).s(156, 32, q.operatorId == 0 ? "" : nick(q.operatorId)).b;
    }

    /** 838 GuildContributionItem, 144 bytes. */
    byte[] contributionLine(Guild g, Contribution c) {
        return new Rec(144).i(0, g.id).i(4, c.userId).s(8, 32, c.time).s(40, 32, nick(c.userId)).s(72, 32, g.name)
                .i(104, c.amount).i(108, g.activity).s(112, 32, "2024-01-10 20:00:00").b;
    }

    /** 803 GuildOperatorItem, 28 bytes: what op did to userId (identity and userStatus after it). */
    byte[] operation(Guild g, int userId, int op, int identity, int userStatus) {
        return new Rec(28).i(0, g.id).i(4, userId).i(8, g.members.size()).i(12, op).i(16, identity)
                .i(20, g.allowJoin).i(24, userStatus).b;
    }

    /**
     * 853: applies op (1 agree, 21 refuse, 2 kick, 3 leave, 4 dissolve, 5/6 appoint/dismiss a deputy, 17/22/14 join
     * by anyone / president's check / no one) by operator to target; null when done, else why not.
     */
    String operate(Guild g, int op, int operatorId, int targetId) {
        Member by = g.member(operatorId), target = g.member(targetId);
        if (by == null) return "您不是该公社成员";
        switch (op) {
            case 1:
            case 21:
                Member a = null;
                for (Member m : g.applications) {
                    if (m.userId == targetId && m.status == 0) a = m;
                }
                if (by.identity < DEPUTY) return "没有权限";
                if (a == null) return "申请已处理";
                if (op == 1 && guildOf(targetId) != null) return "该玩家已加入其他公社";
                if (op == 1 && g.members.size() >= 20 + 10 * g.grade) return "公社人数已满"; // 840's memberNum
                a.status = op == 1 ? 1 : 5;
                if (op == 1) g.members.add(new Member(targetId, MEMBER, now()));
                return null;
            case 2:
                if (target == null || by.identity < DEPUTY || target.identity >= by.identity) return "没有权限";
                g.members.remove(target);
                return null;
            case 3:
                if (by.identity == PRESIDENT) return "社长不能退出公社";
                g.members.remove(by);
                return null;
            default:
                if (by.identity != PRESIDENT) return "没有权限";
        }
        if (op == 4) {
            guilds.remove(g.id);
            g.status = 1;
        } else if (op == 5 || op == 6) {
            if (target == null || target.identity == PRESIDENT) return "没有权限";
            if (op == 5 && officers(g) - 1 >= 1 + g.grade) return "副社长人数已满"; // 840's deputyNum
            target.identity = op == 5 ? DEPUTY : MEMBER;
        } else if (op == 17 || op == 22 || op == 14) {
            g.allowJoin = op == 17 ? 1 : op == 22 ? 0 : 2;
        } else {
            return "未知操作";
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
        r.i(0, g.id).i(4, m.userId).i(12, applicant ? m.status : 1).i(16, m.identity).i(20, m.contribution)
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

    /** yyyy-MM-dd of today plus offset days. */
    static String day(int offset) {
        return java.time.LocalDate.now().plusDays(offset).toString();
    }

    static boolean today(String time) {
        return time.startsWith(day(0));
    }

    String nick(int userId) {
        Player p = players.get(userId);
        return p == null ? "" : p.nick;
    }

    void log(Guild g, int userId, int operatorId, long change, String desc) {
        g.fundLog.add(0, new FundRecord(userId, operatorId, change, now(), desc));
    }

    /** 824 GuildFundItem, 28 bytes: the fund, and the member's month card (status 0 = none: go recharge). */
    byte[] fund(Guild g, Member m) {
        boolean claimed = today(m.claimTime);
        return new Rec(28).i(0, g.id).i(4, g.fund).i(8, m.cardDays > 0 || claimed ? 1 : 0).i(12, claimed ? m.claimedBy : 0)
                .i(16, m.cardDaily).i(20, m.cardDays).i(24, claimed ? 1 : 0).b;
    }

    /** 866: today's amount of a month card, once a day, by the member (operator 0) or for them by an officer. */
    String claim(Guild g, int operatorId, int userId) {
        Member m = g.member(userId), op = operatorId == 0 ? m : g.member(operatorId);
        if (m == null || op == null || op.identity < DEPUTY && operatorId != 0) return "没有权限";
        if (today(m.claimTime)) return "今日已领取";
        if (m.cardDays <= 0) return "没有可领取的月卡";
        m.claimTime = now();
        m.claimedBy = operatorId;
        m.cardDays--;
        return null;
    }

    /** 820 GuildFundReceiveItem, 80 bytes: a member's card; addTime empty = not claimed today. */
    byte[] card(Guild g, Member m) {
        return new Rec(80).i(0, g.id).i(4, m.userId).i(8, m.cardDaily).i(12, m.cardDays).s(16, 32, nick(m.userId))
                .s(48, 32, today(m.claimTime) ? m.claimTime : "").b;
    }

    /** 825 GuildFundDetailItem, 184 bytes. */
    byte[] fundRecord(Guild g, FundRecord f) {
        return new Rec(184).i(0, g.id).i(4, f.userId).q(8, f.change).i(16, f.operatorId).s(20, 32, f.time)
                .s(52, 32, g.name).s(84, 32, nick(f.userId)).s(116, 32, nick(f.operatorId)).s(148, 32, f.desc).b;
    }

    Task task(int id) {
        return id >= 1 && id <= tasks.size() ? tasks.get(id - 1) : null;
    }

    static int progress(Member m, Task t, TaskRecord r) {
        return Math.min(t.max, m.signs - r.base);
    }

    /** 1055 GroupTaskItem, 440 bytes: the task and the member's record of it (recordId 0 = not taken). */
    byte[] task(Guild g, Member m, Task t) {
        TaskRecord r = m.tasks.get(t.id);
        FundRequest q = r == null ? null : r.request;
        Rec b = new Rec(440).i(0, g.id).i(4, t.id).s(8, 32, t.name).s(44, 32, "签到").s(76, 120, t.remark)
                .s(260, 32, g.createTime).i(296, q == null ? -1 : q.isAgree).i(332, t.minGold).i(336, t.maxGold)
                .i(340, t.gold).i(344, t.contribution).q(352, t.gold).i(400, t.max);
        if (q != null) b.i(292, q.id).s(300, 32, q.agreeTime);
        if (r != null) {
            b.i(360, r.id).s(364, 32, r.time).i(396, progress(m, t, r)).i(404, r.rewardTime.isEmpty() ? 0 : 1)
                    .s(408, 32, r.rewardTime);
        }
        return b.b;
    }

    /** 1004: members (not officers) take a task once. */
    String take(Guild g, Member m, int taskId) {
        Task t = task(taskId);
        if (t == null) return "任务不存在";
        if (m.identity >= DEPUTY) return "社长和副社长无法领取任务";
        if (m.tasks.containsKey(taskId)) return "已接受该任务";
        m.tasks.put(taskId, new TaskRecord(++serial, m.signs));
        return null;
    }

    /** 890: a finished task's reward, once: contribution to the member and activity to the guild. */
    String reward(Guild g, Member m, int taskId) {
        Task t = task(taskId);
        TaskRecord r = m.tasks.get(taskId);
        if (t == null || r == null || progress(m, t, r) < t.max) return "任务尚未完成";
        if (!r.rewardTime.isEmpty()) return "奖励已领取";
        r.rewardTime = now();
        contribute(g, m, t.contribution);
        return null;
    }

    /** 872: funds for a taken task, within its range; again only after a refusal. */
    String requestFund(Guild g, Member m, int taskId, int amount) {
        Task t = task(taskId);
        TaskRecord r = m.tasks.get(taskId);
        if (t == null || r == null) return "请先接受任务";
        if (amount < t.minGold || amount > t.maxGold) return "申请资金必须在" + t.minGold + "-" + t.maxGold + "之间";
        if (r.request != null && r.request.isAgree != 1) return "已申请过资金";
        r.request = new FundRequest(++serial, taskId, m.userId, amount);
        g.fundRequests.add(r.request);
        return null;
    }

    /** 828 ApplyGuildFundResult, 112 bytes. */
    byte[] fundRequest(Guild g, FundRequest q) {
        return new Rec(112).i(0, q.id).s(4, 32, q.time).i(36, q.userId).i(40, g.id).i(44, q.amount).i(48, q.taskId)
                .i(52, q.isAgree).i(56, q.operatorId).s(60, 32, q.agreeTime).s(92, 16, "127.0.0.1").b;
    }

    /** 1058/835 GuildSignRecordItem, 48 bytes: the last sign-in, the streak (0 once a day is missed), the rewards. */
    byte[] signRecord(Member m) {
        boolean running = today(m.signTime) || m.signTime.startsWith(day(-1));
        return new Rec(48).i(0, m.userId).s(4, 32, m.signTime).i(36, running ? m.signDays : 0).i(40, SIGN_CONTRIBUTION)
                .i(44, SIGN_GOLD).b;
    }

    /** 877: once a day; the streak grows when the last one was yesterday. */
    boolean sign(Guild g, Member m) {
        if (today(m.signTime)) return false;
        m.signDays = m.signTime.startsWith(day(-1)) ? m.signDays + 1 : 1;
        m.signTime = now();
        m.signs++;
        contribute(g, m, SIGN_CONTRIBUTION);
        return true;
    }

    /** Contribution earned (sign-in, task): the member's, the guild's activity and the contribution feed. */
    void contribute(Guild g, Member m, int amount) {
        m.contribution += amount;
        g.activity += amount;
        g.contributions.add(new Contribution(m.userId, amount, now()));
    }

    /** 830 PersonalContributionItem, 120 bytes. */
    byte[] contribution(Member m) {
        Player p = players.get(m.userId);
        return new Rec(120).i(0, m.userId).i(4, m.identity).i(8, m.contribution).i(12, m.contribution).i(16, p.header)
                .i(20, p.gender).s(24, 32, p.nick).s(56, 32, m.time).s(88, 32, "2024-01-10 20:00:00").b;
    }

    /** 844 RecruitmentOrderItem, 312 bytes. */
    byte[] recruit(int id) {
        return new Rec(312).i(0, id).s(4, 32, RECRUITS[id - 1][0]).s(36, 256, RECRUITS[id - 1][1]).i(292, 1).q(296, 100 * id).b;
    }

    /** Free recruitment orders left today. */
    int freeSends(Guild g) {
        if (!today(g.sendDay)) {
            g.sendDay = day(0);
            g.freeSends = FREE_SENDS;
        }
        return g.freeSends;
    }

    /** 842: the free sends left and the last send's time. */
    byte[] recruitConfig(Guild g) {
        return new Rec(36).i(0, freeSends(g)).s(4, 32, g.lastSend).b;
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

        Rec q(int at, long v) {
            for (int k = 0; k < 8; k++) b[at + k] = (byte) (v >> (8 * k));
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
