// Stand-in for the app's server: a small HTTP server on this machine (com.sun.net.httpserver and
// fastjson, all state in memory) at Constant.HOST, plus the push service on Constant.TCP_PORT.
// Replies use the app's envelope {"code":"2000","msg":"…","data":…}. Each area's endpoints live in
// their own Module class, named once in MODULES.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.config.Constant;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** Area modules (classes in this package with a public no-argument constructor), one line
     * each. */
    private static final String[] MODULES = {
            "AppApi",
            "StartApi",
            "AccountApi",
            "HomeApi",
            "CertApi",
            "MeApi",
            "BuybackApi",
    };

    /** One area's endpoints: register adds them with server.route(…). */
    public interface Module {
        void register(BackendServer server);
    }

    /** Answers one request: a JSONObject (mostly ok(…) / fail(…)) goes out as JSON, a String as an
     * HTML page, a byte[] as a PNG image. Throwing Fail replies fail(code, msg). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Ends a request with the envelope {"code": code, "msg": msg}. */
    public static class Fail extends RuntimeException {
        public final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A user of the store. id is also the push id (the app's remark_id). */
    public static class User {
        public final String id;
        public final String phone;
        /** free per-area state, keyed like the JSON the app reads */
        public final JSONObject data = new JSONObject();
        /** loans, oldest first, keyed like vo.LoanRecordBean: id (unique per user), loan_no, created_at,
         * loan_money, loan_days, interest, repayment_money, repayment_day (yyyy-MM-dd), status ("80"
         * waits for repayment), status_remark, renewal_data, and the home timeline in logs */
        public final List<JSONObject> loans = new CopyOnWriteArrayList<>();

        User(String id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    /** One request: method, path (after Constant.HOST), rest (what follows a prefix route),
     * params (query, form, multipart text and a JSON body's top-level fields), files (multipart file parts) and headers. */
    public class Req {
        public final String method;
        public final String path;
        public String rest = "";
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Headers headers;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath().substring(1);
            headers = ex.getRequestHeaders();
            decodeForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(headers.getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                decodeForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (type.startsWith("multipart/form-data")) {
                decodeMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
            } else if (type.contains("json") && body.length > 0) {
                JSON.parseObject(new String(body, StandardCharsets.UTF_8)).forEach((k, v) -> params.put(k, String.valueOf(v)));
            }
        }

        /** The parameter, or null. */
        public String param(String name) {
            return params.get(name);
        }

        /** The parameter; a missing or blank one fails with code "4000". */
        public String require(String name) {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Fail("4000", "缺少参数 " + name);
            }
            return value;
        }

        /** The access token of the Authorization header ("<token_type> <access_token>"), or null. */
        public String token() {
            String auth = headers.getFirst("Authorization");
            return auth == null ? null : auth.substring(auth.lastIndexOf(' ') + 1);
        }

        /** The user the token belongs to; without a valid token fails with code "401". */
        public User user() {
            String token = token();
            User user = token == null ? null : tokens.get(token);
            if (user == null) {
                throw new Fail("401", "登录已失效,请重新登录");
            }
            return user;
        }

        private void decodeMultipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
            for (String part : all.split(Pattern.quote("--" + boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher m = name.matcher(split < 0 ? "" : part.substring(0, split));
                if (!m.find()) {
                    continue;
                }
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, split).contains("filename=")) {
                    files.put(m.group(1), bytes);
                } else {
                    params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }
    }

    /** Users by phone, and access tokens to users. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, User> tokens = new ConcurrentHashMap<>();
    private final AtomicInteger userIds = new AtomicInteger(1000);
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<Class<?>, Module> modules = new LinkedHashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    private PushService push;

    public BackendServer() {
        for (String name : MODULES) {
            Module module;
            try {
                module = (Module) Class.forName("backend." + name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            modules.put(module.getClass(), module);
            module.register(this);
        }
    }

    public static void main(String[] args) throws IOException {
        new BackendServer().start();
        System.out.println("backend on " + Constant.HOST + ", push service on " + Constant.TCP_IP + ":" + Constant.TCP_PORT);
    }

    public BackendServer start() throws IOException {
        // one request at a time: the modules share each user's state without locks
        executor = Executors.newSingleThreadExecutor();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", Constant.PORT), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(executor);
        http.start();
        push = new PushService(Constant.TCP_PORT);
        return this;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        push.stop();
    }

    /** Adds an endpoint. url is a Constant field; one ending in "/" is a prefix and the rest of
     * the path arrives as req.rest. A query part of url ("…?cardNo=") is ignored. */
    public void route(String url, Handler handler) {
        routes.put(url.substring(Constant.HOST.length()).replaceAll("\\?.*", ""), handler);
    }

    /** The registered module of that class (for modules that read each other's state). */
    public <T extends Module> T module(Class<T> type) {
        return type.cast(modules.get(type));
    }

    /** The user with that phone, created on first use. */
    public User user(String phone) {
        return users.computeIfAbsent(phone, p -> new User(String.valueOf(userIds.incrementAndGet()), p));
    }

    /** A new access token for the user (token_type "Bearer"). */
    public String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    /** Pushes {"route": route, "body": body} to every push connection entered as userId;
     * e.g. push(user.id, "onChat", {"type":"1"}) after a loan change, "2" after a certification
     * change. */
    public void push(String userId, String route, Object body) {
        push.push(userId, route, body);
    }

    public static JSONObject ok(Object data) {
        JSONObject reply = ok();
        reply.put("data", data);
        return reply;
    }

    public static JSONObject ok() {
        return fail("2000", "成功");
    }

    /** The envelope {"code": code, "msg": msg}; also the base of ok(). */
    public static JSONObject fail(String code, String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Object reply;
        int status = 200;
        try {
            Req req = new Req(ex);
            Handler handler = routes.get(req.path);
            if (handler == null) {
                String prefix = null;
                for (String key : routes.keySet()) {
                    if (key.endsWith("/") && req.path.startsWith(key) && (prefix == null || key.length() > prefix.length())) {
                        prefix = key;
                    }
                }
                if (prefix != null) {
                    handler = routes.get(prefix);
                    req.rest = req.path.substring(prefix.length());
                }
            }
            if (handler == null) {
                status = 404;
                reply = fail("404", "接口不存在");
            } else {
                reply = handler.handle(req);
            }
        } catch (Fail f) {
            reply = fail(f.code, f.getMessage());
        } catch (Exception e) {
            status = 500;
            reply = fail("500", "服务器错误: " + e);
        }
        boolean page = reply instanceof String;
        boolean image = reply instanceof byte[];
        byte[] out = image ? (byte[]) reply : (page ? (String) reply : JSON.toJSONString(reply)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", image ? "image/png" : (page ? "text/html" : "application/json") + "; charset=utf-8");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : out.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static void decodeForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
