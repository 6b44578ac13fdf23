// Part of the host (a test-scope stand-in): replaces the service behind the hosts the app names
// (api.example, api2.videoservice.example, config.example, stats.example, www.videoservice.example,
// the auth host). A loopback HTTP server reached through the JVM proxy setting; it answers by
// path, computing every answer from the catalogue and the request.
package tv.lorridor.dancingtv.host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;

public class ApiServer {
    static final String API = "http://api.example/";
    static final String MEDIA = "http://www.videoservice.example/";
    static final String AUTH = "http://auth.example/aaa/";

    private final Catalogue catalogue;
    private final Gson gson = new Gson();
    private final List<Map<String, String>> stats = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastRequestAt = System.nanoTime();
    private volatile boolean paid;
    private volatile String latestVersion;
    private HttpServer server;
    private ExecutorService executor;

    public ApiServer() {
        this(Catalogue.load());
    }

    public ApiServer(Catalogue catalogue) {
        this.catalogue = catalogue;
        this.latestVersion = catalogue.update.get("version").getAsString();
    }

    /** Listens on an ephemeral loopback port. */
    public synchronized ApiServer start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** Points the JVM's HTTP proxy setting at this server, so every host the app names reaches it. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", host());
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    /** Points the proxy setting at a closed port: every request fails until useAsProxy. */
    public void refuseConnections() throws IOException {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
    }

    public synchronized void stop() {
        if (server == null) {
            return;
        }
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    public String host() {
        return server.getAddress().getAddress().getHostAddress();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Catalogue catalogue() {
        return catalogue;
    }

    /** The billing service answers "paid" (resultCode "0") only after a test sets it. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setLatestVersion(String version) {
        latestVersion = version;
    }

    /** Every request to /statistics/log: method, host, path, query, body, "header:name", "param:name". */
    public List<Map<String, String>> statsRecords() {
        synchronized (stats) {
            return new ArrayList<Map<String, String>>(stats);
        }
    }

    /** Every request received, as "METHOD http://host/path?query". */
    public List<String> requestLog() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /** True while a request is being answered or one ended less than quietMs ago. */
    public boolean busy(long quietMs) {
        return inFlight.get() > 0 || (System.nanoTime() - lastRequestAt) / 1000000L < quietMs;
    }

    private void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            requests.add(ex.getRequestMethod() + " http://" + host + uri.getRawPath()
                    + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : ""));
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            route(ex, host, uri.getPath(), query(uri.getRawQuery()), body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", json(result("500", String.valueOf(e), null)));
        } finally {
            ex.close();
            lastRequestAt = System.nanoTime();
            inFlight.decrementAndGet();
        }
    }

    private void route(HttpExchange ex, String host, String path, Map<String, String> q, String body) throws IOException {
        String[] p = path.split("/");
        String kind = p.length > 2 ? p[2] : "";
        if (path.equals("/device/init")) {
            sendJson(ex, result("0", "ok", startInit()));
        } else if (path.equals("/index/index")) {
            sendJson(ex, home());
        } else if (path.equals("/video/topic/detail")) {
            sendFound(ex, topic(catalogue.group("topic", q.get("id"))));
        } else if (path.matches("/video/(expert|team)/detail")) {
            sendFound(ex, expert(catalogue.group(kind, q.get("id"))));
        } else if (path.matches("/video/(topic|expert|team)/getItems")) {
            sendFound(ex, videoList(catalogue.group(kind, q.get("id")), q));
        } else if (path.equals("/video/video/play")) {
            sendFound(ex, play(catalogue.video(q.get("id"))));
        } else if (path.equals("/video/search/tvPinyin")) {
            sendJson(ex, result("0", "ok", search(q)));
        } else if (path.equals("/device/getNewVersion")) {
            sendJson(ex, result("0", "ok", map("force", catalogue.update.get("force").getAsBoolean(),
                    "new_version", latestVersion, "changelog", catalogue.update.get("changelog").getAsString(),
                    "download_url", API + "download/dancingtv-" + latestVersion + ".apk")));
        } else if (path.equals("/iptv/getConfig")) {
            sendJson(ex, authConfig());
        } else if (path.equals("/aaa/singleAuth.do")) {
            sendJson(ex, singleAuth(q));
        } else if (path.equals("/aaa/auth.do")) {
            send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>Order " + q.get("productCode")
                    + "</h1><p>Set-top box " + q.get("stbCode") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/order/")) {
            sendJson(ex, map("message", "order " + path.substring(7) + " for " + q.get("stbCode")));
        } else if (path.equals("/statistics/log")) {
            sendJson(ex, map("code", 0, "msg", "ok", "count", logStats(ex, host, path, q, body)));
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", image(path.substring(5, path.length() - 4)));
        } else if (path.startsWith("/download/") && path.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", bytes(path, 64 * 1024));
        } else if (path.startsWith("/media/")) {
            send(ex, 200, "video/mp4", bytes(path, 16 * 1024));
        } else {
            // Includes /broken/...: the first source of the two-source video never plays.
            send(ex, 404, "application/json", json(result("404", "no such path " + path, null)));
        }
    }

