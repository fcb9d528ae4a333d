// Stands in for the app's backend, which cannot be had: serves the backend contract the app uses
// in-process (tests, launcher) from catalog.json plus per-user state kept in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Backend {

    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String PARTNER_ID = "YOUR_PARTNER_ID";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long HOUR = 3600000L, DAY = 24 * HOUR;
    private static final int ALL = Integer.MAX_VALUE;

    private static Backend instance;

    private final String base;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

    private Catalog cat;
    private long loadTime;
    private final Map<String, User> users = new LinkedHashMap<>();    // userId -> user
    private final Map<String, User> sessions = new HashMap<>();       // session token -> user
    private final Map<String, String> pending = new HashMap<>();      // verify token -> mobile
    private final Map<String, String> sent = new HashMap<>();         // mobile -> last code sent
    private final Map<String, String> live = new HashMap<>();         // mobile -> unused code
    private final Set<String> wxCodes = new HashSet<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private String lastPrepayId;
    private int nextUser, nextComment, nextOrder;

    /** A user as the server keeps it; lists are newest first. */
    public static class User {
        public String userId, mobile, wxCode, nickName, headimgurl;
        public int balance, autoSubscribe, monthCardDays;
        public String monthCardTime = "";
        public long monthCardEnd;
        public final List<String> shelf = new ArrayList<>();
        public final List<Footprint> history = new ArrayList<>();
        public final Set<String> bought = new LinkedHashSet<>();
        public final Set<String> approved = new HashSet<>();
        public final List<Recharge> recharges = new ArrayList<>();
        public final List<Consume> consumes = new ArrayList<>();
    }

    public static class Footprint {
        public String bookId, chapterId;
        public long readTime;
    }

    public static class Recharge {
        public String amount, type, consume, consumeTime;
    }

    public static class Consume {
        public String bookName;
        public int amount;
        public String consumeTime;
    }

    static class Order {
        User user;
        String productId;
        boolean paid;
    }

    // catalog.json
    static class Catalog {
        List<Pack> boy, girl;
        List<String> banners, hotWords, filler;
        Free free;
        List<Gold> coins;
        List<Month> months;
        List<Book> books;
        List<Comment> comments;
    }

    static class Pack {
        String packId, name;
    }

    static class Free {
        List<String> ids;
        int hours;
    }

    static class Gold {
        String productId, account, originalAmount, giftAmount;
    }

    static class Month {
        String productId, productName, account, originalAccount, remark;
        int months;
    }

    static class Book {
        String id, name, authorName, bookType, packId, isFinished, feeType, ccomment;
        int price, free, days;
        int[] n;    // hotSearch, click, buy, fav
        List<Chap> chapters;
        transient String sex;
        transient long modifyTime;
        transient int words;
    }

    static class Chap {
        String t;
        List<String> p;
        transient String id, content;
        transient int index;
    }

    static class Comment {
        String id, bookId, parentId, uid, nick, content;
        int approval, hours;
        transient int replyCount;
        transient long createTime;
    }

    static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private Backend(String base) {
        this.base = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /** Starts the single server once, on the port of the quanquan.api setting. */
    public static synchronized Backend start() {
        if (instance == null) {
            Backend b = new Backend(System.getProperty("quanquan.api", "http://127.0.0.1:18080"));
            b.reset();
            b.listen();
            instance = b;
        }
        return instance;
    }

    private void listen() {
        URI uri = URI.create(base);
        final String prefix = uri.getPath() == null ? "" : uri.getPath();
        final HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort() < 0 ? 80 : uri.getPort()), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen on " + base, e);
        }
        server.createContext("/", ex -> handle(ex, prefix));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        // the dispatcher thread inherits daemon-ness from the thread that starts the server
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- test API ----

    /** Back to the freshly loaded catalogue: no users, orders, or comments beyond the shipped ones. */
    public synchronized void reset() {
        InputStream in = Backend.class.getResourceAsStream("/backend/catalog.json");
        if (in == null) throw new IllegalStateException("/backend/catalog.json not on the classpath");
        cat = gson.fromJson(new InputStreamReader(in, UTF8), Catalog.class);
        loadTime = System.currentTimeMillis();
        for (Pack p : cat.boy) for (Book b : cat.books) if (b.packId.equals(p.packId)) b.sex = "boy";
        for (Pack p : cat.girl) for (Book b : cat.books) if (b.packId.equals(p.packId)) b.sex = "girl";
        int k = 0;
        for (Book b : cat.books) {
            b.modifyTime = loadTime - b.days * DAY;
            for (int i = 0; i < b.chapters.size(); i++) {
                Chap c = b.chapters.get(i);
                c.index = i + 1;
                c.id = b.id + (c.index < 10 ? "0" : "") + c.index;
                StringBuilder sb = new StringBuilder("<p>" + c.p.get(0) + "</p>");
                int fill = 4 * (i % 3 + 1);
                for (int j = 0; j < fill; j++) sb.append("<p>").append(cat.filler.get((k + j) % cat.filler.size())).append("</p>");
                for (int j = 1; j < c.p.size(); j++) sb.append("<p>").append(c.p.get(j)).append("</p>");
                c.content = sb.toString();
                b.words += c.content.replaceAll("<[^>]*>", "").length();
                k += 3;
            }
        }
        for (Comment c : cat.comments) {
            c.createTime = loadTime - c.hours * HOUR;
            if (c.parentId != null) comment(c.parentId).replyCount++;
        }
        nextComment = cat.comments.size();
        nextUser = 10000;
        users.clear();
        sessions.clear();
        pending.clear();
        sent.clear();
        live.clear();
        wxCodes.clear();
        orders.clear();
        lastPrepayId = null;
    }

    public synchronized String smsCode(String mobile) {
        return sent.get(mobile);
    }

    /** Does what verify + login do: finds or creates the user by mobile and answers a session token. */
    public synchronized String login(String mobile) {
        return session(userByMobile(mobile));
    }

    /** Stands for the payment provider's notice that the order was paid. */
    public synchronized boolean markPaid(String prepayid) {
        Order o = prepayid == null ? null : orders.get(prepayid);
        if (o == null || o.paid) return false;
        o.paid = true;
        User u = o.user;
        Recharge r = new Recharge();
        r.consumeTime = time.format(new Date());
        Gold g = gold(o.productId);
        if (g != null) {
            int coins = Integer.parseInt(g.originalAmount) + Integer.parseInt(g.giftAmount);
            u.balance += coins;
            r.amount = g.account;
            r.type = "2";
            r.consume = String.valueOf(coins);
        } else {
            Month m = month(o.productId);
            u.monthCardEnd = Math.max(u.monthCardEnd, System.currentTimeMillis()) + m.months * 30 * DAY;
            vip(u);
            r.amount = m.account;
            r.type = "1";
            r.consume = String.valueOf(m.months);
        }
        u.recharges.add(0, r);
        return true;
    }

    public synchronized User user(String token) {
        User u = token == null ? null : sessions.get(token);
        if (u != null) vip(u);
        return u;
    }

    public synchronized String lastPrepayId() {
        return lastPrepayId;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex, String prefix) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith(prefix)) path = path.substring(prefix.length());
            while (path.startsWith("/")) path = path.substring(1);
            byte[] body;
            int status = 200;
            String type = "application/json; charset=utf-8";
            if (path.startsWith("img/") && path.endsWith(".png")) {
                body = png(path.substring(4, path.length() - 4));
                type = "image/png";
            } else {
                Map<String, String> q = new HashMap<>();
                parse(ex.getRequestURI().getRawQuery(), q);
                parse(new String(read(ex.getRequestBody()), UTF8), q);
                Map<String, Object> answer;
                synchronized (this) {
                    try {
                        answer = route(path, q, sessions.get(q.get("token")));
                    } catch (Refusal r) {
                        answer = envelope(r.code, r.getMessage(), null);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        answer = envelope("500", "服务器错误", null);
                    }
                }
                if (answer == null) {
                    status = 404;
                    answer = envelope("404", "接口不存在", null);
                }
                body = gson.toJson(answer).getBytes(UTF8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            ex.close();
        }
    }

    /** Answers the envelope for an API path, or null when there is no such route. */
    private Map<String, Object> route(String p, Map<String, String> q, User u) {
        String[] s = p.split("/");
        for (int i = 0; i < s.length; i++) s[i] = decode(s[i]);
        String tail;
        switch (p) {
            case "ad/list": {
                List<Object> list = new ArrayList<>();
                for (String id : cat.banners) list.add(map("imgUrl", img("banner-" + id), "bookId", id));
                return ok(list);
            }
            case "resource/bookshelf/recommend": {
                List<Book> list = new ArrayList<>();
                for (Book b : byCount(cat.books, 3)) if (u == null || !u.shelf.contains(b.id)) list.add(b);
                return ok(cards(page(list, q, 6)));
            }
            case "resource/home/freeBook": {
                List<Book> list = new ArrayList<>();
                for (Book b : cat.books) if (freeLeft(b) > 0) list.add(b);
                return nested(cards(page(list, q, ALL)), list.size());
            }
            case "resource/home/hotSearch":
                return nested(cards(page(byCount(cat.books, 0), q, 10)), cat.books.size());
            case "resource/home/newBook":
                return nested(cards(page(newest(cat.books), q, 10)), cat.books.size());
            case "resource/search/recommend":
                return ok(cat.hotWords);
            case "resource/search": {
                String key = trim(q.get("key"));
                List<Book> list = new ArrayList<>();
                for (Book b : cat.books) {
                    if (!key.isEmpty() && (b.name.contains(key) || b.authorName.contains(key))) {
                        b.n[0]++;
                        list.add(b);
                    }
                }
                return nested(cards(page(list, q, 10)), list.size());
            }
            case "resource/library/types/boy":
            case "resource/library/types/girl": {
                List<Object> list = new ArrayList<>();
                for (Pack k : p.endsWith("boy") ? cat.boy : cat.girl) list.add(map("packId", k.packId, "name", k.name, "imgUrl", img("pack-" + k.packId)));
                return ok(list);
            }
            case "resource/footprint/list": {
                List<Object> list = new ArrayList<>();
                if (u != null) {
                    for (Footprint f : page(u.history, q, ALL)) {
                        Book b = book(f.bookId);
                        Chap c = chapter(b, f.chapterId);
                        list.add(map("resource", map("id", b.id, "name", b.name, "authorName", b.authorName, "coverImg", img("cover-" + b.id)),
                                "chapterVO", map("id", c.id, "name", title(c), "chapterIndex", c.index), "readTime", f.readTime));
                    }
                }
                return nested(list, u == null ? 0 : u.history.size());
            }
            case "resource/footprint/delete": {
                String id = trim(q.get("rid"));
                for (Iterator<Footprint> it = need(u).history.iterator(); it.hasNext(); ) if (it.next().bookId.equals(id)) it.remove();
                return ok(null);
            }
            case "resource/favorites/add": {
                need(u);
                Book b = book(q.get("rid"));
                if (!u.shelf.contains(b.id)) {
                    u.shelf.add(0, b.id);
                    b.n[3]++;
                }
                return ok(null);
            }
            case "resource/favorites/list": {
                List<Object> list = new ArrayList<>();
                if (u != null) for (String id : page(u.shelf, q, ALL)) list.add(bookVo(u, book(id)));
                return nested(list, u == null ? 0 : u.shelf.size());
            }
            case "resource/favorites/delete":
                for (String id : trim(q.get("rids")).split(",")) need(u).shelf.remove(id.trim());
                return ok(null);
            case "user/userInfo":
                vip(need(u));
                return ok(map("userId", u.userId, "nickName", u.nickName, "headimgurl", u.headimgurl, "balance", u.balance,
                        "autoSubscribe", u.autoSubscribe, "monthCardDays", u.monthCardDays, "monthCardTime", u.monthCardTime));
            case "user/update/autoSubscribe":
                need(u).autoSubscribe = u.autoSubscribe == 0 ? 1 : 0;
                return ok(map("autoSubscribe", u.autoSubscribe));
            case "user/mobile/verify":
                return verify(q);
            case "user/mobile/login": {
                String mobile = trim(q.get("mobile")), code = live.get(mobile);
                String bound = pending.get(q.get("token"));
                if (code == null || !code.equals(trim(q.get("smsCode"))) || bound != null && !bound.equals(mobile)) {
                    throw new Refusal("400", "验证码错误");
                }
                live.remove(mobile);
                pending.remove(q.get("token"));
                return ok(map("token", session(userByMobile(mobile))));
            }
            case "user/wx/login": {
                String code = trim(q.get("code"));
                if (code.length() < 16) throw new Refusal("400", "微信授权失败");
                if (!wxCodes.add(code)) throw new Refusal("400", "授权码已使用");
                User w = newUser("微信用户");
                w.wxCode = code;
                return ok(map("token", session(w)));
            }
            case "user/consumeHistory":
                return nested(page(need(u).consumes, q, 20), u.consumes.size());
            case "pay/productList":
                return ok(cat.coins);
            case "pay/createOrder":
                return createOrder(need(u), trim(q.get("productId")));
            case "pay/month/productList": {
                List<Month> list = new ArrayList<>();
                for (Month m : cat.months) if (!m.productId.equals("miniapp.first.month") || isFirst(u)) list.add(m);
                return ok(list);
            }
            case "pay/month/isFirst":
                return ok(isFirst(u));
            case "pay/monthHistory":
                return nested(page(need(u).recharges, q, 10), u.recharges.size());
        }
        if (p.startsWith("resource/rangking/") && s.length == 4 && (s[2].equals("boy") || s[2].equals("girl"))) {
            int k = indexOf(new String[]{"hotSearch", "click", "buy", "fav"}, s[3]);
            return k < 0 ? null : nested(cards(page(byCount(sex(s[2]), k), q, ALL)), sex(s[2]).size());
        }
        if (s.length == 3 && s[0].equals("resource") && (s[1].equals("boy") || s[1].equals("girl"))) {
            List<Book> books = sex(s[1]);
            switch (s[2]) {
                case "recommend":
                    return nested(cards(page(books, q, ALL)), books.size());
                case "newBook":
                    return nested(cards(page(newest(books), q, 8)), books.size());
                case "ranking":
                    return nested(cards(page(byCount(books, 1), q, ALL)), books.size());
            }
            return null;
        }
        if ((tail = after(p, "resource/detail/recommend/")) != null) {
            Book b = book(decode(tail));
            List<Book> list = new ArrayList<>(cat.books);
            list.remove(b);
            Collections.shuffle(list, random);
            return ok(cards(page(list, q, 6)));
        }
        if ((tail = after(p, "resource/detail/")) != null) {
            Book b = book(decode(tail));
            b.n[1]++;
            return ok(bookVo(u, b));
        }
        if ((tail = after(p, "resource/pack/")) != null) {
            Pack k = null;
            for (Pack x : cat.boy) if (x.packId.equals(decode(tail))) k = x;
            for (Pack x : cat.girl) if (x.packId.equals(decode(tail))) k = x;
            if (k == null) throw new Refusal("404", "分类不存在");
            String fin = trim(q.get("isFinished"));
            List<Book> list = new ArrayList<>();
            for (Book b : cat.books) {
                if (b.packId.equals(k.packId) && (fin.isEmpty() || fin.equals("0") || fin.equals("null") || fin.equals(b.isFinished))) list.add(b);
            }
            return nested(cards(page(list, q, 20)), list.size());
        }
        if ((tail = after(p, "resource/chapters/")) != null) {
            Book b = book(decode(tail));
            List<Object> list = new ArrayList<>();
            for (Chap c : page(b.chapters, q, ALL)) {
                boolean fee = c.index > b.free, buy = paidFor(u, b, c);
                list.add(map("id", c.id, "name", "第" + c.index + "章:" + c.t, "chapterIndex", c.index, "fee", fee, "isFee", fee, "buy", buy, "isBuy", buy));
            }
            return nested(list, b.chapters.size());
        }
        if (after(p, "resource/chapter/buy/") != null && s.length == 5) {
            need(u);
            Book b = book(s[3]);
            Chap c = chapter(b, s[4]);
            if (c.index > b.free && !paidFor(u, b, c)) {
                if (u.balance < b.price) throw new Refusal("402", "余额不足");
                buy(u, b, c);
            }
            return ok(null);
        }
        if (after(p, "resource/chapter/") != null && s.length == 4) {
            Book b = book(s[2]);
            Chap c = chapter(b, s[3]);
            boolean fee = c.index > b.free, can = !fee || paidFor(u, b, c);
            if (!can && u != null && u.autoSubscribe != 0 && u.balance >= b.price) {
                buy(u, b, c);
                can = true;
            }
            if (u != null) {
                for (Iterator<Footprint> it = u.history.iterator(); it.hasNext(); ) if (it.next().bookId.equals(b.id)) it.remove();
                Footprint f = new Footprint();
                f.bookId = b.id;
                f.chapterId = c.id;
                f.readTime = System.currentTimeMillis();
                u.history.add(0, f);
            }
            String content = can ? c.content : "<p>" + c.p.get(0) + "</p><p>（本章为付费章节，购买后即可阅读全文）</p>";
            return ok(map("id", c.id, "name", title(c), "chapterIndex", c.index, "content", content,
                    "price", fee ? b.price : 0, "feeType", "1".equals(b.feeType) ? 1 : 0, "isBuy", can));
        }
        if ((tail = after(p, "resource/footprint/")) != null) {
            if (u != null) {
                for (Footprint f : u.history) {
                    if (f.bookId.equals(decode(tail))) {
                        Chap c = chapter(book(f.bookId), f.chapterId);
                        return ok(map("id", c.id, "chapterIndex", c.index, "name", title(c)));
                    }
                }
            }
            return ok(null);
        }
        if ((tail = after(p, "comment/resource/recommend/")) != null) {
            List<Comment> list = comments(book(decode(tail)).id, null);
            Collections.sort(list, new Comparator<Comment>() {
                public int compare(Comment a, Comment b) {
                    return b.approval - a.approval;
                }
            });
            return ok(commentInfos(u, page(list, q, 3)));
        }
        if ((tail = after(p, "comment/list/")) != null) {
            String parent = trim(q.get("parentId"));
            List<Comment> list = comments(book(decode(tail)).id, parent.isEmpty() || parent.equals("null") ? null : parent);
            return ok(commentInfos(u, page(list, q, 20)));
        }
        if ((tail = after(p, "comment/add/")) != null) {
            need(u);
            Book b = book(decode(tail));
            String content = trim(q.get("content")), parent = trim(q.get("commentId"));
            if (content.isEmpty()) throw new Refusal("400", "评论内容不能为空");
            Comment c = new Comment();
            if (!parent.isEmpty() && !parent.equals("null")) {
                comment(parent).replyCount++;
                c.parentId = parent;
            }
            c.id = "c" + (++nextComment);
            c.bookId = b.id;
            c.uid = u.userId;
            c.nick = u.nickName;
            c.content = content;
            c.createTime = System.currentTimeMillis();
            cat.comments.add(c);
            return ok(commentInfo(u, c));
        }
        if ((tail = after(p, "comment/approve/")) != null) {
            Comment c = comment(decode(tail));
            if (!need(u).approved.add(c.id)) throw new Refusal("400", "不能重复点赞");
            c.approval++;
            return ok(commentInfo(u, c));
        }
        if ((tail = after(p, "comment/")) != null && s.length == 2) {
            return ok(commentInfo(u, comment(decode(tail))));
        }
        return null;
    }

    private Map<String, Object> verify(Map<String, String> q) {
        String mobile = trim(q.get("mobile")), stamp = trim(q.get("timestamp"));
        if (!mobile.matches("\\d{11}")) throw new Refusal("400", "请输入正确的手机号");
        if (stamp.isEmpty() || !md5("mobile=" + mobile + "&timestamp=" + stamp + "&" + SIGN_KEY).equals(q.get("sign"))) {
            throw new Refusal("400", "签名错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        sent.put(mobile, code);
        live.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        String token = "p-" + Long.toHexString(random.nextLong());
        pending.put(token, mobile);
        return ok(map("token", token));
    }

    private Map<String, Object> createOrder(User u, String productId) {
        Gold g = gold(productId);
        Month m = month(productId);
        if (g == null && m == null) throw new Refusal("404", "商品不存在");
        if (m != null && productId.equals("miniapp.first.month") && !isFirst(u)) throw new Refusal("400", "首月特惠仅限首次开通");
        Order o = new Order();
        o.user = u;
        o.productId = productId;
        String prepayid = "wx" + System.currentTimeMillis() + (++nextOrder);
        orders.put(prepayid, o);
        lastPrepayId = prepayid;
        String nonce = Long.toHexString(random.nextLong()), stamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = md5("appid=" + APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + PARTNER_ID
                + "&prepayid=" + prepayid + "&timestamp=" + stamp + "&key=" + SIGN_KEY).toUpperCase();
        return ok(map("appid", APP_ID, "partnerid", PARTNER_ID, "prepayid", prepayid, "noncestr", nonce,
                "timestamp", stamp, "sign", sign, "package", "Sign=WXPay"));
    }

    // ---- state helpers ----

    private User need(User u) {
        if (u == null) throw new Refusal("401", "请先登录");
        return u;
    }

    private User newUser(String nick) {
        User u = new User();
        u.userId = String.valueOf(++nextUser);
        u.nickName = nick + u.userId;
        u.headimgurl = img("avatar-" + u.userId);
        users.put(u.userId, u);
        return u;
    }

    private User userByMobile(String mobile) {
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        User u = newUser("书友");
        u.mobile = mobile;
        return u;
    }

    private String session(User u) {
        String token = "t-" + u.userId + "-" + Long.toHexString(random.nextLong());
        sessions.put(token, u);
        return token;
    }

    /** Refreshes the month card fields; true while the card is in force. */
    private boolean vip(User u) {
        long left = u.monthCardEnd - System.currentTimeMillis();
        u.monthCardDays = left > 0 ? (int) ((left + DAY - 1) / DAY) : 0;
        u.monthCardTime = u.monthCardEnd > 0 ? day.format(new Date(u.monthCardEnd)) : "";
        return left > 0;
    }

    private boolean isFirst(User u) {
        if (u != null) for (Recharge r : u.recharges) if ("1".equals(r.type)) return false;
        return true;
    }

    /** A priced chapter is readable without paying again: bought, month card, or a free-for-a-while book. */
    private boolean paidFor(User u, Book b, Chap c) {
        return freeLeft(b) > 0 || u != null && (u.bought.contains(c.id) || vip(u));
    }

    private void buy(User u, Book b, Chap c) {
        u.balance -= b.price;
        if ("1".equals(b.feeType)) {
            for (Chap x : b.chapters) u.bought.add(x.id);
        } else {
            u.bought.add(c.id);
        }
        Consume row = new Consume();
        row.bookName = b.name;
        row.amount = b.price;
        row.consumeTime = time.format(new Date());
        u.consumes.add(0, row);
        b.n[2]++;
    }

    private long freeLeft(Book b) {
        if (!cat.free.ids.contains(b.id)) return 0;
        return Math.max(0, loadTime + cat.free.hours * HOUR - System.currentTimeMillis());
    }

    private Book book(String id) {
        for (Book b : cat.books) if (b.id.equals(id)) return b;
        throw new Refusal("404", "书籍不存在");
    }

    private Chap chapter(Book b, String id) {
        for (Chap c : b.chapters) if (c.id.equals(id)) return c;
        throw new Refusal("404", "章节不存在");
    }

    private Comment comment(String id) {
        for (Comment c : cat.comments) if (c.id.equals(id)) return c;
        throw new Refusal("404", "评论不存在");
    }

    private Gold gold(String id) {
        for (Gold g : cat.coins) if (g.productId.equals(id)) return g;
        return null;
    }

    private Month month(String id) {
        for (Month m : cat.months) if (m.productId.equals(id)) return m;
        return null;
    }

    /** Comments of a book (top level when parent is null, else replies of parent), newest first. */
    private List<Comment> comments(String bookId, String parent) {
        List<Comment> list = new ArrayList<>();
        for (int i = cat.comments.size() - 1; i >= 0; i--) {
            Comment c = cat.comments.get(i);
            if (c.bookId.equals(bookId) && (parent == null ? c.parentId == null : parent.equals(c.parentId))) list.add(c);
        }
        Collections.sort(list, new Comparator<Comment>() {
            public int compare(Comment a, Comment b) {
                return Long.compare(b.createTime, a.createTime);
            }
        });
        return list;
    }

    private List<Book> sex(String sex) {
        List<Book> list = new ArrayList<>();
        for (Book b : cat.books) if (sex.equals(b.sex)) list.add(b);
        return list;
    }

    private List<Book> byCount(List<Book> books, final int k) {
        List<Book> list = new ArrayList<>(books);
        Collections.sort(list, new Comparator<Book>() {
            public int compare(Book a, Book b) {
                return b.n[k] - a.n[k];
            }
        });
        return list;
    }

    private List<Book> newest(List<Book> books) {
        List<Book> list = new ArrayList<>(books);
        Collections.sort(list, new Comparator<Book>() {
            public int compare(Book a, Book b) {
                return Long.compare(b.modifyTime, a.modifyTime);
            }
        });
        return list;
    }

    // ---- answers ----

    private Map<String, Object> card(Book b) {
        return map("id", b.id, "name", b.name, "authorName", b.authorName, "coverImg", img("cover-" + b.id), "ccomment", b.ccomment,
                "isFinished", b.isFinished, "words", String.valueOf(b.words), "bookType", b.bookType,
                "limittime", String.valueOf(freeLeft(b)), "downnum", String.valueOf(b.n[2]), "modifyTime", String.valueOf(b.modifyTime));
    }

    private List<Object> cards(List<Book> books) {
        List<Object> list = new ArrayList<>();
        for (Book b : books) list.add(card(b));
        return list;
    }

    private Map<String, Object> bookVo(User u, Book b) {
        Map<String, Object> m = card(b);
        boolean fav = u != null && u.shelf.contains(b.id);
        Chap first = b.chapters.get(0), last = b.chapters.get(b.chapters.size() - 1);
        m.put("fav", fav);
        m.put("isFav", fav);
        m.put("feeType", b.feeType);
        m.put("price", b.price);
        m.put("firstChapter", map("id", first.id, "chapterIndex", first.index, "name", title(first)));
        m.put("lastChapter", map("id", last.id, "chapterIndex", last.index, "name", title(last)));
        return m;
    }

    private Map<String, Object> commentInfo(User u, Comment c) {
        boolean liked = u != null && u.approved.contains(c.id);
        return map("id", c.id, "bookId", c.bookId, "parentId", c.parentId, "content", c.content, "createTime", String.valueOf(c.createTime),
                "approval", c.approval, "approve", liked, "isApprove", liked, "replyCount", c.replyCount,
                "user", map("nickName", c.nick, "headimgurl", img("avatar-" + c.uid)));
    }

    private List<Object> commentInfos(User u, List<Comment> comments) {
        List<Object> list = new ArrayList<>();
        for (Comment c : comments) list.add(commentInfo(u, c));
        return list;
    }

    private static String title(Chap c) {
        return "第" + c.index + "章 " + c.t;
    }

    private String img(String name) {
        return base + "/img/" + name + ".png";
    }

    private static Map<String, Object> ok(Object data) {
        return envelope("200", "成功", data);
    }

    private static Map<String, Object> nested(List<?> list, int total) {
        return ok(map("data", list, "total", total));
    }

    private static Map<String, Object> envelope(String code, String desc, Object data) {
        return map("statusCode", code, "errorDesc", desc, "data", data);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** pageNum is 1-based; absent or non-numeric values default; pageSize "null" or "" means all. */
    private static <T> List<T> page(List<T> all, Map<String, String> q, int size) {
        String ps = q.get("pageSize");
        if ("null".equals(ps) || "".equals(ps)) size = ALL;
        else size = Math.max(1, number(ps, size));
        long from = (long) (Math.max(1, number(q.get("pageNum"), 1)) - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    private static int number(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static int indexOf(String[] a, String s) {
        for (int i = 0; i < a.length; i++) if (a[i].equals(s)) return i;
        return -1;
    }

    private static String after(String p, String prefix) {
        return p.startsWith(prefix) && p.length() > prefix.length() ? p.substring(prefix.length()) : null;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void parse(String s, Map<String, String> q) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- placeholder images ----

    /** A solid-colour PNG; the size follows the name's prefix, the colour its hash. */
    static byte[] png(String name) throws IOException {
        int w = 100, h = 100;
        if (name.startsWith("cover")) { w = 150; h = 200; }
        else if (name.startsWith("banner")) { w = 600; h = 250; }
        else if (name.startsWith("avatar")) { w = h = 80; }
        int hash = name.hashCode();
        byte[] rgb = {(byte) (80 + (hash & 0x7f)), (byte) (80 + (hash >> 8 & 0x7f)), (byte) (80 + (hash >> 16 & 0x7f))};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        byte[] row = new byte[1 + 3 * w];
        for (int x = 0; x < w; x++) System.arraycopy(rgb, 0, row, 1 + 3 * x, 3);
        for (int y = 0; y < h; y++) z.write(row);
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(UTF8);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4(data.length));
        out.write(t);
        out.write(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }
}
