// Stand-in for the app's backend (not reachable here): one HTTPS server on port 443 of the address stubs/server/hosts gives every host the app names.
package jp.co.selronix.compassapp.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the app's backend API over HTTPS from a JSON state held in a JVM-wide system property, so
 * every loaded copy of the class reads and writes the same data. ensureStarted loads the key
 * store, binds to the address read from the hosts file and seeds the state through reset. handle
 * sends generated map zips and solid PNGs without a credential check, with byte ranges. Other
 * paths need the Authorization header and yield to any failure set by fail. They then run api
 * under the KEY lock, which parses the whole state, changes it and writes it back.
 */
public class BackendServer {
    static final String CREDENTIAL = "Basic Y29tcGFzczpjb21wYXNz"; // the value of Conf.CREDENTIAL
    // Robolectric loads this class once per sandbox, so the state is kept JVM-wide as JSON in this system
    // property; the interned key is the lock.
    static final String KEY = "stub.server.state";
    static final String FAIL = "stub.server.fail"; // "<api name> <status>" set by fail()
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    static final Path DATA = Paths.get("stubs/server/data");
    static final Map<String, byte[]> files = new ConcurrentHashMap<>(); // generated PNGs and zips (same bytes in every copy)

    public static synchronized void ensureStarted() {
        synchronized (KEY) {
            if (System.getProperty(KEY) != null) return;
            try {
                start();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
    }

    // For tests: device tokens sent to senddevicetoken.php, in order.
    public static List<String> deviceTokens() {
        return new ArrayList<>(sub(state(), "devices").keySet());
    }

    // For tests: the user's points left for an event (uploaded total less used).
    public static int points(String userId, int event) {
        return balance(state(), userId, "" + event);
    }

    // For tests: until the next reset, the named API answers this status with a text that is not JSON
    // (status 0: the connection closes unanswered).
    public static void fail(String name, int status) {
        System.setProperty(FAIL, name + " " + status);
    }

    // For tests: the rows of the user's uploaded point log.
    public static int pointLog(String userId) {
        return arr(sub(state(), "pointlog"), userId).size();
    }

    // For tests: a report's share hash, null when there is no such report.
    public static String shareHash(int report) {
        Map<String, Object> r = find(state(), "reports", "id", report);
        return r == null ? null : s(r.get("hash"));
    }

    // The address that stubs/server/hosts points the app's host names at.
    static String address() throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/server/hosts")), StandardCharsets.US_ASCII).trim().split("\\s+")[0];
    }

    static void start() throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub.p12")) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", BackendServer::handle);
        server.start();
        reset();
    }

    // Back to the seed state (tests call it before each test).
    public static void reset() throws IOException {
        Map<String, Object> st = m(GSON.fromJson(new String(Files.readAllBytes(DATA.resolve("seed.json")), StandardCharsets.UTF_8), Map.class));
        for (Object g : arr(st, "gpslogs")) m(g).put("lines", Files.readAllLines(DATA.resolve(s(m(g).get("file")))));
        synchronized (KEY) {
            System.setProperty(KEY, GSON.toJson(st));
            System.clearProperty(FAIL);
        }
    }

    static void handle(HttpExchange ex) {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath(), name = path.substring(path.lastIndexOf('/') + 1), fail = System.getProperty(FAIL, "");
            // Map zips and images are fetched without the Authorization header (loopj, Picasso, image loader).
            if (path.startsWith("/mapzip/") && name.endsWith(".zip")) {
                sendRange(ex, mapZip(Integer.parseInt(name.substring(0, name.length() - 4))));
            } else if (name.endsWith(".png")) {
                sendRange(ex, image(path.substring(1)));
            } else if (!CREDENTIAL.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                send(ex, 401, "Failure\nunauthorized".getBytes(StandardCharsets.UTF_8), "text/plain");
            } else if (fail.startsWith(name + " ")) {
                if (!fail.endsWith(" 0")) send(ex, Integer.parseInt(fail.substring(name.length() + 1)), "Failure\nasked by a test".getBytes(StandardCharsets.UTF_8), "text/plain");
            } else {
                Map<String, Object> q = query(uri.getRawQuery());
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Object out;
                synchronized (KEY) {
                    Map<String, Object> st = state();
                    out = api(st, name, q, body, ex.getRequestHeaders().getFirst("Host"));
                    System.setProperty(KEY, GSON.toJson(st));
                }
                boolean text = out instanceof String;
                send(ex, out == null ? 404 : 200, (text ? (String) out : out == null ? "Failure\nnot found" : GSON.toJson(out))
                        .getBytes(StandardCharsets.UTF_8), text || out == null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, ("Failure\n" + e).getBytes(StandardCharsets.UTF_8), "text/plain");
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    // One API call: a String answer goes out as text, anything else as JSON, null as 404.
    static Object api(Map<String, Object> st, String name, Map<String, Object> q, String body, String host) throws Exception {
        Map<String, Object> in = body.trim().startsWith("{") ? m(GSON.fromJson(body, Map.class)) : query(body);
        Map<String, Object> u = user(st, q.containsKey("id") ? q : in);
        String uid = u == null ? null : s(u.get("id"));
        switch (name) {
            case "login.php":
                for (Object o : arr(st, "users")) {
                    Map<String, Object> v = m(o);
                    if (v.get("loginid").equals(in.get("loginid")) && v.get("password").equals(in.get("password"))) {
                        String token = UUID.randomUUID().toString().replace("-", "");
                        arr(v, "tokens").add(token);
                        Map<String, Object> a = obj("status", 0, "token", token);
                        a.putAll(v);
                        a.remove("password");
                        a.remove("tokens");
                        return a;
                    }
                }
                return obj("status", 1, "message", "wrong login id or password");
            case "reportlist.php": {
                if (u == null) return "Failure\nauthentication";
                List<Object> a = new ArrayList<>();
                for (Object o : arr(st, "reports")) if (uid.equals(m(o).get("user"))) a.add(publicReport(m(o)));
                return a;
            }
            case "compassevent.php": {
                if (u == null) return "Failure\nauthentication";
                List<Object> events = new ArrayList<>(), spots = new ArrayList<>();
                for (Object o : arr(st, "events")) {
                    Map<String, Object> e = m(o);
                    events.add(obj("id", e.get("id"), "name", e.get("name"), "start", day(e, "startDays"), "last", day(e, "lastDays"),
                            "coupon_img", e.get("coupon_img"), "coupon_point", e.get("coupon_point"),
                            "current_point", balance(st, uid, s(e.get("id")))));
                }
                for (Object o : arr(st, "spots")) {
                    Map<String, Object> p = new LinkedHashMap<>(m(o)), e = find(st, "events", "id", i(p.get("event")));
                    p.put("start", day(e, "startDays"));
                    p.put("last", day(e, "lastDays"));
                    spots.add(p);
                }
                return obj("events", events, "spots", spots);
            }
            case "dohyoinfo.php": {
                Map<String, Object> a = new LinkedHashMap<>();
                for (Object o : arr(st, "dohyo")) a.put(s(m(o).get("uuid")), o);
                return a;
            }
            case "mapzipinfo.php": {
                List<Object> a = new ArrayList<>();
                for (Integer id : mapInfo().keySet())
                    a.add(obj("id", id, "size", mapZip(id).length, "file_name", String.format("%03d.zip", id), "last_update", "2020-01-01 00:00:00"));
                return obj("url", "https://" + (host == null ? "www.trail-service.example" : host) + "/mapzip/", "list", a);
            }
            case "gpsloglist.php": {
                if (u == null) return "Failure\nauthentication";
                List<Object> a = new ArrayList<>();
                for (Object o : arr(st, "gpslogs")) if (uid.equals(m(o).get("user"))) a.add(logInfo(st, m(o)));
                return a;
            }
            case "getlogdata.php": { // the caller writes any non-empty body to the log file: refusals are empty
                StringBuilder a = new StringBuilder();
                for (Object o : arr(st, "gpslogs"))
                    if (u != null && uid.equals(m(o).get("user")) && i(m(o).get("report")) == num(q.get("report")))
                        for (Object line : arr(m(o), "lines")) a.append(line).append('\n');
                return a.toString();
            }
            case "reportroute.php": {
                if (u == null) return obj("code", 1, "message", "authentication");
                Map<String, Object> r = find(st, "reports", "id", num(q.get("report")));
                if (r == null || !uid.equals(r.get("user"))) return obj("code", 1, "message", "no such report");
                return route(r);
            }
            case "upwalkingpoints2.php": {
                if (u == null) return "Failure\nauthentication";
                Map<String, Object> tot = sub(sub(st, "totals"), uid);
                if (in.get("list_sum") != null) {
                    for (Object o : l(in.get("list_sum"))) tot.put(s(m(o).get("event")), i(m(o).get("points")));
                } else if (in.get("list") != null) {
                    for (Object o : l(in.get("list"))) tot.merge(s(m(o).get("event")), i(m(o).get("points")), (x, y) -> i(x) + i(y));
                }
                return "Success";
            }
            case "upwalkingpointlog.php":
                if (u == null) return "Failure\nauthentication";
                if (in.get("list") != null) arr(sub(st, "pointlog"), uid).addAll(l(in.get("list")));
                return "Success";
            case "walkingpoints.php": {
                if (u == null) return "Failure\nauthentication";
                List<Object> a = new ArrayList<>();
                for (String ev : sub(sub(st, "totals"), uid).keySet()) a.add(obj("event", i(ev), "points", balance(st, uid, ev)));
                return a;
            }
            case "usewalkingpoints.php": {
                int ev = num(q.get("event")), pts = num(q.get("points"));
                if (u == null) return obj("status", 1, "event", ev, "points", 0, "message", "authentication");
                if (find(st, "events", "id", ev) == null) return obj("status", 1, "event", ev, "points", 0, "message", "no such event");
                int left = balance(st, uid, "" + ev);
                String use = uid + "/" + ev + "/" + pts + "/" + s(q.get("use_datetime"));
                if (arr(st, "uses").contains(use)) return obj("status", 0, "event", ev, "points", left); // a resend
                if (pts <= 0 || pts > left) return obj("status", 1, "event", ev, "points", left, "message", "not enough points");
                sub(sub(st, "used"), uid).merge("" + ev, pts, (x, y) -> i(x) + i(y));
                arr(st, "uses").add(use);
                return obj("status", 0, "event", ev, "points", left - pts);
            }
            case "senddevicetoken.php": {
                String token = s(q.get("devicetoken"));
                if (token.isEmpty()) return "Failure\nno device token";
                if (q.containsKey("id") && u == null) return "Failure\nauthentication";
                if (q.containsKey("key") && find(st, "reports", "key", q.get("key")) == null) return "Failure\nno such plan";
                sub(st, "devices").put(token, obj("devicetype", q.get("devicetype"), "devicetoken_type", q.get("devicetoken_type"),
                        "id", uid, "key", q.get("key")));
                return "Success";
            }
            case "getaddress.php": {
                Map<String, Object> best = null;
                double lat = Double.parseDouble(s(q.get("lat"))), lon = Double.parseDouble(s(q.get("lon"))), bestKm = Double.MAX_VALUE;
                for (Object o : arr(st, "places")) {
                    double km = km(lat, lon, d(m(o).get("lat")), d(m(o).get("lon")));
                    if (km < bestKm) {
                        bestKm = km;
                        best = m(o);
                    }
                }
                List<Object> a = new ArrayList<>();
                if (best != null) a.add(obj("KEN_NAME", best.get("KEN_NAME"), "GST_NAME", best.get("GST_NAME"),
                        "CSS_NAME", best.get("CSS_NAME"), "MOJI", best.get("MOJI")));
                return obj("address", a);
            }
            case "duplicatablereport.php": {
                Map<String, Object> r = find(st, "reports", "id", num(q.get("report")));
                if (r == null || !s(r.get("hash")).equals(s(q.get("hash")))) return obj("status", 1, "message", "no such plan");
                return obj("area", r.get("area"), "purpose", r.get("purpose"), "start", r.get("startDate"), "end", r.get("endDate"));
            }
            case "simplereportregist2.php":
                return registPlan(st, in, u == null ? null : uid);
            case "simplereportdrop.php": {
                Map<String, Object> r = find(st, "reports", "key", q.get("key"));
                if (r == null || s(q.get("key")).isEmpty()) return "Failure\nno such plan";
                // id/token are checked when sent; without them the key alone identifies the plan
                if (!s(q.get("id")).isEmpty() && (u == null || !uid.equals(r.get("user")))) return "Failure\nauthentication";
                arr(st, "reports").remove(r);
                return "Success";
            }
            default:
                return null;
        }
    }

    static Object registPlan(Map<String, Object> st, Map<String, Object> in, String uid) {
        if (in.containsKey("id") && uid == null) return "Failure\nauthentication";
        String key = s(in.get("key")), from = s(in.get("indatetime")), to = s(in.get("outdatetime"));
        if (key.isEmpty()) return "Failure\nno plan key";
        if (s(in.get("area")).trim().isEmpty()) return "Failure\nno mountain name";
        if (from.length() < 16 || to.length() < 16 || from.compareTo(to) > 0) return "Failure\nthe dates are wrong";
        List<Object> details = new ArrayList<>();
        details.add(detail("start", in.get("inname"), in.get("inlat"), in.get("inlon"), from));
        Object via = in.get("points");
        for (Object o : via instanceof List ? l(via) : via == null ? new ArrayList<>() : Arrays.asList(via))
            details.add(detail("keiyu", m(o).get("name"), m(o).get("lat"), m(o).get("lon"), s(m(o).get("datetime"))));
        details.add(detail("end", in.get("outname"), in.get("outlat"), in.get("outlon"), to));
        List<Object> companions = new ArrayList<>();
        if (in.get("person") != null) for (Object o : l(in.get("person"))) companions.add(obj("userid", 0, "name", m(o).get("kana"), "arid", 0, "state", 0));
        Map<String, Object> old = find(st, "reports", "key", key); // a resend keeps its report id
        int id = 0;
        for (Object o : arr(st, "reports")) id = Math.max(id, i(m(o).get("id")));
        id = old != null ? i(old.get("id")) : id + 1;
        if (old != null) arr(st, "reports").remove(old);
        List<?> labels = (List<?>) sub(st, "purposes").get(s(in.get("purpose")));
        String purpose = labels == null ? "" : s(labels.get("ja".equals(in.get("lng")) ? 0 : 1));
        arr(st, "reports").add(obj("id", id, "user", uid, "key", key, "hash", sha(id + ":" + key).substring(0, 16),
                "area", in.get("area"), "purpose", purpose, "startDate", from.substring(0, 16), "endDate", to.substring(0, 16),
                "hasPlanRoute", 1, "companionNum", companions.size(), "companionStateCount", 0,
                "details", details, "companionStates", companions));
        return "Success\n" + id;
    }

    static Map<String, Object> detail(String type, Object point, Object lat, Object lon, String time) {
        return obj("type", type, "point", s(point), "lat", d(lat), "lon", d(lon), "time1", time.length() >= 16 ? time.substring(0, 16) : time, "time2", "");
    }

    static Map<String, Object> publicReport(Map<String, Object> r) {
        Map<String, Object> a = new LinkedHashMap<>(r);
        a.keySet().removeAll(Arrays.asList("user", "key", "hash"));
        return a;
    }

    // Legs between consecutive detail points, 4 steps each; minutes from the points' times, else 15 min per km.
    static Map<String, Object> route(Map<String, Object> r) {
        List<Object> d = arr(r, "details"), routes = new ArrayList<>();
        double totalTm = 0, totalKm = 0;
        for (int k = 0; k + 1 < d.size(); k++) {
            Map<String, Object> a = m(d.get(k)), b = m(d.get(k + 1));
            double legKm = km(d(a.get("lat")), d(a.get("lon")), d(b.get("lat")), d(b.get("lon")));
            double tm;
            try {
                tm = ChronoUnit.MINUTES.between(time(a.get("time1")), time(b.get("time1")));
            } catch (Exception e) {
                tm = legKm * 15;
            }
            List<Object> pts = new ArrayList<>();
            for (int n = 0; n <= 4; n++) {
                double f = n / 4.0, altA = a.get("alt") == null ? 0 : d(a.get("alt")), altB = b.get("alt") == null ? 0 : d(b.get("alt"));
                pts.add(obj("lat", d(a.get("lat")) + (d(b.get("lat")) - d(a.get("lat"))) * f, "lon", d(a.get("lon")) + (d(b.get("lon")) - d(a.get("lon"))) * f,
                        "alt", altA + (altB - altA) * f, "lap", n == 0 ? 0 : tm / 4, "dist", n == 0 ? 0 : legKm / 4, "split", totalTm + tm * f));
            }
            routes.add(obj("points", pts, "tm", tm, "dist", legKm));
            totalTm += tm;
            totalKm += legKm;
        }
        return obj("code", 0, "id", r.get("id"), "routes", routes, "totalTm", totalTm, "totalDist", totalKm);
    }

    // GpsLogInfoModel of a server-side log, computed from its lines (time s, distance m, climb m).
    static Map<String, Object> logInfo(Map<String, Object> st, Map<String, Object> g) {
        List<Object> lines = arr(g, "lines");
        Map<String, Object> r = find(st, "reports", "id", i(g.get("report")));
        double dist = 0, climb = 0;
        String[] prev = null;
        for (Object o : lines) {
            String[] p = s(o).split(",");
            if (prev != null) {
                dist += km(d(prev[1]), d(prev[2]), d(p[1]), d(p[2])) * 1000;
                climb += Math.max(0, d(p[3]) - d(prev[3]));
            }
            prev = p;
        }
        String first = s(lines.get(0)).split(",")[0], last = prev[0];
        DateTimeFormatter in = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime t0 = LocalDateTime.parse(first, in), t1 = LocalDateTime.parse(last, in);
        return obj("id", g.get("user") + "_" + t0.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + "_" + g.get("report"),
                "area", r == null ? "" : r.get("area"), "purpose", r == null ? "" : r.get("purpose"),
                "startDate", r == null ? "" : r.get("startDate"), "endDate", r == null ? "" : r.get("endDate"),
                "loggingStartDate", first, "userId", g.get("user"), "type", "report", "size", lines.size(),
                "totalWalkingTime", ChronoUnit.SECONDS.between(t0, t1), "totalWalkingDistance", dist, "cumulativeAltitude", climb,
                "logStartDatetime", first, "logEndDatetime", last);
    }

    // text/mapinfo.txt: mapId,"name",zoom,latMax,lonMin,latMin,lonMax,0 -> {latMax, lonMin, latMin, lonMax}
    static Map<Integer, double[]> mapInfo() throws Exception {
        Map<Integer, double[]> a = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Paths.get("src/main/assets/text/mapinfo.txt"))) {
            String[] d = line.trim().split(",");
            if (d.length > 7 && !line.trim().startsWith("Success"))
                a.put(Integer.parseInt(d[0]), new double[]{d(d[3]), d(d[4]), d(d[5]), d(d[6])});
        }
        return a;
    }

    // Tiles %03d/{z}/{x}/{y}.png for zooms 13..15 over the map's bounds (at most 4x4 around the centre per
    // zoom), one solid PNG per zoom, fixed entry times: the same bytes and size every time.
    static byte[] mapZip(int id) throws Exception {
        byte[] cached = files.get("zip" + id);
        if (cached != null) return cached;
        double[] b = mapInfo().get(id);
        if (b == null) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int z = 13; z <= 15; z++) {
                int[] xs = clamp(tileX(b[1], z), tileX(b[3], z)), ys = clamp(tileY(b[0], z), tileY(b[2], z));
                byte[] png = png(256, new Color(0x9fc5a0 + (z - 13) * 0x101010));
                for (int x = xs[0]; x <= xs[1]; x++) {
                    for (int y = ys[0]; y <= ys[1]; y++) {
                        ZipEntry e = new ZipEntry(String.format("%03d/%d/%d/%d.png", id, z, x, y));
                        e.setTimeLocal(LocalDateTime.of(2020, 1, 1, 0, 0));
                        zip.putNextEntry(e);
                        zip.write(png);
                        zip.closeEntry();
                    }
                }
            }
        }
        files.put("zip" + id, bytes.toByteArray());
        return bytes.toByteArray();
    }

    static int[] clamp(int lo, int hi) {
        if (hi - lo < 4) return new int[]{lo, hi};
        int c = (lo + hi) / 2;
        return new int[]{c - 1, c + 2};
    }

    static int tileX(double lon, int z) {
        return (int) Math.floor((lon + 180) / 360 * (1 << z));
    }

    static int tileY(double lat, int z) {
        double r = Math.toRadians(lat);
        return (int) Math.floor((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * (1 << z));
    }

    // A 64x64 solid PNG for an image the state names (signpost photos, coupon images), else null.
    static byte[] image(String path) throws Exception {
        Map<String, Object> st = state();
        boolean known = false;
        for (Object o : arr(st, "dohyo")) known |= path.equals(m(o).get("image"));
        for (Object o : arr(st, "events")) known |= s(m(o).get("coupon_img")).endsWith("/" + path);
        if (!known) return null;
        byte[] png = files.get(path);
        if (png == null) files.put(path, png = png(64, new Color(path.hashCode() & 0xffffff)));
        return png;
    }

    static byte[] png(int size, Color c) throws Exception {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // Whole body, or from a "Range: bytes=N-[M]" start (206 + Content-Range; 416 past the end).
    static void sendRange(HttpExchange ex, byte[] b) throws Exception {
        String type = ex.getRequestURI().getPath().endsWith(".zip") ? "application/zip" : "image/png";
        if (b == null) {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, b, type);
            return;
        }
        String[] se = range.substring(6).split("-", -1);
        int from = Integer.parseInt(se[0].trim()), to = se[1].trim().isEmpty() ? b.length - 1 : Math.min(b.length - 1, Integer.parseInt(se[1].trim()));
        if (from >= b.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        send(ex, 206, Arrays.copyOfRange(b, from, to + 1), type);
    }

    static void send(HttpExchange ex, int code, byte[] b, String type) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    // ---- state helpers (java.util types only, numbers as Long/Double)

    static Map<String, Object> state() {
        String json = System.getProperty(KEY);
        return json == null ? new HashMap<>() : m(GSON.fromJson(json, Map.class));
    }

    // The user whose id and a login token match, else null.
    static Map<String, Object> user(Map<String, Object> st, Map<String, Object> p) {
        Map<String, Object> u = find(st, "users", "id", s(p.get("id")));
        return u != null && arr(u, "tokens").contains(s(p.get("token"))) ? u : null;
    }

    static int balance(Map<String, Object> st, String uid, String ev) {
        Object t = sub(sub(st, "totals"), uid).get(ev), used = sub(sub(st, "used"), uid).get(ev);
        return Math.max(0, (t == null ? 0 : i(t)) - (used == null ? 0 : i(used)));
    }

    static Map<String, Object> find(Map<String, Object> st, String list, String field, Object value) {
        for (Object o : arr(st, list)) {
            Object v = m(o).get(field);
            if (v != null && (v instanceof Number && value instanceof Number ? d(v) == d(value) : s(v).equals(s(value)))) return m(o);
        }
        return null;
    }

    static String day(Map<String, Object> e, String field) {
        return LocalDate.now().plusDays(i(e.get(field))).toString();
    }

    static LocalDateTime time(Object o) {
        return LocalDateTime.parse(s(o).substring(0, 16).replace(' ', 'T'));
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static String sha(String text) {
        try {
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> query(String raw) {
        Map<String, Object> a = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            int k = p.indexOf('=');
            if (k > 0) a.put(URLDecoder.decode(p.substring(0, k), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(k + 1), StandardCharsets.UTF_8));
        }
        return a;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> a = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) a.put((String) kv[k], kv[k + 1]);
        return a;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> m(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> l(Object o) {
        return (List<Object>) o;
    }

    static Map<String, Object> sub(Map<String, Object> p, String k) {
        return m(p.computeIfAbsent(k, x -> new LinkedHashMap<String, Object>()));
    }

    static List<Object> arr(Map<String, Object> p, String k) {
        return l(p.computeIfAbsent(k, x -> new ArrayList<Object>()));
    }

    static String s(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static double d(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(s(o).trim());
    }

    static int i(Object o) {
        return (int) d(o);
    }

    static int num(Object o) {
        try {
            return i(o);
        } catch (Exception e) {
            return -1;
        }
    }
}