    private Map<String, Object> startInit() {
        LocalDate today = LocalDate.now();
        return map("date_y", String.valueOf(today.getYear()),
                "date_m", String.format("%02d", today.getMonthValue()),
                "date_d", String.format("%02d", today.getDayOfMonth()),
                "date_w", today.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                "tip", catalogue.videos.size() + " dances to learn",
                "startupImage", API + "img/startup.png");
    }

    private Map<String, Object> home() {
        List<Object> albums = new ArrayList<Object>();
        for (Catalogue.Tab tab : catalogue.tabs) {
            List<Object> items = new ArrayList<Object>();
            for (Catalogue.Tile tile : tab.tiles) {
                Map<String, Object> item = tile.ref.equals("search")
                        ? map("ns", "nsvideo", "type", "search", "subType", "", "id", "search", "name", "Search", "use", 0)
                        : small(tile.ref);
                item.remove("images");
                item.remove("tag");
                item.put("_ui", map("type", "tile", "layout", map("x", tile.x, "y", tile.y, "w", tile.w, "h", tile.h, "type", "tile")));
                item.put("images", map("bg", map("url", API + "img/" + tile.ref + ".png")));
                items.add(item);
            }
            albums.add(map("id", tab.id, "name", tab.name, "items", items));
        }
        return map("code", 0, "msg", "ok", "update_time", System.currentTimeMillis(), "base_url", API, "data", albums);
    }

    /** A list entry (DisplayItemSmall) for a video or group id. */
    private Map<String, Object> small(String id) {
        Catalogue.Video video = catalogue.video(id);
        Catalogue.Group group = catalogue.groups.get(id);
        if (video == null && group == null) {
            throw new IllegalStateException("catalogue refers to unknown id " + id);
        }
        return map("ns", "nsvideo", "type", video != null ? "video" : group.kind, "subType", "detail",
                "id", id, "name", video != null ? video.name : group.name, "use", video != null ? video.use : 0,
                "isOrigin", video != null ? video.isOrigin : 0, "tag", new ArrayList<String>(),
                "images", Collections.singletonList(map("url", API + "img/" + id + ".png")));
    }

    private Map<String, Object> topic(Catalogue.Group topic) {
        if (topic == null) {
            return null;
        }
        Map<String, Object> data = small(topic.id);
        data.put("totalNum", String.valueOf(topic.videoIds.size()));
        data.put("introduce", topic.introduce);
        data.put("backgroundImage", map("url", API + "img/" + topic.id + "-bg.png"));
        return result("0", "ok", data);
    }

    private Map<String, Object> expert(Catalogue.Group expert) {
        if (expert == null) {
            return null;
        }
        Map<String, Object> data = small(expert.id);
        data.putAll(map("leaderName", expert.leaderName, "summary", expert.summary, "city", expert.city,
                "signature", expert.signature, "followed", false, "totalNum", expert.videoIds.size(),
                "followCount", expert.followCount, "isVerified", true,
                "userAvatar", map("url", API + "img/" + expert.id + "-avatar.png"),
                "ottCover", map("url", API + "img/" + expert.id + "-cover.png"),
                "counts", map("video", String.valueOf(expert.videoIds.size()), "follow", String.valueOf(expert.followCount))));
        return result("0", "ok", data);
    }

    private Map<String, Object> videoList(Catalogue.Group group, Map<String, String> q) {
        if (group == null) {
            return null;
        }
        int start = number(q.get("start"), 0);
        int size = number(q.get("size"), 20);
        List<Object> items = new ArrayList<Object>();
        for (String id : page(group.videoIds, start, size)) {
            items.add(small(id));
        }
        return result("0", "ok", map("items", items, "totalNum", group.videoIds.size(), "start", start, "size", size, "sort", "default"));
    }

    private Map<String, Object> play(Catalogue.Video video) {
        if (video == null) {
            return null;
        }
        List<List<String>> paths = video.sources;
        if (paths == null) {
            paths = Collections.singletonList(List.of("media/" + video.id + "/0.mp4", "media/" + video.id + "/1.mp4"));
        }
        List<List<String>> urls = new ArrayList<List<String>>();
        int segments = 0;
        for (List<String> source : paths) {
            List<String> list = new ArrayList<String>();
            for (String segment : source) {
                list.add(MEDIA + segment);
            }
            urls.add(list);
            segments = Math.max(segments, list.size());
        }
        Map<String, Object> data = small(video.id);
        data.putAll(map("duration", segments * 60000L, "fileSize", segments * 16 * 1024L, "fileHash", md5(video.id.getBytes(StandardCharsets.UTF_8)),
                "quality", "hd", "videoUrls", urls));
        return result("0", "ok", data);
    }

