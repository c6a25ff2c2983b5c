package com.valnonor.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's HTTP server (the real one can't be had). A JDK HttpServer on
 * 127.0.0.1 with a free port that answers every path ApiClient and GmWindow2 call, with state
 * kept from the seed file platform-seed.json (fresh per start): accounts and passwords, phone
 * binding through SMS codes, real-name status, paged lists, gift codes handed out once, tasks
 * claimed once, unpaid orders and GM items.
 */
public class PlatformServer {
    private static final Gson GSON = new Gson();

    static class Seed {
        String secret, tip;
        List<Acc> accounts;
        Map<String, String> urls, post;
        Map<String, Tpl> lists;
        List<Task> daily, other;
        Map<String, Gm> gm;
    }

    static class Tpl {
        int count;
        Map<String, String> row;
    }

    static class Task {
        int tid;
        String title, reward, finished;
    }

    static class Gm {
        List<Item> lists1, lists2;
    }

    /** A pack (lists1, no number) or an item (lists2). */
    static class Item {
        int id;
        String name;
        Integer number;
    }

    static class Acc {
        String username, password, phone, avatar, money, fanli, box_package_name;
        boolean verified, cancelled;
        int flshow, redpacket, gm_permission, gm_permission_type, ptb_switch;
        List<Map<String, String>> subs;
        transient Map<Integer, String> giftCodes = new HashMap<>();
        transient Map<Integer, String> taskState = new HashMap<>();
    }

    private final HttpServer server;
    private final Seed seed;
    private final String base;
    private final Map<String, Acc> accounts = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> rows = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    private final Random random = new Random();

