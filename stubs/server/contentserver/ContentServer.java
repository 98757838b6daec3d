/*
 * Stand-in for the app's content API server, which cannot be had here: the HTTP API on
 * api.musicclient.example, app.m.music-vendor.example and app.music-vendor.example that
 * util/Constant.java and event/LetvTaskManager.java name, together with the image, media, download
 * and APK hosts that its answers point at. Plain Java (com.sun.net.httpserver), no Android classes.
 *
 * It listens on 127.0.0.1 port 80; stubs/hosts, given to the JVM with -Djdk.net.hosts.file, points
 * every one of those hosts here. Requests are routed on the path and on mod/ctl/act, whatever the
 * Host. Each answer is computed from the request and the data file stubs/server/content-data.tsv
 * (system property contentserver.data overrides the path; relative paths start at the working
 * directory). JSON goes out as one ASCII line, the shape LetvJsonParser reads.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public final class ContentServer {

    /** The served URLs; every host here is listed in stubs/hosts. */
    static final String IMAGE_BASE = "http://img.musicclient.example/img/";
    static final String PLAY_BASE = "http://media.musicclient.example/play/";
    static final String MEDIA_BASE = "http://cdn.musicclient.example/media/";
    static final String DOWN_BASE = "http://download.musicclient.example/video/";
    static final String FILE_BASE = "http://cdn.musicclient.example/file/";
    static final String APK_BASE = "http://download.musicclient.example/apk/";

    /*
     * Tests may load this class in more than one class loader of the same JVM, and only the first
     * start() binds the port. State that a test reads or sets is therefore kept in system
     * properties, which every loader shares.
     */
    private static final String RECEIVED_PROPERTY = "contentserver.received";
    private static final String VERSION_PROPERTY = "contentserver.latestVersion";
    private static final String DOWN_PROPERTY = "contentserver.down";

    private static HttpServer server;
    private static ContentData data;

    private ContentServer() {
    }

    /**
     * Starts the server on port 80 of the address that localhost resolves to (stubs/hosts: 127.0.0.1) unless it runs already. If the port is taken (by a server
     * that another class loader of this JVM started), it returns without starting a second one.
     * All its threads are daemons, so it never keeps the JVM alive.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        String path = System.getProperty("contentserver.data", "stubs/server/content-data.tsv");
        try {
            data = ContentData.load(Paths.get(path));
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + path, e);
        }
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 80), 50);
        } catch (BindException e) {
            return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.createContext("/", ContentServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(s::start, "content-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s;
    }

    /**
     * What reached the stats, play-error report and feedback endpoints, oldest first, one entry a
     * request: method, a space, the raw path and query, and for a request with a body a space and
     * the body as sent (form-encoded).
     */
    public static List<String> received() {
        String all = System.getProperty(RECEIVED_PROPERTY, "");
        return all.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(all.split("\n")));
    }

    /** Sets the version the update check offers; null goes back to the data file's version. */
    public static void setLatestVersion(String version) {
        if (version == null) {
            System.clearProperty(VERSION_PROPERTY);
        } else {
            System.setProperty(VERSION_PROPERTY, version);
        }
    }

    /** While down, every request is answered 503, as by a server out of service. */
    public static void setDown(boolean down) {
        System.setProperty(DOWN_PROPERTY, String.valueOf(down));
    }

    /** Runs the server until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("content server on 127.0.0.1:80, data " + data.mvs.size() + " MVs");
        new CountDownLatch(1).await();
    }

    private static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            Map<String, String> q = parseQuery(rawQuery);
            try {
                if (Boolean.getBoolean(DOWN_PROPERTY)) {
                    throw new HttpError(503, "out of service");
                }
                if (path.equals("/android/index.phtml") || path.equals("/android/index.php")) {
                    api(ex, path, rawQuery, q, body);
                } else if (path.startsWith("/img/")) {
                    image(ex, path);
                } else if (path.startsWith("/play/")) {
                    redirect(ex, MEDIA_BASE + mv(path.substring(6)).id + ".mp4");
                } else if (path.startsWith("/video/") && path.endsWith(".mp4")) {
                    redirect(ex, FILE_BASE + mv(path.substring(7, path.length() - 4)).id + ".mp4");
                } else if ((path.startsWith("/media/") || path.startsWith("/file/")) && path.endsWith(".mp4")) {
                    String id = path.substring(path.indexOf('/', 1) + 1, path.length() - 4);
                    ContentData.Mv m = mv(id);
                    sendRanged(ex, "video/mp4", Payloads.media(m.size, m.id));
                } else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
                    apk(ex, path.substring(5, path.length() - 4));
                } else if (path.equals("/1/10/100/test.flv")) {
                    // The speed test of the play-error report: only length and time are used.
                    sendRanged(ex, "video/x-flv", Payloads.media(32 * 1024, path));
                } else {
                    throw new HttpError(404, "no such resource");
                }
            } catch (HttpError e) {
                send(ex, e.status, "text/plain; charset=utf-8", e.getMessage().getBytes(StandardCharsets.UTF_8));
            } catch (NumberFormatException e) {
                send(ex, 400, "text/plain; charset=utf-8", ("bad number: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // The client went away early (a player or a download check often does); nothing to do.
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String path, String rawQuery, Map<String, String> q, byte[] body)
            throws IOException {
        String route = q.get("mod") + "/" + q.get("ctl") + "/" + q.get("act");
        Json j = new Json();
        switch (route) {
            case "androidphonemv20/index/index":
                recommend(j);
                break;
            case "androidphonemv20/videolist/index":
                videoList(j, mvsInArea(q.get("areaid")), q, true);
                break;
            case "androidphonemv20/search/index":
                videoList(j, search(q.get("keyword")), q, true);
                break;
            case "androidphonemv20/starlist/index":
                singers(j, q);
                break;
            case "androidphonemv20/starvideo/index":
                singerMvs(j, q);
                break;
            case "androidphonemv20/relatevideo/index":
                related(j, q.getOrDefault("id", ""));
                break;
            case "androidphonemv20/playlist/hot":
            case "androidphonemv20/playlist/recommend":
            case "androidphonemv20/playlist/new":
                playlists(j, q.get("act"), q);
                break;
            case "androidphonemv20/albumdetail/index":
                album(j, q.getOrDefault("id", ""));
                break;
            case "androidphonemv20/hotwords/index":
                hotwords(j, q);
                break;
            case "androidphonemv20/soft/index":
                apps(j);
                break;
            case "sinaweibo/weibouser/list":
                weiboUsers(j, q);
                break;
            case "sinaweibo/wmsms/getwmsmsnum":
                smsNumbers(j);
                break;
            case "version/upgrade/infov1":
                String version = latestVersion();
                j.beginObject().field("version", version).field("desc", data.versionDesc)
                        .field("apkurl", APK_BASE + "musicclient-" + version + ".apk").endObject();
                break;
            case "stat/info/add":
            case "stat/videostat/add":
            case "minfo/feedback/post":
                record(ex.getRequestMethod(), path, rawQuery, body);
                send(ex, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
                return;
            default:
                throw new HttpError(404, "unknown mod/ctl/act " + route);
        }
        send(ex, 200, "application/json; charset=utf-8", j.toString().getBytes(StandardCharsets.US_ASCII));
    }

    // ---- JSON answers ----

    private static void recommend(Json j) {
        j.beginObject().name("data").beginArray();
        for (ContentData.Recommend r : data.recommends) {
            j.beginObject().field("tag", r.tag).field("type", r.type).field("vid", r.ref)
                    .field("bigicon", imageUrl("big", r.ref));
            if ("1".equals(r.type)) {
                ContentData.Mv m = data.mvs.get(r.ref);
                j.field("title", m.title).field("actor", m.singer.name).field("actorid", m.singer.id)
                        .field("icon", imageUrl("icon", m.id)).field("story", m.story).field("intro", m.intro)
                        .field("playurl", playUrl(m)).field("downurl", DOWN_BASE + m.id + ".mp4")
                        .field("size", String.valueOf(m.size));
            } else if ("2".equals(r.type)) {
                ContentData.App a = data.apps.get(r.ref);
                j.field("title", a.name).field("actor", a.slogan).field("actorid", "")
                        .field("icon", imageUrl("app", a.id)).field("story", a.slogan).field("intro", a.intro)
                        .field("playurl", "").field("downurl", APK_BASE + a.id + ".apk")
                        .field("size", String.valueOf(Payloads.apk(a.name).length));
            } else {
                ContentData.Album a = data.albums.get(r.ref);
                j.field("title", a.title).field("actor", a.singer.name).field("actorid", a.singer.id)
                        .field("icon", imageUrl("alb", a.id)).field("story", "").field("intro", "")
                        .field("playurl", "").field("downurl", "").field("size", "");
            }
            j.endObject();
        }
        j.endArray().endObject();
    }

    /** Keys 106 and 109 read total as a digit string; 202 and 207 read it as an int. */
    private static void videoList(Json j, List<ContentData.Mv> all, Map<String, String> q, boolean totalAsString) {
        j.beginObject();
        if (totalAsString) {
            j.field("total", String.valueOf(all.size()));
        } else {
            j.field("total", all.size());
        }
        j.name("data").beginArray();
        for (ContentData.Mv m : page(all, q)) {
            mvObject(j, m);
        }
        j.endArray().endObject();
    }

    private static void mvObject(Json j, ContentData.Mv m) {
        j.beginObject().field("id", m.id).field("title", m.title).field("actor", m.singer.name)
                .field("actorid", m.singer.id).field("playcount", m.playcount).field("icon", imageUrl("icon", m.id))
                .field("intro", m.intro).field("story", m.story).field("playurl", playUrl(m))
                .field("downurl", DOWN_BASE + m.id + ".mp4").field("size", String.valueOf(m.size)).endObject();
    }

    private static List<ContentData.Mv> mvsInArea(String area) {
        List<ContentData.Mv> list = new ArrayList<>();
        for (ContentData.Mv m : data.mvs.values()) {
            if (m.singer.area.equals(area)) {
                list.add(m);
            }
        }
        return list;
    }

    /** Case-insensitive substring match on title or singer; a blank keyword finds nothing. */
    private static List<ContentData.Mv> search(String keyword) {
        List<ContentData.Mv> list = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) {
            return list;
        }
        for (ContentData.Mv m : data.mvs.values()) {
            if (m.title.toLowerCase(Locale.ROOT).contains(k) || m.singer.name.toLowerCase(Locale.ROOT).contains(k)) {
                list.add(m);
            }
        }
        return list;
    }

    private static void singers(Json j, Map<String, String> q) {
        List<ContentData.Singer> all = new ArrayList<>();
        for (ContentData.Singer s : data.singers.values()) {
            if (s.area.equals(q.get("areaid"))) {
                all.add(s);
            }
        }
        j.beginObject().field("total", all.size()).name("data").beginArray();
        for (ContentData.Singer s : page(all, q)) {
            j.beginObject().field("actor", s.name).field("icon", imageUrl("face", s.id)).field("id", s.id).endObject();
        }
        j.endArray().endObject();
    }

    private static void singerMvs(Json j, Map<String, String> q) {
        ContentData.Singer s = data.singers.get(q.getOrDefault("id", ""));
        if (s == null) {
            throw new HttpError(404, "no singer " + q.get("id"));
        }
        j.beginObject().field("total", s.mvs.size()).field("staricon", imageUrl("star", s.id)).name("data").beginArray();
        for (ContentData.Mv m : page(s.mvs, q)) {
            mvObject(j, m);
        }
        j.endArray().endObject();
    }

    /**
     * Videos related to a video id: the singer's other MVs, then others from the same area, ten at
     * most. A singer id gives that singer's MVs.
     */
    private static void related(Json j, String id) {
        List<ContentData.Mv> list = new ArrayList<>();
        ContentData.Mv v = data.mvs.get(id);
        ContentData.Singer s = data.singers.get(id);
        if (v != null) {
            for (ContentData.Mv m : v.singer.mvs) {
                if (m != v && list.size() < 10) {
                    list.add(m);
                }
            }
            for (ContentData.Mv m : data.mvs.values()) {
                if (m.singer != v.singer && m.singer.area.equals(v.singer.area) && list.size() < 10) {
                    list.add(m);
                }
            }
        } else if (s != null) {
            list.addAll(s.mvs);
        }
        j.beginObject().field("total", list.size()).name("data").beginArray();
        for (ContentData.Mv m : list) {
            mvObject(j, m);
        }
        j.endArray().endObject();
    }

    /** hot: most played tracks first; recommend: the albums marked so; new: latest release first. */
    private static void playlists(Json j, String act, Map<String, String> q) {
        List<ContentData.Album> all = new ArrayList<>(data.albums.values());
        if ("hot".equals(act)) {
            all.sort(Comparator.comparingLong(ContentServer::plays).reversed());
        } else if ("recommend".equals(act)) {
            all.removeIf(a -> !a.recommended);
        } else {
            all.sort(Comparator.comparing((ContentData.Album a) -> a.date).reversed());
        }
        j.beginObject().field("total", all.size()).name("data").beginArray();
        for (ContentData.Album a : page(all, q)) {
            j.beginObject().field("aid", a.id).field("title", a.title).field("actor", a.singer.name)
                    .field("count", String.valueOf(a.tracks.size())).field("icon", imageUrl("alb", a.id)).endObject();
        }
        j.endArray().endObject();
    }

    private static long plays(ContentData.Album a) {
        long sum = 0;
        for (ContentData.Mv m : a.tracks) {
            sum += Long.parseLong(m.playcount);
        }
        return sum;
    }

    /** Key 206 reads total as a string and shows it; there is no paging. */
    private static void album(Json j, String id) {
        ContentData.Album a = data.albums.get(id);
        if (a == null) {
            throw new HttpError(404, "no album " + id);
        }
        j.beginObject().field("total", String.valueOf(a.tracks.size())).name("data").beginArray();
        for (ContentData.Mv m : a.tracks) {
            mvObject(j, m);
        }
        j.endArray().endObject();
    }

    private static void hotwords(Json j, Map<String, String> q) {
        int num = Math.min(intParam(q, "num", 10), data.hotwords.size());
        j.beginArray();
        for (String w : data.hotwords.subList(0, num)) {
            j.beginObject().field("keyword", w).endObject();
        }
        j.endArray();
    }

    private static void apps(Json j) {
        j.beginArray();
        for (ContentData.App a : data.apps.values()) {
            j.beginObject().field("app_url", APK_BASE + a.id + ".apk").field("icon_url", imageUrl("app", a.id))
                    .field("name", a.name).field("slogan", a.slogan).field("intro", a.intro).endObject();
        }
        j.endArray();
    }

    private static void weiboUsers(Json j, Map<String, String> q) {
        List<ContentData.WeiboUser> all = new ArrayList<>();
        for (ContentData.WeiboUser u : data.weiboUsers) {
            if (u.type.equals(q.get("type"))) {
                all.add(u);
            }
        }
        j.beginObject().field("total", all.size()).name("data").beginArray();
        for (ContentData.WeiboUser u : page(all, q)) {
            j.beginObject().field("allow_all_act_msg", "false").field("city", u.city).field("created_at", u.createdAt)
                    .field("description", u.description).field("domain", "").field("favourites_count", "0")
                    .field("followers_count", u.followers).field("following", "false")
                    .field("friends_count", u.friends).field("gender", u.gender).field("geo_enabled", "false")
                    .field("id", u.id).field("location", u.location).field("name", u.screenName)
                    .field("profile_image_url", imageUrl("user", u.id)).field("province", u.province)
                    .field("screen_name", u.screenName).field("statuses_count", u.statuses).field("url", "")
                    .field("verified", u.verified).endObject();
        }
        j.endArray().endObject();
    }

    private static void smsNumbers(Json j) {
        j.beginObject().name("body").beginObject();
        for (Map.Entry<String, String> e : data.smsNumbers.entrySet()) {
            j.field(e.getKey(), e.getValue());
        }
        j.endObject().endObject();
    }

    private static String latestVersion() {
        return System.getProperty(VERSION_PROPERTY, data.version);
    }

    /** items[start, start+num) with start and num from the query (0 and 10 when absent). */
    private static <T> List<T> page(List<T> all, Map<String, String> q) {
        int start = intParam(q, "start", 0);
        int num = intParam(q, "num", 10);
        int from = Math.min(start, all.size());
        return all.subList(from, (int) Math.min((long) from + num, all.size()));
    }

    private static int intParam(Map<String, String> q, String name, int dflt) {
        String v = q.get(name);
        if (v == null || v.isEmpty()) {
            return dflt;
        }
        int n = Integer.parseInt(v.trim());
        if (n < 0) {
            throw new HttpError(400, name + " is negative");
        }
        return n;
    }

    // ---- binary answers ----

    /**
     * Every image URL ends in image_<kind>_<id>.png.
     */
    private static String imageUrl(String kind, String id) {
        return IMAGE_BASE + kind + "/image_" + kind + "_" + id + ".png";
    }

    private static String playUrl(ContentData.Mv m) {
        return PLAY_BASE + m.id + "?format=mp4&vid=" + m.id;
    }

    private static void image(HttpExchange ex, String path) throws IOException {
        String[] parts = path.substring(5).split("/");
        if (parts.length != 2 || !parts[1].startsWith("image_" + parts[0] + "_") || !parts[1].endsWith(".png")) {
            throw new HttpError(404, "no such image");
        }
        String kind = parts[0];
        String id = parts[1].substring("image_".length() + kind.length() + 1, parts[1].length() - 4);
        boolean known;
        int w;
        int h;
        switch (kind) {
            case "icon": // an MV's list thumbnail
                known = data.mvs.containsKey(id);
                w = 160;
                h = 120;
                break;
            case "big": // a recommend gallery picture
                known = data.recommends.stream().anyMatch(r -> r.ref.equals(id));
                w = 480;
                h = 240;
                break;
            case "star": // a singer page's header, 128:91
                known = data.singers.containsKey(id);
                w = 480;
                h = 341;
                break;
            case "face": // a singer's list picture
                known = data.singers.containsKey(id);
                w = 100;
                h = 100;
                break;
            case "alb":
                known = data.albums.containsKey(id);
                w = 160;
                h = 120;
                break;
            case "app":
                known = data.apps.containsKey(id);
                w = 72;
                h = 72;
                break;
            case "user":
                known = data.weiboUsers.stream().anyMatch(u -> u.id.equals(id));
                w = 80;
                h = 80;
                break;
            default:
                known = false;
                w = h = 0;
        }
        if (!known) {
            throw new HttpError(404, "no such image");
        }
        send(ex, 200, "image/png", Payloads.png(w, h, kind + id));
    }

    private static void apk(HttpExchange ex, String name) throws IOException {
        ContentData.App a = data.apps.get(name);
        byte[] body;
        if (a != null) {
            body = Payloads.apk(a.name);
        } else if (name.equals("musicclient-" + latestVersion())) {
            body = Payloads.apk(name);
        } else {
            throw new HttpError(404, "no such package");
        }
        sendRanged(ex, "application/vnd.android.package-archive", body);
    }

    private static ContentData.Mv mv(String id) {
        ContentData.Mv m = data.mvs.get(id);
        if (m == null) {
            throw new HttpError(404, "no video " + id);
        }
        return m;
    }

    // ---- HTTP plumbing ----

    private static void record(String method, String path, String rawQuery, byte[] body) {
        StringBuilder sb = new StringBuilder(method).append(' ').append(path);
        if (rawQuery != null) {
            sb.append('?').append(rawQuery);
        }
        if (body.length > 0) {
            sb.append(' ').append(new String(body, StandardCharsets.UTF_8));
        }
        String entry = sb.toString().replace("\r", "%0D").replace("\n", "%0A");
        Properties p = System.getProperties();
        synchronized (p) {
            String all = p.getProperty(RECEIVED_PROPERTY, "");
            p.setProperty(RECEIVED_PROPERTY, all.isEmpty() ? entry : all + "\n" + entry);
        }
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** Sends body whole (200) or the one byte range asked for (206); 416 if it lies outside. */
    private static void sendRanged(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=") || range.contains(",")) {
            send(ex, 200, type, body);
            return;
        }
        String spec = range.substring(6).trim();
        int dash = spec.indexOf('-');
        long start;
        long end = body.length - 1;
        try {
            if (dash == 0) {
                start = Math.max(0, body.length - Long.parseLong(spec.substring(1)));
            } else if (dash > 0) {
                start = Long.parseLong(spec.substring(0, dash));
                if (dash < spec.length() - 1) {
                    end = Math.min(end, Long.parseLong(spec.substring(dash + 1)));
                }
            } else {
                send(ex, 200, type, body);
                return;
            }
        } catch (NumberFormatException e) {
            send(ex, 200, type, body);
            return;
        }
        if (start >= body.length || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            send(ex, 416, "text/plain; charset=utf-8", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
        send(ex, 206, type, Arrays.copyOfRange(body, (int) start, (int) end + 1));
    }

    /**
     * Splits a raw query leniently, as form-encoded where the app encodes (%XX sequences and '+'
     * for a space) and taking any other byte as it came, where it puts values in unencoded; the
     * bytes are read as UTF-8.
     */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) {
            return m;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            m.putIfAbsent(decode(key), decode(value));
        }
        return m;
    }

    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 3;
                continue;
            }
            if (c == '+') {
                out.write(' ');
            } else if (c < 0x100) {
                // The HTTP server hands raw request bytes over as ISO-8859-1 characters.
                out.write(c);
            } else {
                byte[] b = new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
            i += Character.charCount(c);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }
}
