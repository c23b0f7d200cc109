/*
 * Stand-in for the backend's training side: the catalogue read from data/catalog.json (course labels, lessons and
 * their plans, music, achievements, profile templates, version info) with media from data/media, and the work on
 * it: lessons and schedules, collects, barrages, plan trainings, runs, data centre, achievements, body reports.
 */
package stubserver;

import com.google.gson.*;
import stubserver.Backend.Moment;
import stubserver.Backend.User;
import stubserver.Server.Req;

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;

import static stubserver.Backend.*;

class Catalog {

    static class Training {
        String id, userId, planId, lessonId;
        long start, finish;
        int calorie;
        Integer feedback;
    }

    static class Run {
        String id, userId, traceImg;
        JsonArray splits = new JsonArray();
        double meters;
        long duration, finish;
        int calorie;
        boolean protect;
    }

    private final Backend b;
    private final JsonObject cat;
    private final Map<String, byte[]> media = new HashMap<String, byte[]>();
    private final Map<String, JsonObject> lessons = new LinkedHashMap<String, JsonObject>(), plans = new HashMap<String, JsonObject>();
    private final Map<String, String> planLesson = new HashMap<String, String>();
    private final List<Training> trainings = new ArrayList<Training>();
    private final List<Run> runs = new ArrayList<Run>();
    private final List<Integer> scores = new ArrayList<Integer>();

