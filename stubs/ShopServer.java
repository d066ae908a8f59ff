/*
 * ShopServer - a stand-in for the shop's back end (the /web/api/*.asp service the app talks to),
 * which can't be had. It is written from the app's callers, as described in ../shared/shop-api.md,
 * and serves computed answers from stubs/shop-data.txt plus in-memory state (users, sessions,
 * orders, guestbook messages, stock, views).
 *
 * Run on its own from the repository root:   java stubs/ShopServer.java     (listens on 127.0.0.1:80)
 * From tests:   ShopServer s = ShopServer.start(port); ... s.reset();
 * The data directory is taken from -Dshop.dir, else ./stubs, else the current directory.
 * Only the JDK is used; the JSON is written by hand.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ShopServer {

    static final int PAGE_SIZE = 10;
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter ORDER_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    // ---- data kinds ----

    static class Big { int bid; String name; }

    static class Small { int smallid; int bid; String name; }

    static class Product {
        int bookid; String name; String brand; int smallid;
        double shichangjia; double huiyuanjia;
        int kucun; int yeshu; int sales; int views; String zhuang;
    }

    static class User {
        String userId; String name; String password; String email; int sex;
        String realName = ""; String tel = ""; String address = ""; String school = "";
        int jifen; String qq = "";
    }

    static class Line { Product product; int num; double price; }

    static class Order {
        String orderid; String owner; String realName; String tel; String email;
        String message; String dateandtime; String status = "未处理";
        List<Line> lines = new ArrayList<>(); double orderprice; double fee; double total;
    }

    static class Message { String username; String dateandtime; String content; String reply; }

    // ---- state ----

    private final Path dir;
    private final HttpServer http;

    private String[] version;                       // version, url, date, notes
    private final List<Big> bigs = new ArrayList<>();
    private final List<Small> smalls = new ArrayList<>();
    private final Map<Integer, Product> products = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();      // oldest first
    private final List<Message> messages = new ArrayList<>();  // oldest first
    private int orderCounter;
    private int nextUserId;

    private ShopServer(Path dir, int port) throws IOException {
        this.dir = dir;
        load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1:port, loads fresh data and starts serving. */
    public static ShopServer start(int port) throws IOException {
        ShopServer server = new ShopServer(findDataDir(), port);
        server.http.start();
        return server;
    }

    /** Reloads the data file and forgets every in-memory change (users, sessions, orders, messages, stock, views). */
    public synchronized void reset() {
        try {
            load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(80);
        System.out.println("ShopServer (stand-in shop back end) listening on http://127.0.0.1:80, data from "
                + server.dir.toAbsolutePath().normalize());
    }

    private static Path findDataDir() throws IOException {
        String prop = System.getProperty("shop.dir");
        if (prop != null) return Path.of(prop);
        for (Path p : new Path[] { Path.of("stubs"), Path.of(".") }) {
            if (Files.isRegularFile(p.resolve("shop-data.txt"))) return p;
        }
        throw new IOException("shop-data.txt not found (run from the repository root or set -Dshop.dir)");
    }

    // ---- loading ----

    private synchronized void load() throws IOException {
        version = null;
        bigs.clear(); smalls.clear(); products.clear(); users.clear();
        sessions.clear(); orders.clear(); messages.clear();
        orderCounter = 0; nextUserId = 1;
        List<String> lines = Files.readAllLines(dir.resolve("shop-data.txt"), StandardCharsets.UTF_8);
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            try {
                loadLine(f);
            } catch (RuntimeException e) {
                throw new IOException("shop-data.txt line " + (n + 1) + ": " + e.getMessage(), e);
            }
        }
        if (version == null) throw new IOException("shop-data.txt has no version line");
    }

    private void loadLine(String[] f) {
        switch (f[0]) {
            case "version":
                need(f, 5);
                version = new String[] { f[1], f[2], f[3], f[4] };
                break;
            case "big": {
                need(f, 3);
                Big b = new Big();
                b.bid = Integer.parseInt(f[1]); b.name = f[2];
                bigs.add(b);
                break;
            }
            case "small": {
                need(f, 4);
                Small s = new Small();
                s.smallid = Integer.parseInt(f[1]); s.bid = Integer.parseInt(f[2]); s.name = f[3];
                smalls.add(s);
                break;
            }
            case "product": {
                need(f, 12);
                Product p = new Product();
                p.bookid = Integer.parseInt(f[1]); p.name = f[2]; p.brand = f[3];
                p.smallid = Integer.parseInt(f[4]);
                p.shichangjia = Double.parseDouble(f[5]); p.huiyuanjia = Double.parseDouble(f[6]);
                p.kucun = Integer.parseInt(f[7]); p.yeshu = Integer.parseInt(f[8]);
                p.sales = Integer.parseInt(f[9]); p.views = Integer.parseInt(f[10]); p.zhuang = f[11];
                products.put(p.bookid, p);
                break;
            }
            case "user": {
                need(f, 11);
                User u = newUser(f[1], f[2], f[3]);
                u.sex = Integer.parseInt(f[4]); u.realName = f[5]; u.tel = f[6]; u.address = f[7];
                u.school = f[8]; u.jifen = Integer.parseInt(f[9]); u.qq = f[10];
                break;
            }
            case "message": {
                need(f, 5);
                Message m = new Message();
                m.username = f[1]; m.dateandtime = f[2]; m.content = f[3]; m.reply = f[4];
                messages.add(m);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown kind '" + f[0] + "'");
        }
    }

    private static void need(String[] f, int count) {
        if (f.length != count) throw new IllegalArgumentException(f[0] + " needs " + count + " fields, has " + f.length);
    }

    private User newUser(String name, String password, String email) {
        User u = new User();
        u.userId = String.valueOf(nextUserId++);
        u.name = name; u.password = password; u.email = email;
        users.put(name, u);
        return u;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            if (path.startsWith("/web/api/")) {
                Map<String, String> params = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                    parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
                }
                Map<String, Object> reply = call(path.substring("/web/api/".length()), ex.getRequestMethod(), params);
                send(ex, 200, "application/json; charset=utf-8", toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                Path images = dir.resolve("images").toAbsolutePath().normalize();
                Path file = dir.resolve(path.substring(1)).toAbsolutePath().normalize();
                if (file.startsWith(images) && Files.isRegularFile(file)) {
                    send(ex, 200, "image/png", Files.readAllBytes(file));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "404 not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("500 " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Parses URL-encoded UTF-8 pairs; keys are lowercased, a pair with no '=' is absent (null). */
    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key.toLowerCase(Locale.ROOT), value);
        }
    }

    // ---- the calls ----

    private synchronized Map<String, Object> call(String name, String method, Map<String, String> p) {
        switch (name) {
            case "login.asp": return login(p);
            case "logout.asp": return logout(p);
            case "reg.asp": return register(p);
            case "getappinfo.asp": return appInfo();
            case "getbigclass.asp": return bigClasses();
            case "getsmallclass.asp": return smallClasses();
            case "listpro.asp":
                if ("GET".equalsIgnoreCase(method) && str(p, "id") != null && !p.containsKey("page")) return viewProduct(p);
                return listProducts(p);
            case "buy.asp": return buy(p);
            case "orderlist.asp": return orderList(p);
            case "showorder.asp": return showOrder(p);
            case "writeguestbook.asp": return writeGuestbook(p);
            case "getguestbook.asp": return getGuestbook(p);
            case "changepwd.asp": return changePassword(p);
            default: return fail("没有这个接口：" + name);
        }
    }

    private Map<String, Object> login(Map<String, String> p) {
        User u = users.get(nz(str(p, "username")));
        if (u == null || !u.password.equals(nz(str(p, "userpass")))) return fail("用户名或密码错误");
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u);
        return ok(obj("UserID", u.userId, "UserName", u.name, "UserEmail", u.email, "UserPassword", u.password,
                "sex", u.sex, "logins", 0, "oicq", u.qq, "lastLogin", "", "UserlasdIp", "",
                "UserPhoto", "", "shouhuodizhi", u.address, "usetel", u.tel, "zhifufangshi", 0,
                "userzhenshiname", u.realName, "jifen", u.jifen, "Userschool", u.school, "sid", sid));
    }

    private Map<String, Object> logout(Map<String, String> p) {
        String sid = str(p, "sid");
        if (sid == null || sessions.remove(sid) == null) return fail("请先登录");
        return ok(obj("success", 1));
    }

    private Map<String, Object> register(Map<String, String> p) {
        String name = str(p, "username");
        if (users.containsKey(name)) return fail("用户名已存在");
        newUser(name, str(p, "userpass"), str(p, "email"));
        return ok(obj());
    }

    private Map<String, Object> appInfo() {
        return ok(List.of(obj("version", Double.parseDouble(version[0]), "url", version[1],
                "dateandtime", version[2], "info", version[3])));
    }

    private Map<String, Object> bigClasses() {
        List<Object> list = new ArrayList<>();
        for (Big b : bigs) list.add(obj("bid", b.bid, "classname", b.name));
        return ok(list);
    }

    private Map<String, Object> smallClasses() {
        List<Object> list = new ArrayList<>();
        for (Small s : smalls) list.add(obj("smallid", s.smallid, "bid", s.bid, "smallclassname", s.name));
        return ok(list);
    }

    private Map<String, Object> listProducts(Map<String, String> p) {
        String keyword = str(p, "keyword"), brand = str(p, "brandname");
        Integer id = intParam(p, "id"), smallid = intParam(p, "smallid"), bid = intParam(p, "bid");
        List<Product> found = new ArrayList<>();
        for (Product pr : products.values()) {
            if (keyword != null && !pr.name.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) continue;
            if (brand != null && !pr.brand.contains(brand)) continue;
            if (id != null && pr.bookid != id) continue;
            if (smallid != null && pr.smallid != smallid) continue;
            if (bid != null && bigOf(pr) != bid) continue;
            found.add(pr);
        }
        if (found.isEmpty()) return fail("没有找到相关商品");
        switch (toInt(str(p, "order"), 0)) {
            case 1: found.sort(Comparator.comparingDouble(x -> x.huiyuanjia)); break;
            case 2: found.sort(Comparator.comparingDouble((Product x) -> x.huiyuanjia).reversed()); break;
            case 3: found.sort(Comparator.comparingInt((Product x) -> x.sales).reversed()); break;
            case 4: found.sort(Comparator.comparingInt(x -> x.sales)); break;
            default: break;
        }
        int page = Math.max(1, toInt(str(p, "page"), 1));
        List<Object> list = new ArrayList<>();
        for (Product pr : pageOf(found, page - 1)) {
            list.add(obj("bookid", pr.bookid, "bookname", pr.name,
                    "shichangjia", pr.shichangjia, "huiyuanjia", pr.huiyuanjia, "zhuang", pr.zhuang));
        }
        return paged(list, found.size());
    }

    private int bigOf(Product pr) {
        for (Small s : smalls) if (s.smallid == pr.smallid) return s.bid;
        return Integer.MIN_VALUE;
    }

    private Map<String, Object> viewProduct(Map<String, String> p) {
        Product pr = products.get(intParam(p, "id"));
        pr.views++;
        return ok(List.of(obj("bookid", pr.bookid, "bookname", pr.name, "huiyuanjia", pr.huiyuanjia,
                "zhuang", pr.zhuang, "kucun", pr.kucun, "liulancount", pr.views, "yeshu", pr.yeshu)));
    }

    private Map<String, Object> buy(Map<String, String> p) {
        User u = session(p);
        if (u == null) return fail("请先登录");
        int count = toInt(str(p, "goodsnum"), 0);
        if (count <= 0) return fail("购物车中没有商品");
        Map<Product, Integer> wanted = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            Product pr = products.get(intParam(p, "goods[" + i + "][bookid]"));
            wanted.merge(pr, toInt(str(p, "goods[" + i + "][num]"), 0), Integer::sum);
        }
        for (Map.Entry<Product, Integer> e : wanted.entrySet()) {
            if (e.getValue() > e.getKey().kucun) return fail("库存不足：" + e.getKey().name);
        }
        Order o = new Order();
        double sum = 0;
        for (Map.Entry<Product, Integer> e : wanted.entrySet()) {
            Product pr = e.getKey();
            int num = e.getValue();
            pr.kucun -= num;
            pr.sales += num;
            u.jifen += pr.yeshu * num;
            Line line = new Line();
            line.product = pr; line.num = num; line.price = pr.huiyuanjia;
            o.lines.add(line);
            sum += pr.huiyuanjia * num;
        }
        o.orderprice = round2(sum);
        o.fee = o.orderprice <= 5 ? 1 : 0;
        o.total = round2(o.orderprice + o.fee);
        LocalDateTime now = LocalDateTime.now();
        o.orderid = now.format(ORDER_DAY) + String.format("%06d", ++orderCounter);
        o.dateandtime = now.format(DATE_TIME);
        o.owner = u.name;
        o.realName = nz(str(p, "userzhenshiname"));
        o.tel = nz(str(p, "tel"));
        o.email = nz(str(p, "useremail"));
        o.message = nz(str(p, "message"));
        orders.add(o);
        return ok(obj("total", o.total, "orderid", o.orderid));
    }

    private Map<String, Object> orderList(Map<String, String> p) {
        User u = session(p);
        if (u == null) return fail("请先登录");
        List<Order> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).owner.equals(u.name)) mine.add(orders.get(i));
        }
        int page = Math.max(0, toInt(str(p, "page"), 0));
        List<Object> list = new ArrayList<>();
        for (Order o : pageOf(mine, page)) {
            list.add(obj("orderid", o.orderid, "dateandtime", o.dateandtime));
        }
        return paged(list, mine.size());
    }

    private Map<String, Object> showOrder(Map<String, String> p) {
        User u = session(p);
        if (u == null) return fail("请先登录");
        String id = str(p, "orderid");
        for (Order o : orders) {
            if (!o.orderid.equals(id) || !o.owner.equals(u.name)) continue;
            List<Object> prolist = new ArrayList<>();
            for (Line l : o.lines) {
                prolist.add(obj("id", l.product.bookid, "proname", l.product.name, "pronum", l.num,
                        "price", l.price, "prictcount", round2(l.price * l.num)));
            }
            return ok(obj("orderid", o.orderid, "orderprice", o.orderprice, "fee", o.fee, "total", o.total,
                    "username", o.realName, "tel", o.tel, "email", o.email, "message", o.message,
                    "dateandtime", o.dateandtime, "status", o.status, "prolist", prolist));
        }
        return fail("没有找到该订单");
    }

    private Map<String, Object> writeGuestbook(Map<String, String> p) {
        User u = session(p);
        if (u == null) return fail("请先登录");
        Message m = new Message();
        m.username = u.name; m.dateandtime = now(); m.content = str(p, "content"); m.reply = "";
        messages.add(m);
        return ok(obj());
    }

    private Map<String, Object> getGuestbook(Map<String, String> p) {
        if (session(p) == null) return fail("请先登录");
        List<Message> newest = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) newest.add(messages.get(i));
        int page = Math.max(1, toInt(str(p, "page"), 1));
        List<Object> list = new ArrayList<>();
        for (Message m : pageOf(newest, page - 1)) {
            list.add(obj("username", m.username, "content", m.content, "dateandtime", m.dateandtime, "reply", m.reply));
        }
        return paged(list, newest.size());
    }

    private Map<String, Object> changePassword(Map<String, String> p) {
        User u = session(p);
        if (u == null) return fail("请先登录");
        if (!u.password.equals(nz(str(p, "oldpass")))) return fail("原密码错误");
        u.password = str(p, "newpass");
        return ok(obj());
    }

    // ---- helpers ----

    private User session(Map<String, String> p) {
        String sid = str(p, "sid");
        return sid == null ? null : sessions.get(sid);
    }

    /** A parameter's value, or null when it is absent or empty. */
    static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? null : v;
    }

    static String nz(String s) { return s == null ? "" : s; }

    static int toInt(String s, int dflt) {
        if (s == null) return dflt;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** null when absent; a value that matches nothing when it is not a number. */
    static Integer intParam(Map<String, String> p, String key) {
        String v = str(p, key);
        return v == null ? null : toInt(v, Integer.MIN_VALUE);
    }

    static double round2(double d) { return Math.round(d * 100) / 100.0; }

    static String now() { return LocalDateTime.now().format(DATE_TIME); }

    static <T> List<T> pageOf(List<T> all, int zeroBasedPage) {
        int from = zeroBasedPage * PAGE_SIZE;
        if (from >= all.size()) return List.of();
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static Map<String, Object> reply(int errnum, String errmsg, Object result, Map<String, Object> pageinfo) {
        return obj("error", obj("errnum", errnum, "errmsg", errmsg), "result", result, "pageinfo", pageinfo);
    }

    static Map<String, Object> ok(Object result) { return reply(0, "", result, obj()); }

    static Map<String, Object> paged(Object result, int count) {
        int pages = (count + PAGE_SIZE - 1) / PAGE_SIZE;
        return reply(0, "", result, obj("recordcount", count, "pagecount", pages));
    }

    static Map<String, Object> fail(String errmsg) {
        return reply(1, errmsg, List.of(), obj("recordcount", 0, "pagecount", 0));
    }

    // ---- a tiny JSON writer ----

    static String toJson(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString();
    }

    static void writeJson(StringBuilder sb, Object v) {
        if (v instanceof String) {
            writeString(sb, (String) v);
        } else if (v instanceof Double) {
            sb.append(BigDecimal.valueOf((Double) v).toPlainString());
        } else if (v instanceof Number) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                writeString(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else {
            sb.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) v) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, item);
            }
            sb.append(']');
        }
    }

    static void writeString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }
}
