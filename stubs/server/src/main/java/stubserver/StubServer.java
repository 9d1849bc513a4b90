// Stands in for the app's web API server (Api.BASE_URL) and its media host (Api.BASE_MEDIA), on loopback.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Requests are handled one at a time on the server's own thread, so the in-memory tables need no locks. */
public class StubServer {
    static final String ROOT = "/dh-biz-marine-web/", MEDIA = "/media/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Paths answered without a login session. */
    static final Set<String> OPEN = new HashSet<>(Arrays.asList("api/login.json", "logout.json", "api/sendSMS/crewuserRegisterSMS",
            "api/sendSMS/crewuserForgetSMS", "api/crewuser/register", "api/crewuser/forgetMM", "base/appVersion/version"));

    /** A JSON object: table rows, seed entries and answers. */
    static class Row extends LinkedHashMap<String, Object> {
    }

    interface Handler {
        Object run(Req r) throws Exception;
    }

    static class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    /** One request: its parameters and files, its session, and the answer's message and extra envelope keys. */
    class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final List<byte[]> files = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        final Row extra = new Row();
        String rest, session, msg;

        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; } }
        double d(String k) {
            try { return Double.parseDouble(s(k)); } catch (NumberFormatException e) { throw new Fail("参数" + k + "有误"); }
        }
        String need(String k, String msg) { if (s(k).isEmpty()) throw new Fail(msg); return s(k); }
        String day(String k, String msg) { if (!s(k).matches("\\d{4}-\\d{2}-\\d{2}.*")) throw new Fail(msg); return s(k).substring(0, 10); }
        Row user() {
            Row u = session == null ? null : find("users", "scuId", sessions.get(session));
            if (u == null) throw new Fail("请先登录");
            return u;
        }
        String uid() { return (String) user().get("scuId"); }
        /** A new row with every parameter under its lower-cased name (the column names the list entities read). */
        Row rec() {
            Row m = m("id", id(), "scuid", uid());
            p.forEach((k, v) -> m.put(k.toLowerCase(), v));
            return m;
        }
    }

    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, List<Row>> db = new HashMap<>();
    final Row seed;
    final Map<String, String> sessions = new HashMap<>(), codes = new ConcurrentHashMap<>();
    final Map<String, byte[]> media = new HashMap<>();
    final Random random = new Random();
    long ids = 1000;
    HttpServer http;

    @SuppressWarnings("unchecked")
    public StubServer() {
        try (InputStream in = new FileInputStream(seedFile())) {
            // All tables and media files live only in memory, loaded from seed.json, so every new
            // StubServer starts again from the seed and keeps nothing after stop.
            seed = (Row) plain(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException("stubs/server/seed.json not found", e);
        }
        ((Row) seed.get("tables")).forEach((k, v) -> db.put(k, (List<Row>) v));
        ((Row) seed.get("files")).forEach((k, v) -> media.put(k, str(v).getBytes(StandardCharsets.UTF_8)));
        Routes.install(this);
    }

    /** stubs/server/seed.json, looked up from the working directory upwards. */
    static File seedFile() {
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/seed.json");
            if (f.isFile()) return f;
        }
        return new File("stubs/server/seed.json");
    }

    public StubServer start() throws IOException {
        // The server binds only to loopback on a port the system picks, so clients must take the
        // address from baseUrl or mediaUrl after start rather than from the app's configured
        // server address.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(ROOT, this::api);
        http.createContext(MEDIA, this::media);
        http.start();
        return this;
    }

    public void stop() { http.stop(0); }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + ROOT; }

    public String mediaUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + MEDIA; }

    /** The last SMS code issued for this phone: no SMS is sent, the server logs the code. */
    public String smsCode(String phone) { return codes.get(phone); }

    void on(String path, Handler h) { routes.put(path, h); }

    void issueCode(String phone) {
        // No SMS is sent; the code is a zero-padded six-digit number from java.util.Random that is
        // printed and kept for smsCode. A later request for the same phone replaces the earlier
        // code.
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        System.out.println("[stub-server] SMS code for " + phone + ": " + codes.get(phone));
    }

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(ROOT.length());
        Req r = new Req();
        Handler h = routes.get(path);
        for (int cut = path.lastIndexOf('/'); h == null && cut > 0; cut = path.lastIndexOf('/', cut - 1)) {
            h = routes.get(path.substring(0, cut + 1) + "*");
            r.rest = path.substring(cut + 1);
        }
        if (h == null) {
            send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Row out = new Row();
        try {
            parse(ex, r);
            String session = r.session;
            if (!OPEN.contains(path)) r.user();
            Object data = h.run(r);
            out.put("success", true);
            out.put("msg", r.msg);
            out.put("data", data);
            if (r.session != null && !r.session.equals(session)) ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.session + "; Path=/; HttpOnly");
        } catch (Fail f) {
            out.put("success", false);
            out.put("msg", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            out.put("success", false);
            out.put("msg", "服务器错误: " + e);
        }
        out.putAll(r.extra);
        send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private void media(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] b = media.get(path.substring(MEDIA.length()));
        String type = URLConnection.guessContentTypeFromName(path);
        if (b == null) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, type == null ? "application/octet-stream" : type, b);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    /** Cookie session, query string, and a url-encoded or multipart body (text parts as parameters, the others as files). */
    private void parse(HttpExchange ex, Req r) throws IOException {
        Matcher c = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(str(ex.getRequestHeaders().getFirst("Cookie")));
        r.session = c.find() ? c.group(1) : null;
        form(ex.getRequestURI().getRawQuery(), r.p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try (InputStream in = ex.getRequestBody()) { for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n); }
        String type = str(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!type.startsWith("multipart/") || !bm.find()) {
            form(body.toString("UTF-8"), r.p);
            return;
        }
        for (String part : body.toString("ISO-8859-1").split("--" + Pattern.quote(bm.group(1)))) {
            int cut = part.indexOf("\r\n\r\n");
            if (cut < 0) continue;
            String head = part.substring(0, cut);
            byte[] content = part.substring(cut + 4, Math.max(cut + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            Matcher ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            if (file.find() || ct.find() && !ct.group(1).startsWith("text/plain")) {
                r.files.add(content);
                r.names.add(file.reset().find() ? file.group(1) : "file");
            } else if (name.find()) {
                r.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        for (String kv : str(s).split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    // ---- data helpers for the routes ----

    String id() { return String.valueOf(++ids); }

    List<Row> t(String table) { return db.computeIfAbsent(table, k -> new ArrayList<>()); }

    Row find(String table, String key, Object value) {
        for (Row m : t(table)) if (value != null && value.toString().equals(str(m.get(key)))) return m;
        return null;
    }

    Row get(String table, String key, Object value, String missing) {
        Row m = find(table, key, value);
        if (m == null) throw new Fail(missing);
        return m;
    }

    List<Row> all(String table, Predicate<Row> keep) {
        List<Row> l = new ArrayList<>();
        for (Row m : t(table)) if (keep.test(m)) l.add(m);
        return l;
    }

    static Row m(Object... kv) {
        Row m = new Row();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String str(Object o) { return o == null ? "" : o.toString(); }

    static boolean has(Object field, String needle) { return str(field).toLowerCase().contains(needle.toLowerCase()); }

    static boolean is(Object field, String wanted) { return wanted.isEmpty() || wanted.equals(str(field)); }

    /** The BaseListResponse page {items, page, pages} asked for by "page" and "limit". */
    static Row page(Req r, List<?> rows) {
        int page = Math.max(1, r.i("page", 1)), limit = Math.max(1, r.i("limit", 20)), n = rows.size();
        return m("items", new ArrayList<>(rows.subList(Math.min(n, (page - 1) * limit), Math.min(n, page * limit))),
                "page", page, "pages", (n + limit - 1) / limit);
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    /** A yyyy-MM-dd[ HH:mm[:ss]] bound padded to a full timestamp; a bare day as an end bound ends at 23:59:59. */
    static String time(String s, boolean end) {
        if (s.length() == 10) return s + (end ? " 23:59:59" : " 00:00:00");
        return s.length() == 16 ? s + (end ? ":59" : ":00") : s;
    }

    /** Whether the timestamp lies between the request's (optional) bounds. */
    static boolean within(Object when, Req r, String from, String to) {
        String t = time(str(when), false), a = time(r.s(from), false), b = time(r.s(to), true);
        return (a.isEmpty() || t.compareTo(a) >= 0) && (b.isEmpty() || t.compareTo(b) <= 0);
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double num(Object o) { return Double.parseDouble(str(o)); }

    /** Parsed JSON: whole numbers stay whole, and "@N rest" in the seed reads as today plus N days, then rest. */
    static Object plain(JsonElement e) {
        if (e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Row m = new Row();
            e.getAsJsonObject().entrySet().forEach(x -> m.put(x.getKey(), plain(x.getValue())));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            e.getAsJsonArray().forEach(x -> l.add(plain(x)));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        String s = p.getAsString();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return s.matches("-?\\d+") ? (Object) Long.valueOf(s) : p.getAsDouble();
        Matcher rel = Pattern.compile("@(-?\\d+)(.*)").matcher(s);
        if (!rel.matches()) return s;
        Date day = new Date(System.currentTimeMillis() + Long.parseLong(rel.group(1)) * 86400000L);
        return new SimpleDateFormat("yyyy-MM-dd").format(day) + rel.group(2);
    }

    static Object json(String s) {
        try { return plain(JsonParser.parseString(s)); } catch (RuntimeException e) { throw new Fail("JSON格式有误"); }
    }
}
