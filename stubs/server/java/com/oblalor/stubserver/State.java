/*
 * Stub server state: stands in for the app's unreachable server (see StubServer). Comics, genres,
 * chapters and home modules are generated from stubserver/seed.json; users, tokens,
 * subscriptions, admires, score, feedback, orders and uploads live in memory for the JVM's life.
 */
package com.oblalor.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Built once per base URL: the constructor reads the seed, then fills genres, then comics with
 * their chapters, then home modules, in that order because the modules are picked from the sorted
 * comics.
 */
final class State {
    /**
     * A comic counts as adult only by its provider, never by its genres; Chinese editions always
     * get ZH_PROVIDER, whatever their template says.
     */
    static final int ADULT_PROVIDER = 4, ZH_PROVIDER = 2, DIRECT_PROVIDER = 3;

    static final class Genre {
        long id;
        String nameEn, nameZh;
        boolean adult;
    }

    static final class Comic {
        long id, group, updateTime;
        String series, category, title, title2, lang, authors, summary;
        List<String> tags = new ArrayList<>(), genres = new ArrayList<>();
        int provider, views, admires;
        List<Chapter> chapters = new ArrayList<>();

        /**
         * Only the provider decides this, so a comic in an adult genre with another provider still
         * counts as all-ages.
         */
        boolean adult() {
            return provider == ADULT_PROVIDER;
        }
    }

    static final class Chapter {
        long id, comicId;
        int number, cost, pages;
    }

    static final class User {
        long id;
        String email, password, nickname, avatar = "", fbId, inviteCode, pushToken;
        int userType = 1, inviteCount, bonus, emailStatus;
        long vipEndTime, lastResend = -1, lastCheckIn = -1;
        Map<Long, long[]> subs = new LinkedHashMap<>();   // comic id -> {subscription id, chapters seen}
        Map<Long, Long> admires = new LinkedHashMap<>();   // comic id -> admire id
        List<Long> paid = new ArrayList<>();               // chapter ids
        List<Map<String, Object>> uploads = new ArrayList<>();
    }

    final String baseUrl;
    final JsonObject seed;
    final List<Genre> genres = new ArrayList<>();
    final List<Comic> comics = new ArrayList<>();
    final Map<Long, Comic> comicById = new HashMap<>();
    final Map<Long, Chapter> chapterById = new HashMap<>();
    final List<Map<String, Object>> modules = new ArrayList<>();
    final List<User> users = new ArrayList<>();
    final Map<String, Long> tokens = new HashMap<>();   // token -> user id, 0 = no user
    final Map<String, String> pushTokens = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>(), orders = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();  // uploads by path under img/
    /**
     * Starts at 1000; genres, comics and users here take their ids from their list sizes instead
     * of this counter.
     */
    final AtomicLong ids = new AtomicLong(1000);

    State(String baseUrl) {
        this.baseUrl = baseUrl;
        // A missing resource gives a null stream, and the reader then throws inside the try, so
        // every failure to load ends as the IllegalStateException below.
        try (InputStream in = State.class.getResourceAsStream("/stubserver/seed.json")) {
            seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/seed.json missing from the test class path", e);
        }
        // Each genre is an array [English name, Chinese name, optional adult flag]; its id is its
        // position plus one, and it is adult only when the third element is 1.
        for (JsonElement g : seed.getAsJsonArray("genres")) {
            JsonArray a = g.getAsJsonArray();
            Genre genre = new Genre();
            genre.id = genres.size() + 1;
            genre.nameEn = a.get(0).getAsString();
            genre.nameZh = a.get(1).getAsString();
            genre.adult = a.size() > 2 && a.get(2).getAsInt() == 1;
            genres.add(genre);
        }
        seedComics();
        seedModules();
    }

    /**
     * A group or key that is not in the seed fails with a NullPointerException rather than a
     * default.
     */
    int num(String group, String key) {
        return seed.getAsJsonObject(group).get(key).getAsInt();
    }

