/*
 * Stand-in for the app's own server, which can't be had: JDK only, accounts in memory, listening
 * on this machine's loopback address only.
 *
 *   java stubs/server/walletserver/WalletServer.java <port>
 *
 * Form posts in, JSON out, shaped as the app's Entity beans read them. Every call checks the
 * signature that SignUtil adds. A new account starts with the balance of the setting "opening"
 * (a system property, in fen; default 10000), kept as a top-up record. Amounts are whole fen.
 */
package walletserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringJoiner;
import java.util.TreeMap;

/**
 * One handler serves every path. Accounts, packets and uploaded images live in its fields and are
 * lost when the process ends.
 */
public class WalletServer implements HttpHandler {
    /**
     * Must equal the key SignUtil appends, or every call is answered with code 1 and the signature
     * message.
     */
    static final String SECRET = "zhixin-wallet";
    static final int PAGE_SIZE = 10;
    /**
     * Coins per sign-in. On the DAY_COUNT-th day of a streak, GOLD_COUNT_EX more are added, so
     * that day pays 60.
     */
    static final int GOLD_COUNT = 10;
    static final int DAY_COUNT = 7;
    static final int GOLD_COUNT_EX = 50;
    /**
     * question/list sends these in this order unless rand is 1.
     */
    static final String[] QUESTIONS = {"您母亲的姓名是?", "您父亲的姓名是?", "您的出生地是?", "您小学的校名是?", "您最喜欢的电影是?"};

    private final long opening = Long.getLong("opening", 10000);
    /**
     * Keyed by uid; an entry is made on the first call naming that uid.
     */
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Packet> packets = new HashMap<>();
    private final List<byte[]> images = new ArrayList<>();
    private final Random random = new Random();

    /**
     * Money is in fen, and password and question stay null until set. gold counts every sign-in
     * coin earned, lianxu is the streak length and lastSign is the day of the last sign-in.
     */
    static class Account {
        long balance;
        String password;
        String question;
        String answer;
        /** Newest first. */
        final List<Map<String, Object>> records = new ArrayList<>();
        int gold;
        int lianxu;
        LocalDate lastSign;
    }

    /**
     * rand 1 gives random shares and anything else gives equal ones. leftamount is what is
     * unclaimed; tm and lasttm are epoch seconds, and lasttm stays 0 until the last share goes.
     */
    static class Packet {
        String sender;
        String words;
        int rand;
        int amount;
        int count;
        int leftamount;
        long tm;
        long lasttm;
        /** By uid, in claim order. */
        final Map<String, Map<String, Object>> claims = new LinkedHashMap<>();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        // Bound to loopback only. No executor is set, so the JDK default runs every exchange on
        // the server's own thread, one at a time.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new WalletServer());
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        // Drops the leading slash, so /wallet/balance becomes wallet/balance, as Host builds the
        // paths.
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body;
        if (path.startsWith("img/")) {
            // img/3 serves the fourth upload; a bad number or index throws here, outside the try
            // below.
            body = images.get(Integer.parseInt(path.substring(4)));
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            Map<String, String> p = new HashMap<>();
            // Pairs without = are dropped, limit 2 keeps any later = in the value, and a repeated
            // key keeps its last value.
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            Object answer;
            try {
                // The Host header the client used becomes the base of image URLs.
                answer = signed(p) ? call(path, p, "http://" + ex.getRequestHeaders().getFirst("Host")) : fail(1, "签名错误");
            } catch (RuntimeException e) {
                // A missing or non-numeric param makes a parse throw and lands here as code 1;
                // changes made before the throw stay.
                answer = fail(1, "参数错误");
            }
            if (answer == null) {
                // Only an unknown path gives null; -1 sends the 404 with no body.
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            body = json(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The sign param must be the MD5 of the other params, as key=value& in key order, then key=SECRET. */
    static boolean signed(Map<String, String> p) {
        // A copy, so p keeps its sign. With no sign, the removed value is null and never equals
        // the digest. For uid=7 and timestamp=100, the hashed text is
        // timestamp=100&uid=7&key=zhixin-wallet.
        TreeMap<String, String> sorted = new TreeMap<>(p);
        String sign = sorted.remove("sign");
        StringBuilder text = new StringBuilder();
        sorted.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
        text.append("key=").append(SECRET);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5)).equals(sign);
        } catch (Exception e) {
            return false;
        }
    }

