/*
 * Stub server: stands in for the app's own server, which can't be reached. It serves every call of
 * com.oblalor.network.ApiService under /api/, and images and S3-style uploads under /img/, from
 * the in-memory State.
 */
package com.oblalor.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.oblalor.stubserver.State.Chapter;
import com.oblalor.stubserver.State.Comic;
import com.oblalor.stubserver.State.Genre;
import com.oblalor.stubserver.State.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static com.oblalor.stubserver.State.map;

public final class StubServer {
    private static final String PROP = "manga.server";
    /** A string literal is one object in the whole JVM, so every sandbox's copy of this class
     * locks the same monitor. */
    private static final String LOCK = "com.oblalor.stubserver.lock";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final State st;
    private final Random random = new Random();

    private StubServer(State st) {
        this.st = st;
    }

    /** Starts the server once per JVM and returns its base URL (also in the "manga.server"
     * property). A set property means a server already runs. */
    public static String ensureStarted() {
        synchronized (LOCK) {
            String url = System.getProperty(PROP);
            if (url != null) return url;
            try {
                final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
                final StubServer stub = new StubServer(new State(url));
                server.createContext("/", stub::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                // Started from a daemon thread, so the dispatcher thread is a daemon too and never
                // keeps the JVM alive.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            System.setProperty(PROP, url);
            return url;
        }
    }

    /** A refusal in the app's error form {code, type, message}. */
    static final class Fail extends RuntimeException {
        final int status, code, type;

        Fail(int status, int code, int type, String message) {
            super(message);
            this.status = status;
            this.code = code;
            this.type = type;
        }

        Fail(int status, String message) {
            this(status, status, 0, message);
        }
    }

    /** One request: method, path segments after the prefix, query and form fields, token. */
    final class Req {
        final String method;
        final String[] seg;
        final Map<String, String> params = new HashMap<>();
        final String token;
        final byte[] body;

        Req(HttpExchange ex, String prefix) throws IOException {
            method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath().substring(prefix.length());
            seg = path.isEmpty() ? new String[0] : decode(path.replace("+", "%2B")).split("/");
            parse(ex.getRequestURI().getRawQuery());
            body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        }

        private void parse(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }

        String str(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        long num(String name, long fallback) {
            String v = str(name);
            try {
                return v == null ? fallback : Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new Fail(400, "bad number: " + name);
            }
        }

        long segNum(int i) {
            try {
                return Long.parseLong(seg[i]);
            } catch (NumberFormatException e) {
                throw new Fail(404, "not found");
            }
        }

        /** The user the token is bound to, or null. */
        User user() {
            Long id = token == null ? null : st.tokens.get(token);
            return id == null || id == 0 ? null : st.userById(id);
        }

        User needUser() {
            User u = user();
            if (u == null) throw new Fail(401, "sign in first");
            return u;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/img/")) {
                Req r = new Req(ex, "/img/");
                synchronized (st) {
                    image(ex, r);
                }
                return;
            }
            if (!path.startsWith("/api/")) throw new Fail(404, "not found");
            Req r = new Req(ex, "/api/");
            String json;
            synchronized (st) {
                Object result = api(r);
                json = result == null ? null : GSON.toJson(result);
            }
            if (json == null) {
                ex.sendResponseHeaders(204, -1);
            } else {
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Fail f) {
            send(ex, f.status, "application/json; charset=utf-8",
                    GSON.toJson(map("code", f.code, "type", f.type, "message", f.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8",
                    GSON.toJson(map("code", 500, "type", 0, "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---------------------------------------------------------------- API

    private Object api(Req r) {
        String[] s = r.seg;
        String m = r.method;
        String first = s.length > 0 ? s[0] : "";
        switch (first) {
            case "token":
                String stored = r.str("token");
                return map("access_token", stored != null && st.tokens.containsKey(stored) ? stored : st.newToken());
            case "settings":
                return ok(map("get_img_url", map("get_img_url", st.baseUrl),
                        "in_review", st.seed.getAsJsonObject("settings").get("in_review"),
                        "open", st.seed.getAsJsonObject("settings").get("open")));
            case "config":
                if (s.length == 2 && st.seed.getAsJsonObject("config").has(s[1])) {
                    return st.seed.getAsJsonObject("config").get(s[1]);
                }
                throw new Fail(404, "no such config");
            case "home":
                if (s.length != 2 || !s[1].equals("modules")) break;
                return page(st.modules, (int) r.num("page", 1), (int) r.num("size", 27));
            case "genres":
                return genres(r);
            case "comics":
                return comics(r);
            case "index":
                long scope = r.num("scope", 63);
                List<Object> index = new ArrayList<>();
                for (Comic c : State.sorted(st.comics, null)) {
                    if ((scope & (1L << c.provider)) != 0) {
                        index.add(map("id", c.id, "title", c.title, "cover", cover(c), "provider", c.provider));
                    }
                }
                return page(index, (int) r.num("page", 1), (int) r.num("size", 20));
            case "chapters":
                return chapter(r);
            case "subscriptions":
                return subscriptions(r);
            case "admires":
                return admires(r);
            case "missions":
                return mission(r);
            case "user":
                return user(r);
            case "feedback": {
                if (!m.equals("POST")) break;
                String content = r.str("content");
                if (content == null) throw new Fail(422, "feedback is empty");
                User u = r.user();
                Map<String, Object> fb = map("id", st.ids.incrementAndGet(), "content", content,
                        "email", r.str("email"), "user_id", u == null ? 0 : u.id, "platform", r.str("platform"),
                        "model", r.str("model"), "device", r.str("device"), "device_id", r.str("device_id"),
                        "extra", r.str("extra"));
                st.feedback.add(fb);
                return map("id", fb.get("id"));
            }
            case "orders": {
                if (!m.equals("POST")) break;
                String orderId = r.str("order_id");
                if (orderId == null) throw new Fail(422, "order_id missing");
                for (Map<String, Object> o : st.orders) if (orderId.equals(o.get("order_id"))) return o;
                // Stored as received (status 0): this stand-in verifies no purchase.
                Map<String, Object> order = map("id", st.ids.incrementAndGet(), "product_id", r.num("product_id", 0),
                        "order_id", orderId, "verify", r.str("verify"), "status", 0,
                        "create_time", System.currentTimeMillis() / 1000);
                st.orders.add(order);
                return order;
            }
            case "uploads": {
                User u = r.needUser();
                if (m.equals("GET")) return u.uploads;
                String title = r.str("title");
                if (title == null) throw new Fail(422, "title missing");
                String pics = r.str("pics") == null ? "" : r.str("pics");
                boolean all = !pics.isEmpty();
                for (String p : pics.split(",")) all &= !p.isEmpty() && st.files.containsKey(strip(p));
                Map<String, Object> task = map("id", st.ids.incrementAndGet(), "title", title, "genre", r.str("genre"),
                        "chapter_title", r.str("chapter_title"), "pics", pics, "status", all ? 1 : 0);
                u.uploads.add(0, task);
                return task;
            }
            default:
        }
        throw new Fail(404, "no such call: " + m + " " + String.join("/", s));
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", 0, "message", "ok", "data", data);
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (size <= 0 || from >= all.size()) return new ArrayList<>();
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private String cover(Comic c) {
        return "/cover/" + c.id + ".png";
    }

    Map<String, Object> comicJson(Comic c, long relationId) {
        // The editions of one series in other languages, this one first (the detail screen's
        // language spinner starts on it); none when there is no other edition.
        List<Object> others = new ArrayList<>();
        for (Comic o : st.comics) if (o.group == c.group && o != c) others.add(map("id", o.id, "lang", o.lang));
        if (!others.isEmpty()) others.add(0, map("id", c.id, "lang", c.lang));
        return map("id", c.id, "title", c.title, "title2", c.title2, "cover", cover(c),
                "source_cover", c.provider == State.DIRECT_PROVIDER ? st.baseUrl + "img" + cover(c) : "",
                "provider", c.provider, "authors", c.authors, "tags", String.join(",", c.tags),
                "summary", c.summary, "type", c.series, "lang", c.lang, "chapter_count", c.chapters.size(),
                "relation_id", relationId, "other_books", others, "update_time", c.updateTime);
    }

    private List<Object> comicsJson(List<Comic> list) {
        List<Object> out = new ArrayList<>();
        for (Comic c : list) out.add(comicJson(c, 0));
        return out;
    }

    /** The source (provider ids), lang (the app's language names, e.g. "English,Chinese") and
     * adult filters of the list calls. */
    private List<Comic> filtered(Req r) {
        String source = r.str("source"), lang = r.str("lang"), adult = r.str("adult");
        List<String> sources = source == null ? null : Arrays.asList(source.split(","));

        List<Comic> out = new ArrayList<>();
        for (Comic c : st.comics) {
            if (sources != null && !sources.contains(String.valueOf(c.provider))) continue;
            if (lang != null && !lang.contains(c.lang)) continue;
            if (adult != null && c.adult() != adult.equals("1")) continue;
            out.add(c);
        }
        return out;
    }

    private Object genres(Req r) {
        List<Comic> pool = filtered(r);
        List<Object> out = new ArrayList<>();
        for (Genre g : st.genres) {
            int count = 0;
            for (Comic c : pool) if (c.genres.contains(g.nameEn)) count++;
            if (count > 0) {
                out.add(map("id", g.id, "name_en", g.nameEn, "name_zh", g.nameZh, "cover", "/genre/" + g.id + ".png",
                        "count", count, "adult", g.adult ? 1 : 0));
            }
        }
        return out;
    }

    private static String squash(String s) {
        return s == null ? "" : s.replace(" ", "").toLowerCase();
    }

    private Object comics(Req r) {
        String[] s = r.seg;
        int page = (int) r.num("page", 1), size = (int) r.num("size", 21);
        if (s.length == 1) {
            String genre = r.str("genre");
            List<Comic> out = new ArrayList<>();
            for (Comic c : filtered(r)) if (genre == null || genre.equals("All") || inGenre(c, genre)) out.add(c);
            return comicsJson(page(State.sorted(out, r.str("order")), page, size));
        }
        switch (s[1]) {
            case "tag": {
                String tag = squash(r.str("tag"));
                List<Comic> out = new ArrayList<>();
                for (Comic c : filtered(r)) {
                    for (String t : c.tags) if (squash(t).equals(tag)) out.add(c);
                    if (!out.contains(c) && inGenre(c, r.str("tag"))) out.add(c);
                }
                return comicsJson(page(State.sorted(out, r.str("order")), page, size));
            }
            case "search": {
                String key = squash(r.str("keyword"));
                List<Comic> out = new ArrayList<>();
                for (Comic c : filtered(r)) {
                    if (squash(c.title).contains(key) || squash(c.title2).contains(key)
                            || squash(c.authors).contains(key) || squash(String.join(",", c.tags)).contains(key)) {
                        out.add(c);
                    }
                }
                return comicsJson(page(State.sorted(out, r.str("order")), page, size));
            }
            case "featured": {
                List<Comic> pool = filtered(r);
                if (r.num("type", 0) == 3 || r.num("random", 0) == 1) {
                    Collections.shuffle(pool, random);
                    return comicsJson(pool.subList(0, Math.min(3, pool.size())));
                }
                return comicsJson(page(State.sorted(pool, null), 1, 12));
            }
            default:
        }
        Comic c = comic(r.segNum(1));
        if (s.length == 2) return comicJson(c, 0);
        if (s.length == 3 && s[2].equals("chapters")) {
            List<Chapter> list = new ArrayList<>(c.chapters);
            if ("desc".equalsIgnoreCase(r.str("order"))) Collections.reverse(list);
            User u = r.user();
            List<Object> out = new ArrayList<>();
            for (Chapter ch : page(list, page, (int) r.num("size", 20))) out.add(chapterJson(ch, u));
            return out;
        }
        throw new Fail(404, "not found");
    }

    /** By a genre's name_en, name_zh or id, or by the comic's category (the built-in collections). */
    private boolean inGenre(Comic c, String genre) {
        if (c.category.equalsIgnoreCase(genre)) return true;
        for (Genre g : st.genres) {
            if (c.genres.contains(g.nameEn) && (g.nameEn.equalsIgnoreCase(genre) || g.nameZh.equals(genre)
                    || String.valueOf(g.id).equals(genre))) {
                return true;
            }
        }
        return false;
    }

    private Comic comic(long id) {
        Comic c = st.comicById.get(id);
        if (c == null) throw new Fail(404, "no such comic");
        return c;
    }

    private Map<String, Object> chapterJson(Chapter ch, User u) {
        boolean paid = u != null && u.paid.contains(ch.id);
        return map("id", ch.id, "book_id", ch.comicId, "chapter_name", "Chapter " + ch.number, "cost_score", ch.cost,
                "user_action_log", paid ? map("id", ch.id, "action", "buy", "score", -ch.cost) : null);
    }

    private Object chapter(Req r) {
        Chapter ch = r.seg.length > 1 ? st.chapterById.get(r.segNum(1)) : null;
        if (ch == null) throw new Fail(404, "no such chapter");
        if (r.seg.length == 2 && r.method.equals("GET")) return chapterJson(ch, r.user());
        if (r.seg.length != 3) throw new Fail(404, "not found");
        if (r.seg[2].equals("pages") && r.method.equals("GET")) {
            User u = r.user();
            if (ch.cost > 0 && (u == null || !u.paid.contains(ch.id))) throw new Fail(403, 5, 0, "chapter is locked");
            List<String> pages = new ArrayList<>();
            for (int i = 1; i <= ch.pages; i++) pages.add("/page/" + ch.id + "/" + i + ".png");
            return pages;
        }
        if (r.seg[2].equals("buy") && r.method.equals("POST")) {
            User u = r.needUser();
            if (ch.cost == 0 || u.paid.contains(ch.id)) return map("code", 0, "message", "ok", "count_cost_score", 0);
            if (u.bonus < ch.cost) return map("code", 5, "message", "not enough score", "count_cost_score", 0);
            u.bonus -= ch.cost;
            u.paid.add(ch.id);
            return map("code", 0, "message", "ok", "count_cost_score", ch.cost);
        }
        throw new Fail(404, "not found");
    }

    private Object subscriptions(Req r) {
        User u = r.needUser();
        String[] s = r.seg;
        if (s.length == 1 && r.method.equals("GET")) {
            boolean adult = r.num("adult", 0) == 1;
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Long, long[]> e : u.subs.entrySet()) {
                Comic c = st.comicById.get(e.getKey());
                if (c.adult() == adult) out.add(comicJson(c, e.getValue()[0]));
            }
            return ok(out);
        }
        if (s.length == 1 && r.method.equals("POST")) {
            Comic c = comic(r.num("comic_id", 0));
            long[] sub = u.subs.get(c.id);
            if (sub == null) u.subs.put(c.id, sub = new long[]{st.ids.incrementAndGet(), 0});
            return map("id", sub[0], "comic_id", c.id);
        }
        if (s.length == 3 && s[1].equals("comic")) {
            long[] sub = u.subs.get(r.segNum(2));
            return sub == null ? new ArrayList<>() : Collections.singletonList(comicJson(comic(r.segNum(2)), sub[0]));
        }
        if (s.length == 2 && s[1].equals("update-count")) {
            return map("all_ages_user", updates(u, false), "adults_ages_user", updates(u, true));
        }
        if (s.length == 2 && s[1].equals("update-read") && r.method.equals("POST")) {
            boolean adult = r.num("adult", 0) == 1;
            int marked = 0;
            for (Map.Entry<Long, long[]> e : u.subs.entrySet()) {
                Comic c = st.comicById.get(e.getKey());
                if (c.adult() == adult && e.getValue()[1] < c.chapters.size()) {
                    e.getValue()[1] = c.chapters.size();
                    marked++;
                }
            }
            return ok(map("marked", marked));
        }
        if (s.length == 2 && r.method.equals("DELETE")) {
            long id = r.segNum(1);
            for (Iterator<long[]> it = u.subs.values().iterator(); it.hasNext(); ) {
                if (it.next()[0] == id) {
                    it.remove();
                    return null;
                }
            }
            throw new Fail(404, "no such subscription");
        }
        throw new Fail(404, "not found");
    }

    /** Subscribed comics of one group with chapters the user has not marked read. */
    private Map<String, Object> updates(User u, boolean adult) {
        int count = 0;
        for (Map.Entry<Long, long[]> e : u.subs.entrySet()) {
            Comic c = st.comicById.get(e.getKey());
            if (c.adult() == adult && e.getValue()[1] < c.chapters.size()) count++;
        }
        return map("is_update", count > 0 ? 1 : 0, "count", count);
    }

    private Object admires(Req r) {
        User u = r.needUser();
        if (r.seg.length == 1 && r.method.equals("GET")) {
            Long id = u.admires.get(r.num("comic_id", 0));
            return id == null ? new ArrayList<>()
                    : Collections.singletonList(map("id", id, "comic_id", r.num("comic_id", 0)));
        }
        if (r.seg.length == 1 && r.method.equals("POST")) {
            Comic c = comic(r.num("comic_id", 0));
            Long id = u.admires.get(c.id);
            if (id == null) {
                u.admires.put(c.id, id = st.ids.incrementAndGet());
                c.admires++;
            }
            return map("id", id, "comic_id", c.id);
        }
        if (r.seg.length == 2 && r.method.equals("DELETE")) {
            long id = r.segNum(1);
            for (Map.Entry<Long, Long> e : u.admires.entrySet()) {
                if (e.getValue() == id) {
                    u.admires.remove(e.getKey());
                    st.comicById.get(e.getKey()).admires--;
                    return null;
                }
            }
            throw new Fail(404, "no such admire");
        }
        throw new Fail(404, "not found");
    }

    private Object mission(Req r) {
        User u = r.needUser();
        if (r.seg.length != 2 || !r.method.equals("POST")) throw new Fail(404, "not found");
        if (r.seg[1].equals("video")) {
            int score = st.num("score", "video");
            u.bonus += score;
            return map("id", st.ids.incrementAndGet(), "action", "video", "score", score);
        }
        if (r.seg[1].equals("checkin")) {
            long today = System.currentTimeMillis() / 86400000L;
            if (u.lastCheckIn == today) throw new Fail(422, "already checked in today");
            u.lastCheckIn = today;
            int score = st.num("score", "checkin");
            u.bonus += score;
            return map("id", st.ids.incrementAndGet(), "action", "checkin", "score", score);
        }
        throw new Fail(404, "not found");
    }

    // ---------------------------------------------------------------- account

    private Map<String, Object> userJson(User u, String token) {
        return map("id", u.id, "userId", u.id, "email", u.email, "nickname", u.nickname, "avatar", u.avatar,
                "fbId", u.fbId, "token", token, "userType", u.userType, "inviteCode", u.inviteCode,
                "inviteCount", u.inviteCount, "bonus", u.bonus, "emailStatus", u.emailStatus,
                "vipEndTime", u.vipEndTime, "param", "invite=" + u.inviteCode, "pushToken", u.pushToken);
    }

    /** Binds the request's token (a new one when it has none the server issued) to the user. */
    private Map<String, Object> signIn(Req r, User u) {
        String token = r.token != null && st.tokens.containsKey(r.token) ? r.token : st.newToken();
        st.tokens.put(token, u.id);
        String push = st.pushTokens.get(token);
        if (push != null) u.pushToken = push;
        return userJson(u, token);
    }

    private static boolean isEmail(String email) {
        return email != null && email.length() < 64 && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static void checkPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 64) {
            throw new Fail(422, "password must have 6 to 64 characters");
        }
    }

    private Object user(Req r) {
        String[] s = r.seg;
        String action = s.length > 1 ? s[1] : "";
        if (s.length == 1 && r.method.equals("GET")) return userJson(r.needUser(), r.token);
        if (!r.method.equals("POST") && !(s.length == 2 && r.method.equals("GET"))) throw new Fail(404, "not found");
        if (r.method.equals("POST")) {
            switch (action) {
                case "login": {
                    User u = st.userByEmail(r.str("email"));
                    if (u == null || r.str("email") == null) throw new Fail(404, "no user with this email");
                    if (u.password == null || !u.password.equals(r.str("password"))) {
                        throw new Fail(401, 401, 2, "wrong password");
                    }
                    return signIn(r, u);
                }
                case "signup": {
                    String email = r.str("email"), password = r.str("password"), invite = r.str("invite_code");
                    if (!isEmail(email)) throw new Fail(422, "invalid email");
                    if (st.userByEmail(email) != null) throw new Fail(422, "email already registered");
                    checkPassword(password);
                    User inviter = null;
                    if (invite != null) {
                        for (User o : st.users) if (invite.equalsIgnoreCase(o.inviteCode)) inviter = o;
                        if (inviter == null) throw new Fail(422, "invalid invite code");
                    }
                    String nickname = r.str("nickname");
                    if (nickname != null && nicknameTaken(nickname, null)) throw new Fail(422, "nickname taken");
                    User u = st.newUser(email, password);
                    if (nickname != null) u.nickname = nickname;
                    if (inviter != null) {
                        inviter.inviteCount++;
                        inviter.bonus += st.num("score", "invite");
                    }
                    return signIn(r, u);
                }
                case "facebook":
                    return facebook(r);
                case "logout": {
                    User u = r.needUser();
                    if (r.num("user_id", u.id) != u.id) throw new Fail(403, "not this user");
                    st.tokens.put(r.token, 0L);
                    return null;
                }
                case "avatar": {
                    User u = r.needUser();
                    String avatar = r.str("avatar");
                    if (avatar == null || !st.files.containsKey(strip(avatar))) throw new Fail(422, "no such upload");
                    u.avatar = avatar;
                    return userJson(u, r.token);
                }
                case "push-token":
                    if (r.token != null && r.str("push_token") != null) st.pushTokens.put(r.token, r.str("push_token"));
                    if (r.user() != null) r.user().pushToken = r.str("push_token");
                    return null;
                case "email":
                    return email(r, s);
                default:
            }
        }
        User u = r.user();
        long id = r.segNum(1);
        if (u == null || u.id != id) throw new Fail(403, "not this user");
        if (s.length == 2) return userJson(u, r.token);
        if (s.length == 3 && s[2].equals("nickname")) {
            String nickname = r.str("nickname");
            if (nickname == null || nickname.trim().length() < 3 || nickname.trim().length() > 10) {
                throw new Fail(422, "nickname must have 3 to 10 characters");
            }
            if (nicknameTaken(nickname.trim(), u)) throw new Fail(403, "nickname taken");
            u.nickname = nickname.trim();
            return userJson(u, r.token);
        }
        throw new Fail(404, "not found");
    }

    private boolean nicknameTaken(String nickname, User self) {
        for (User o : st.users) if (o != self && nickname.equalsIgnoreCase(o.nickname)) return true;
        return false;
    }

    private Object facebook(Req r) {
        String action = r.str("action") == null ? "" : r.str("action");
        if (action.equals("fb_unbind")) {
            User u = r.needUser();
            u.fbId = null;
            return userJson(u, r.token);
        }
        String fbToken = r.str("fb_token");
        if (fbToken == null) throw new Fail(422, "facebook token missing");
        String fbId = "fb" + md5(fbToken.getBytes(StandardCharsets.UTF_8)).substring(0, 12);
        User owner = null;
        for (User o : st.users) if (fbId.equals(o.fbId)) owner = o;
        if (action.equals("fb_bind")) {
            User u = r.needUser();
            if (owner != null && owner != u) throw new Fail(422, "facebook account bound to another user");
            u.fbId = fbId;
            return userJson(u, r.token);
        }
        if (!action.equals("fb_login")) throw new Fail(422, "unknown action");
        if (owner == null) {
            owner = st.newUser(null, null);
            owner.fbId = fbId;
        }
        return signIn(r, owner);
    }

    private Object email(Req r, String[] s) {
        User u = r.needUser();
        if (s.length == 2) {
            String email = r.str("email");
            if (!isEmail(email)) throw new Fail(422, "invalid email");
            User owner = st.userByEmail(email);
            if (owner != null && owner != u) throw new Fail(422, "email already registered");
            checkPassword(r.str("password"));
            u.email = email;
            u.password = r.str("password");
            u.emailStatus = 0;
            return userJson(u, r.token);
        }
        if (s.length == 3 && s[2].equals("resend")) {
            if (u.email == null || !u.email.equalsIgnoreCase(r.str("email")) || u.emailStatus == 1) {
                throw new Fail(422, "nothing to verify for this email");
            }
            long now = System.currentTimeMillis();
            if (u.lastResend >= 0 && now - u.lastResend < 60000L) throw new Fail(422, "sent less than a minute ago");
            u.lastResend = now;
            return ok(map("email", u.email));
        }
        throw new Fail(404, "not found");
    }

    // ---------------------------------------------------------------- images and uploads

    /** A stored path: no leading slash, no "_<w>x<h>" size suffix before the extension. */
    static String strip(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.replaceFirst("_\\d+x\\d+(\\.\\w+)$", "$1");
    }

    private void image(HttpExchange ex, Req r) throws IOException {
        String path = strip(String.join("/", r.seg));
        if (r.method.equals("PUT")) {
            st.files.put(path, r.body);
            ex.getResponseHeaders().set("ETag", "\"" + md5(r.body) + "\"");
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        byte[] bytes = st.files.get(path);
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
        if (bytes == null) {
            bytes = placeholder(path);
            type = "image/png";
        }
        if (bytes == null) throw new Fail(404, "no such image");
        send(ex, 200, type, r.method.equals("HEAD") ? new byte[0] : bytes);
    }

    private static final int[] COLORS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x90A4AE};

    /** The seed's images: one solid colour each, sized by kind (covers 3:4, pages 2:3, wide banners). */
    private byte[] placeholder(String path) {
        String[] p = path.split("/");
        if (p.length < 2 || !p[p.length - 1].matches("\\d+\\.(png|jpg|jpeg|webp)")) return null;
        int color = COLORS[Math.abs(path.hashCode()) % COLORS.length];
        switch (p[0]) {
            case "cover": return png(60, 80, color);
            case "genre": return png(60, 60, color);
            case "banner": return png(160, 80, color);
            case "page": return p.length == 3 ? png(80, 120, color) : null;
            default: return null;
        }
    }

    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + w * 3];
                for (int x = 0; x < w; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- helpers

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