    /** "!R" (the search page's opening query) lists the recommendations; otherwise a pinyin-initials prefix match. */
    private Map<String, Object> search(Map<String, String> q) {
        String py = q.containsKey("py") ? q.get("py") : "";
        List<String> ids = "!R".equals(py) ? catalogue.recommend : catalogue.search(py);
        int posts = 0;
        int topics = 0;
        int experts = 0;
        for (String id : ids) {
            Catalogue.Group group = catalogue.groups.get(id);
            if (group == null) {
                posts++;
            } else if (group.kind.equals("topic")) {
                topics++;
            } else {
                experts++;
            }
        }
        int start = number(q.get("start"), 0);
        int size = number(q.get("size"), 15);
        List<Object> items = new ArrayList<Object>();
        for (String id : page(ids, start, size)) {
            items.add(small(id));
        }
        return map("size", String.valueOf(size), "sort", "py", "start", String.valueOf(start), "totalNum", String.valueOf(ids.size()),
                "items", items, "postCount", String.valueOf(posts), "topicCount", String.valueOf(topics), "expertCount", String.valueOf(experts));
    }

    private Map<String, Object> authConfig() {
        Map<String, Object> config = map("singleAuthUrl", AUTH + "singleAuth.do", "authUrl", AUTH + "auth.do",
                "successURL_singleAuth", MEDIA + "order/success", "errorURL_singleAuth", MEDIA + "order/error",
                "successURL_auth", MEDIA + "order/success", "errorURL_auth", MEDIA + "order/error");
        for (String key : catalogue.auth.keySet()) {
            config.put(key, catalogue.auth.get(key).getAsString());
        }
        return config;
    }

    /** The billing check: "2" for a bad request or signature, "1" unpaid, "0" paid (only after setPaid(true)). */
    private Map<String, Object> singleAuth(Map<String, String> q) {
        String spCode = catalogue.auth.get("spCode").getAsString();
        String serviceCode = catalogue.auth.get("serviceCode").getAsString();
        String tranId = q.get("tranId");
        String code;
        String message;
        if (!spCode.equals(q.get("spCode")) || !serviceCode.equals(q.get("serviceCode")) || tranId == null
                || !sign(q.get("stbCode") + "#" + spCode + "#" + serviceCode + "#" + tranId).equals(q.get("sign"))) {
            code = "2";
            message = "bad request or signature";
        } else if (paid) {
            code = "0";
            message = "ordered";
        } else {
            code = "1";
            message = "not ordered";
        }
        return map("spCode", spCode, "serviceCode", serviceCode, "tranId", tranId, "resultCode", code, "message", message,
                "authorizationNo", "0".equals(code) ? "AUTH" + tranId : "", "sign", sign(spCode + "#" + serviceCode + "#" + tranId + "#" + code));
    }

    /** md5 hex of the DES-CBC (zero IV, PKCS#5 padding) encryption with the catalogue's spKey. */
    private String sign(String text) {
        try {
            String hex = catalogue.auth.get("spKey").getAsString();
            byte[] key = new byte[hex.length() / 2];
            for (int i = 0; i < key.length; i++) {
                key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
            des.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8]));
            return md5(des.doFinal(text.getBytes()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private int logStats(HttpExchange ex, String host, String path, Map<String, String> q, String body) {
        Map<String, String> record = new LinkedHashMap<String, String>();
        record.put("method", ex.getRequestMethod());
        record.put("host", host);
        record.put("path", path);
        record.put("query", ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery());
        record.put("body", body);
        for (Map.Entry<String, List<String>> header : ex.getRequestHeaders().entrySet()) {
            record.put("header:" + header.getKey().toLowerCase(Locale.ROOT), String.join(",", header.getValue()));
        }
        Map<String, String> params = new LinkedHashMap<String, String>(q);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(query(body));
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            record.put("param:" + param.getKey(), param.getValue());
        }
        stats.add(record);
        return stats.size();
    }

    private byte[] image(String name) {
        return images.computeIfAbsent(name, n -> {
            boolean large = n.equals("startup") || n.endsWith("-cover") || n.endsWith("-bg");
            BufferedImage img = new BufferedImage(large ? 640 : 160, large ? 360 : 90, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            float hue = ((n.hashCode() * 0x9E3779B9) >>> 16) / 65536f;
            g.setColor(Color.getHSBColor(hue, 0.55f, 0.85f));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.setColor(Color.getHSBColor(hue, 0.55f, 0.55f));
            g.fillRect(0, img.getHeight() * 3 / 4, img.getWidth(), img.getHeight() / 4);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    private static byte[] bytes(String seed, int length) {
        byte[] data = new byte[length];
        int h = seed.hashCode();
        for (int i = 0; i < length; i++) {
            h = h * 1103515245 + 12345;
            data[i] = (byte) (h >>> 16);
        }
        return data;
    }

    private static <T> List<T> page(List<T> all, int start, int size) {
        int from = Math.min(Math.max(start, 0), all.size());
        return all.subList(from, Math.min(all.size(), from + Math.max(size, 0)));
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> result(String code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] json(Object value) {
        return gson.toJson(value).getBytes(StandardCharsets.UTF_8);
    }

    private void sendJson(HttpExchange ex, Object value) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json(value));
    }

    /** An unknown id answers 404, so the app's loader delivers null. */
    private void sendFound(HttpExchange ex, Object value) throws IOException {
        if (value == null) {
            send(ex, 404, "application/json", json(result("404", "no such id", null)));
        } else {
            sendJson(ex, value);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