    Catalog(Backend b, File dir) throws IOException {
        this.b = b;
        File[] fs = new File(dir, "media").listFiles();
        if (fs != null) for (File f : fs) media.put(f.getName(), Server.readFile(f));
        cat = new JsonParser().parse(new String(Server.readFile(new File(dir, "catalog.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        resolve(cat);
        for (JsonElement e : cat.getAsJsonArray("lessons")) {
            lessons.put(str(e, "id"), e.getAsJsonObject());
            for (JsonElement p : arr(e, "plans")) {
                plans.put(str(p, "_id"), p.getAsJsonObject());
                planLesson.put(str(p, "_id"), str(e, "id"));
            }
        }
    }

    byte[] media(String name) {
        return media.get(name);
    }

    /** "@media/x" becomes {base}/media/x; size and md5 fields beside it are filled from the file. */
    private void resolve(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (isMedia(a.get(i))) a.set(i, new JsonPrimitive(b.base + "/media/" + a.get(i).getAsString().substring(7)));
                else resolve(a.get(i));
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<String>(o.keySet())) {
                if (!isMedia(o.get(k))) {
                    resolve(o.get(k));
                    continue;
                }
                String name = o.get(k).getAsString().substring(7), p = k.equals("url") ? "" : k.replaceAll("Url$", "");
                byte[] data = media.containsKey(name) ? media.get(name) : new byte[0];
                o.addProperty(k, b.base + "/media/" + name);
                if (o.has(p.isEmpty() ? "size" : p + "Size")) o.addProperty(p.isEmpty() ? "size" : p + "Size", data.length);
                if (o.has(p.isEmpty() ? "md5" : p + "Md5")) o.addProperty(p.isEmpty() ? "md5" : p + "Md5", md5(data));
            }
        }
    }

    private static boolean isMedia(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsString().startsWith("@media/");
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonElement o, String k) {
        JsonElement v = o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static int num(JsonElement o, String k) {
        JsonElement v = o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    private static long lng(JsonElement o, String k) {
        JsonElement v = o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? 0 : v.getAsLong();
    }

    private static JsonArray arr(JsonElement o, String k) {
        JsonElement v = o.getAsJsonObject().get(k);
        return v == null || !v.isJsonArray() ? new JsonArray() : v.getAsJsonArray();
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : arr(cat, list)) if (str(e, key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    Object handle(Req r) {
        switch (r.method + " " + r.path) {
            case "GET /course/labels": return cat.get("labels");
            case "POST /course/list": return courses(r);
            case "GET /music/list": return cat.get("music");
            case "GET /lesson/user": return userLesson(b.me(r));
            case "POST /lesson/detail": return lessonView(b.me(r), lesson(r), null);
            case "POST /lesson/day": return lessonView(b.me(r), lesson(r), r.num("date", today()));
            case "POST /lesson/resources": return resources(lesson(r));
            case "POST /plan/resources": return resources(withMusic(b.me(r), plan(r)));
            case "POST /plan/exercises": return plan(r).get("content");
            case "POST /lesson/barrage": return barrages(r);
            case "POST /lesson/collect": b.me(r).favourites.add(str(lesson(r), "id")); return null;
            case "DELETE /lesson/collect": b.me(r).favourites.remove(str(lesson(r), "id")); return null;
            case "GET /schedule": return schedule(b.me(r));
            case "GET /lesson/schedule": return Collections.singletonList(scheduleNow(b.me(r)));
            case "PUT /lesson/schedule": changeSchedule(r, b.me(r)); return null;
            case "POST /plan/training": return train(r, b.me(r));
            case "POST /train/records": if (training(r.str("userId")) != null) return trainRecord(training(r.str("userId")));
                return trainRecords(r.str("userId") == null ? b.me(r) : b.user(r.str("userId")));
            case "POST /data/center": return dataCenter(r, b.me(r));
            case "PUT /run/records": return putRuns(b.me(r), arr(r.json, "runs"));
            case "POST /run/detail": return runDetail(b.opt(r), run(r.str("runId")));
            case "GET /run/model": return runModel(b.me(r));
            case "GET /achievement": return achievements(b.me(r));
            case "GET /achievement/list": return badges(b.me(r), false);
            case "POST /achievement/finish": finishBadge(b.me(r), r.str("id")); return null;
            case "POST /profile/templates": return templates(r);
            case "POST /profile/report": return bodyReport(b.me(r), r.json, r);
            case "POST /profile/information": return bodyReport(b.me(r), null, r);
            default: throw fail(4004, "接口不存在: " + r.method + " " + r.path);
        }
    }

    // ---- catalogue views ----

    /** 2032 when the app is newer than the version the server knows: its stored update info is stale. */
    Object version(int clientVersion) {
        if (clientVersion > num(cat.get("version"), "versioncode")) throw fail(2032, "没有可用的更新");
        return cat.get("version");
    }

    String firstLesson() {
        return lessons.keySet().iterator().next();
    }

    String place(Integer code, boolean province) {
        JsonObject names = cat.getAsJsonObject(province ? "provinces" : "cities");
        return code == null ? null : names.has("" + code) ? names.get("" + code).getAsString() : "" + code;
    }

    List<String> labelNames() {
        List<String> out = new ArrayList<String>();
        for (JsonElement e : arr(cat, "labels")) out.add(str(e, "lableName"));
        return out;
    }

    Object banners() {
        return cat.get("banners");
    }

    /** DELETE /action with a music id: the user's background music for the plans from now on. */
    boolean chooseMusic(User u, String id) {
        if (find("music", "_id", id) != null) u.bgmId = id;
        return id != null && id.equals(u.bgmId);
    }

    private JsonObject withMusic(User u, JsonObject plan) {
        JsonObject p = plan.deepCopy(), mu = find("music", "_id", u.bgmId);
        if (mu != null) {
            for (String k : new String[]{"url:bgm", "name:bgmName", "size:bgmSize", "md5:bgmMd5", "_id:bgmId"}) p.add(k.split(":")[1], mu.get(k.split(":")[0]));
        }
        return p;
    }

    private Map<String, Object> favourite(JsonObject l) {
        return m("id", str(l, "id"), "name", str(l, "name"), "coverUrl", str(l, "coverUrl"), "duration", num(l, "duration"),
                "intensity", str(l, "intensity"), "equipment", str(l, "equipment"));
    }

    private Object courses(Req r) {
        List<Object> out = new ArrayList<Object>();
        List<String> ids = new ArrayList<String>();
        for (JsonObject l : lessons.values()) {
            if (!empty(r.str("tag")) && !arr(l, "tags").contains(new JsonPrimitive(r.str("tag")))) continue;
            Map<String, Object> c = favourite(l);
            c.put("courseName", c.remove("name"));
            c.put("calorie", num(l, "calorie"));
            out.add(c);
            ids.add(str(l, "id"));
        }
        return page(out, ids, r.str("sinceId"), r.num("count", PAGE));
    }

    Object searchLessons(String q, int page) {
        List<Object> items = new ArrayList<Object>();
        for (JsonObject l : lessons.values()) if (q == null || l.toString().contains(q)) items.add(favourite(l));
        return pageOf(items, page);
    }

    // ---- lessons and schedule ----

    private JsonObject lesson(Req r) {
        String id = r.any("lessonId", "courseId", "id");
        if (id == null) id = b.me(r).lessonId;
        if (!lessons.containsKey(id)) throw fail(2044, "课程不存在");
        return lessons.get(id);
    }

    /** The plan named in the request, else today's plan of the user's lesson. */
    private JsonObject plan(Req r) {
        String id = r.any("planId", "id");
        if (id == null) return todayPlan(b.me(r));
        if (!plans.containsKey(id)) throw fail(2044, "计划不存在");
        return plans.get(id);
    }

    private JsonObject todayPlan(User u) {
        JsonArray ps = arr(lessons.get(u.lessonId), "plans");
        return ps.get(Math.floorMod(days(u.lessonStart, today()), ps.size())).getAsJsonObject();
    }

    private static SimpleDateFormat ymd() {
        return new SimpleDateFormat("yyyyMMdd");
    }

    static int today() {
        return dateOf(System.currentTimeMillis(), 0);
    }

    static int dateOf(long start, int dayIndex) {
        return Integer.parseInt(ymd().format(new Date(start + dayIndex * 86400000L)));
    }

    static long parseDate(int date) {
        try {
            return ymd().parse("" + date).getTime();
        } catch (java.text.ParseException e) {
            throw fail(1001, "日期格式不正确");
        }
    }

    static int days(long start, int date) {
        return (int) Math.round((parseDate(date) - parseDate(dateOf(start, 0))) / 86400000.0);
    }

    private Object lessonView(User u, JsonObject l, Integer date) {
        String id = str(l, "id");
        JsonArray ps = arr(l, "plans");
        long start = id.equals(u.lessonId) ? u.lessonStart : System.currentTimeMillis();
        List<Object> out = new ArrayList<Object>(), planSources = new ArrayList<Object>();
        for (int i = 0; i < ps.size(); i++) {
            JsonObject p = withMusic(u, ps.get(i).getAsJsonObject());
            source(p, p, b.base + "/plan/" + str(p, "_id") + "/source");
            planSources.add(m("planId", str(p, "_id"), "sourceUrl", str(p, "sourceUrl"), "sourceMd5", str(p, "sourceMd5")));
            if (date != null && i != Math.floorMod(days(start, date), ps.size())) continue;
            p.addProperty("index", i);
            // the app's plan date: the local day number since the epoch (DateUtil.getEpochDay)
            p.addProperty("date", (parseDate(date != null ? date : dateOf(start, i)) + TimeZone.getDefault().getRawOffset()) / 86400000L);
            out.add(p);
        }
        JsonObject view = GSON.toJsonTree(m("id", id, "type", num(l, "type"), "favourite", u.favourites.contains(id), "plans", out,
                "planSources", planSources)).getAsJsonObject();
        source(view, l, b.base + "/lesson/" + id + "/source");
        return view;
    }

    /** The package fields the app keys its downloaded files by: a url, the files' total size and one md5 over them. */
    private void source(JsonObject o, JsonElement of, String url) {
        int size = 0;
        StringBuilder md5s = new StringBuilder();
        for (Object f : resources(of)) {
            size += (Integer) ((Map<?, ?>) f).get("size");
            md5s.append(((Map<?, ?>) f).get("md5"));
        }
        o.addProperty("sourceUrl", url);
        o.addProperty("sourceSize", size);
        o.addProperty("sourceMd5", md5(md5s.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private List<Object> resources(JsonElement e) {
        Set<String> urls = new LinkedHashSet<String>();
        collect(e, urls);
        List<Object> out = new ArrayList<Object>();
        for (String url : urls) {
            byte[] data = media(url.substring(url.lastIndexOf('/') + 1));
            out.add(m("url", url, "size", data.length, "md5", md5(data)));
        }
        return out;
    }

    private void collect(JsonElement e, Set<String> urls) {
        if (e.isJsonPrimitive() && e.getAsString().startsWith(b.base + "/media/")) urls.add(e.getAsString());
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) collect(x, urls);
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) collect(x.getValue(), urls);
    }

    /** The lesson's barrages, then what users posted after training that plan; paged after the last text shown. */
    private Object barrages(Req r) {
        String planId = r.any("planId", "id");
        JsonObject l = planLesson.containsKey(planId) ? lessons.get(planLesson.get(planId)) : lesson(r);
        List<String> texts = new ArrayList<String>();
        for (JsonElement e : arr(l, "barrages")) texts.add(e.getAsString());
        for (Moment mo : b.moments.values()) {
            Training t = training(mo.trainId);
            if (!mo.deleted && t != null && (planId == null || planId.equals(t.planId)) && !empty(mo.content)) texts.add(mo.content);
        }
        String since = r.any("since", "sinceId", "barrage", "content");
        int from = since == null ? 0 : texts.indexOf(since) + 1;
        List<Object> out = new ArrayList<Object>();
        for (String t : texts.subList(from, Math.min(texts.size(), from + 20))) out.add(m("content", t));
        return out;
    }

    private Map<String, Object> custom(User u) {
        JsonObject l = lessons.get(u.lessonId), p = todayPlan(u);
        Set<String> done = new HashSet<String>();
        boolean today = false;
        for (Training t : trainings) {
            if (!t.userId.equals(u.id) || !u.lessonId.equals(t.lessonId)) continue;
            done.add(t.planId);
            today |= t.planId.equals(str(p, "_id")) && dateOf(t.finish, 0) == today();
        }
        String uri = "jstry://lesson?id=" + u.lessonId + "&date=" + today();
        return m("lessonTitle", str(l, "name"), "lessonDesc", str(l, "description"), "lessonDuration", num(l, "duration"),
                "coverUrl", str(l, "coverUrl"), "equipment", str(l, "equipment"), "planTitle", str(p, "name"), "planDesc", str(p, "description"),
                "planUri", uri, "trainUri", uri + "&train=1", "completeCount", done.size(), "totalCount", arr(l, "plans").size(),
                "statusVal", num(p, "planType") == 2 ? 2 : today ? 1 : 0);
    }

    private Object userLesson(User u) {
        long[] t = trained(u.id);
        List<Object> favs = new ArrayList<Object>();
        for (String id : u.favourites) favs.add(favourite(lessons.get(id)));
        return m("time", (int) t[0], "date", days(u.lessonStart, today()) + 1, "registerDate", days(u.created, today()) + 1,
                "count", t[2], "calorie", t[1], "custom", custom(u), "favoutite", favs);
    }

    private Object schedule(User u) {
        JsonArray ps = arr(lessons.get(u.lessonId), "plans");
        List<Object> stages = new ArrayList<Object>(), week = null;
        for (int i = 0; i < ps.size(); i++) {
            if (i % 7 == 0) stages.add(m("plans", week = new ArrayList<Object>()));
            week.add(m("day", i + 1, "date", dateOf(u.lessonStart, i), "name", str(ps.get(i), "name"), "planType", num(ps.get(i), "planType")));
        }
        return m("stages", stages, "custom", custom(u));
    }

    /** The user's lesson and its start day (yyyyMMdd): the row the change screen edits. */
    private Map<String, Object> scheduleNow(User u) {
        return m("lessonId", u.lessonId, "lessonName", str(lessons.get(u.lessonId), "name"), "date", dateOf(u.lessonStart, 0));
    }

    /** Another lesson (lessonId) and/or another start day (date yyyyMMdd), the app's edited row in schedules; kept as the list of changes. */
    private void changeSchedule(Req r, User u) {
        JsonArray rows = arr(r.json, "schedules");
        if (rows.size() > 0) r.json = rows.get(rows.size() - 1).getAsJsonObject();
        String id = r.any("lessonId", "courseId", "id");
        if (id != null && !lessons.containsKey(id)) throw fail(2044, "课程不存在");
        if (id != null) u.lessonId = id;
        u.lessonStart = r.num("date", 0) > 0 ? parseDate(r.num("date", 0)) : System.currentTimeMillis();
        u.scheduleChanges.add(m("lessonId", u.lessonId, "lessonName", str(lessons.get(u.lessonId), "name"),
                "date", dateOf(u.lessonStart, 0), "time", System.currentTimeMillis(), "change", map(r.json)));
    }

    // ---- trainings ----

    private Training training(String id) {
        for (Training t : trainings) if (t.id.equals(id)) return t;
        return null;
    }

    /** {time ms, calorie, count} of a user's trainings. */
    private long[] trained(String userId) {
        long[] t = new long[3];
        for (Training x : trainings) if (x.userId.equals(userId)) t = new long[]{t[0] + x.finish - x.start, t[1] + x.calorie, t[2] + 1};
        return t;
    }

    private Object train(Req r, User u) {
        List<Object> out = new ArrayList<Object>();
        String[] hints = {"完成训练，继续加油", "强度偏低，下次可以挑战更高强度", "强度刚好，继续保持", "强度偏高，注意休息恢复"};
        for (JsonElement in : arr(r.json, "trainingList")) {
            JsonObject p = plans.get(str(in, "planId"));
            if (p == null) throw fail(2044, "计划不存在");
            Training t = new Training();
            t.id = b.nid();
            t.userId = u.id;
            t.planId = str(in, "planId");
            t.lessonId = planLesson.get(t.planId);
            t.finish = lng(in, "finishTime") > 0 ? lng(in, "finishTime") : System.currentTimeMillis();
            t.start = lng(in, "startTime") > 0 ? lng(in, "startTime") : t.finish - num(p, "duration");
            t.calorie = num(p, "calorie");
            t.feedback = str(in, "feedback") == null ? null : num(in, "feedback");
            trainings.add(t);
            out.add(m("trainId", t.id, "title", str(p, "name"), "feedback", hints[t.feedback == null ? 0 : Math.max(0, Math.min(3, t.feedback))]));
        }
        check(u);
        return out;
    }

    /** Each action the user trained, with how often. */
    private Object trainRecords(User u) {
        Map<String, JsonObject> actions = new LinkedHashMap<String, JsonObject>();
        for (Training t : trainings) {
            if (!t.userId.equals(u.id)) continue;
            for (JsonElement s : arr(plans.get(t.planId), "content")) {
                String a = str(s, "actionId");
                if (a == null) continue;
                if (!actions.containsKey(a)) actions.put(a, s.getAsJsonObject().deepCopy());
                actions.get(a).addProperty("trainedCount", num(actions.get(a), "trainedCount") + 1);
            }
        }
        return actions.values();
    }

    /** The actions of one training (the data centre's record id), each done to its target. */
    private Object trainRecord(Training t) {
        List<Object> out = new ArrayList<Object>();
        for (JsonElement s : arr(plans.get(t.planId), "content")) {
            if (str(s, "actionId") == null) continue;
            JsonObject a = s.getAsJsonObject().deepCopy();
            a.add("trainedCount", a.get("targetCount"));
            out.add(a);
        }
        return out;
    }

    private Object dataCenter(Req r, User u) {
        List<Map<String, Object>> recs = new ArrayList<Map<String, Object>>();
        for (Training t : trainings) {
            JsonObject p = plans.get(t.planId);
            if (t.userId.equals(u.id)) recs.add(m("id", t.id, "type", 0, "name", str(p, "name"), "subTitle", (t.finish - t.start) / 60000 + " 分钟 · "
                    + t.calorie + " 千卡", "coverUrl", str(p, "cover"), "date", t.finish, "time", (int) (t.finish - t.start)));
        }
        for (Run x : runs) {
            if (x.userId.equals(u.id)) recs.add(m("id", x.id, "type", 1, "name", "户外跑步", "subTitle", String.format("%.2f 公里", x.meters / 1000),
                    "coverUrl", x.traceImg, "date", x.finish, "time", (int) x.duration));
        }
        recs.sort((x, y) -> Long.compare((Long) y.get("date"), (Long) x.get("date")));
        List<String> ids = new ArrayList<String>();
        Set<Integer> active = new HashSet<Integer>();
        for (Map<String, Object> o : recs) {
            ids.add((String) o.get("id"));
            active.add(dateOf((Long) o.get("date"), 0));
        }
        long[] t = trained(u.id), run = ran(u.id);
        return m("time", (int) (t[0] + run[1]), "calorie", t[1] + run[2], "distance", (int) run[0], "date", active.size(),
                "records", page(recs, ids, r.str("sinceId"), PAGE));
    }

    // ---- runs ----

    private Run run(String id) {
        for (Run x : runs) if (x.id.equals(id)) return x;
        throw fail(2044, "跑步记录不存在");
    }

    /** {meters, time ms, calorie, count} of a user's runs. */
    private long[] ran(String userId) {
        long[] t = new long[4];
        for (Run x : runs) if (x.userId.equals(userId)) t = new long[]{t[0] + (long) x.meters, t[1] + x.duration, t[2] + x.calorie, t[3] + 1};
        return t;
    }

    /** Distance from the trace points, time from the splits' start and end; the Base64 trace image kept as a file. */
    private Object putRuns(User u, JsonArray in) {
        if (in.size() == 0) throw fail(1001, "没有跑步记录");
        List<Object> out = new ArrayList<Object>();
        for (JsonElement e : in) {
            Run x = new Run();
            x.id = b.nid();
            x.userId = u.id;
            x.traceImg = empty(str(e, "traceImg")) ? null : b.store(Base64.getMimeDecoder().decode(str(e, "traceImg")));
            x.splits = arr(e, "splits");
            for (JsonElement s : x.splits) {
                JsonArray pts = arr(s, "traceLocations");
                for (int i = 1; i < pts.size(); i++) x.meters += meters(pts.get(i - 1).getAsJsonObject(), pts.get(i).getAsJsonObject());
                long st = lng(s, "startLongTime"), en = lng(s, "endLongTime");
                if (en > st && st > 0) x.duration += en - st;
                x.finish = Math.max(x.finish, en);
            }
            if (x.finish == 0) x.finish = System.currentTimeMillis();
            x.calorie = (int) Math.round(x.meters / 1000 * (u.weight == null ? 60 : u.weight) * 1.036);
            runs.add(x);
            out.add(m("id", x.id, "title", String.format("跑步 %.2f 公里", x.meters / 1000), "subTitle", "用时 " + clock(x.duration), "titleImg", x.traceImg));
        }
        check(u);
        return out;
    }

    private static double meters(JsonObject a, JsonObject c) {
        JsonObject p = a.getAsJsonObject("location"), q = c.getAsJsonObject("location");
        double la1 = Math.toRadians(p.get("latitude").getAsDouble()), la2 = Math.toRadians(q.get("latitude").getAsDouble());
        double dla = la2 - la1, dlo = Math.toRadians(q.get("longitude").getAsDouble() - p.get("longitude").getAsDouble());
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String clock(long ms) {
        return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    /** A protected run shows its track only to its runner. */
    private Object runDetail(User me, Run x) {
        boolean own = me != null && me.id.equals(x.userId);
        return m("name", "户外跑步", "distance", (float) x.meters, "duration", (int) x.duration, "calorie", x.calorie,
                "finishTime", x.finish, "splits", x.protect && !own ? new JsonArray() : x.splits, "protect", x.protect);
    }

    Object runMoment(Req r, User me) {
        Run x = run(r.str("runId"));
        if (!x.userId.equals(me.id)) throw fail(2041, "无权操作");
        x.protect = "true".equals(r.str("protect"));
        Moment mo = b.post(me, 3, r.str("content"), r.file("file"));
        mo.runId = x.id;
        return b.momentModel(mo, me, PAGE, null, null);
    }

    private Map<String, Object> runner(User u, User me) {
        Map<String, Object> r = m("userId", u.id, "avatar", u.avatar, "distance", (int) ran(u.id)[0], "isSelf", u == me);
        List<Moment> ms = b.list(u.id, 0, null);
        if (!ms.isEmpty()) r.put("moment", b.shuffleModel(ms.get(0), me));
        return r;
    }

    /** The user's running totals and the other users who run, with their latest moment. */
    private Object runModel(User me) {
        long[] t = ran(me.id);
        Map<String, Object> self = runner(me, me);
        List<Object> others = new ArrayList<Object>(), runLessons = new ArrayList<Object>();
        int max = (int) t[0], min = max;
        for (User u : b.users.values()) {
            int d = (int) ran(u.id)[0];
            if (u == me || d == 0) continue;
            others.add(runner(u, me));
            max = Math.max(max, d);
            min = Math.min(min, d);
        }
        for (JsonObject l : lessons.values()) if (arr(l, "tags").contains(new JsonPrimitive("run"))) runLessons.add(favourite(l));
        return m("distance", (int) t[0], "duration", (int) t[1], "calorie", t[2], "maxDistance", max, "minDistance", min,
                "lessons", runLessons, "runUsers", others, "selfRun", self);
    }

    /** Training or run facts shown on a moment (run moments, moments posted after a training). */
    void decorate(Moment mo, Map<String, Object> r) {
        if (mo.runId != null) {
            Run x = run(mo.runId);
            r.putAll(m("title", String.format("跑步 %.2f 公里", x.meters / 1000), "subTitle", "用时 " + clock(x.duration), "titleImg", x.traceImg,
                    "titleUrl", "jstry://run?id=" + x.id, "totalDuration", x.duration, "totalCalorie", x.calorie));
        }
        Training t = training(mo.trainId);
        if (t == null && plans.containsKey(mo.trainId)) {
            for (Training x : trainings) if (x.userId.equals(mo.userId) && x.planId.equals(mo.trainId)) t = x;
        }
        if (t != null) {
            JsonObject p = plans.get(t.planId);
            long[] all = trained(mo.userId);
            r.putAll(m("title", str(p, "name"), "subTitle", (t.finish - t.start) / 60000 + " 分钟 · " + t.calorie + " 千卡", "titleImg", str(p, "cover"),
                    "titleUrl", "jstry://lesson?id=" + t.lessonId, "feedback", str(p, "feedbackHint"), "totalDuration", all[0],
                    "totalCalorie", all[1], "totalTimes", all[2]));
        }
    }

    // ---- achievements ----

    private double progress(User u, String rule) {
        return rule.equals("train") ? trained(u.id)[2] : rule.equals("run") ? ran(u.id)[3] : rule.equals("km") ? ran(u.id)[0] / 1000.0
                : b.list(u.id, null, null).size();
    }

    /** Grants the achievements whose goal is reached; each waits in /achievement/list until finished. */
    void check(User u) {
        for (JsonElement a : arr(cat, "achievements")) {
            if (u.badges.containsKey(str(a, "id")) || progress(u, str(a, "rule")) < num(a, "goal")) continue;
            u.badges.put(str(a, "id"), false);
            b.note(u.id, 2, "获得成就：" + str(a, "name"), str(a, "description"), str(a, "imgUrl"), null);
        }
    }

    private Map<String, Object> badge(JsonElement a, User u) {
        return m("id", str(a, "id"), "name", str(a, "name"), "description", str(a, "description"), "imgUrl", str(a, "imgUrl"),
                "get", u.badges.containsKey(str(a, "id")), "avatar", u.avatar, "userName", u.name);
    }

    /** The user's achievements: all got (shown = null), or those not yet shown / shown. */
    List<Object> badges(User u, Boolean shown) {
        List<Object> out = new ArrayList<Object>();
        for (JsonElement a : arr(cat, "achievements")) {
            Boolean s = u.badges.get(str(a, "id"));
            if (s != null && (shown == null || shown.equals(s))) out.add(badge(a, u));
        }
        return out;
    }

    private Object achievements(User u) {
        Map<String, List<Object>> groups = new LinkedHashMap<String, List<Object>>();
        Object current = null;
        JsonElement next = null;
        for (JsonElement a : arr(cat, "achievements")) {
            if (!groups.containsKey(str(a, "group"))) groups.put(str(a, "group"), new ArrayList<Object>());
            groups.get(str(a, "group")).add(badge(a, u));
            if (u.badges.containsKey(str(a, "id"))) current = badge(a, u);
            else if (next == null) next = a;
        }
        if (current == null) current = badge(arr(cat, "achievements").get(0), u); // the app shows one, not yet got, before the first
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, List<Object>> g : groups.entrySet()) list.add(m("name", g.getKey(), "achievementInfos", g.getValue()));
        double have = next == null ? 1 : progress(u, str(next, "rule")), goal = next == null ? 1 : num(next, "goal");
        return m("avatar", u.avatar, "userName", u.name, "currentInfo", current, "currentProgress", (float) Math.min(1, have / goal),
                "progressStr", next == null ? "已全部获得" : (int) have + "/" + (int) goal, "nextName", next == null ? null : str(next, "name"),
                "achievementsList", list);
    }

    private void finishBadge(User u, String id) {
        if (!u.badges.containsKey(id)) throw fail(2044, "尚未获得该成就");
        u.badges.put(id, true);
    }

    Map<String, Object> momentUser(User u, User me) {
        long[] t = trained(u.id);
        int fans = 0;
        for (User x : b.users.values()) fans += x.follows.contains(u.id) ? 1 : 0;
        return m("momentCount", b.list(u.id, null, null).size(), "name", u.name, "avatar", u.avatar, "time", (int) t[0], "calorie", t[1],
                "count", t[2], "fan", fans, "follow", u.follows.size(), "cover", u.cover, "province", place(u.province, true),
                "city", place(u.city, false), "sign", u.sign, "gender", u.gender, "followStatus", b.followStatus(me, u),
                "isSelf", me != null && me.id.equals(u.id), "shareUrl", b.base + "/share/user/" + u.id);
    }

    // ---- body profile ----

    /** Templates of the category (none for an unknown one); those covering one of the positions asked for, if any do. */
    private Object templates(Req r) {
        List<Object> all = new ArrayList<Object>(), hit = new ArrayList<Object>();
        for (JsonElement t : arr(cat, "templates")) {
            if (r.str("categoryId") != null && r.num("categoryId", 0) != num(t, "categoryId")) continue;
            all.add(t);
            for (JsonElement p : arr(t, "positions")) if (arr(r.json, "positions").contains(p.getAsJsonObject().get("value")) && !hit.contains(t)) hit.add(t);
        }
        return !hit.isEmpty() ? hit : all;
    }

    /** BMI, weight and body-fat bands, a score ranked against earlier reports, a plan per chosen position. As the app
     *  sends it: height in metres, shape a body-fat fraction, gender 0 male; the bands' start and end are colours. */
    private Object bodyReport(User u, JsonObject in, Req r) {
        if (in == null && u.body == null) throw fail(1001, "请先填写身体数据");
        if (in == null) in = u.body;
        double h = in.has("height") ? in.get("height").getAsDouble() : 0, w = in.has("weight") ? in.get("weight").getAsDouble() : 0;
        double fat = in.has("shape") ? in.get("shape").getAsDouble() : 0;
        if (h <= 0 || w <= 0) throw fail(1001, "请填写身高和体重");
        u.body = in.deepCopy();
        u.weight = (int) Math.round(w);
        if (in.has("gender")) u.gender = in.get("gender").getAsInt();
        double bmi = w / h / h, fs = Integer.valueOf(0).equals(u.gender) ? 0.10 : 0.18, bp = Math.max(0, Math.min(1, (bmi - 14) / 16));
        JsonObject tpl = find("templates", "id", str(in, "templateId"));
        List<Object> infos = new ArrayList<Object>();
        int weeks = 4 + (r.num("history", 1) == 0 ? 2 : 0) + (r.num("work", 0) > 0 ? 1 : 0);
        for (JsonElement p : arr(in, "positions")) {
            for (JsonElement d : arr(p, "details")) infos.add(m("name", detailName(tpl, d.getAsInt()), "description", "每周 3 次针对性训练", "duration", weeks * 7));
        }
        int score = (int) Math.max(40, Math.min(100, 100 - Math.abs(bmi - 21.5) * 5 - (arr(in, "badHabit").size() + arr(in, "injury").size()) * 4 - infos.size() * 2));
        int below = 0;
        for (int s : scores) below += s < score ? 1 : 0;
        scores.add(score);
        String level = bmi < 18.5 ? "偏轻" : bmi < 24 ? "标准" : "偏重";
        return m("score", score, "scoreDesc", score >= 85 ? "优秀" : score >= 70 ? "良好" : "待改善", "title", tpl == null ? "身体报告" : str(tpl, "name"),
                "comment", "体重" + level, "exceed", (scores.size() == 1 ? 100 : below * 100 / (scores.size() - 1)) + "%", "weight", (float) w,
                "weightDesc", level, "weightStart", LOW, "weightEnd", HIGH,
                "weightProgress", (float) bp, "shape", (float) fat, "shapeDesc", fat < fs ? "偏低" : fat <= fs + 0.10 ? "标准" : "偏高",
                "shapeStart", LOW, "shapeEnd", HIGH, "shapeProgress", (float) Math.min(1, fat / 0.4), "bmi", (float) bmi,
                "bmiDesc", level, "bmiStart", LOW, "bmiEnd", HIGH, "bmiProgress", (float) bp, "infos", infos);
    }

    private static final String LOW = "#05DBF7", HIGH = "#FF6A6A";

    private static String detailName(JsonObject tpl, int value) {
        for (JsonElement p : tpl == null ? new JsonArray() : arr(tpl, "positions")) {
            for (JsonElement d : arr(p, "details")) if (num(d, "value") == value) return str(d, "description");
        }
        return "部位 " + value;
    }

    // ---- seed and image code ----

    /** Other users from the catalogue, so that a first start has a community. */
    void seed() {
        for (JsonElement s : arr(cat, "seed")) {
            User u = b.newUser(str(s, "name"));
            u.sign = str(s, "sign");
            u.gender = num(s, "gender");
            u.province = num(s, "province");
            u.city = num(s, "city");
            if (str(s, "moment") != null) b.post(u, 0, str(s, "moment"), null);
            if (s.getAsJsonObject().has("article")) {
                JsonElement a = s.getAsJsonObject().get("article");
                Moment mo = b.post(u, 1, str(a, "content"), null);
                mo.title = str(a, "title");
                for (JsonElement t : arr(a, "tags")) mo.tags.add(t.getAsString());
            }
            if (str(s, "runKm") != null) {
                Run x = new Run();
                x.id = b.nid();
                x.userId = u.id;
                x.meters = Double.parseDouble(str(s, "runKm")) * 1000;
                x.duration = num(s, "runMinutes") * 60000L;
                x.finish = System.currentTimeMillis();
                x.calorie = (int) (x.meters * 0.06);
                runs.add(x);
            }
        }
    }

    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** The image code as a PNG: each digit drawn from a 3x5 pattern, 4 px a dot. */
    static byte[] digitsPng(String code) {
        BufferedImage img = new BufferedImage(code.length() * 16 + 8, 28, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, 0xffffff);
        for (int i = 0; i < code.length(); i++) {
            for (int k = 0; k < 15; k++) {
                if (DIGITS[code.charAt(i) - '0'].charAt(k) != '1') continue;
                for (int d = 0; d < 16; d++) img.setRGB(6 + i * 16 + (k % 3) * 4 + d % 4, 4 + (k / 3) * 4 + d / 4, 0x203040);
            }
        }
        return png(img);
    }
}