    private PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try (InputStream in = PlatformServer.class.getResourceAsStream("platform-seed.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
            seed = GSON.fromJson(text, Seed.class);
        }
        for (Acc acc : seed.accounts) {
            acc.password = md5(acc.password);
            accounts.put(acc.username, acc);
        }
        // Each list is its template row repeated count times, %d filled with the row number.
        for (Map.Entry<String, Tpl> e : seed.lists.entrySet()) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 1; i <= e.getValue().count; i++) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", i);
                for (Map.Entry<String, String> f : e.getValue().row.entrySet()) {
                    row.put(f.getKey(), String.format(f.getValue(), i, i, i));
                }
                list.add(row);
            }
            rows.put(e.getKey(), list);
        }
        server.createContext("/", this::handle);
    }

    /** Starts a server with fresh seed state. */
    public static PlatformServer start() {
        try {
            PlatformServer s = new PlatformServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "http://127.0.0.1:PORT/", for UConstants.BASE_URL1. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** The next request on this path answers HTTP 500. */
    public void failNext(String path) {
        failing.add(trim(path));
    }

    /** The form params of the last request on this path, or null. */
    public Map<String, String> lastParams(String path) {
        return lastParams.get(trim(path));
    }

    /** The last SMS code sent to this phone, or null. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    private static String trim(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = trim(ex.getRequestURI().getPath());
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        lastParams.put(path, p);
        Object body;
        int status = 200;
        String type = "application/json";
        if (failing.remove(path)) {
            status = 500;
            body = "server error";
        } else if (path.startsWith("page/") || path.equals("Pay/wx")) {
            type = "text/html";
            body = "<html><body>" + path + " " + p + "</body></html>";
        } else {
            body = answer(path, p);
            if (body == null) {
                status = 404;
                body = "not found";
            }
        }
        byte[] bytes = (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The JSON answer of one call, or null for an unknown path. */
    private Object answer(String path, Map<String, String> p) {
        Acc acc = accounts.get(p.getOrDefault("z", ""));
        if (path.equals("User/login")) {
            return login(acc, p);
        }
        if (!isKnown(path)) {
            return null;
        }
        if (acc == null) {
            return fail("请先登录");
        }
        switch (path) {
            case "User/logout":
                return ok("退出成功");
            case "User/window_info":
                return map("data", map(
                        "uinfo", map("id_card", acc.verified ? "1" : "0", "money", acc.money, "avatar", acc.avatar,
                                "mobile", acc.phone != null ? "1" : "0"),
                        "post", seed.post,
                        "ginfo", map("fanli", acc.fanli, "flshow", acc.flshow, "redpacket", acc.redpacket)));
            case "User/real_name":
                if (p.getOrDefault("name", "").isEmpty() || p.getOrDefault("id_card", "").length() != 18) {
                    return map("status", 0, "message", "请输入正确的姓名和身份证号");
                }
                acc.verified = true;
                return map("status", 1, "message", "认证成功");
            case "User/send_sms":
                return sendSms(acc, p.getOrDefault("phone", ""));
            case "User/bind_phone":
                return bindPhone(acc, p);
            case "User/unbind_phone":
                if (acc.phone == null) {
                    return fail("未绑定手机");
                }
                if (!checkCode(acc.phone, p.get("code"))) {
                    return fail("验证码错误");
                }
                acc.phone = null;
                return ok("解绑成功");
            case "User/coupons":
                return page(rows.get("coupons"), p);
            case "Post/lists":
                return page(rows.get("strategies"), p);
            case "UserFL/schedule":
                return page(rows.get("1".equals(p.get("status")) ? "schedule1" : "schedule0"), p);
            case "Trade/lists":
                return page(rows.get("trades"), p);
            case "Gift/lists":
                List<Map<String, Object>> gifts = new ArrayList<>();
                for (Map<String, Object> row : rows.get("gifts")) {
                    Map<String, Object> g = new LinkedHashMap<>(row);
                    String code = acc.giftCodes.get((Integer) row.get("id"));
                    g.put("getstatus", code == null ? 0 : 1);
                    g.put("code", code == null ? "" : code);
                    gifts.add(g);
                }
                return page(gifts, p);
            case "Gift/get_code":
                return giftCode(acc, num(p.get("gid")));
            case "User/messages":
                Map<String, Object> page = page(rows.get("messages"), p);
                if ((int) page.get("now_page") > (int) page.get("total_page")) {
                    return fail("没有更多消息");
                }
                return map("code", 1, "message", "", "messages", page.get("lists"));
            case "Task/lists":
                boolean daily = "1".equals(p.get("tab"));
                return map("c", tasks(acc, daily ? seed.daily : seed.other), "d", daily ? seed.tip : "");
            case "Task/claim":
                return claim(acc, num(p.get("tid")));
            case "Pay/ptb":
                return pay(acc, p);
            case "Pay/create_order":
                return createOrder(acc, p);
            case "User/report_role":
                return ok("上报成功");
            case "User/sub_accounts":
                return map("code", 1, "message", "", "lists", acc.subs);
            case "User/cancel":
                acc.cancelled = true;
                return ok("账号已注销");
            case "UserFL/flschemeinfo":
                Gm gm = seed.gm.get(p.get("t"));
                return map("c", gm != null ? gm : map("lists1", new ArrayList<>(), "lists2", new ArrayList<>()));
            case "UserFL/send_package":
                return sendGm(p, false);
            default: // UserFL/send_good
                return sendGm(p, true);
        }
    }

    private static boolean isKnown(String path) {
        return List.of("User/logout", "User/window_info", "User/real_name", "User/send_sms", "User/bind_phone",
                "User/unbind_phone", "User/coupons", "Post/lists", "UserFL/schedule", "Trade/lists", "Gift/lists",
                "Gift/get_code", "User/messages", "Task/lists", "Task/claim", "Pay/ptb", "Pay/create_order",
                "User/report_role", "User/sub_accounts", "User/cancel", "UserFL/flschemeinfo",
                "UserFL/send_package", "UserFL/send_good").contains(path);
    }

    private Object login(Acc acc, Map<String, String> p) {
        if (acc == null || acc.cancelled) {
            return fail(acc == null ? "账号不存在" : "账号已注销");
        }
        if (!acc.password.equals(p.get("p"))) {
            return fail("密码错误");
        }
        long time = System.currentTimeMillis() / 1000;
        Map<String, Object> r = map("code", 1, "message", "登录成功", "username", acc.username,
                "sign", md5(acc.username + time + seed.secret), "logintime", time,
                "sub_username", acc.subs.isEmpty() ? acc.username : acc.subs.get(0).get("username"),
                "box_package_name", acc.box_package_name, "gm_permission", acc.gm_permission,
                "gm_permission_type", acc.gm_permission_type, "ptb_switch", acc.ptb_switch);
        r.putAll(seed.urls);
        return r;
    }

    private Object sendSms(Acc acc, String phone) {
        if (phone.isEmpty()) {
            if (acc.phone == null) {
                return fail("未绑定手机");
            }
            phone = acc.phone;
        }
        if (!phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok("验证码已发送");
    }

    private boolean checkCode(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone)) && smsCodes.remove(phone) != null;
    }

    /** Binds the phone; with a password and a bound account it resets the password instead. */
    private Object bindPhone(Acc acc, Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        String password = p.getOrDefault("password", "");
        if (phone.isEmpty() && acc.phone != null) {
            phone = acc.phone;
        }
        if (!password.isEmpty() && acc.phone != null && !phone.equals(acc.phone)) {
            return fail("手机号与绑定手机不一致");
        }
        if (!checkCode(phone, p.get("code"))) {
            return fail("验证码错误");
        }
        if (!password.isEmpty() && acc.phone != null) {
            acc.password = password;
            return ok("密码修改成功");
        }
        acc.phone = phone;
        return ok("绑定成功");
    }

    /** Rows of the requested page; size from the request, else 10. */
    private static Map<String, Object> page(List<Map<String, Object>> list, Map<String, String> p) {
        int size = Math.max(1, p.containsKey("size") ? num(p.get("size")) : 10);
        int page = Math.max(1, num(p.getOrDefault("page", "1")));
        int total = (list.size() + size - 1) / size;
        int from = Math.min(list.size(), (page - 1) * size);
        return map("lists", new ArrayList<>(list.subList(from, Math.min(list.size(), from + size))),
                "now_page", page, "total_page", total);
    }

    private Object giftCode(Acc acc, int gid) {
        if (gid < 1 || gid > rows.get("gifts").size()) {
            return map("a", 0, "b", "礼包不存在");
        }
        if (acc.giftCodes.containsKey(gid)) {
            return map("a", 0, "b", "已领取", "c", acc.giftCodes.get(gid));
        }
        String code = "VN" + gid + "-" + Integer.toHexString(random.nextInt()).toUpperCase();
        acc.giftCodes.put(gid, code);
        return map("a", 1, "b", "领取成功", "c", code);
    }

    private static List<Map<String, Object>> tasks(Acc acc, List<Task> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Task t : list) {
            out.add(map("tid", t.tid, "title", t.title, "reward", t.reward,
                    "finished", acc.taskState.getOrDefault(t.tid, t.finished)));
        }
        return out;
    }

    private Object claim(Acc acc, int tid) {
        List<Task> all = new ArrayList<>(seed.daily);
        all.addAll(seed.other);
        for (Task t : all) {
            if (t.tid == tid) {
                String state = acc.taskState.getOrDefault(tid, t.finished);
                if (!"1".equals(state)) {
                    return map("a", 0, "b", "2".equals(state) ? "奖励已领取" : "任务未完成");
                }
                acc.taskState.put(tid, "2");
                return map("a", 1, "b", "领取成功，获得" + t.reward);
            }
        }
        return map("a", 0, "b", "任务不存在");
    }

    private Object pay(Acc acc, Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        double amount = amount(p.get("amount"));
        if (amount <= 0) {
            return map("z", 0, "b", "请输入正确金额");
        }
        if (!type.equals("zfb") && !type.equals("wx")) {
            return map("z", 0, "b", "不支持的支付方式");
        }
        String id = order(acc, p, amount);
        String c = type.equals("zfb") ? alipay(id, amount) : base + "Pay/wx?order=" + id;
        return map("z", 1, "b", "下单成功", "c", c);
    }

    private Object createOrder(Acc acc, Map<String, String> p) {
        double amount = amount(p.get("price"));
        if (amount <= 0) {
            return map("z", 0, "b", "请输入正确金额");
        }
        return map("z", 1, "b", "下单成功", "c", alipay(order(acc, p, amount), amount));
    }

    /** Keeps an unpaid order and returns its id. */
    private String order(Acc acc, Map<String, String> p, double amount) {
        String id = "VN" + (100000 + orders.size() + 1);
        Map<String, String> o = new HashMap<>(p);
        o.put("user", acc.username);
        o.put("amount", String.format("%.2f", amount));
        o.put("paid", "0");
        orders.put(id, o);
        return id;
    }

    private static String alipay(String id, double amount) {
        return "alipay_sdk=valnonor&out_trade_no=" + id + "&total_amount=" + String.format("%.2f", amount);
    }

    private static double amount(String s) {
        try {
            double d = Double.parseDouble(s);
            return Double.isNaN(d) ? 0 : d;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A pack (lists1) or an item (lists2, num between 1 and its number) of the type. */
    private Object sendGm(Map<String, String> p, boolean item) {
        Gm gm = seed.gm.get(p.get("t"));
        int g = num(p.get("g"));
        if (gm != null && !item) {
            for (Item mode : gm.lists1) {
                if (mode.id == g) {
                    return map("a", 1, "b", "发放成功");
                }
            }
        }
        if (gm != null && item) {
            for (Item it : gm.lists2) {
                if (it.id == g) {
                    int n = num(p.get("num"));
                    return n >= 1 && n <= it.number ? map("a", 1, "b", "发放成功") : map("a", 0, "b", "数量超出上限");
                }
            }
        }
        return map("a", 0, "b", "物品不存在");
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, Object> ok(String message) {
        return map("code", 1, "message", message);
    }

    /** One refusal read by every result type (code/message, status, a/b, z/b). */
    private static Map<String, Object> fail(String message) {
        return map("code", 0, "message", message, "status", 0, "a", 0, "z", 0, "b", message);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
