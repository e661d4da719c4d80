/*
 * Stand-in for the game's API server: the do.aspx / do_yz.aspx (form posts, ?action=…) and
 * userInfo.aspx (JSON post) endpoints that com.privirio.floatingcloudsdk.net.CloudNetEngine calls,
 * and the web pages the SDK screens open (promotions, help, online service). Plain Java on
 * com.sun.net.httpserver, in memory, for runs and tests on 127.0.0.1 only; it logs each request.
 * Replies: XML (attributes in the order the bean/xmlParseImpl parsers read them) for menu status,
 * pay status/items, charge records, cloud messages, tasks and promotions; JSON Result/Message/…
 * for the rest. Result 10000 = ok; 10001 refused, 10002 wrong password, 10003 wrong SMS code,
 * 10004 unknown account, 10005 bad card, 120 card payment processing.
 *
 * Seed data:
 * - one account: player01, user id 10001, login password abc12345, safe-box password 123456,
 *   nickname 云朵玩家, ID 880001, 5000 coins, 300 points, 12 coupons, LV.5 (350/500 exp), red
 *   diamond VIP for 30 days, month card level 1 (1000 coins a day), lucky cat 12345 coins,
 *   stamina 5/10, no phone bound, no security questions, not real-name verified.
 * - 15 cloud messages, newest first (page size 10, so two pages), the oldest three already read.
 *   Each other user id has its own inbox, empty at first (a request without a user id is the seed account's).
 * - tasks: 11 daily sign-in (complete, claimable, 500), 12 win 3 games (game 2001, 2 stamina),
 *   13 play 5 mahjong games (sub game 2002 room 3, 3 stamina), 14 win 10 in a row (8 stamina:
 *   more than is left), 15 first top-up (done).
 * - pay channels: 17 Alipay, 29 WeChat, 3 phone card, 5 game card on; 19 bank card, 4 SMS off.
 *   Items of types 0 (coins), 1 (month card), 2 (member) for Alipay/WeChat, card items with card
 *   types for cards, type 3 items for a guild fund (game 10000).
 * - three promotions, each with its page at promotion.aspx?id=N.
 * Card payments (billing): a card number of 10-20 digits and a password of 6-20 digits not used
 * before is accepted and stays processing (unpaid); any other card is refused. Only a test's own
 * call, setCardsPaidForTests(true), makes an accepted card paid at the second poll.
 * Start: java stubserver.api.ApiStandIn [port]   (default 8090)
 */
