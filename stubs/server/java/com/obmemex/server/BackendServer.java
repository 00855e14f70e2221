// Working replacement of the app's backend: answers every path of net/IRequestApi that the app calls, from in-memory state seeded by seed.json beside it;
// also stands in for the storage service's form upload: keeps the posted file under its key and serves it at host/key.
package com.obmemex.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {
    private static BackendServer running;

    /** Starts the server once per JVM on 127.0.0.1 and the port of baseUrl (R.string.base_url); aesKey = R.string.aes_key. */
    public static synchronized void ensureStarted(String baseUrl, String aesKey) {
        if (running != null) return;
        int port = URI.create(baseUrl).getPort();
        try {
            BackendServer server = new BackendServer("http://127.0.0.1:" + port + "/", aesKey);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/", server::handle);
            // one worker thread: requests are served one at a time, so the state needs no locks
            http.setExecutor(Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            // started from a daemon thread so that its dispatcher thread is a daemon too and never holds the JVM open
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            running = server;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
        }
    }

    static final class Err extends RuntimeException {
        final int code;

        Err(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class User {
        String id, password;
        LocalDate vipEnd;
        int points;
        final Map<String, String> fields = new LinkedHashMap<>();     // profile fields by their JSON key
        final Set<String> bought = new LinkedHashSet<>(), favs = new LinkedHashSet<>(), played = new HashSet<>();
        final Map<String, String> learn = new LinkedHashMap<>();      // subject id -> last lesson id, oldest first
        final Map<String, Integer> medals = new HashMap<>();          // medal id -> plans finished for it
        final List<Map<String, Object>> pointLog = new ArrayList<>();
        String lastLesson;
    }

    static final class Order {
        String id, subject, name;                                     // subject null = VIP card
        User user;
        double amount;
        int months;                                                   // VIP months granted
        boolean paid, gift;
        long time;
    }

    static final class Comment {
        String id, subject, nick, text;
        User user;
        long time;
        final Set<String> likes = new HashSet<>();
    }

    static final class Plan {
        String id, name, cat;
        JsonObject habit;                                             // null for a custom habit
        User user;
        int days, threshold;
        LocalDate start;
        long created;
        boolean quit, hidden;
        String medalLevel = "";
        final TreeSet<LocalDate> done = new TreeSet<>();
    }

    private final Gson gson = new Gson();
    private final Random rnd = new Random();
    private final String base;
    private final SecretKeySpec key;
    private final JsonObject seed;
    private final Map<String, JsonObject> subjects = new LinkedHashMap<>(), webcasts = new LinkedHashMap<>(),
            habits = new HashMap<>(), medals = new HashMap<>(), gifts = new HashMap<>();
    private final Map<String, String[]> lessons = new HashMap<>();   // lesson id -> {subject id, index}
    private final Map<String, Integer> views = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> sessions = new HashMap<>(), wxUsers = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>(), usedGifts = new HashMap<>();
    private final Map<String, byte[]> stored = new HashMap<>();      // uploaded files by their key
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Plan> plans = new ArrayList<>();
    private int nextId = 1000;

    private BackendServer(String base, String aesKey) throws IOException {
        this.base = base;
        this.key = new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES");
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        for (JsonElement e : seed.getAsJsonArray("subjects")) {
            JsonObject s = e.getAsJsonObject();
            String id = str(s, "id");
            subjects.put(id, s);
            views.put(id, s.has("views") ? s.get("views").getAsInt() : 0);
            for (int i = 0; i < s.getAsJsonArray("lessons").size(); i++) lessons.put(lessonId(id, i), new String[]{id, "" + i});
        }
        for (JsonElement e : seed.getAsJsonArray("webcasts")) webcasts.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (Map.Entry<String, JsonElement> c : seed.getAsJsonObject("habits").entrySet())
            for (JsonElement g : c.getValue().getAsJsonArray())
                for (JsonElement h : g.getAsJsonObject().getAsJsonArray("lists")) {
                    h.getAsJsonObject().addProperty("cat", c.getKey());
                    habits.put(str(h.getAsJsonObject(), "id"), h.getAsJsonObject());
                }
        JsonArray cats = seed.getAsJsonArray("medal_categories");
        for (int c = 0; c < cats.size(); c++)
            for (JsonElement g : cats.get(c).getAsJsonArray())
                for (JsonElement md : g.getAsJsonObject().getAsJsonArray("lists")) {
                    md.getAsJsonObject().addProperty("cat", "" + (c + 1));
                    medals.put(str(md.getAsJsonObject(), "id"), md.getAsJsonObject());
                }
        for (JsonElement e : seed.getAsJsonArray("gift_codes")) gifts.put(str(e.getAsJsonObject(), "code"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = newUser(str(e.getAsJsonObject(), "phone"));
            u.password = str(e.getAsJsonObject(), "password");
            u.fields.put("nick", str(e.getAsJsonObject(), "nick"));
        }
        long t = now() - 86400000L;
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            Comment c = new Comment();
            c.id = "" + ++nextId;
            c.subject = str(e.getAsJsonObject(), "subject");
            c.nick = str(e.getAsJsonObject(), "nick");
            c.text = str(e.getAsJsonObject(), "content");
            c.time = t += 600000L;
            comments.add(c);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String[] segments = ex.getRequestURI().getRawPath().substring(1).split("/", -1);
        byte[] body = null;
        int refused = 404;
        String type = "application/json; charset=utf-8";
        try {
            for (int i = 0; i < segments.length; i++) segments[i] = URLDecoder.decode(segments[i].replace("+", "%2B"), "UTF-8");
            if (segments[0].equals("api") && segments.length > 1) {
                Map<String, Object> env = new LinkedHashMap<>();
                try {
                    Object data = api(segments);
                    env.put("code", 0);
                    env.put("msg", "");
                    env.put("data", data);
                } catch (Err e) {
                    env.put("code", e.code);
                    env.put("msg", e.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    env.put("code", 4000);
                    env.put("msg", "请求参数错误");
                }
                body = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
            } else if (segments.length == 1 && segments[0].isEmpty() && ex.getRequestMethod().equals("POST")) {
                refused = 400;
                body = upload(ex);
            } else if (stored.containsKey(String.join("/", segments))) {
                body = stored.get(String.join("/", segments));
                type = "application/octet-stream";
            } else if (segments[0].equals("page") && segments.length == 3) {
                String html = page(segments[1], segments[2]);
                if (html != null) {
                    body = html.getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                }
            } else if (segments.length == 2 && (segments[0].equals("files") || segments[0].equals("media"))) {
                String name = segments[1];
                if (segments[0].equals("media")) {
                    String[] lesson = lessons.get(name.replaceFirst("\\.mp[34]$", ""));
                    name = lesson == null ? "" : video(subjects.get(lesson[0])) ? "video.mp4" : "audio.mp3";
                }
                body = name.matches("[\\w-]+\\.\\w+") ? resource("files/" + name) : null;
                type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "audio/mpeg";
            }
        } catch (IllegalArgumentException e) {
            body = null;                                              // malformed percent-encoding
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(body == null ? refused : 200, body == null ? -1 : body.length);
        if (body != null) try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }

    private static byte[] resource(String path) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(path)) {
            return in == null ? null : read(in);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The storage service's form upload (multipart/form-data): keeps the part "file" under the part "key";
     *  answers an empty body, or null (refused) without either. */
    private byte[] upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return null;
        // ISO-8859-1 keeps one char per byte, so the file's bytes come back unchanged
        String form = new String(read(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : form.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head)
                parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        // Unlike the storage service's real form upload, this keeps any key with any file. The
        // real upload checks the policy and signature fields against the policy's conditions, such
        // as the avatar/ key prefix, and refuses a mismatch. Here those fields are parsed and then
        // ignored.
        if (!parts.containsKey("key") || !parts.containsKey("file")) return null;
        stored.put(new String(parts.get("key"), StandardCharsets.UTF_8), parts.get("file"));
        return new byte[0];
    }

    /** Small HTML documents: the seed's docs, and the texts of subjects, lessons, webcasts and teachers. */
    private String page(String kind, String id) {
        String title, text;
        if (kind.equals("doc") && seed.getAsJsonObject("docs").has(id)) {
            JsonArray d = seed.getAsJsonObject("docs").getAsJsonArray(id);
            title = d.get(0).getAsString();
            text = d.get(1).getAsString();
        } else if (kind.equals("subject") && subjects.containsKey(id)) {
            title = str(subjects.get(id), "name");
            text = str(subjects.get(id), "desc") + "。主讲：" + str(subjects.get(id), "teacher");
        } else if (kind.equals("lesson") && lessons.containsKey(id)) {
            JsonObject s = subjects.get(lessons.get(id)[0]);
            title = lessonName(s, Integer.parseInt(lessons.get(id)[1]));
            text = "《" + str(s, "name") + "》课程文稿：" + title;
        } else if ((kind.equals("webcast") || kind.equals("teacher")) && webcasts.containsKey(id)) {
            JsonObject w = webcasts.get(id);
            title = kind.equals("webcast") ? str(w, "name") : str(w, "teacher");
            text = kind.equals("webcast") ? "主讲：" + str(w, "teacher") + "，房间号 " + str(w, "room_no") : str(w, "teacher_desc");
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3><p>" + esc(text) + "</p></body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- API

    private Object api(String[] segments) {
        Map<String, String> params = new HashMap<>();                 // the path's key/value pairs after api/<name>
        for (int i = 2; i + 1 < segments.length; i += 2) params.put(segments[i], segments[i + 1]);
        String a = segments.length > 2 ? segments[2] : "", b = segments.length > 3 ? segments[3] : "";
        User u;
        switch (segments[1]) {
            case "sms": {
                String tel = params.get("tel");
                if (!tel.matches("\\d{11}")) throw new Err(4001, "请输入正确的手机号");
                String code = String.format("%06d", rnd.nextInt(1000000));
                smsCodes.put(tel, code);
                return m("sn", code);                                 // no phone exists: the code is answered here
            }
            case "login": {
                if (params.containsKey("wx_code")) {
                    String code = params.get("wx_code");
                    if (code.isEmpty()) throw new Err(4001, "微信授权失败，请重试");
                    // WeChat's own login exchanges each one-time code with WeChat for the user's
                    // stable id. Here the code itself is the account key, so the same code always
                    // gives back the same user and a code not seen before always creates a new
                    // one.
                    u = wxUsers.get(code);
                    if (u == null) {
                        u = newUser("");
                        wxUsers.put(code, u);
                    }
                } else if (params.containsKey("password")) {
                    u = byPhone(params.get("tel"));
                    if (u == null || u.password == null || !u.password.equals(decrypt(params.get("password"))))
                        throw new Err(4001, "手机号或密码错误");
                } else {
                    checkSms(params.get("tel"), params.get("sms"));
                    u = byPhone(params.get("tel"));
                    if (u == null) u = newUser(params.get("tel"));
                }
                String sid = UUID.randomUUID().toString().replace("-", "");
                sessions.put(sid, u);
                return profile(u, sid);
            }
            case "resume":
                return profile(user(params), sid(params));
            case "modify": {
                u = user(params);
                for (Map.Entry<String, String> e : params.entrySet()) {
                    String k = e.getKey().equals("prov") ? "province" : e.getKey().equals("dist") ? "district" : e.getKey();
                    if (u.fields.containsKey(k) && !k.equals("phone")) u.fields.put(k, e.getValue());
                }
                return profile(u, sid(params));
            }
            case "bind": {
                u = user(params);
                User other = byPhone(params.get("tel"));
                if (other != null && other != u) throw new Err(4001, "该手机号已绑定其他账号");
                checkSms(params.get("tel"), params.get("sms"));
                u.fields.put("phone", params.get("tel"));
                return profile(u, sid(params));
            }
            case "forget": {
                if (!params.get("country_code").matches("\\d+")) throw new Err(4001, "国家代码无效");
                u = byPhone(params.get("tel_no"));
                if (u == null) throw new Err(4001, "该手机号尚未注册");
                String pwd = newPassword(params.get("password"));
                checkSms(params.get("tel_no"), params.get("sms"));
                u.password = pwd;
                return m();
            }
            case "reset": {
                u = user(params);
                String pwd = newPassword(params.get("password"));
                checkSms(u.fields.get("phone"), params.get("sms"));
                u.password = pwd;
                return m();
            }
            case "logout":
                sessions.remove(sid(params));
                return m();
            case "auth": {
                u = user(params);
                // The storage service's real form upload requires the policy to hold an expiration
                // as well as its conditions; this policy holds only the key-prefix condition. The
                // signature answered below is the hex of the policy's hashCode, not the Base64
                // HMAC-SHA1 of the policy under an access key secret, and the access key id is a
                // fixed value.
                String fn = params.get("filename"), policy = Base64.getEncoder().encodeToString(
                        "{\"conditions\":[[\"starts-with\",\"$key\",\"avatar/\"]]}".getBytes(StandardCharsets.UTF_8));
                return m("host", base.substring(0, base.length() - 1), "startsWith", "avatar/", "saveName", "u" + u.id + "_" + now()
                                + (fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : ".png"),
                        "policy", policy, "OSSAccessKeyId", "stand-in", "signature", Integer.toHexString(policy.hashCode()));
            }
            case "baseinfo":
                return baseInfo();
            case "subjects": {
                List<Object> l = new ArrayList<>();
                for (JsonObject sj : subjects.values()) if (str(sj, "cat").equals(a)) l.add(subjectItem(sj));
                return paged(l, b);
            }
            case "search": {
                if (params.containsKey("session")) user(params);
                String text = params.get("text").trim().toLowerCase();
                List<Object> l = new ArrayList<>();
                for (JsonObject sj : subjects.values())
                    if ((str(sj, "name") + " " + str(sj, "desc") + " " + str(sj, "teacher")).toLowerCase().contains(text))
                        l.add(subjectItem(sj));
                return paged(l, params.get("page_no"));
            }
            case "subject":
                return subjectDetail(subject(a));
            case "subjects_simple":
                return m("list", new ArrayList<>(user(params).bought));
            case "grant": {
                u = user(params);
                JsonObject sj = subject(params.get("subject"));
                String[] lesson = lessons.get(params.get("course"));
                if (lesson == null || !lesson[0].equals(params.get("subject"))) throw new Err(4004, "课程不存在");
                if (!lesson[1].equals("0") && !u.bought.contains(lesson[0]) && !(vip(u) && sj.get("vip_price").getAsFloat() == 0))
                    throw new Err(4003, "请先购买该课程");
                u.played.add(params.get("course"));
                u.lastLesson = params.get("course");
                u.learn.remove(lesson[0]);
                u.learn.put(lesson[0], params.get("course"));
                views.put(lesson[0], views.get(lesson[0]) + 1);
                return m("url", lessonUrl(sj, params.get("course")));
            }
            case "play_records": {
                u = user(params);
                List<Object> l = new ArrayList<>();
                if (subjects.containsKey(params.get("subject")))
                    for (int i = 0; i < subjects.get(params.get("subject")).getAsJsonArray("lessons").size(); i++) {
                        String lid = lessonId(params.get("subject"), i);
                        l.add(m("id", lid, "played", u.played.contains(lid) ? "1" : "0"));
                    }
                Map<String, Object> last = m("course_id", "0", "subject_id", "0", "name", "", "played", "0", "course_name", "",
                        "course_pic", "", "resource_type", "", "order", "0");
                if (u.lastLesson != null) {
                    String[] lesson = lessons.get(u.lastLesson);
                    JsonObject sj = subjects.get(lesson[0]);
                    int i = Integer.parseInt(lesson[1]);
                    last = m("course_id", u.lastLesson, "subject_id", lesson[0], "name", str(sj, "name"), "played", "1",
                            "course_name", lessonName(sj, i), "course_pic", pic(sj), "resource_type", str(sj, "type"), "order", "" + (i + 1));
                }
                return m("list", l, "last_course", last);
            }
            case "my_subjects": {
                u = user(params);
                List<String> ids = new ArrayList<>("1".equals(params.get("type")) ? u.learn.keySet() : u.bought);
                Collections.reverse(ids);
                List<Object> l = new ArrayList<>();
                for (String id : ids) l.add(studyItem(u, id));
                return paged(l, params.get("page_no"));
            }
            case "del_learn":
                u = user(params);
                for (String id : params.get("subject").split("\\|")) u.learn.remove(id);
                return m();
            case "collect":
                u = user(params);
                subject(params.get("subject"));
                if ("1".equals(params.get("action"))) u.favs.add(params.get("subject"));
                else u.favs.remove(params.get("subject"));
                return m();
            case "favorite_simple":
                return m("list", new ArrayList<>(user(params).favs));
            case "favorite": {
                u = user(params);
                List<String> ids = new ArrayList<>(u.favs);
                Collections.reverse(ids);
                List<Object> l = new ArrayList<>();
                for (String id : ids) l.add(studyItem(u, id));
                return paged(l, params.get("page_no"));
            }
            case "reply": {
                u = user(params);
                subject(params.get("subject"));
                if (params.get("comment").trim().isEmpty()) throw new Err(4001, "评论内容不能为空");
                Comment c = new Comment();
                c.id = "" + ++nextId;
                c.user = u;
                c.subject = params.get("subject");
                c.text = params.get("comment").trim();
                c.time = now();
                comments.add(c);
                return m();
            }
            case "comments":
                return commentList(null, a, null, b);
            case "subject_comments":                                  // sent with an empty session by guests too
                return commentList(sid(params).isEmpty() ? null : user(params), params.get("subject"), null, params.get("page_no"));
            case "my_comments":
                u = user(params);
                return commentList(u, null, u, params.get("page_no"));
            case "del_comm": {
                u = user(params);
                List<Comment> del = new ArrayList<>();
                for (String id : params.get("comments").split("\\|")) {
                    Comment c = comment(id);
                    if (c.user != u) throw new Err(4001, "只能删除自己的评论");
                    del.add(c);
                }
                comments.removeAll(del);
                return m();
            }
            case "like": {
                u = user(params);
                if (!comment(params.get("comment")).likes.add(u.id)) throw new Err(4001, "已经赞过了");
                return m();
            }
            case "order":
                return order(user(params), params);
            case "confirm": {
                u = user(params);
                Order o = orders.get(params.get("order"));
                if (o == null || o.user != u) throw new Err(4004, "订单不存在");
                if (!o.paid) pay(o);
                return m("order_id", o.id, "list", new ArrayList<>(u.bought));
            }
            case "trades": {
                u = user(params);
                List<Object> l = new ArrayList<>();
                for (Order o : orders.values())
                    if (o.user == u && o.paid && (o.subject == null) == "2".equals(params.get("order_type")))
                        l.add(0, m("id", o.id, "name", o.name, "date", o.time, "price", String.format("%.2f", o.amount),
                                "desc", o.gift ? "兑换码兑换" : "¥" + String.format("%.2f", o.amount)));
                return paged(l, params.get("page_no"));
            }
            case "activate":
                return activate(user(params), params);
            case "webcasts": {
                List<Object> l = new ArrayList<>();
                for (JsonObject w : webcasts.values()) l.add(webcastItem(w));
                return paged(l, a);
            }
            case "webcast": {
                JsonObject w = webcasts.get(a);
                if (w == null) throw new Err(4004, "直播不存在");
                return m("id", a, "name", str(w, "name"), "pic", pic(w), "state", str(w, "state"), "start_time", startTime(w),
                        "live_teacher", str(w, "teacher"), "teacher", str(w, "teacher"), "techer_desc", str(w, "teacher_desc"),
                        "room_no", str(w, "room_no"), "webcast_intro", base + "page/webcast/" + a, "teacher_intro", base + "page/teacher/" + a,
                        "courses", new ArrayList<>());
            }
            case "share": {
                u = user(params);
                JsonArray rule = seed.getAsJsonObject("rules").getAsJsonArray(params.get("rule"));
                if (rule == null) throw new Err(4001, "未知的积分规则");
                int n = rule.get(1).getAsInt();
                u.points += n;
                u.pointLog.add(0, m("act", "share", "rule_name", rule.get(0).getAsString(), "change", "+" + n,
                        "gain_point", "" + n, "create_time", now(), "date", now()));
                return m();
            }
            case "points": {
                u = user(params);
                Map<String, Object> r = paged(new ArrayList<Object>(u.pointLog), params.get("page_no"));
                r.put("point", "" + u.points);
                return r;
            }
            case "clockins": {
                List<Object> groups = new ArrayList<>();
                if (seed.getAsJsonObject("habits").has(a))
                    for (JsonElement g : seed.getAsJsonObject("habits").getAsJsonArray(a)) {
                        List<Object> l = new ArrayList<>();
                        for (JsonElement h : g.getAsJsonObject().getAsJsonArray("lists")) {
                            JsonObject hb = h.getAsJsonObject();
                            int n = 0;
                            for (Plan pl : plans) if (pl.habit == hb) n++;
                            l.add(m("id", str(hb, "id"), "name", str(hb, "name"), "pic", pic(hb), "num", n + "人参与",
                                    "day", str(hb, "days"), "desc", str(hb, "days") + "天内完成" + str(hb, "threshold") + "天"));
                        }
                        groups.add(m("name", str(g.getAsJsonObject(), "name"), "lists", l));
                    }
                return m("list", groups);
            }
            case "my_clockins":
                return m("list", new ArrayList<>(currentHabits(user(params))));
            case "plan": {
                u = user(params);
                List<JsonObject> add = new ArrayList<>();
                for (String id : params.get("clockins").split("\\|")) {
                    if (!habits.containsKey(id)) throw new Err(4004, "打卡习惯不存在");
                    add.add(habits.get(id));
                }
                Set<String> have = currentHabits(u);
                for (JsonObject h : add)
                    if (have.add(str(h, "id"))) newPlan(u, h, str(h, "name"), str(h, "cat"), h.get("days").getAsInt(), h.get("threshold").getAsInt());
                return m();
            }
            case "custom": {
                u = user(params);
                int days;
                try {
                    days = Integer.parseInt(params.get("length").trim());
                } catch (NumberFormatException e) {
                    days = 0;
                }
                if (!"1".equals(params.get("category")) && !"2".equals(params.get("category"))) throw new Err(4001, "打卡类别错误");
                if (params.get("name").trim().isEmpty()) throw new Err(4001, "请输入习惯名称");
                if (days < 1 || days > 365) throw new Err(4001, "打卡天数应为1到365天");
                newPlan(u, null, params.get("name").trim(), params.get("category"), days, days);
                return m();
            }
            case "today": {
                u = user(params);
                List<Object> child = new ArrayList<>(), parent = new ArrayList<>();
                for (Plan pl : visiblePlans(u)) ("2".equals(pl.cat) ? child : parent).add(todayItem(pl));
                return m("child", child, "parent", parent);
            }
            case "clockin": {
                u = user(params);
                List<String> ids = params.containsKey("plan") ? Arrays.asList(params.get("plan").split("\\|")) : null;
                int n = 0;
                for (Plan pl : visiblePlans(u))
                    if ((ids == null || ids.contains(pl.id)) && status(pl).equals("2")) {
                        pl.done.add(LocalDate.now());
                        n++;
                        if (status(pl).equals("4") && pl.habit != null) award(u, pl);
                    }
                if (n == 0) throw new Err(4001, "没有可打卡的计划");
                return clockinResult(u);
            }
            case "clockin_result":
                return clockinResult(user(params));
            case "exit": {
                Plan pl = plan(user(params), params.get("plan"));
                if ("0".equals(params.get("type"))) pl.quit = true;
                else pl.hidden = true;
                return m();
            }
            case "plans": {
                u = user(params);
                List<Object> l = new ArrayList<>();
                for (Plan pl : plans)
                    if (pl.user == u && (!"2".equals(params.get("is_full")) || recordState(pl).equals("1")))
                        l.add(0, m("id", pl.id, "name", pl.name, "date", pl.created, "progress", "" + pl.done.size(),
                                "target", "" + pl.threshold, "state", recordState(pl)));
                return paged(l, params.get("page_no"));
            }
            case "clockin_record": {
                Plan pl = plan(user(params), params.get("plan"));
                LocalDate today = LocalDate.now(), end = pl.start.plusDays(pl.days - 1);
                List<String> fin = new ArrayList<>(), unfin = new ArrayList<>(), absent = new ArrayList<>();
                for (LocalDate d = pl.start; !d.isAfter(end); d = d.plusDays(1))
                    (pl.done.contains(d) ? fin : d.isBefore(today) ? absent : unfin).add(d.toString());
                return m("threshold", "" + pl.threshold, "start_time", pl.start.toString(), "end_time", end.toString(),
                        "state", recordState(pl), "finished", fin, "unfinished", unfin, "absent", absent);
            }
            case "medals": {
                u = user(params);
                List<Object> l = new ArrayList<>();
                for (Map.Entry<String, Integer> e : u.medals.entrySet())
                    if (str(medals.get(e.getKey()), "cat").equals(params.get("category")))
                        l.add(m("id", e.getKey(), "lv", level(e.getKey(), e.getValue())));
                return m("list", l);
            }
            case "medal": {
                u = user(params);
                JsonObject md = medals.get(params.get("medal"));
                if (md == null) throw new Err(4004, "勋章不存在");
                int lv = u.medals.containsKey(params.get("medal")) ? level(params.get("medal"), u.medals.get(params.get("medal"))) : 0;
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> lvl : levels(md)) {
                    lvl.put("own", (Integer) lvl.get("level") <= lv ? "1" : "0");
                    l.add(lvl);
                }
                return m("list", l);
            }
            default:
                throw new Err(4004, "接口不存在");
        }
    }

    // ---------------------------------------------------------------- users, sessions, passwords

    private User newUser(String phone) {
        User u = new User();
        u.id = "" + ++nextId;
        for (String k : new String[]{"nick", "pic", "phone", "province", "city", "district", "addr_name", "addr_prov",
                "addr_city", "addr_dist", "addr_addr", "addr_phone"}) u.fields.put(k, "");
        u.fields.put("nick", phone.isEmpty() ? "微信用户" + u.id : "用户" + phone.substring(phone.length() - 4));
        u.fields.put("pic", base + "files/pic.png");
        u.fields.put("phone", phone);
        users.add(u);
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users) if (!phone.isEmpty() && phone.equals(u.fields.get("phone"))) return u;
        return null;
    }

    private static String sid(Map<String, String> params) {
        String s = params.containsKey("session") ? params.get("session") : params.containsKey("sess_id") ? params.get("sess_id") : params.get("session_id");
        return s == null ? "" : s;
    }

    private User user(Map<String, String> params) {
        User u = sessions.get(sid(params));
        if (u == null) throw new Err(3004, "登录已失效，请重新登录");
        return u;
    }

    private void checkSms(String tel, String code) {
        if (code == null || !code.equals(smsCodes.get(tel))) throw new Err(4001, "验证码错误");
        smsCodes.remove(tel);
    }

    private String decrypt(String text) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            return new String(c.doFinal(Base64.getUrlDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Err(4001, "密码格式错误");
        }
    }

    private String newPassword(String cipher) {
        String pwd = decrypt(cipher);
        if (pwd.length() < 6 || pwd.length() > 20) throw new Err(4001, "密码长度应为6到20位");
        return pwd;
    }

    private boolean vip(User u) {
        return u.vipEnd != null && !u.vipEnd.isBefore(LocalDate.now());
    }

    private Map<String, Object> profile(User u, String sid) {
        Map<String, Object> r = new LinkedHashMap<String, Object>(u.fields);
        String days = "" + totalDays(u);
        r.putAll(m("sess_id", sid, "user_id", u.id, "agent_id", u.id, "zone", "86", "is_vip", vip(u) ? "1" : "0",
                "vip_end_time", vip(u) ? u.vipEnd.toString() : "", "points", "" + u.points, "courses", "" + u.bought.size(),
                "medals", "" + u.medals.size(), "clockins", days, "clockin_day", days, "current_clockins", visiblePlans(u).size()));
        return r;
    }

    // ---------------------------------------------------------------- catalogue

    private Map<String, Object> baseInfo() {
        List<Object> ads = new ArrayList<>(), buttons = new ArrayList<>(), cats = new ArrayList<>(), casts = new ArrayList<>(), mcats = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            ads.add(m("name", str(ad, "name"), "type", str(ad, "type"), "url", base + str(ad, "url"), "sort", ad.get("sort").getAsInt(), "pic", pic(ad)));
        }
        for (JsonElement e : seed.getAsJsonArray("buttons")) {
            JsonObject bt = e.getAsJsonObject();
            buttons.add(m("name", str(bt, "name"), "desc", str(bt, "desc"), "pic", pic(bt), "data", "", "category_id", str(bt, "category_id"), "nav_type", str(bt, "nav_type")));
        }
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            String id = str(e.getAsJsonObject(), "id");
            List<Object> l = new ArrayList<>();
            for (JsonObject sj : subjects.values()) if (str(sj, "cat").equals(id) && l.size() < 4) l.add(subjectItem(sj));
            cats.add(m("id", id, "name", str(e.getAsJsonObject(), "name"), "list", l));
        }
        for (JsonObject w : webcasts.values()) if (!str(w, "state").equals("2")) casts.add(webcastItem(w));
        for (JsonElement c : seed.getAsJsonArray("medal_categories")) {
            List<Object> groups = new ArrayList<>();
            for (JsonElement g : c.getAsJsonArray()) {
                List<Object> l = new ArrayList<>();
                for (JsonElement md : g.getAsJsonObject().getAsJsonArray("lists"))
                    l.add(m("id", str(md.getAsJsonObject(), "id"), "name", str(md.getAsJsonObject(), "name"), "pic", pic(md.getAsJsonObject()),
                            "list", levels(md.getAsJsonObject())));
                groups.add(m("name", str(g.getAsJsonObject(), "name"), "lists", l));
            }
            mcats.add(m("list", groups));
        }
        JsonObject vip = seed.getAsJsonObject("vip_card").deepCopy();
        vip.addProperty("vip_card_pic", base + "files/pic.png");
        vip.addProperty("vip_card_introduce_url", base + str(vip, "vip_card_introduce_url"));
        JsonObject doc = new JsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("online_doc").entrySet()) doc.addProperty(e.getKey(), base + e.getValue().getAsString());
        return m("ads", ads, "buttons", buttons, "subject_categories", cats, "webcasts", casts, "medal_categories", mcats,
                "app_ver", seed.get("app_ver"), "online_doc", doc, "vip_card", vip);
    }

    private JsonObject subject(String id) {
        if (!subjects.containsKey(id)) throw new Err(4004, "课程不存在");
        return subjects.get(id);
    }

    private static String lessonId(String subject, int i) {
        return subject + String.format("%02d", i + 1);
    }

    private static String lessonName(JsonObject s, int i) {
        return "第" + (i + 1) + "讲 " + s.getAsJsonArray("lessons").get(i).getAsJsonArray().get(0).getAsString();
    }

    private static boolean video(JsonObject s) {
        return str(s, "type").equals("0");
    }

    private String lessonUrl(JsonObject s, String lessonId) {
        return base + "media/" + lessonId + (video(s) ? ".mp4" : ".mp3");
    }

    private Map<String, Object> subjectItem(JsonObject s) {
        String id = str(s, "id");
        return m("id", id, "name", str(s, "name"), "pic", pic(s), "price", str(s, "price"), "vip_price", s.get("vip_price").getAsFloat(),
                "view_num", views.get(id), "resource_type", str(s, "type"), "teacher", str(s, "teacher"),
                "teacher_desc", str(s, "teacher_desc"), "desc", str(s, "desc"), "upper_shelf", "1",
                "course", "" + s.getAsJsonArray("lessons").size(), "tags", Collections.singletonList(m("name", str(s, "tag"))));
    }

    private Map<String, Object> studyItem(User u, String id) {
        JsonObject s = subjects.get(id);
        Map<String, Object> r = subjectItem(s);
        int n = s.getAsJsonArray("lessons").size(), played = 0;
        for (int i = 0; i < n; i++) if (u.played.contains(lessonId(id, i))) played++;
        String last = u.learn.get(id);
        r.putAll(m("progress", played + "/" + n, "course_id", last == null ? "0" : last, "paid", u.bought.contains(id) ? "1" : "0",
                "last_course_name", last == null ? "" : lessonName(s, Integer.parseInt(lessons.get(last)[1]))));
        return r;
    }

    private Map<String, Object> subjectDetail(JsonObject s) {
        String id = str(s, "id");
        float vp = s.get("vip_price").getAsFloat();
        List<Object> courses = new ArrayList<>();
        JsonArray ls = s.getAsJsonArray("lessons");
        for (int i = 0; i < ls.size(); i++) {
            String lid = lessonId(id, i);
            courses.add(m("id", lid, "name", lessonName(s, i), "type", str(s, "type"), "length", ls.get(i).getAsJsonArray().get(1).getAsInt(),
                    "is_free", i == 0 ? 1 : 0, "url", lessonUrl(s, lid), "detail_url", base + "page/lesson/" + lid, "course_pic", pic(s),
                    "price", 0, "upper_shelf", 1, "vip_price", vp, "played", "0"));
        }
        return m("id", id, "name", str(s, "name"), "desc", str(s, "desc"), "pic", pic(s), "header_pic", pic(s),
                "price", str(s, "price"), "vip_price", vp, "view_num", "" + views.get(id), "teacher", str(s, "teacher"),
                "techer_desc", str(s, "teacher_desc"), "state", "1", "upper_shelf", "1", "material", str(s, "material"),
                "detail", base + "page/subject/" + id, "courses", courses);
    }

    private Map<String, Object> webcastItem(JsonObject w) {
        return m("id", str(w, "id"), "name", str(w, "name"), "pic", pic(w), "teacher", str(w, "teacher"),
                "teacher_desc", str(w, "teacher_desc"), "state", str(w, "state"), "room_no", str(w, "room_no"),
                "viewer_num", w.get("viewer_num").getAsInt(), "start_time", startTime(w));
    }

    private long startTime(JsonObject w) {
        return now() / 3600000L * 3600000L + w.get("start_h").getAsLong() * 3600000L;
    }

    // ---------------------------------------------------------------- comments

    private Comment comment(String id) {
        for (Comment c : comments) if (c.id.equals(id)) return c;
        throw new Err(4004, "评论不存在");
    }

    private Map<String, Object> commentList(User viewer, String subject, User author, String pageNo) {
        List<Object> l = new ArrayList<>();
        for (Comment c : comments)
            if ((subject == null || c.subject.equals(subject)) && (author == null || c.user == author)) {
                String pic = c.user == null ? base + "files/pic.png" : c.user.fields.get("pic");
                try {
                    pic = URLDecoder.decode(pic, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
                }
                l.add(0, m("id", c.id, "nick", c.user == null ? c.nick : c.user.fields.get("nick"), "pic", pic, "content", c.text, "create_time", c.time,
                        "likes", c.likes.size(), "is_like", viewer != null && c.likes.contains(viewer.id) ? "1" : "0"));
            }
        return paged(l, pageNo);
    }

    // ---------------------------------------------------------------- orders and gift codes

    private Map<String, Object> order(User u, Map<String, String> params) {
        Order o = new Order();
        String subj = params.get("subject");
        if (subj == null) {                                               // the VIP card: no subject
            o.name = str(seed.getAsJsonObject("vip_card"), "vip_card_name");
            o.amount = Double.parseDouble(str(seed.getAsJsonObject("vip_card"), "vip_card_price"));
            o.months = Integer.parseInt(str(seed.getAsJsonObject("vip_card"), "effective_month"));
        } else {
            JsonObject s = subject(subj);
            if (u.bought.contains(subj)) throw new Err(4001, "您已购买该课程");
            o.subject = subj;
            o.name = str(s, "name");
            o.amount = vip(u) ? s.get("vip_price").getAsDouble() : Double.parseDouble(str(s, "price"));
            if (!str(s, "material").equals("0") && (!params.containsKey("addr") || params.get("addr").trim().isEmpty()))
                throw new Err(4001, "该课程赠送教材，请填写收货地址");
        }
        o.id = "" + now() / 1000 + ++nextId;
        o.user = u;
        o.time = now();
        orders.put(o.id, o);
        String total = String.format("%.2f", o.amount);
        Map<String, Object> biz = m("out_trade_no", o.id, "total_amount", total, "subject", o.name);
        // A real order string for Alipay's app payment also carries app_id, sign_type, timestamp
        // and a sign computed over its parameters. This signed_form has only biz_content, charset,
        // method and version, and nothing in it is signed.
        Map<String, Object> r = m("order_id", o.id, "biz_content", biz,
                "signed_form", "biz_content=" + enc(gson.toJson(biz)) + "&charset=utf-8&method=alipay.trade.app.pay&version=1.0");
        // WeChat Pay checks sign as an MD5 or HMAC-SHA256 digest over the sorted parameters with
        // the merchant's key. Here appid and partnerid are fixed values and sign is only the hex
        // of the order id's hashCode.
        if ("2".equals(params.get("gateway")))
            r.putAll(m("appid", "wx-stand-in", "partnerid", "1900000000", "prepayid", "wx" + o.id, "package", "Sign=WXPay",
                    "noncestr", Long.toHexString(rnd.nextLong()), "timestamp", "" + now() / 1000, "sign", Integer.toHexString(o.id.hashCode())));
        return r;
    }

    /** Completes an order: called by the app's confirmation after the payment stand-in says paid, or by a gift code. */
    private void pay(Order o) {
        o.paid = true;
        o.time = now();
        if (o.subject != null) {
            o.user.bought.add(o.subject);
        } else {
            o.user.vipEnd = (vip(o.user) ? o.user.vipEnd : LocalDate.now()).plusMonths(o.months);
        }
    }

    private Map<String, Object> activate(User u, Map<String, String> params) {
        String code = params.get("gift_code").trim().toUpperCase();
        JsonObject g = gifts.get(code);
        if (g == null) throw new Err(4001, "兑换码无效");
        if (usedGifts.containsKey(code)) throw new Err(4001, "该兑换码已被使用");
        if (g.has("subject") && u.bought.contains(str(g, "subject"))) throw new Err(4001, "您已拥有该课程");
        Order o = new Order();
        o.id = "" + now() / 1000 + ++nextId;
        o.user = u;
        o.gift = true;
        o.subject = g.has("subject") ? str(g, "subject") : null;
        o.name = o.subject == null ? str(seed.getAsJsonObject("vip_card"), "vip_card_name") : str(subjects.get(o.subject), "name");
        o.months = g.has("vip_months") ? g.get("vip_months").getAsInt() : 0;
        pay(o);
        orders.put(o.id, o);
        usedGifts.put(code, u.id);
        if (params.containsKey("name")) u.fields.put("addr_name", params.get("name"));   // exchangeCode1 sends no name
        u.fields.put("addr_phone", params.get("phone"));
        u.fields.put("addr_prov", params.get("prov"));
        u.fields.put("addr_city", params.get("city"));
        u.fields.put("addr_dist", params.get("dist"));
        u.fields.put("addr_addr", params.get("addr"));
        return m();
    }

    // ---------------------------------------------------------------- clock-in plans and medals

    private void newPlan(User u, JsonObject habit, String name, String cat, int days, int threshold) {
        Plan pl = new Plan();
        pl.id = "" + ++nextId;
        pl.user = u;
        pl.habit = habit;
        pl.name = name;
        pl.cat = cat;
        pl.days = days;
        pl.threshold = threshold;
        pl.start = LocalDate.now();
        pl.created = now();
        plans.add(pl);
    }

    private Plan plan(User u, String id) {
        for (Plan pl : plans) if (pl.user == u && pl.id.equals(id)) return pl;
        throw new Err(4004, "打卡计划不存在");
    }

    private List<Plan> visiblePlans(User u) {
        List<Plan> l = new ArrayList<>();
        for (Plan pl : plans) if (pl.user == u && !pl.quit && !pl.hidden) l.add(pl);
        return l;
    }

    private Set<String> currentHabits(User u) {
        Set<String> ids = new LinkedHashSet<>();
        for (Plan pl : visiblePlans(u)) if (pl.habit != null && (status(pl).equals("1") || status(pl).equals("2"))) ids.add(str(pl.habit, "id"));
        return ids;
    }

    /** Today's state of a plan: "1" clocked in today, "2" due today, "3" can no longer reach its threshold, "4" finished. */
    private static String status(Plan pl) {
        if (pl.done.size() >= pl.threshold) return "4";
        LocalDate today = LocalDate.now(), end = pl.start.plusDays(pl.days - 1);
        boolean doneToday = pl.done.contains(today);
        long left = today.isAfter(end) ? 0 : ChronoUnit.DAYS.between(today, end) + (doneToday ? 0 : 1);
        if (pl.done.size() + left < pl.threshold) return "3";
        return doneToday ? "1" : "2";
    }

    /** State in the records: "1" in progress, "2" finished, "3" ended (quit or failed). */
    private static String recordState(Plan pl) {
        String st = status(pl);
        return st.equals("4") ? "2" : pl.quit || st.equals("3") ? "3" : "1";
    }

    private Map<String, Object> todayItem(Plan pl) {
        JsonObject h = pl.habit;
        String subj = h == null ? "0" : str(h, "subject");
        JsonObject s = subjects.get(subj);
        boolean medal = h != null && status(pl).equals("4");
        return m("id", pl.id, "plan_id", pl.id, "name", pl.name, "pic", h == null ? base + "files/pic.png" : pic(h),
                "day", "" + pl.done.size(), "state", status(pl), "category_name", "2".equals(pl.cat) ? "孩子习惯" : "家长习惯",
                "subject_id", subj, "subj_res_type", s == null ? "" : str(s, "type"), "vip_price", s == null ? 0f : s.get("vip_price").getAsFloat(),
                "medal_id", medal ? str(h, "medal") : "0", "metal_name", medal ? str(medals.get(str(h, "medal")), "name") : "",
                "level_name", pl.medalLevel);
    }

    private void award(User u, Plan pl) {
        String id = str(pl.habit, "medal");
        int n = u.medals.containsKey(id) ? u.medals.get(id) + 1 : 1;
        u.medals.put(id, n);
        pl.medalLevel = medals.get(id).getAsJsonArray("levels").get(level(id, n) - 1).getAsString();
    }

    private int level(String medalId, int finished) {
        return Math.min(finished, medals.get(medalId).getAsJsonArray("levels").size());
    }

    private List<Map<String, Object>> levels(JsonObject md) {
        List<Map<String, Object>> l = new ArrayList<>();
        JsonArray names = md.getAsJsonArray("levels");
        for (int i = 0; i < names.size(); i++)
            l.add(m("id", str(md, "id"), "medal_id", str(md, "id"), "level", i + 1, "level_name", names.get(i).getAsString(),
                    "metal_name", str(md, "name"), "level_desc", "完成" + (i + 1) + "个" + str(md, "name") + "打卡计划", "pic", pic(md)));
        return l;
    }

    private int totalDays(User u) {
        Set<LocalDate> days = new HashSet<>();
        for (Plan pl : plans) if (pl.user == u) days.addAll(pl.done);
        return days.size();
    }

    private Map<String, Object> clockinResult(User u) {
        int today = 0;
        for (Plan pl : plans) if (pl.user == u && pl.done.contains(LocalDate.now())) today++;
        return m("plan", "" + today, "day", "" + totalDays(u), "total", "" + totalDays(u));
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> paged(List<Object> all, String pageNo) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(pageNo));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = Math.min(all.size(), (page - 1) * 10);
        return m("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + 10))), "page", m("total_count", all.size()));
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private String pic(JsonObject o) {
        return base + (o.has("pic") ? str(o, "pic") : "files/pic.png");
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Timestamps are answered in milliseconds (GIDateUtils.timeStampToStr takes millis); lesson lengths in seconds. */
    private static long now() {
        return System.currentTimeMillis();
    }
}
