/*
 * Stand-in for the app's backend (outside code that can't be had here): one small HTTP server on
 * loopback that answers every endpoint the app calls from state it keeps in memory, seeded from
 * the JSON files in stubs/stubserver/data. Start: see README ("The replacement backend").
 *
 * Replies are HTTP 200 with {"status":0,"msg":"ok","res":...}; a business error is a non-zero
 * status with a readable msg. API calls must carry x-timestamp/x-sign as the app's HttpSignUtil
 * computes them (hex MD5 of timestamp + full URL + salt); stored files are served unsigned.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final Logger LOG = Logger.getLogger("stubserver");

    /** What a route answers: an envelope's res, or Raw bytes sent as they are. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A business error: sent as HTTP 200 with this status and msg. */
    public static class BizError extends RuntimeException {
        final int status;

        public BizError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** Bytes sent without the envelope (files, zips). */
    public static class Raw {
        final byte[] bytes;
        final String contentType;

        public Raw(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** One request: path and query parameters, the JSON body, headers. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> pathParams = new HashMap<>();
        public final byte[] body;
        final HttpExchange exchange;

        Req(HttpExchange exchange, byte[] body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getRawPath();
            this.body = body;
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(decode(key), decode(value));
                }
            }
        }

        /** A path parameter, else a query parameter, else null. */
        public String str(String name) {
            String v = pathParams.get(name);
            return v != null ? v : query.get(name);
        }

        public Long lng(String name) {
            String v = str(name);
            return v == null || v.isEmpty() || "null".equals(v) ? null : Long.valueOf(v);
        }

        public Integer integer(String name) {
            String v = str(name);
            return v == null || v.isEmpty() || "null".equals(v) ? null : Integer.valueOf(v);
        }

        /** The JSON body; an empty body gives an empty object. */
        public JSONObject json() {
            return body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** This server's own address as the app reached it, e.g. http://127.0.0.1:8808 */
        public String base() {
            return "http://" + header("Host");
        }

        /** An absolute URL on this server for a path such as /media/x.png; full URLs pass through. */
        public String url(String pathOrUrl) {
            if (pathOrUrl == null || pathOrUrl.isEmpty() || pathOrUrl.startsWith("http")) return pathOrUrl;
            return base() + pathOrUrl;
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;
        final boolean signed;

        Route(String method, String pattern, Handler handler, boolean signed) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
            this.signed = signed;
        }

        boolean matches(Req req) {
            String[] got = req.path.split("/");
            if (!method.equals(req.method) || got.length != parts.length) return false;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    params.put(parts[i].substring(1, parts[i].length() - 1), decode(got[i]));
                } else if (!parts[i].equals(got[i])) {
                    return false;
                }
            }
            req.pathParams.putAll(params);
            return true;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final String salt;
    public final File dataDir;
    private HttpServer http;
    public final Accounts accounts;
    public final Storage storage;
    public final Orders orders;
    public final MainPage mainPage;

    public StubServer(File dataDir, String salt) {
        this.dataDir = dataDir;
        this.salt = salt;
        accounts = new Accounts(this);
        storage = new Storage(this);
        orders = new Orders(this);
        mainPage = new MainPage(this);
    }

    /** An API route: signature checked, reply in the envelope. */
    public void api(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler, true));
    }

    /** A route for plain downloads and uploads: no signature needed. */
    public void open(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler, false));
    }

    /** Seed data: stubs/stubserver/data/NAME.json */
    public Object seed(String name) {
        try {
            return JSON.parse(new String(Files.readAllBytes(new File(dataDir, name + ".json").toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed file " + name + ".json: " + e.getMessage(), e);
        }
    }

    public JSONObject seedObject(String name) {
        return (JSONObject) seed(name);
    }

    public JSONArray seedArray(String name) {
        return (JSONArray) seed(name);
    }

    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        LOG.info("stub server listening on " + http.getAddress());
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Req req = new Req(exchange, body);
        int code = 200;
        byte[] out;
        String type = "application/json;charset=UTF-8";
        JSONObject envelope = new JSONObject(true);
        try {
            Route route = null;
            for (Route r : routes) {
                if (r.matches(req)) {
                    route = r;
                    break;
                }
            }
            if (route == null) {
                code = 404;
                envelope.put("status", 404);
                envelope.put("msg", "no such endpoint: " + req.method + " " + req.path);
            } else if (route.signed && !signatureValid(req)) {
                envelope.put("status", 401);
                envelope.put("msg", "签名校验失败");
            } else {
                Object res = route.handler.handle(req);
                if (res instanceof Raw) {
                    sendRaw(exchange, req.header("Range"), (Raw) res);
                    return;
                }
                envelope.put("status", 0);
                envelope.put("msg", "ok");
                envelope.put("res", res);
            }
        } catch (BizError e) {
            envelope.put("status", e.status);
            envelope.put("msg", e.getMessage());
        } catch (Exception e) {
            LOG.warning(req.method + " " + req.path + ": " + e);
            code = 500;
            envelope.put("status", 500);
            envelope.put("msg", String.valueOf(e));
        }
        out = JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
        send(exchange, code, type, out);
    }

    private boolean signatureValid(Req req) {
        String time = req.header("x-timestamp");
        String sign = req.header("x-sign");
        if (time == null || sign == null) return false;
        String url = req.base() + req.exchange.getRequestURI().toString();
        return sign.equals(md5Hex(time + url + salt));
    }

    /** Page pageIndex (1-based) of pageSize items (20 if not given); past the end gives an empty page. */
    static <T> List<T> page(List<T> all, Integer pageIndex, Integer pageSize) {
        int index = pageIndex == null || pageIndex < 1 ? 1 : pageIndex;
        int size = pageSize == null || pageSize < 1 ? 20 : pageSize;
        int from = (index - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Files as a file server sends them: the whole file, or with a single-range header ("bytes=0-0",
     * "bytes=100-", "bytes=-500") that part as 206 with Content-Range, as download clients ask to
     * learn the length and resume.
     */
    private static void sendRaw(HttpExchange exchange, String range, Raw raw) throws IOException {
        byte[] all = raw.bytes;
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            send(exchange, 200, raw.contentType, all);
            return;
        }
        long from, to;
        if (m.group(1).isEmpty()) {
            from = Math.max(0, all.length - Long.parseLong(m.group(2)));
            to = all.length - 1;
        } else {
            from = Long.parseLong(m.group(1));
            to = m.group(2).isEmpty() ? all.length - 1 : Math.min(Long.parseLong(m.group(2)), all.length - 1);
        }
        if (from > to || from >= all.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
            send(exchange, 416, raw.contentType, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        send(exchange, 206, raw.contentType, Arrays.copyOfRange(all, (int) from, (int) to + 1));
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private static void send(HttpExchange exchange, int code, String type, byte[] out) throws IOException {
        SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        date.setTimeZone(TimeZone.getTimeZone("GMT"));
        exchange.getResponseHeaders().set("Date", date.format(new Date()));
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) buffer.write(chunk, 0, n);
        return buffer.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** java stubserver.StubServer [--port 8808] [--data stubs/stubserver/data] [--salt SALT] */
    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("stub.port", 8808);
        String data = "stubs/stubserver/data";
        String salt = System.getProperty("stub.salt", DEFAULT_SALT);
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) port = Integer.parseInt(args[i + 1]);
            if ("--data".equals(args[i])) data = args[i + 1];
            if ("--salt".equals(args[i])) salt = args[i + 1];
        }
        new StubServer(new File(data), salt).start(port);
    }

    /** The salt the app signs with unless a setting gives another. */
    public static final String DEFAULT_SALT = "kid-local-salt";
}
