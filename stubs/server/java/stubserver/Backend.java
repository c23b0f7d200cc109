/*
 * Stand-in for the backend's service layer: the router and the account and community side (users, passwords,
 * SMS and image codes, tokens, profiles, follows, moments, articles, comments, likes, search, notifications,
 * reports, events, devices, uploads). Training, runs and the catalogue are in Catalog. State in memory.
 */
package stubserver;

import com.google.gson.*;
import stubserver.Server.Fail;
import stubserver.Server.Req;

import com.rabbitmq.client.ConnectionFactory;
import java.awt.image.BufferedImage;
import java.net.URI;
import java.io.*;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.imageio.ImageIO;

class Backend {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int PAGE = 10;
    static final int SEARCH_PAGE = 20;

    static class User {
        String id, phone, pwd, name, sign, avatar, cover, udid, lessonId, bgmId;
        Integer gender, province, city, weight;
        boolean guest;
        long created = System.currentTimeMillis(), lessonStart = created;
        Map<Integer, String> sns = new TreeMap<Integer, String>();
        Set<String> follows = new LinkedHashSet<String>(), favourites = new LinkedHashSet<String>();
        Map<String, Boolean> badges = new LinkedHashMap<String, Boolean>(); // achievement id -> popup shown
        List<Object> scheduleChanges = new ArrayList<Object>();
        Map<String, Object> device = new LinkedHashMap<String, Object>();
        int shuffle;
        JsonObject body; // last body profile input
    }

    static class Session {
        String token, refresh, userId, udid;
        long expires;
        boolean kicked;
        Session next; // the session a refresh replaced this one with
    }

    static class Moment {
        String id, userId, content, img, imgSize, title, cover, repostOf, runId, trainId;
        int type, version = 1, reads;
        long created = System.currentTimeMillis();
        boolean deleted;
        List<String> tags = new ArrayList<String>();
        List<String> likes = new ArrayList<String>();
        List<Comment> comments = new ArrayList<Comment>();
    }

    static class Comment {
        String id, userId, content, replyId;
        long created = System.currentTimeMillis();
        Set<String> likes = new HashSet<String>();
    }

    static class Sms {
        String code;
        int scene;
        long time;
    }

    final String base;
    final Catalog catalog;
    long tokenTtl = 2 * 3600 * 1000L;
    private long seq = 10000;
    private final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, Session> sessions = new HashMap<String, Session>();
    final Map<String, Sms> sms = new HashMap<String, Sms>();
    final Map<String, Integer> smsCount = new HashMap<String, Integer>();
    final Map<String, String> imgCodes = new HashMap<String, String>();
    final Map<String, Moment> moments = new LinkedHashMap<String, Moment>();
    final List<Map<String, Object>> notes = new ArrayList<Map<String, Object>>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, List<Object>> inbox = new HashMap<String, List<Object>>();

    Backend(File dataDir, String base) throws IOException {
        this.base = base;
        this.catalog = new Catalog(this, dataDir);
        catalog.seed();
    }

    Object handle(Req r) {
        switch (r.method + " " + r.path) {
            case "GET /ping": return m("msg", "pong");
            case "GET /app/update": return catalog.version(r.num("X-Version", 0));
            case "POST /user/guest": return guest(r);
            case "GET /captcha/image": return imageCode();
            case "POST /captcha/sms": sendSms(r); return null;
            case "POST /user/register": return register(r);
            case "POST /user/login": return login(r);
            case "POST /user/sns/register": return snsRegister(r);
            case "POST /user/sns": bindSns(r); return null;
            case "DELETE /user/sns": cancelSns(r); return null;
            case "POST /user/token/refresh": return refresh(r);
            case "POST /user/logout": me(r); sessions.remove(token(r)); return null;
            case "GET /user/info": return userInfo(me(r));
            case "PUT /user": updateUser(r); return null;
            case "POST /user/follow": follow(me(r), user(r.str("userId")), true); return null;
            case "DELETE /user/follow": follow(me(r), user(r.str("userId")), false); return null;
            case "POST /user/fans": return fans(r);
            case "POST /device/message": return device(r);
            case "PUT /device": me(r).device.putAll(map(r.json)); keep("device", m("userId", me(r).id, "device", map(r.json))); return null;
            case "POST /event": keep("event", m("userId", userId(r), "event", map(r.json))); return null;
            case "POST /report": report(r); return null;
            case "POST /qrcode": return qrcode(r);
            case "POST /suggestion": feedback(r); return null;
            case "POST /upload": return upload(r);
            case "POST /moment/publish": return momentModel(publish(r, me(r)), me(r), PAGE, null, null);
            case "POST /action/share": share(r); return null;
            case "DELETE /moment": delete(me(r), r.str("momentId")); return null;
            case "DELETE /action": if (!catalog.chooseMusic(me(r), r.str("id"))) delete(me(r), r.str("id")); return null;
            case "POST /moment/detail": return detail(r);
            case "POST /moment/like": like(me(r), moment(r.str("momentId")), true); return null;
            case "DELETE /moment/like": like(me(r), moment(r.str("momentId")), false); return null;
            case "POST /moment/likers": return likers(r);
            case "POST /moment/comment": return comment(r);
            case "DELETE /moment/comment": deleteComment(r); return null;
            case "POST /comment/like": likeComment(r, true); return null;
            case "DELETE /comment/like": likeComment(r, false); return null;
            case "POST /moment/follows": return followMoments(r);
            case "POST /find/choice": return choice(r);
            case "POST /moment/shuffle": return shuffle(me(r));
            case "POST /timeline": return timeline(r);
            case "GET /article/advocate": return advocate();
            case "POST /article/list": return articles(r);
            case "POST /article/edit": return editArticle(r);
            case "POST /article": article(r, me(r), null); return null;
            case "PUT /article": article(r, me(r), moment(r.str("id"))); return null;
            case "POST /search/user": case "POST /search/article": case "POST /search/moment": return search(r);
            case "POST /search/lesson": return catalog.searchLessons(r.str("searchText"), r.num("page", 0));
            case "POST /search/label": return labels(r.str("text"));
            case "POST /notification/list": return notifications(me(r), r.num("type", 0));
            case "PUT /notification": readNotifications(me(r), r); return null;
            default: return catalog.handle(r);
        }
    }