package stubserver.api;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiStandIn implements HttpHandler {
    private static final String[][] PROMOTIONS = {
            {"新手礼包", "注册即送2000金币和三天VIP。"},
            {"周末双倍", "周六、周日所有比赛奖励翻倍。"},
            {"充值返利", "单笔充值满98元返10%金币。"}};
    private static final String[] PAY_NAMES = {"17", "支付宝", "19", "银行卡支付", "29", "微信APP支付", "3", "手机充值卡", "4", "短信", "5", "游戏点卡"};

    // the account
    String account = "player01", userId = "10001", password = "abc12345", safePassword = "123456";
    String phone = "", question1 = "", question2 = "", answer1 = "", answer2 = "", realName = "", idCard = "";
    int score = 5000, luckyCat = 12345, stamina = 5, monthCardLevel = 1;
    String goldDay = "";
    final Map<Integer, String> codes = new HashMap<>();   // SMS code type -> "phone:code"
    String lastCode;
    final List<String[]> messages = new ArrayList<>();    // sysid, title, content, status (0 unread), time
    final Map<String, List<String[]>> otherInboxes = new HashMap<>();   // user id -> the messages of another account
    final List<Task> tasks = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final Set<String> usedCards = new HashSet<>();
    final List<Map<String, String>> feedback = new ArrayList<>();

    private HttpServer server;
    private ExecutorService executor;
    private final Random random = new Random();
    private int orderSeq;
    private volatile boolean cardsPaidForTests;

    static class Task {
        String id, name, remark, gameId, roomId, persent, status;
        int consume, progress, goal, reward;

        Task(String id, String name, int consume, int progress, int goal, int reward, String status, String gameId, String roomId, String persent) {
            this.id = id; this.name = name; this.remark = name + "，奖励" + reward + "金币"; this.consume = consume; this.progress = progress;
            this.goal = goal; this.reward = reward; this.status = status; this.gameId = gameId; this.roomId = roomId; this.persent = persent;
        }
    }

    static class Order {
        String id, payType, amount, vip, date, cardNo;
        int state, polls;   // state 0 created, 1 processing, 2 paid, 3 failed
    }

    ApiStandIn() {
        for (int i = 15; i >= 1; i--) {   // newest first
            messages.add(new String[]{String.valueOf(1000 + i), "系统通知" + i, "这是第" + i + "条云消息：欢迎来到游戏大厅，祝您游戏愉快！",
                    i <= 3 ? "1" : "0", String.format("2026-12-%02d 10:%02d", i, i)});
        }
        tasks.add(new Task("11", "每日签到", 0, 1, 1, 500, "1", "2001", "1", ""));
        tasks.add(new Task("12", "斗地主赢3局", 2, 0, 3, 1000, "1000", "2001", "1", "20"));
        tasks.add(new Task("13", "麻将对局5局", 3, 0, 5, 2000, "1000", "2002", "3", ""));
        tasks.add(new Task("14", "连胜10局", 8, 0, 10, 5000, "1000", "2001", "2", ""));
        tasks.add(new Task("15", "首次充值", 0, 1, 1, 3000, "2", "2001", "1", ""));
    }

    public static ApiStandIn start(int port) throws IOException {
        ApiStandIn s = new ApiStandIn();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The SMS code issued last (also in the log). */
    public synchronized String lastCode() {
        return lastCode;
    }

    /** Feedback received: the form fields, and "photo" = the path where the uploaded file was saved. */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The orders, newest first, as "payType amount state" (state 0 created, 1 processing, 2 paid, 3 failed). */
    public synchronized List<String> orders() {
        List<String> list = new ArrayList<>();
        for (Order o : orders) list.add(o.payType + " " + o.amount + " " + o.state);
        return list;
    }

    /** FOR TESTS ONLY: accepted phone and game cards are paid at the second poll (true), or stay processing (false, the default). */
    public void setCardsPaidForTests(boolean paid) {
        cardsPaidForTests = paid;
    }

    public static void main(String[] args) throws IOException {
        ApiStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("API stand-in on http://127.0.0.1:" + s.port() + "/");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), p);
        } else if (type.contains("json")) {
            for (Map.Entry<String, Object> e : JSONObject.parseObject(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                p.put(e.getKey(), String.valueOf(e.getValue()));
            }
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), p);
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        String reply;
        synchronized (this) {
            System.out.println("[api] " + ex.getRequestMethod() + " /" + path + " " + p);
            try {
                reply = "POST".equals(ex.getRequestMethod()) ? answer(String.valueOf(p.get("action")), p, base) : page(path, p);
            } catch (RuntimeException e) {
                System.out.println("[api] error: " + e);
                reply = json(10001, "服务器错误：" + e);
            }
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (reply.startsWith("<?xml") ? "text/xml" : reply.startsWith("{") ? "application/json" : "text/html") + ";charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    String answer(String action, Map<String, String> p, String base) {
        switch (action) {
            case "getmenustatus": {
                int unread = 0, claimable = 0;
                for (String[] m : inbox(p)) unread += "0".equals(m[3]) ? 1 : 0;
                for (Task t : tasks) claimable += "1".equals(t.status) ? 1 : 0;
                int[] nums = {0, unread, 0, claimable, goldClaimable() ? 1 : 0, 0, 0, 0};
                StringBuilder sb = new StringBuilder("<Items>");
                for (int i = 0; i < 8; i++) sb.append(tag("Item", "Type", String.valueOf(i + 1), "Num", String.valueOf(nums[i])));
                return xml(null, sb.append("</Items>").toString());
            }
            case "getpaystatus": {
                StringBuilder sb = new StringBuilder("<Items>");
                for (String id : new String[]{"17", "29", "19", "3", "4", "5"}) sb.append(tag("Item", "id", id, "status", Arrays.asList("17", "29", "3", "5").contains(id) ? "on" : "off"));
                sb.append("</Items><Notices>");
                String[] notices = {"<font color='#ff6600'>1元=100金币</font>，充值即时到账", "月卡每天可领1000金币", "会员每日登录额外赠送金币"};
                for (int i = 0; i < notices.length; i++) sb.append(tag("Notice", "type", String.valueOf(i), "content", urlEncode(notices[i])));
                return xml(null, sb.append("</Notices>").toString());
            }
            case "getpaypardetail": {
                StringBuilder sb = new StringBuilder("<Items>");
                String payType = p.get("paytype");
                int id = 1;
                if ("10000".equals(p.get("gameid"))) {
                    for (int a : new int[]{100, 500, 1000}) sb.append(payItem(id++, a, "公会基金", "", "3", ""));
                } else if ("3".equals(payType) || "5".equals(payType)) {
                    String[] cards = "3".equals(payType) ? new String[]{"移动充值卡001", "联通充值卡002", "电信充值卡003"} : new String[]{"骏网一卡通101", "盛大一卡通102"};
                    for (String card : cards) for (int a : new int[]{10, 30, 50, 100}) sb.append(payItem(id++, a, "金币充值", "", "0", card));
                } else {
                    for (int a : new int[]{6, 30, 98, 198, 648}) sb.append(payItem(id++, a, "金币充值", "1天VIP", "0", ""));
                    for (int a : new int[]{29, 99, 199}) sb.append(payItem(id++, a, "月卡", "月卡特权", "1", ""));
                    for (int a : new int[]{30, 90}) sb.append(payItem(id++, a, "会员", "红钻会员" + a / 30 + "个月", "2", ""));
                }
                return xml(null, sb.append("</Items>").toString());
            }
            case "createorder": {
                if (!p.getOrDefault("amount", "").matches("\\d+(\\.\\d+)?")) return json(10001, "充值金额错误");
                Order o = new Order();
                o.id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
                o.payType = p.get("paytype");
                o.amount = p.get("amount");
                o.vip = "1".equals(p.get("payitemtype")) ? "月卡" : "2".equals(p.get("payitemtype")) ? "会员" : "";
                o.date = now(0);
                orders.add(0, o);
                return json(10000, "下单成功", "OrderNum", o.id);
            }
            case "sendpayrequest": {
                Order o = order(p.get("orderid"));
                if (o == null) return json(10001, "订单不存在");
                String money = String.format("%.2f", Double.parseDouble(o.amount));
                String content = "{\"out_trade_no\":\"" + o.id + "\",\"total_amount\":\"" + money + "\",\"subject\":\"" + p.get("subject") + "\",\"body\":\"" + p.get("body") + "\"}";
                String order = "app_id=2021000000000000&biz_content=" + content + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + now(0);
                // The sign is the MD5 hex of the order string, not the RSA2 signature that
                // sign_type names and that Alipay checks against the app's key pair.
                return json(10000, urlEncode(order + "&sign=" + md5(order)));
            }
            case "sendphonepayrequest": {
                Order o = order(p.get("orderid"));
                String card = p.getOrDefault("cardno", "");
                if (o == null) return json(10001, "订单不存在");
                if (!card.matches("\\d{10,20}") || !p.getOrDefault("cardpwd", "").matches("\\d{6,20}") || usedCards.contains(card)) {
                    o.state = 3;
                    return json(10005, usedCards.contains(card) ? "此卡已被使用" : "卡号或密码错误");
                }
                usedCards.add(card);
                o.cardNo = card;
                o.state = 1;
                return json(120, "充值处理中");
            }
            case "getphonepayresult": {
                Order o = order(p.get("orderid"));
                if (o == null || o.state == 0 || o.state == 3) return json(10005, "充值失败");
                if (cardsPaidForTests && o.state == 1 && ++o.polls >= 2) {
                    o.state = 2;
                    score += (int) (Double.parseDouble(o.amount) * 100);
                }
                return o.state == 2 ? json(10000, "充值成功") : json(120, "充值处理中");
            }
            case "getwxpayorder": {
                Order o = order(p.get("orderid"));
                if (o == null) return json(10001, "订单不存在");
                JSONObject j = new JSONObject(new LinkedHashMap<String, Object>());
                j.put("appid", "wx0000000000000000");
                j.put("noncestr", Long.toHexString(random.nextLong()));
                j.put("package", "Sign=WXPay");
                j.put("partnerid", "1900000109");
                j.put("prepayid", "wx" + o.id);
                j.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // The sign is the upper-case MD5 of this object's JSON text. WeChat Pay instead
                // signs the fields sorted as key=value pairs joined with &, followed by the
                // merchant key. It also issues prepayid from its unified order call, not from the
                // order id.
                j.put("sign", md5(j.toJSONString()).toUpperCase());
                j.put("Result", 10000);
                j.put("Message", "ok");
                return j.toJSONString();
            }
            case "getchargerecord": {
                StringBuilder sb = new StringBuilder("<Items>");
                int page = parseInt(p.get("page"));
                for (int i = page * 10; i < Math.min(orders.size(), page * 10 + 10); i++) {
                    Order o = orders.get(i);
                    String name = o.payType;
                    for (int k = 0; k < PAY_NAMES.length; k += 2) if (PAY_NAMES[k].equals(o.payType)) name = PAY_NAMES[k + 1];
                    sb.append(tag("Item", "payType", name, "payMoney", o.amount, "vip", o.vip, "payDate", o.date));
                }
                return xml(null, sb.append("</Items>").toString());
            }
            case "getcloudmessages": {
                StringBuilder sb = new StringBuilder("<Items>");
                int page = parseInt(p.get("page"));
                List<String[]> inbox = inbox(p);
                for (int i = page * 10; i < Math.min(inbox.size(), page * 10 + 10); i++) sb.append(messageTag(inbox.get(i)));
                return xml(null, sb.append("</Items>").toString());
            }
            case "getcloudmessage": {
                String[] m = message(p);
                if (m == null) return xml(tag("Result", "Result", "10001", "Message", "消息不存在"), "<Items></Items>");
                String reply = xml(null, "<Items>" + messageTag(m) + "</Items>");
                m[3] = "1";
                return reply;
            }
            case "deletecloudmessage": {
                String[] m = message(p);
                if (m == null) return json(10001, "消息不存在");
                inbox(p).remove(m);
                return json(10000, "删除成功", "Sysid", Integer.parseInt(m[0]));
            }
            case "getgametasklist": {
                StringBuilder sb = new StringBuilder("<Items>");
                for (Task t : tasks) {
                    String status = "1000".equals(t.status) && t.consume > stamina ? "1001" : t.status;
                    sb.append(tag("Item", "TaskID", t.id, "Pic", "", "TaskName", t.name, "Remark", t.remark, "Consume", String.valueOf(t.consume),
                            "ProgressRate", String.valueOf(t.progress), "Extremum", String.valueOf(t.goal), "Reward", String.valueOf(t.reward),
                            "Status", status, "Gameid", t.gameId, "Roomid", t.roomId, "SysID", "90" + t.id, "ShareURL", base + "invite.aspx?task=" + t.id,
                            "ShareTitle", t.name, "ShareDescribe", t.remark, "ShareInviteTop", "邀请好友一起完成任务", "Persent", t.persent, "ShareImg", ""));
                }
                return xml(tag("Result", "Result", "10000", "Message", "ok", "HaveTili", String.valueOf(stamina), "AllTili", "10"), sb.append("</Items>").toString());
            }
            case "accepttask": {
                Task t = task(p.get("taskid"), false);
                if (t == null || !"1000".equals(t.status)) return json(10001, "任务不存在或已接取");
                if (t.consume > stamina) return json(11, "体力不够，不可以接受任务");
                stamina -= t.consume;
                t.status = t.progress >= t.goal ? "1" : "0";
                return json(10000, "接取任务成功");
            }
            case "awardtask": {
                Task t = task(p.get("sysid"), true);
                if (t == null || !"1".equals(t.status)) return json(10001, "任务未完成或奖励已领取");
                t.status = "2";
                score += t.reward;
                return json(10000, "领取成功", "ReceiveJB", t.reward);
            }
            case "getluckycatgold":
                return json(10000, "ok", "JuBaoPoint", String.valueOf(luckyCat));
            case "takeoutgold":
                if (!safePassword.equals(p.get("password"))) return json(10002, "保险箱密码错误");
                if (luckyCat == 0) return json(10001, "招财猫暂无可取出的金币");
                score += luckyCat;
                luckyCat = 0;
                return json(10000, "取出成功");
            case "getpromotionlist": {
                StringBuilder sb = new StringBuilder("<Items>");
                for (int i = 0; i < PROMOTIONS.length; i++) sb.append(tag("Item", "title", PROMOTIONS[i][0], "url", base + "promotion.aspx?id=" + (i + 1)));
                return xml(null, sb.append("</Items>").toString());
            }
            case "getuserinfo": {
                // another user id is a plain player: no VIP, no month card
                boolean seed = p.getOrDefault("userid", userId).equals(userId);
                JSONObject j = new JSONObject();
                j.put("Result", "10000");
                j.put("Message", "ok");
                j.put("Userid", userId);
                j.put("account", account);
                j.put("Nickname", "云朵玩家");
                j.put("Gameid", 880001);
                j.put("Sex", 1);
                j.put("Faceid", 3);
                j.put("Score", score);
                j.put("GamePoint", 300);
                j.put("GoldEgg", 12);
                j.put("ExpiredGlodEgg", 0);
                j.put("Level", 5);
                j.put("Experience", 350);
                j.put("ExperienceNext", 500);
                j.put("Vip", seed ? 1 : 0);
                j.put("MemberOverdate", now(30));
                j.put("Monthcardlevel", seed ? monthCardLevel : 0);
                j.put("Monthcarddate", now(30).substring(0, 10));
                j.put("IsReceivemonthcard", goldClaimable() ? 0 : 1);
                j.put("Isvisitorzz", realName.isEmpty() ? 0 : 1);
                return j.toJSONString();
            }
            case "getgold":
                if (monthCardLevel == 0) return json(10001, "您还没有月卡");
                if (!goldClaimable()) return json(10001, "今日已领取");
                goldDay = now(0).substring(0, 10);
                score += 1000;
                return json(10000, "领取成功", "ReceiveJBNum", 1000);
            case "getuserauthinfo":
                return json(10000, realName.isEmpty() ? "您还未实名认证" : "已实名认证", "IsCertification", realName.isEmpty() ? 0 : 1,
                        "RealName", realName, "IdCard", idCard.isEmpty() ? "" : idCard.substring(0, 4) + "**********" + idCard.substring(14));
            case "oauthuser":
                if (!realName.isEmpty()) return json(10001, "已实名认证");
                if (p.getOrDefault("realname", "").isEmpty() || !p.getOrDefault("idcard", "").matches("\\d{17}[\\dXx]")) return json(10001, "姓名或身份证号码格式错误");
                realName = p.get("realname");
                idCard = p.get("idcard");
                return json(10000, "提交成功");
            case "changepassword":
                if (!password.equals(p.get("oldpwd"))) return json(10002, "原密码错误");
                if (p.getOrDefault("newpwd", "").isEmpty()) return json(10001, "新密码不能为空");
                password = p.get("newpwd");
                return json(10000, "密码修改成功");
            case "modifysafeboxpassword":
                if (!safePassword.equals(p.get("oldpwd"))) return json(10002, "原保险箱密码错误");
                if (p.getOrDefault("newpwd", "").isEmpty()) return json(10001, "新密码不能为空");
                safePassword = p.get("newpwd");
                return json(10000, "保险箱密码修改成功");
            case "getsecurityinfo":
                return securityInfo(10000, "ok");
            case "getfindpasswordway":
                return account.equals(p.get("account")) ? securityInfo(10000, "ok") : json(10004, "账号不存在");
            case "commitsecurityinfo":
                if (!phone.isEmpty() && !checkCode(1, p.get("code"))) return json(10003, "验证码错误");
                if (p.getOrDefault("question1", "").equals(p.get("question2")) || p.getOrDefault("answer1", "").isEmpty() || p.getOrDefault("answer2", "").isEmpty()) {
                    return json(10001, "密保问题不能相同，答案不能为空");
                }
                question1 = p.get("question1"); question2 = p.get("question2"); answer1 = p.get("answer1"); answer2 = p.get("answer2");
                return json(10000, "密保设置成功");
            case "getverificationcode": {
                int type = parseInt(p.get("type"));
                String to = p.getOrDefault("phone", "");
                if (type == 0 && !phone.isEmpty()) return json(10001, "您已绑定手机");
                if (type == 0 && !to.matches("1\\d{10}")) return json(10001, "手机号码格式错误");
                if (type != 0 && (phone.isEmpty() || !phone.equals(to))) return json(10001, "您还未绑定该手机");
                lastCode = String.format("%06d", random.nextInt(1000000));
                codes.put(type, to + ":" + lastCode);
                System.out.println("[api] SMS to " + to + ": code " + lastCode + " (type " + type + ")");
                return json(10000, "验证码已发送", "Seconds", 60);
            }
            case "bindphone":
                if (!safePassword.equals(p.get("password"))) return json(10002, "保险箱密码错误");
                if (!(p.get("phone") + ":" + p.get("code")).equals(codes.get(0))) return json(10003, "验证码错误");
                codes.remove(0);
                phone = p.get("phone");
                return json(10000, "绑定成功");
            case "unbindphone":
                if (!checkCode(5, p.get("code"))) return json(10003, "验证码错误");
                codes.remove(5);
                phone = "";
                return json(10000, "解绑成功");
            case "findpasswordbysecurity":
            case "findbxxpasswordbysecurity":
                return answersMatch(p) ? json(10000, "验证成功") : json(10001, question1.isEmpty() ? "您还未设置密保" : "密保答案错误");
            case "findpasswordbyphone":
            case "findbxxpasswordbyphone":
                return checkCode(action.contains("bxx") ? 2 : 3, p.get("code")) ? json(10000, "验证成功") : json(10003, "验证码错误");
            case "settingnewpassword":
            case "settingbxxnewpassword": {
                int codeType = action.contains("bxx") ? 2 : 3;
                if ("1".equals(p.get("type")) ? !answersMatch(p) : !checkCode(codeType, p.get("code"))) return json(10001, "验证信息已失效，请重新找回");
                if (p.getOrDefault("newpwd", "").isEmpty()) return json(10001, "新密码不能为空");
                codes.remove(codeType);
                if (codeType == 2) safePassword = p.get("newpwd"); else password = p.get("newpwd");
                return json(10000, "新密码设置成功");
            }
            case "getinvitefriendinfo":
                return json(10000, "ok", "ShareURL", base + "invite.aspx?uid=" + userId, "ShareTitle", "来云朵游戏一起玩",
                        "ShareDescribe", "好友注册即送2000金币", "ShareInviteTop", "邀请好友，双方都得金币");
            case "sendlinkshareinfo":
                return json(10000, "ok");
            case "commitsuggestion":
                if (p.getOrDefault("text", "").trim().isEmpty()) return json(10001, "建议不能为空");
                feedback.add(new LinkedHashMap<>(p));
                return json(10000, "提交成功");
            default:
                return json(10001, "未知的请求：" + action);
        }
    }

    /** The web pages the screens open: promotion.aspx?id=N, help (callcenter.aspx?code=10005/10006), online.aspx, lottery.aspx, h5game.html (its script calls the Cocos host's JS bridge), others. */
    String page(String path, Map<String, String> p) {
        String title, text;
        if (path.startsWith("promotion") && parseInt(p.get("id")) >= 1 && parseInt(p.get("id")) <= PROMOTIONS.length) {
            title = PROMOTIONS[parseInt(p.get("id")) - 1][0];
            text = PROMOTIONS[parseInt(p.get("id")) - 1][1];
        } else if (path.startsWith("callcenter")) {
            title = "10006".equals(p.get("code")) ? "常见问题" : "游戏说明";
            text = "10006".equals(p.get("code")) ? "忘记密码可在个人中心通过密保或手机找回。" : "每局开始前请确认金币充足，祝您游戏愉快。";
        } else if (path.startsWith("h5game")) {   // an H5 game page (the Cocos host's WebActivity) telling the game an action
            title = "H5游戏";
            text = "<script>cqllData.H5GameAction(\"type=a&action=b\");</script>";
        } else if (path.startsWith("online")) {
            title = "在线客服";
            text = "请描述您的问题，可附上截图：<input type=\"file\" accept=\"image/*\">";
        } else if (path.startsWith("lottery")) {
            title = "奖券兑换";
            text = "您有12张奖券，可在此兑换奖品。";
        } else {
            title = path.isEmpty() ? "首页" : path;
            text = "页面 " + path;
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
    }

    private boolean goldClaimable() {
        return monthCardLevel > 0 && !goldDay.equals(now(0).substring(0, 10));
    }

    private boolean answersMatch(Map<String, String> p) {
        return !question1.isEmpty() && answer1.equals(p.get("answer1")) && answer2.equals(p.get("answer2"));
    }

    private boolean checkCode(int type, String code) {
        return code != null && (phone + ":" + code).equals(codes.get(type));
    }

    private String securityInfo(int result, String message) {
        return json(result, message, "IsSetProtect", question1.isEmpty() ? 0 : 1, "Question1", question1, "Question2", question2,
                "IsPhoneBind", phone.isEmpty() ? 0 : 1, "Phone", phone);
    }

    private Order order(String id) {
        for (Order o : orders) if (o.id.equals(id)) return o;
        return null;
    }

    /** The asking account's messages: the seed account's, or another user id's own inbox. */
    private List<String[]> inbox(Map<String, String> p) {
        String uid = p.getOrDefault("userid", "");
        return uid.isEmpty() || uid.equals(userId) ? messages : otherInboxes.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private String[] message(Map<String, String> p) {
        for (String[] m : inbox(p)) if (m[0].equals(p.get("sysid"))) return m;
        return null;
    }

    private Task task(String id, boolean bySysId) {
        for (Task t : tasks) if ((bySysId ? "90" + t.id : t.id).equals(id)) return t;
        return null;
    }

    private static String payItem(int id, int amount, String description, String vip, String itemType, String cardType) {
        return tag("Item", "id", String.valueOf(id), "amount", String.valueOf(amount), "jb", String.valueOf(amount * 100), "payDescription", description,
                "vip", vip, "itemType", itemType, "cardType", cardType, "matchTicket", amount >= 98 ? "参赛券" + amount / 98 + "张" : "");
    }

    private static String messageTag(String[] m) {
        return tag("Item", "sysid", m[0], "title", m[1], "content", m[2], "msgStatus", m[3], "addTime", m[4]);
    }

    private static String xml(String result, String rest) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><Root>" + (result != null ? result : tag("Result", "Result", "10000", "Message", "ok")) + rest + "</Root>";
    }

    private static String tag(String name, String... attrs) {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (int i = 0; i < attrs.length; i += 2) {
            sb.append(' ').append(attrs[i]).append("=\"").append(attrs[i + 1].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")).append('"');
        }
        return sb.append("/>").toString();
    }

    private static String json(int result, String message, Object... more) {
        JSONObject j = new JSONObject();
        j.put("Result", result);
        j.put("Message", message);
        for (int i = 0; i < more.length; i += 2) j.put((String) more[i], more[i + 1]);
        return j.toJSONString();
    }

    private static String now(int plusDays) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + plusDays * 86400000L));
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void decodeForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Fields of a multipart form; a file part is saved to a temporary file and its path put under the part's name. */
    private static void multipart(byte[] body, String boundary, Map<String, String> p) throws IOException {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                File f = File.createTempFile("upload-", "-" + head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                Files.write(f.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                f.deleteOnExit();
                p.put(name, f.getPath());
            } else {
                p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