    private Object call(String path, Map<String, String> p, String base) {
        // sign calls send user_id and the rest send uid. The account is made before the path is
        // checked, so even a failing or unknown call creates it, and a call with neither param
        // uses the null key.
        Account a = account(p.containsKey("user_id") ? p.get("user_id") : p.get("uid"));
        switch (path) {
            case "wallet/balance":
                // Code 2, unlike the other failures, means no payment password yet.
                return a.password == null ? fail(2, "还没有设置支付密码") : ok("", map("balance", a.balance));
            case "wallet/setpwd":
                if (a.password != null) {
                    return fail(1, "已设置支付密码");
                }
                a.password = p.get("password");
                return ok("设置成功", null);
            case "wallet/modifypwd":
                // With no password set this always fails, since matches rejects a null stored
                // value.
                if (!matches(a.password, p.get("oldpassword"))) {
                    return fail(1, "原支付密码错误");
                }
                a.password = p.get("password");
                return ok("修改成功", null);
            case "question/get":
                return a.question == null ? fail(1, "还没有设置密保问题") : ok("", map("question", a.question));
            case "question/list":
                List<Object> questions = new ArrayList<>();
                for (String q : QUESTIONS) {
                    questions.add(map("question", q));
                }
                if ("1".equals(p.get("rand"))) {
                    Collections.shuffle(questions, random);
                }
                return ok("", questions);
            case "question/set":
                if (a.question != null) {
                    return fail(1, "已设置密保问题");
                }
                return setQuestion(a, p);
            case "question/modify":
                if (!matches(a.answer, p.get("oldanswer"))) {
                    return fail(1, "原密保答案错误");
                }
                return setQuestion(a, p);
            case "wallet/cash":
                return cash(a, p);
            case "wallet/records":
                int page = Integer.parseInt(p.get("page"));
                Map<String, Object> answer = ok("", page(a.records, page));
                // page is 1-based and sits beside data. Total pages round up, with a minimum of 1:
                // 23 records give (23 + 9) / 10 = 3, and none give 1.
                answer.put("page", map("page", page, "total", Math.max(1, (a.records.size() + PAGE_SIZE - 1) / PAGE_SIZE)));
                return answer;
            case "sign/status":
                // The shown streak is 0 unless the last sign-in was today or yesterday; lianxu
                // itself resets only at the next sign-in.
                boolean streak = a.lastSign != null && !a.lastSign.isBefore(LocalDate.now().minusDays(1));
                return ok("", map("issign", LocalDate.now().equals(a.lastSign) ? "1" : "0", "total", "" + a.gold,
                        "lianxu", "" + (streak ? a.lianxu : 0), "gold_count", "" + GOLD_COUNT, "day_count", "" + DAY_COUNT,
                        "gold_count_ex", "" + GOLD_COUNT_EX, "remark", "签到金币存入零钱"));
            case "sign/sign":
                return sign(a);
            case "redpacket/send":
                return send(a, p);
            case "redpacket/claim":
                return claim(a, p);
            case "redpacket/detail":
                return detail(p);
            case "upload":
                // img arrives Base64 encoded; bad Base64 throws IllegalArgumentException, answered
                // as the param error.
                images.add(Base64.getDecoder().decode(p.get("img")));
                return ok("", base + "/img/" + (images.size() - 1));
            default:
                return null;
        }
    }

    /** A password or answer matches only once one is set. */
    private static boolean matches(String stored, String given) {
        return stored != null && stored.equals(given);
    }