    private void seedComics() {
        JsonArray templates = seed.getAsJsonArray("templates");
        JsonArray authors = seed.getAsJsonArray("authors");
        int numbers = seed.get("numbers").getAsInt();
        // day is in seconds; newest becomes the update time of the comic with the highest id.
        long day = 86400, newest = 1767225600L; // 2026-01-01, the newest comic's update time
        // Volume-major order: for each volume n, each template makes its English comic, then one
        // comic per edition whose count is at least n, so an edition with value 2 exists only for
        // volumes 1 and 2; ids follow this order.
        for (int n = 1; n <= numbers; n++) {
            for (int t = 0; t < templates.size(); t++) {
                JsonObject tp = templates.get(t).getAsJsonObject();
                Comic base = comic(tp, n, "English", tp.get("provider").getAsInt(), authors);
                // The English comic is its own group, and every edition of the same template and
                // volume points its group at it.
                base.group = base.id;
                JsonObject editions = tp.has("editions") ? tp.getAsJsonObject("editions") : new JsonObject();
                for (Map.Entry<String, JsonElement> e : editions.entrySet()) {
                    if (n <= e.getValue().getAsInt()) {
                        String lang = e.getKey();
                        Comic ed = comic(tp, n, lang, lang.equals("Chinese") ? ZH_PROVIDER : base.provider, authors);
                        ed.group = base.id;
                        // Chinese editions swap titles: title becomes title2 plus the volume, and
                        // title2 holds the English base title.
                        if (lang.equals("Chinese")) {
                            ed.title = tp.get("title2").getAsString() + " " + n;
                            ed.title2 = base.title;
                        }
                    }
                }
            }
        }
        for (Comic c : comics) {
            // Each comic is half a day older than the next id: with 40 comics, comic 40 gets
            // newest and comic 38 gets newest minus 86400.
            c.updateTime = newest - (comics.size() - c.id) * day / 2;
            // Spreads views over 0 to 4999; comic 3 gets 23757 % 5000 = 3757.
            c.views = (int) ((c.id * 7919) % 5000);
        }
    }

    private Comic comic(JsonObject tp, int n, String lang, int provider, JsonArray authors) {
        Comic c = new Comic();
        // The id is taken before the comic is added at the end, so ids stay dense only because
        // comics are only appended here.
        c.id = comics.size() + 1;
        c.series = tp.get("title").getAsString();
        c.category = tp.get("category").getAsString();
        // English titles carry no suffix ("Title 2"); other languages get one ("Title 2 (Lang)").
        c.title = tp.get("title").getAsString() + " " + n + (lang.equals("English") ? "" : " (" + lang + ")");
        c.title2 = tp.get("title2").getAsString() + " " + n;
        c.lang = lang;
        c.provider = provider;
        c.authors = authors.get(tp.get("author").getAsInt()).getAsString();
        for (JsonElement e : tp.getAsJsonArray("tags")) c.tags.add(e.getAsString());
        for (JsonElement e : tp.getAsJsonArray("genres")) c.genres.add(e.getAsString());
        c.summary = "Volume " + n + " of " + tp.get("title").getAsString() + ", a story of "
                + String.join(" and ", c.tags) + ".";
        // The comic whose id equals long_comic gets long_count chapters; others get min plus id
        // modulo spread, so with min 5 and spread 4, comic 7 gets 5 + 3 = 8.
        int count = c.id == num("chapters", "long_comic") ? num("chapters", "long_count")
                : num("chapters", "min") + (int) (c.id % num("chapters", "spread"));
        // Only even ids lock chapters, and the locked ones are the last: with 8 chapters and
        // locked 3, chapters 6 to 8 cost and 1 to 5 are free.
        int locked = c.id % 2 == 0 ? num("chapters", "locked") : 0;
        for (int i = 1; i <= count; i++) {
            Chapter ch = new Chapter();
            // Comic 7's third chapter gets id 7003.
            ch.id = c.id * 1000 + i;
            ch.comicId = c.id;
            ch.number = i;
            ch.cost = i > count - locked ? num("chapters", "cost") : 0;
            // Chapter 1 gets pages + 1, chapter 3 gets pages + 0.
            ch.pages = num("chapters", "pages") + i % 3;
            c.chapters.add(ch);
            chapterById.put(ch.id, ch);
        }
        comics.add(c);
        comicById.put(c.id, c);
        return c;
    }