    // ---- helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(JsonElement e) {
        return GSON.fromJson(e, Map.class);
    }

    static Fail fail(int code, String msg) {
        int status = code == 2001 || code == 2002 ? 401 : code == 2043 || code == 2044 || code == 4004 ? 404 : 400;
        return new Fail(status, code, msg);
    }

    static String iso(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    String nid() {
        return String.valueOf(++seq);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    List<Object> inbox(String kind) {
        if (!inbox.containsKey(kind)) inbox.put(kind, new ArrayList<Object>());
        return inbox.get(kind);
    }

    private void keep(String kind, Object o) {
        inbox(kind).add(o);
    }

    /** Pages a list newest-first after the item with id sinceId. */
    static <T> List<T> page(List<T> all, List<String> ids, String sinceId, int count) {
        int from = 0;
        if (!empty(sinceId)) from = ids.indexOf(sinceId) + 1;
        if (from <= 0 && !empty(sinceId)) return new ArrayList<T>();
        return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + (count <= 0 ? PAGE : count), all.size())));
    }

    String store(byte[] data) {
        String id = nid() + "-" + hex(4);
        files.put(id, data);
        return base + "/files/" + id;
    }

    static String imgSize(byte[] data) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img != null) return img.getWidth() + "x" + img.getHeight();
        } catch (IOException ignored) {
        }
        return "1x1";
    }

    Object[] file(String path) {
        byte[] data = path.startsWith("/files/") ? files.get(path.substring(7)) : catalog.media(path.substring(7));
        if (data == null) return null;
        String type = data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P' ? "image/png"
                : data.length > 2 && data[0] == (byte) 0xff && data[1] == (byte) 0xd8 ? "image/jpeg"
                : path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
        return new Object[]{type, data};
    }

    String sharePage(String path) {
        String id = path.substring(path.lastIndexOf('/') + 1);
        String title = "", text = "";
        if (path.startsWith("/share/user/") && users.containsKey(id)) {
            title = users.get(id).name;
            text = users.get(id).sign;
        } else if (moments.containsKey(id)) {
            title = moments.get(id).title;
            text = moments.get(id).content;
        }
        return "<html><body><h1>" + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;");
    }

    // ---- accounts ----

    private String token(Req r) {
        String t = r.headers.get("x-token");
        return empty(t) ? r.query.get("token") : t;
    }

    User me(Req r) {
        String t = token(r);
        if (empty(t)) throw fail(2002, "请先登录");
        Session s = sessions.get(t);
        if (s == null) throw fail(2002, "登录已失效，请重新登录");
        if (s.kicked) throw fail(2002, "账号已在其他设备登录");
        if (s.expires < System.currentTimeMillis() || s.next != null) throw fail(2001, "登录已过期");
        return users.get(s.userId);
    }

    User opt(Req r) {
        try {
            return me(r);
        } catch (Fail f) {
            return null;
        }
    }

    private String userId(Req r) {
        User u = opt(r);
        return u == null ? null : u.id;
    }

    User user(String id) {
        User u = id == null ? null : users.get(id);
        if (u == null) throw fail(2044, "用户不存在");
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    private User byName(String name) {
        for (User u : users.values()) if (name != null && name.equals(u.name)) return u;
        return null;
    }

    User newUser(String name) {
        User u = new User();
        u.id = nid();
        u.name = name;
        u.lessonId = catalog.firstLesson();
        users.put(u.id, u);
        return u;
    }

    private Map<String, Object> issue(User u, String udid) {
        Session s = new Session();
        s.token = hex(16);
        s.refresh = hex(16);
        s.userId = u.id;
        s.udid = udid;
        s.expires = System.currentTimeMillis() + tokenTtl;
        sessions.put(s.token, s);
        return m("token", s.token, "refreshToken", s.refresh);
    }

    private String udid(Req r) {
        return r.json.has("device") && r.json.get("device").isJsonObject() && r.json.getAsJsonObject("device").has("UDID")
                ? r.json.getAsJsonObject("device").get("UDID").getAsString() : r.str("UDID");
    }

    private Object guest(Req r) {
        String udid = r.str("UDID");
        if (empty(udid)) throw fail(1001, "缺少设备标识");
        User g = null;
        for (User u : users.values()) if (u.guest && udid.equals(u.udid)) g = u;
        if (g == null) {
            g = newUser("游客" + (seq + 1));
            g.guest = true;
            g.udid = udid;
        }
        g.device.putAll(map(r.json));
        return issue(g, udid);
    }

    private Object imageCode() {
        String id = nid(), code = String.format("%04d", random.nextInt(10000));
        imgCodes.put(id, code);
        return m("id", id, "img", Base64.getEncoder().encodeToString(Catalog.digitsPng(code)));
    }

    private void sendSms(Req r) {
        String phone = r.str("phone");
        int scene = r.num("scene", 0);
        if (phone == null || !phone.matches("1\\d{10}")) throw fail(2003, "手机号格式不正确");
        if (scene == 1 && byPhone(phone) == null) throw fail(2013, "该手机号未注册");
        if (scene == 2 && byPhone(phone) != null) throw fail(2012, "该手机号已被使用");
        Integer n = smsCount.get(phone);
        if (n != null && n > 0) {
            String want = r.str("imgId") == null ? null : imgCodes.remove(r.str("imgId"));
            if (want == null || !want.equalsIgnoreCase(r.str("imgCode"))) throw fail(2060, "请输入图形验证码");
        }
        smsCount.put(phone, n == null ? 1 : n + 1);
        Sms s = new Sms();
        s.code = String.format("%04d", random.nextInt(10000));
        s.scene = scene;
        s.time = System.currentTimeMillis();
        sms.put(phone, s);
        // No text message goes out: the code is only printed to standard output, so a tester reads
        // it from the server log.
        System.out.println("[sms] " + phone + " scene " + scene + " code " + s.code);
    }

    private void checkSms(String phone, String code, int scene) {
        Sms s = phone == null ? null : sms.get(phone);
        if (s == null || s.scene != scene || !s.code.equals(code) || System.currentTimeMillis() - s.time > 600000) {
            throw fail(2010, "验证码错误或已过期");
        }
        sms.remove(phone);
    }

    private void checkName(String name, User self, int emptyCode) {
        if (empty(name) || name.length() > 20) throw fail(emptyCode, "昵称不能为空或超过20字");
        User other = byName(name);
        if (other != null && other != self) throw fail(2006, "昵称已被占用");
    }

    private Object register(Req r) {
        String phone = r.str("phone");
        if (byPhone(phone) != null) throw fail(2012, "该手机号已注册");
        if (empty(r.str("pwd"))) throw fail(2004, "请输入密码");
        User g = opt(r);
        checkName(r.str("name"), g != null && g.guest ? g : null, 2005);
        checkSms(phone, r.str("code"), 0);
        User u = g != null && g.guest ? g : newUser(null);
        u.guest = false;
        u.phone = phone;
        u.pwd = r.str("pwd");
        u.name = r.str("name");
        u.avatar = r.str("avatarUrl");
        return issue(u, udid(r));
    }

    private Object login(Req r) {
        User u = byPhone(r.str("phone"));
        if (u == null) throw fail(2013, "该手机号未注册");
        if (u.pwd == null || !u.pwd.equals(r.str("pwd"))) throw fail(2011, "密码错误");
        return loginElsewhere(u, udid(r));
    }

    private Object loginElsewhere(User u, String udid) {
        for (Session s : sessions.values()) if (s.userId.equals(u.id) && udid != null && !udid.equals(s.udid)) s.kicked = true;
        return issue(u, udid);
    }

    private Object snsRegister(Req r) {
        int ch = r.num("channel", 0);
        String openId = r.str("openId");
        if (empty(openId)) throw fail(1001, "缺少第三方账号");
        for (User u : users.values()) if (openId.equals(u.sns.get(ch))) return loginElsewhere(u, udid(r));
        checkName(r.str("name"), null, 2022);
        User u = newUser(r.str("name"));
        u.avatar = r.str("avatar");
        u.sns.put(ch, openId);
        return issue(u, udid(r));
    }

    private void bindSns(Req r) {
        User me = me(r);
        int ch = r.num("channel", 0);
        String openId = r.str("openId");
        for (User u : users.values()) if (u != me && openId != null && openId.equals(u.sns.get(ch))) throw fail(2023, "该账号已绑定其他用户");
        me.sns.put(ch, openId);
    }

    private void cancelSns(Req r) {
        User me = me(r);
        int ch = r.num("channel", 0);
        if (ch == 7 && !me.sns.containsKey(7)) ch = 0; // WeChat: the client shows channel 0 as bound and cancels it with 7
        if (!me.sns.containsKey(ch)) throw fail(2024, "未绑定该账号");
        if (me.phone == null && me.sns.size() == 1) throw fail(2025, "至少保留一种登录方式");
        me.sns.remove(ch);
    }

    private Object refresh(Req r) {
        Session old = null;
        for (Session s : sessions.values()) if (s.refresh.equals(r.str("refreshToken"))) old = s;
        while (old != null && old.next != null) old = old.next;
        if (old == null || old.kicked || !sessions.containsKey(old.token)) throw fail(2002, "登录已失效，请重新登录");
        if (old.expires >= System.currentTimeMillis()) {
            return m("token", old.token, "refreshToken", old.refresh);
        }
        Map<String, Object> fresh = issue(users.get(old.userId), old.udid);
        old.next = sessions.get(fresh.get("token"));
        return fresh;
    }

    private void updateUser(Req r) {
        int action = r.num("action", 0);
        String phone = r.str("phone");
        if (action == 1) {
            User me = me(r);
            if (byPhone(phone) != null) throw fail(2012, "该手机号已被使用");
            if (r.str("name") != null) checkName(r.str("name"), me, 2005);
            checkSms(phone, r.str("code"), 2);
            me.phone = phone;
            if (!empty(r.str("pwd"))) me.pwd = r.str("pwd");
            if (r.str("name") != null) me.name = r.str("name");
            if (r.str("avatar") != null) me.avatar = r.str("avatar");
            me.guest = false;
        } else if (action == 2) {
            User u = byPhone(phone);
            if (u == null) throw fail(2013, "该手机号未注册");
            checkSms(phone, r.str("code"), 1);
            if (empty(r.str("pwd"))) throw fail(2004, "请输入密码");
            u.pwd = r.str("pwd");
        } else {
            User me = me(r);
            if (r.str("name") != null) {
                checkName(r.str("name"), me, 2005);
                me.name = r.str("name");
            }
            if (r.str("sign") != null) me.sign = r.str("sign");
            if (r.str("avatar") != null) me.avatar = r.str("avatar");
            if (r.str("cover") != null) me.cover = r.str("cover");
            if (r.str("gender") != null) me.gender = r.num("gender", 0);
            if (r.str("province") != null) me.province = r.num("province", 0);
            if (r.str("city") != null) me.city = r.num("city", 0);
        }
    }

    Map<String, Object> userInfo(User u) {
        List<Integer> sns = new ArrayList<Integer>(u.sns.keySet());
        return m("userId", u.id, "name", u.name, "avatarUrl", u.avatar, "cover", u.cover, "sign", u.sign, "gender", u.gender,
                "province", catalog.place(u.province, true), "city", catalog.place(u.city, false),
                "provinceValue", u.province, "cityValue", u.city, "phone", u.phone, "snsTypes", sns,
                "articleCount", list(u.id, 1, null).size(), "weight", u.weight,
                "infoUri", "jstry://user?id=" + u.id, "scheduleUri", "jstry://schedule");
    }

    /** The login screen asks before anyone is signed in; the queue is made on the broker beside this server. */
    private Object device(Req r) {
        User me = opt(r);
        String udid = r.str("UDID");
        if (empty(udid)) throw fail(1001, "缺少设备标识");
        if (me != null) me.device.putAll(map(r.json));
        keep("device", m("userId", me == null ? null : me.id, "device", map(r.json)));
        String queue = "device.login." + udid;
        ConnectionFactory f = new ConnectionFactory();
        f.setHost(URI.create(base).getHost());
        try (com.rabbitmq.client.Connection c = f.newConnection()) {
            c.createChannel().queueDeclare(queue, false, false, false, null);
        } catch (IOException | java.util.concurrent.TimeoutException e) {
            System.out.println("[mq] " + e);
        }
        return m("loginQueue", queue);
    }

    private void report(Req r) {
        User me = me(r);
        if (empty(r.str("targetId"))) throw fail(1001, "缺少举报对象");
        keep("report", m("userId", me.id, "targetId", r.str("targetId"), "type", r.num("type", 0), "commonId", r.str("commonId")));
        note(me.id, 2, "举报已收到，我们会尽快处理", null, null, null);
    }

    private Object qrcode(Req r) {
        User me = me(r);
        String code = r.str("code");
        if (code != null && (code.startsWith("jstry://") || code.startsWith(base))) return m("msg", "", "url", code);
        if (code != null && users.containsKey(code)) return m("msg", users.get(code).name, "url", "jstry://user?id=" + code);
        if (code != null && moments.containsKey(code)) return m("msg", "", "url", uri(moments.get(code)));
        for (Object o : inbox("device")) {
            @SuppressWarnings("unchecked") Map<String, Object> d = (Map<String, Object>) ((Map<String, Object>) o).get("device");
            if (code != null && code.equals(d.get("UDID"))) {
                keep("device", m("userId", me.id, "device", d, "scanned", true));
                return m("msg", "设备已登录", "url", "");
            }
        }
        throw fail(4004, "无法识别的二维码");
    }

    private void feedback(Req r) {
        List<String> pics = new ArrayList<String>();
        if (r.parts.containsKey("file")) for (Server.Part p : r.parts.get("file")) pics.add(store(p.data));
        String msg = r.str("msg");
        if (empty(msg) && pics.isEmpty()) throw fail(1001, "请填写反馈内容");
        User me = opt(r);
        keep("feedback", m("userId", me == null ? null : me.id, "msg", msg, "pictures", pics));
        if (me != null) note(me.id, 2, "感谢你的反馈", msg, null, null);
    }

    private Object upload(Req r) {
        if (r.str("runId") != null) return catalog.runMoment(r, me(r));
        if (r.str("msg") != null) {
            feedback(r);
            return null;
        }
        byte[] data = r.file("file");
        if (data == null || data.length == 0) throw fail(1001, "缺少文件");
        String url = store(data);
        User me = opt(r);
        int scene = r.num("type", -1);
        if (me != null && scene == 0) me.avatar = url;
        if (me != null && scene == 1) me.cover = url;
        return m("sourceUrl", url);
    }

    // ---- follows ----

    /** Bits as the app reads them (MyActionAdapter.FOLLOW_*): 1 none, 2 I follow, 4 follows me, 6 both. */
    int followStatus(User me, User other) {
        if (me == null || other == null) return 1;
        int st = (me.follows.contains(other.id) ? 2 : 0) | (other.follows.contains(me.id) ? 4 : 0);
        return st == 0 ? 1 : st;
    }

    private void follow(User me, User other, boolean on) {
        if (me == other) throw fail(2030, "不能关注自己");
        if (on && me.follows.add(other.id)) {
            note(other.id, 0, me.name + " 关注了你", null, me.avatar, "jstry://user?id=" + me.id);
            catalog.check(other);
        }
        if (!on) me.follows.remove(other.id);
    }

    Map<String, Object> fanBean(User u, User me) {
        return m("id", u.id, "userId", u.id, "userName", u.name, "avatar", u.avatar, "sign", u.sign,
                "province", catalog.place(u.province, true), "city", catalog.place(u.city, false), "followStatus", followStatus(me, u));
    }

    private Object fans(Req r) {
        User me = me(r);
        User who = r.str("userId") == null ? me : user(r.str("userId"));
        int type = r.num("type", 0);
        List<Object> out = new ArrayList<Object>();
        List<String> ids = new ArrayList<String>();
        for (User u : users.values()) {
            int st = followStatus(who, u);
            if (st != 1 && (type == 0 || (st & type) != 0)) {
                out.add(fanBean(u, me));
                ids.add(u.id);
            }
        }
        return page(out, ids, r.str("sinceId"), r.num("count", 20));
    }

    // ---- moments ----

    Moment moment(String id) {
        Moment mo = id == null ? null : moments.get(id);
        if (mo == null) throw fail(2044, "内容不存在");
        if (mo.deleted) throw fail(2043, "内容已被删除");
        return mo;
    }

    Moment post(User u, int type, String content, byte[] img) {
        Moment mo = new Moment();
        mo.id = nid();
        mo.userId = u.id;
        mo.type = type;
        mo.content = content;
        if (img != null && img.length > 0) {
            mo.img = store(img);
            mo.imgSize = imgSize(img);
        }
        moments.put(mo.id, mo);
        catalog.check(u);
        return mo;
    }

    private Moment publish(Req r, User me) {
        String content = r.str("content"), train = r.str("trainId");
        byte[] img = r.file("file");
        boolean trained = !empty(train) && !"null".equals(train);
        if (empty(content) && img == null && !trained) throw fail(1001, "内容不能为空");
        Moment mo = post(me, 0, content, img);
        if (trained) mo.trainId = train;
        return mo;
    }

    private void share(Req r) {
        User me = me(r);
        Moment src = moment(r.str("videoId"));
        post(me, 2, r.str("content"), null).repostOf = src.id;
    }

    private void delete(User me, String id) {
        Moment mo = moment(id);
        if (!mo.userId.equals(me.id)) throw fail(2041, "无权操作");
        mo.deleted = true;
    }

    String uri(Moment mo) {
        String host = mo.type == 1 ? "article" : mo.type == 2 ? "repostMoment" : mo.type == 3 ? "runMoment" : "moment";
        return "jstry://" + host + "?id=" + mo.id;
    }

    private String shortText(Moment mo) {
        String t = mo.title != null ? mo.title : mo.content == null ? "" : mo.content;
        return t.length() > 30 ? t.substring(0, 30) : t;
    }

    Map<String, Object> repost(Moment mo) {
        return m("momentId", mo.id, "momentType", mo.type, "title", shortText(mo), "thumbUrl", mo.cover != null ? mo.cover : mo.img,
                "userName", users.get(mo.userId).name, "deleted", mo.deleted);
    }

    Map<String, Object> momentInfo(Moment mo, User me) {
        User u = users.get(mo.userId);
        Map<String, Object> r = m("id", mo.id, "type", mo.type, "userName", u.name, "avatarUrl", u.avatar, "content", mo.content,
                "title", mo.title, "thumbUrl", mo.cover != null ? mo.cover : mo.img, "imgUrl", mo.img, "sImgUrl", mo.img,
                "imgSize", mo.imgSize, "createTime", iso(mo.created), "likeCount", mo.likes.size(),
                "liked", me != null && mo.likes.contains(me.id), "commentCount", mo.comments.size(), "readCount", mo.reads,
                "shareUrl", base + "/share/moment/" + mo.id, "self", me != null && me.id.equals(mo.userId));
        if (mo.repostOf != null) r.put("repostMoment", repost(moments.get(mo.repostOf)));
        catalog.decorate(mo, r);
        return r;
    }

    Map<String, Object> commentModel(Comment c, Moment mo, User me, boolean withReply) {
        User u = users.get(c.userId);
        Map<String, Object> r = m("id", c.id, "userId", u.id, "userName", u.name, "avatarUrl", u.avatar, "content", c.content,
                "createTime", iso(c.created), "likeCount", c.likes.size(), "liked", me != null && c.likes.contains(me.id),
                "canDeleted", me != null && (me.id.equals(c.userId) || me.id.equals(mo.userId)), "deleted", false,
                "self", me != null && me.id.equals(c.userId));
        for (Comment x : mo.comments) if (withReply && x.id.equals(c.replyId)) r.put("replyComment", commentModel(x, mo, me, false));
        return r;
    }

    /** A MomentInfo with the likers, a page of comments and the author's relation to me. */
    Map<String, Object> momentModel(Moment mo, User me, int size, String commentId, String sinceId) {
        User u = users.get(mo.userId);
        List<Map<String, Object>> likers = new ArrayList<Map<String, Object>>();
        for (int i = mo.likes.size() - 1; i >= 0 && likers.size() < 10; i--) likers.add(m("avatarUrl", users.get(mo.likes.get(i)).avatar));
        List<Comment> cs = new ArrayList<Comment>(mo.comments);
        Collections.reverse(cs);
        List<String> ids = new ArrayList<String>();
        for (Comment c : cs) ids.add(c.id);
        if (!empty(commentId) && ids.contains(commentId)) size = Math.max(size, ids.indexOf(commentId) + 1);
        List<Object> comments = new ArrayList<Object>();
        for (Comment c : page(cs, ids, sinceId, size)) comments.add(commentModel(c, mo, me, true));
        Map<String, Object> r = momentInfo(mo, me);
        r.putAll(m("userId", u.id, "name", u.name, "img", mo.img, "likers", likers, "comments", comments, "followStatus", followStatus(me, u),
                "canDeleted", me != null && me.id.equals(u.id)));
        return r;
    }

    private Object detail(Req r) {
        User me = opt(r);
        Moment mo = moment(r.str("momentId"));
        mo.reads++;
        return momentModel(mo, me, r.num("size", PAGE), r.str("commentId"), r.str("commentSinceId"));
    }

    private void like(User me, Moment mo, boolean on) {
        if (on && !mo.likes.contains(me.id)) {
            mo.likes.add(me.id);
            if (!me.id.equals(mo.userId)) note(mo.userId, 0, me.name + " 赞了你的" + (mo.type == 1 ? "文章" : "动态"), shortText(mo), me.avatar, uri(mo));
        }
        if (!on) mo.likes.remove(me.id);
    }

    private Object likers(Req r) {
        User me = opt(r);
        Moment mo = moment(r.str("momentId"));
        List<Object> out = new ArrayList<Object>();
        List<String> ids = new ArrayList<String>();
        for (int i = mo.likes.size() - 1; i >= 0; i--) {
            User u = users.get(mo.likes.get(i));
            out.add(fanBean(u, me));
            ids.add(u.id);
        }
        return page(out, ids, r.str("sinceId"), 20);
    }

    private Comment findComment(Moment mo, String id) {
        for (Comment c : mo.comments) if (c.id.equals(id)) return c;
        throw fail(2044, "评论不存在");
    }

    private Object comment(Req r) {
        User me = me(r);
        Moment mo = moment(r.str("momentId"));
        JsonObject in = r.json.has("comment") ? r.json.getAsJsonObject("comment") : new JsonObject();
        String content = in.has("content") ? in.get("content").getAsString() : null;
        if (empty(content)) throw fail(1001, "评论不能为空");
        Comment c = new Comment();
        c.id = nid();
        c.userId = me.id;
        c.content = content;
        c.replyId = in.has("replyId") ? in.get("replyId").getAsString() : null;
        Comment reply = c.replyId == null ? null : findComment(mo, c.replyId);
        mo.comments.add(c);
        String link = uri(mo) + "&commentId=" + c.id;
        if (!me.id.equals(mo.userId)) note(mo.userId, 1, me.name + " 评论了你", content, me.avatar, link);
        if (reply != null && !reply.userId.equals(me.id) && !reply.userId.equals(mo.userId)) note(reply.userId, 1, me.name + " 回复了你", content, me.avatar, link);
        return commentModel(c, mo, me, true);
    }

    private void deleteComment(Req r) {
        User me = me(r);
        Moment mo = moment(r.str("id"));
        Comment c = findComment(mo, r.str("commentId"));
        if (!me.id.equals(c.userId) && !me.id.equals(mo.userId)) throw fail(2041, "无权操作");
        mo.comments.remove(c);
    }

    private void likeComment(Req r, boolean on) {
        User me = me(r);
        Moment mo = moment(r.str("id"));
        Comment c = findComment(mo, r.str("commentId"));
        if (on && c.likes.add(me.id) && !me.id.equals(c.userId)) note(c.userId, 0, me.name + " 赞了你的评论", c.content, me.avatar, uri(mo) + "&commentId=" + c.id);
        if (!on) c.likes.remove(me.id);
    }

    /** Moments newest first; userId and type (or null) filter. */
    List<Moment> list(String userId, Integer type, Set<String> authors) {
        List<Moment> out = new ArrayList<Moment>();
        for (Moment mo : moments.values()) {
            if (mo.deleted || (userId != null && !userId.equals(mo.userId)) || (type != null && type != mo.type)) continue;
            if (authors == null || authors.contains(mo.userId)) out.add(0, mo);
        }
        return out;
    }

    List<Object> infos(List<Moment> ms, User me, String sinceId, int count) {
        List<String> ids = new ArrayList<String>();
        for (Moment mo : ms) ids.add(mo.id);
        List<Object> out = new ArrayList<Object>();
        for (Moment mo : page(ms, ids, sinceId, count)) out.add(momentInfo(mo, me));
        return out;
    }

    private Object followMoments(Req r) {
        User me = me(r);
        Set<String> authors = new HashSet<String>(me.follows);
        authors.add(me.id);
        return infos(list(null, null, authors), me, r.str("momentSinceId"), r.num("count", PAGE));
    }

    private Object choice(Req r) {
        User me = opt(r);
        List<Object> ms = infos(list(null, null, null), me, r.str("momentSinceId"), r.num("count", PAGE));
        return r.num("type", 0) == 0 ? m("banners", catalog.banners(), "moments", ms) : m("moments", ms);
    }

    private Object shuffle(User me) {
        List<Moment> others = new ArrayList<Moment>();
        for (Moment mo : list(null, 0, null)) if (!mo.userId.equals(me.id) && !empty(mo.content)) others.add(mo);
        if (others.isEmpty()) throw fail(2044, "暂无动态");
        return shuffleModel(others.get(me.shuffle++ % others.size()), me);
    }

    Map<String, Object> shuffleModel(Moment mo, User me) {
        User u = users.get(mo.userId);
        return m("_id", mo.id, "userName", u.name, "content", mo.content, "province", catalog.place(u.province, true),
                "city", catalog.place(u.city, false), "likeCount", mo.likes.size(), "liked", mo.likes.contains(me.id));
    }

    private Object timeline(Req r) {
        User me = opt(r);
        User who = empty(r.str("id")) ? me(r) : user(r.str("id"));
        int type = r.num("type", 23);
        Map<String, Object> out = m();
        if (empty(r.str("momentSinceId")) && empty(r.str("albumSinceId"))) out.put("userInfo", catalog.momentUser(who, me));
        boolean badges = type == 16 || r.json.has("isAchievementList") && r.json.get("isAchievementList").getAsBoolean();
        if (badges || type == 23) {
            out.put("achievements", catalog.badges(who, null));
        }
        if (type == 2 || type == 23) {
            List<Object> albums = new ArrayList<Object>();
            List<String> ids = new ArrayList<String>();
            for (Moment mo : list(who.id, null, null)) {
                if (mo.img == null) continue;
                albums.add(m("id", mo.id, "thumbUrl", mo.img, "imgUrl", mo.img));
                ids.add(mo.id);
            }
            out.put("albums", page(albums, ids, r.str("albumSinceId"), 20));
        }
        if (!badges && type != 2) {
            List<Moment> ms = list(who.id, null, null);
            String types = r.str("momentType");
            if (!empty(types)) {
                List<String> want = java.util.Arrays.asList(types.split("\\s*,\\s*"));
                for (int i = ms.size() - 1; i >= 0; i--) if (!want.contains(String.valueOf(ms.get(i).type))) ms.remove(i);
            }
            out.put("moments", infos(ms, me, r.str("momentSinceId"), 20));
        }
        return out;
    }

    // ---- articles ----

    private Object advocate() {
        List<Moment> arts = list(null, 1, null);
        Collections.sort(arts, (a, b) -> b.likes.size() - a.likes.size());
        List<Object> out = new ArrayList<Object>();
        for (Moment mo : arts.subList(0, Math.min(3, arts.size()))) out.add(m("title", mo.title, "url", uri(mo)));
        return out;
    }

    private Object articles(Req r) {
        User me = opt(r);
        int type = r.num("type", 0);
        boolean byAuthor = type == 2 && users.containsKey(r.str("tagId"));
        List<Moment> arts = list(byAuthor ? r.str("tagId") : null, 1, null);
        if (!byAuthor && !empty(r.str("tagId"))) for (int i = arts.size() - 1; i >= 0; i--) if (!arts.get(i).tags.contains(r.str("tagId"))) arts.remove(i);
        if ("hot".equals(r.str("sort")) || "1".equals(r.str("sort"))) Collections.sort(arts, (a, b) -> b.likes.size() - a.likes.size());
        return m("moments", infos(arts, me, r.str("sinceId"), PAGE), "tags", tagInfos(null), "mTagId", r.str("tagId"));
    }

    private List<Object> tagInfos(String text) {
        Set<String> tags = new LinkedHashSet<String>();
        for (Moment mo : list(null, 1, null)) tags.addAll(mo.tags);
        tags.addAll(catalog.labelNames());
        List<Object> out = new ArrayList<Object>();
        for (String t : tags) if (text == null || t.contains(text)) out.add(m("id", t, "text", t));
        return out;
    }

    /** Label names as plain strings (ArticleLableActivity reads them so). */
    private Object labels(String text) {
        List<Object> out = new ArrayList<Object>();
        for (Object t : tagInfos(text == null ? "" : text)) out.add(((Map<?, ?>) t).get("text"));
        return out;
    }

    private Object editArticle(Req r) {
        User me = me(r);
        Moment mo = moment(r.str("articleId"));
        if (mo.type != 1 || !mo.userId.equals(me.id)) throw fail(2041, "无权编辑");
        List<Object> tagInfos = new ArrayList<Object>();
        for (String t : mo.tags) tagInfos.add(m("tag", t));
        return m("version", mo.version, "title", mo.title, "coverUrl", mo.cover, "content", mo.content, "lables", mo.tags, "tagInfos", tagInfos);
    }

    private void article(Req r, User me, Moment mo) {
        if (empty(r.str("title")) || empty(r.str("content"))) throw fail(1001, "标题和内容不能为空");
        if (mo == null) {
            mo = post(me, 1, null, null);
        } else {
            if (mo.type != 1 || !mo.userId.equals(me.id)) throw fail(2041, "无权编辑");
            if (r.num("version", -1) != mo.version) throw fail(2045, "文章已在别处修改，请刷新后再编辑");
            mo.version++;
        }
        mo.title = r.str("title");
        mo.content = r.str("content");
        mo.tags = r.all("tag");
        byte[] cover = r.file("file");
        if (cover != null && cover.length > 0) mo.cover = store(cover);
    }

    // ---- search, notifications ----

    private Object search(Req r) {
        User me = opt(r);
        String q = r.str("searchText") == null ? "" : r.str("searchText");
        List<Object> items = new ArrayList<Object>();
        if (r.path.endsWith("/user")) {
            for (User u : users.values()) if (u.name != null && u.name.contains(q) && !u.guest) items.add(fanBean(u, me));
        } else {
            boolean art = r.path.endsWith("/article");
            for (Moment mo : list(null, null, null)) {
                if ((mo.type == 1) != art) continue;
                if ((mo.title != null && mo.title.contains(q)) || (mo.content != null && mo.content.contains(q))) items.add(repost(mo));
            }
        }
        return pageOf(items, r.num("page", 0));
    }

    /** Search pages hold 20 (PagedSearchAdapter's page size). */
    static Object pageOf(List<Object> items, int page) {
        int pages = (items.size() + SEARCH_PAGE - 1) / SEARCH_PAGE;
        List<Object> part = page * SEARCH_PAGE < items.size() ? items.subList(page * SEARCH_PAGE, Math.min(items.size(), page * SEARCH_PAGE + SEARCH_PAGE)) : new ArrayList<Object>();
        return m("items", part, "page", pages, "currentPage", page);
    }

    /** type: 0 interaction (likes, follows), 1 comments and replies, 2 system. */
    void note(String userId, int type, String content, String sub, String img, String uri) {
        notes.add(m("_id", nid(), "userId", userId, "createTime", iso(System.currentTimeMillis()), "content", content,
                "subContent", sub, "img", img, "uri", uri, "type", type, "unRead", true));
    }

    private Object notifications(User me, int type) {
        List<Object> out = new ArrayList<Object>();
        for (int i = notes.size() - 1; i >= 0; i--) {
            Map<String, Object> n = notes.get(i);
            if (me.id.equals(n.get("userId")) && ((Integer) n.get("type")) == type) out.add(n);
        }
        return out;
    }

    private void readNotifications(User me, Req r) {
        for (Map<String, Object> n : notes) {
            if (!me.id.equals(n.get("userId"))) continue;
            if (r.str("id") != null && !r.str("id").equals(n.get("_id"))) continue;
            if (r.str("type") != null && r.num("type", -1) != (Integer) n.get("type")) continue;
            n.put("unRead", false);
        }
    }

    /** Digits of the image code as a PNG (no fonts needed). */
    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bo);
            return bo.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