    private Map<String, Object> setQuestion(Account a, Map<String, String> p) {
        a.question = p.get("question");
        a.answer = p.get("answer");
        return ok("设置成功", null);
    }

    private Map<String, Object> cash(Account a, Map<String, String> p) {
        // Parsed before the password check, so a missing amount is a param error whatever the
        // password.
        long amount = Long.parseLong(p.get("amount"));
        if (!matches(a.password, p.get("password"))) {
            return fail(1, "支付密码错误");
        } else if (amount <= 0 || amount > a.balance) {
            return fail(1, "余额不足");
        }
        a.balance -= amount;
        // A type 1 record, to which wdstate 0 and the withdrawal fields are added, null where the
        // param was absent.
        Map<String, Object> record = record(a, 1, amount);
        record.put("wdstate", "0");
        for (String key : Arrays.asList("acttype", "username", "account", "imgpath")) {
            record.put(key, p.get(key));
        }
        return ok("申请提现成功", null);
    }

    /** Once a day; the streak goes on from yesterday and restarts after DAY_COUNT days. */
    private Map<String, Object> sign(Account a) {
        LocalDate today = LocalDate.now();
        if (today.equals(a.lastSign)) {
            return fail(1, "今日已签到");
        }
        // Signing in yesterday with lianxu 6 gives 7 and a reward of 10 + 50. The next day, 7 is
        // not below DAY_COUNT, so lianxu restarts at 1, as after any gap.
        a.lianxu = today.minusDays(1).equals(a.lastSign) && a.lianxu < DAY_COUNT ? a.lianxu + 1 : 1;
        a.lastSign = today;
        int reward = GOLD_COUNT + (a.lianxu == DAY_COUNT ? GOLD_COUNT_EX : 0);
        a.gold += reward;
        // Coins go into the balance one per fen, recorded as type 6.
        a.balance += reward;
        record(a, 6, reward);
        return ok("签到成功,获得" + reward + "金币", null);
    }

    private Map<String, Object> send(Account a, Map<String, String> p) {
        Packet packet = new Packet();
        // Parsed before any check, so a missing amount or count is a param error.
        packet.amount = Integer.parseInt(p.get("amount"));
        packet.count = Integer.parseInt(p.get("count"));
        if (!matches(a.password, p.get("password"))) {
            return fail(1, "支付密码错误");
        } else if (packet.count < 1 || packet.amount < packet.count) {
            return fail(1, "每个红包至少0.01元");
        } else if (packet.amount > a.balance) {
            return fail(1, "余额不足");
        }
        a.balance -= packet.amount;
        record(a, 3, packet.amount);
        packet.sender = p.get("uid");
        packet.words = p.get("words");
        packet.rand = Integer.parseInt(p.get("rand"));
        packet.leftamount = packet.amount;
        packet.tm = now();
        // Ids run 1, 2, 3 as text; packets are never removed, so none repeats.
        String redid = "" + (packets.size() + 1);
        packets.put(redid, packet);
        return ok("发送成功", map("redid", redid, "words", packet.words));
    }

    /** Random shares lie between 1 fen and twice the average left, leaving 1 fen for each other share. */
    private Map<String, Object> claim(Account a, Map<String, String> p) {
        Packet packet = packets.get(p.get("redid"));
        String uid = p.get("uid");
        if (packet == null) {
            return fail(1, "红包不存在");
        } else if (packet.claims.containsKey(uid)) {
            return fail(1, "已领取过该红包");
        }
        int left = packet.count - packet.claims.size();
        if (left == 0) {
            return fail(1, "红包已被抢光");
        }
        // Equal shares use integer division, and the last share takes the remainder: 100 fen in 3
        // gives 33, 33, 34.
        int share = packet.leftamount / left;
        if (left == 1) {
            share = packet.leftamount;
            packet.lasttm = now();
        } else if (packet.rand == 1) {
            // The bound keeps at least 1 fen for each other share. With 100 fen over 3 shares it
            // is min(66, 98) = 66, so 1 to 66. With 3 fen over 3 it is 1.
            share = 1 + random.nextInt(Math.min(2 * packet.leftamount / left, packet.leftamount - left + 1));
        }
        packet.leftamount -= share;
        // The nickname is the uid; the amount is boxed as Integer, which the cast in detail relies
        // on.
        packet.claims.put(uid, map("user_nickname", uid, "amount", share, "tm", now()));
        a.balance += share;
        record(a, 4, share);
        return ok("领取成功", map("amount", share));
    }