    /** Home modules: a banner pager, a single picture, then picture modules cycling through the
     * comic modules' types over the all-ages genres. */
    private void seedModules() {
        JsonObject home = seed.getAsJsonObject("home");
        List<Map<String, Object>> banners = new ArrayList<>();
        // All-ages comics, newest first, ties by higher id first.
        List<Comic> newest = sorted(safeComics(), "update_time desc");
        // The first banners comics become the pager and the next one the single picture, so the
        // seed needs more all-ages comics than banners.
        for (int i = 0; i < home.get("banners").getAsInt(); i++) banners.add(banner(newest.get(i)));
        modules.add(module(0, "Today", "今日", banners));
        modules.add(module(1, null, null, Arrays.asList(banner(newest.get(home.get("banners").getAsInt())))));
        JsonArray titles = home.getAsJsonArray("titles");
        List<Genre> safe = new ArrayList<>();
        for (Genre g : genres) if (!g.adult) safe.add(g);
        int per = home.get("per_module").getAsInt();
        for (int k = 0; k < home.get("modules").getAsInt(); k++) {
            // k / safe.size() counts passes over the genres, so each pass starts per comics
            // further into a genre's list: with 3 genres and per 4, k = 4 uses genre 1 starting at
            // index 4.
            Genre g = safe.get(k % safe.size());
            List<Comic> inGenre = new ArrayList<>();
            for (Comic c : newest) if (c.genres.contains(g.nameEn)) inGenre.add(c);
            List<Map<String, Object>> schemes = new ArrayList<>();
            // A genre with no comics gives empty schemes; the modulo wraps, so a genre with fewer
            // comics than per repeats them.
            for (int i = 0; i < per && !inGenre.isEmpty(); i++) {
                Comic c = inGenre.get((k / safe.size() * per + i) % inGenre.size());
                // Here scheme is the comic id as text, unlike banners, which carry the series name
                // and comic_id 0.
                schemes.add(map("img1", "/cover/" + c.id + ".png", "img2", "/cover/" + c.id + ".png",
                        "scheme", String.valueOf(c.id), "comic_id", c.id, "title", map("en", c.title, "zh", c.title2),
                        "introduction", map("en", c.summary, "zh", c.summary)));
            }
            // Titles cycle on their own while the type cycles 2 to 5; the Chinese title joins its
            // parts with no space.
            JsonArray title = titles.get(k % titles.size()).getAsJsonArray();
            modules.add(module(2 + k % 4, title.get(0).getAsString() + " " + g.nameEn,
                    title.get(1).getAsString() + g.nameZh, schemes));
        }
    }

    private Map<String, Object> module(int type, String en, String zh, List<Map<String, Object>> schemes) {
        // Called before the module is added, so ids run 1, 2, 3 in list order; a null en gives a
        // null title.
        return map("id", (long) modules.size() + 1, "type", type, "title", en == null ? null : map("en", en, "zh", zh),
                "schemes", schemes);
    }

    /** A banner opens the search for its comic's series (img2 is a name under the cover dir). */
    private Map<String, Object> banner(Comic c) {
        return map("img1", "/banner/" + c.id + ".png", "img2", c.id + ".png", "scheme", c.series, "comic_id", 0L,
                "title", map("en", c.series, "zh", c.title2.replaceAll(" \\d+$", "")),
                "introduction", map("en", c.summary, "zh", c.summary));
    }

    List<Comic> safeComics() {
        List<Comic> out = new ArrayList<>();
        for (Comic c : comics) if (!c.adult()) out.add(c);
        return out;
    }

    /** Sorts by "field dir": update_time / views / admires / id / title, asc or desc (default desc
     * by update time). An "s_" prefix names the same field. */
    static List<Comic> sorted(List<Comic> list, String order) {
        // Null or blank means "update_time desc"; an unknown field sorts by update time, and any
        // direction but "asc" (in any case) is descending, so "s_title ASC" sorts by title
        // ascending.
        String[] parts = (order == null || order.trim().isEmpty() ? "update_time desc" : order.trim()).split("\\s+");
        String field = parts[0].startsWith("s_") ? parts[0].substring(2) : parts[0];
        boolean asc = parts.length > 1 && parts[1].equalsIgnoreCase("asc");
        // Sorts a copy; the given list keeps its order.
        List<Comic> out = new ArrayList<>(list);
        out.sort((a, b) -> {
            int r;
            switch (field) {
                case "views": r = Integer.compare(a.views, b.views); break;
                case "admires": r = Integer.compare(a.admires, b.admires); break;
                case "id": r = Long.compare(a.id, b.id); break;
                case "title": r = a.title.compareToIgnoreCase(b.title); break;
                default: r = Long.compare(a.updateTime, b.updateTime);
            }
            // Ties go by id, and the tie is reversed along with the field, so descending order
            // puts the higher id first.
            if (r == 0) r = Long.compare(a.id, b.id);
            return asc ? r : -r;
        });
        return out;
    }

    User userByEmail(String email) {
        // Case-insensitive, first match wins; users without an email never match, and a null email
        // finds no one.
        for (User u : users) if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    User userById(long id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    User newUser(String email, String password) {
        User u = new User();
        // Ids are dense from 1 because users are only appended.
        u.id = users.size() + 1;
        u.email = email;
        u.password = password;
        u.nickname = "reader" + u.id;
        // Base 36 of 100000 + id * 7919, upper-cased: user 1 gets 107919, "2B9R"; the value grows
        // with id, so codes differ per user.
        u.inviteCode = Long.toString(100000 + u.id * 7919, 36).toUpperCase();
        // New users start with the seed's signup score as bonus.
        u.bonus = num("score", "signup");
        users.add(u);
        return u;
    }

    String newToken() {
        // 32 hex characters, stored with user id 0, which the tokens map uses for no user.
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, 0L);
        return t;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Keys sit at even positions and values at odd ones, kept in insertion order; null values
        // are stored, and an odd-length argument list throws on its last key.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