    private Map<String, Object> detail(Map<String, String> p) {
        Packet packet = packets.get(p.get("redid"));
        if (packet == null) {
            return fail(1, "红包不存在");
        }
        // The requester's own share, or 0 if they have not claimed; maxamount is 0 while nobody
        // has.
        Map<String, Object> mine = packet.claims.get(p.get("uid"));
        int max = 0;
        for (Map<String, Object> c : packet.claims.values()) {
            max = Math.max(max, (Integer) c.get("amount"));
        }
        Map<String, Object> data = map("red", map("user_nickname", packet.sender, "words", packet.words,
                "myamount", mine == null ? 0 : mine.get("amount"), "rand", packet.rand, "amount", packet.amount,
                "count", packet.count, "left", packet.count - packet.claims.size(), "leftamount", packet.leftamount,
                "maxamount", max, "tm", packet.tm, "lasttm", packet.lasttm));
        int page = Integer.parseInt(p.get("page"));
        List<Map<String, Object>> claims = new ArrayList<>(packet.claims.values());
        // list is left out when there are no claims.
        if (!claims.isEmpty()) {
            data.put("list", page(claims, page));
        }
        Map<String, Object> answer = ok("", data);
        // With 15 claims, page 1 gives 10 < 15, so "1", and page 2 gives "0".
        answer.put("page", map("hasMore", page * PAGE_SIZE < claims.size() ? "1" : "0"));
        return answer;
    }

    private Account account(String uid) {
        // A new account starts at the opening balance, logged as a type 0 record.
        return accounts.computeIfAbsent(uid, k -> {
            Account a = new Account();
            a.balance = opening;
            record(a, 0, opening);
            return a;
        });
    }

    private static Map<String, Object> record(Account a, int type, long amount) {
        Map<String, Object> record = map("type", "" + type, "amount", amount, "tm", now());
        // Inserted at the front so records stay newest first; returned so cash can add its fields.
        a.records.add(0, record);
        return record;
    }

    private static <T> List<T> page(List<T> all, int page) {
        // 1-based. A page past the end is empty, while page 0 or below makes from negative, so
        // subList throws a param error. The result is a view.
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> answer = map("code", 0, "msg", msg);
        // Null data is left out, so the bean's data field stays null after Gson parses it.
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static Map<String, Object> fail(int code, String msg) {
        return map("code", code, "msg", msg);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        // Insertion order fixes the JSON key order. Keys must be Strings and come in pairs, or
        // this throws.
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static String json(Object o) {
        // Null and numbers go out bare, and maps and collections recurse with quoted keys.
        // Anything else is quoted by its toString, so a Boolean becomes a string.
        if (o == null || o instanceof Number) {
            return String.valueOf(o);
        } else if (o instanceof Map || o instanceof Collection) {
            boolean isMap = o instanceof Map;
            StringJoiner out = new StringJoiner(",", isMap ? "{" : "[", isMap ? "}" : "]");
            for (Object item : isMap ? ((Map<?, ?>) o).entrySet() : (Collection<?>) o) {
                out.add(isMap ? json(((Map.Entry<?, ?>) item).getKey()) + ":" + json(((Map.Entry<?, ?>) item).getValue()) : json(item));
            }
            return out.toString();
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < ' ') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
