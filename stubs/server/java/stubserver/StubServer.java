/* Stand-in for the app's backend, which can't be had here: plain Java on the JDK's HTTP server, in-memory state,
 * content no screen creates loaded from the seed files (seed/*.json). Tests and the start run it in-process on 127.0.0.1 and point
 * HttpIp.BaseIp at it through the system property "yleducation.baseIp". */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final String PROPERTY = "yleducation.baseIp";
    private static StubServer shared;

    /** What a handler returns: the "data" of a success answer. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** An answer other than success: a code and a human message. */
    public static final class Fail extends Exception {
        final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }

        public Fail(String message) {
            this("101", message);
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> rawFiles = new HashMap<>();
    public final String baseUrl;
    public Store store;
    /** While set, every call's connection is dropped unanswered, as a failing network's (tests of offline paths). */
    public volatile boolean down;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/app";
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        reset();
        Accounts.register(this);
        Home.register(this);
        Courses.register(this);
        Children.register(this);
        Teachers.register(this);
        Me.register(this);
        Chat.register(this);
        http.start();
    }

    /** The one server of this JVM, started on first use; HttpIp.BaseIp reads the property once. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            try {
                shared = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(PROPERTY, shared.baseUrl);
        }
        return shared;
    }

    /** Back to the seed: no users, no sessions, nothing the app created. */
    public synchronized void reset() {
        store = new Store(loadSeed(), this);
        rawFiles.clear();
        down = false;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A file served as it is under /app/<path> (uploads, media). Returns its URL. */
    public synchronized String putFile(String path, byte[] bytes) {
        rawFiles.put(path, bytes);
        return baseUrl + path;
    }

    /** Sends a form POST to this server as the app would (for tests arranging state); returns the answer. */
    public JsonObject call(String path, String token, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i > 0 ? "&" : "").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (token != null) c.setRequestProperty("Authorization", token);
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return new JsonParser().parse(new String(Call.readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The seed files, one per part of the server; a table named in two is joined; {base} is this server's base URL. */
    private JsonObject loadSeed() {
        JsonObject seed = new JsonObject();
        for (String part : new String[]{"accounts", "home", "courses", "children", "teachers", "me", "chat"}) {
            try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed/" + part + ".json")) {
                String text = new String(Call.readAll(in), StandardCharsets.UTF_8).replace("{base}", baseUrl);
                JsonObject o = new JsonParser().parse(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    if (seed.has(e.getKey()) && e.getValue().isJsonArray()) seed.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                    else seed.add(e.getKey(), e.getValue());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return seed;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/app")) path = path.substring(4);
        byte[] file;
        synchronized (this) {
            file = rawFiles.get(path);
        }
        if (file == null && path.startsWith("/common/file/view/")) file = placeholder();
        if (file != null) {
            send(ex, 200, file, "application/octet-stream");
            return;
        }
        Handler handler = routes.get(path);
        if (down) {
            ex.close();
            return;
        }
        if (handler == null) {
            send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        JsonObject answer = new JsonObject();
        try {
            Call call = new Call(ex, store);
            Object data;
            synchronized (this) {
                data = handler.handle(call);
            }
            answer.addProperty("code", "100");
            answer.addProperty("message", call.message);
            answer.add("data", json(data));
        } catch (Fail f) {
            answer.addProperty("code", f.code);
            answer.addProperty("message", f.getMessage());
        } catch (Exception e) {
            answer.addProperty("code", "500");
            answer.addProperty("message", "服务器错误: " + e);
        }
        send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** The picture every seeded image address shows. */
    private static byte[] placeholder() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed/placeholder.png")) {
            return Call.readAll(in);
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static JsonElement json(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof JsonElement) return (JsonElement) value;
        if (value instanceof Number) return new JsonPrimitive(String.valueOf(value));
        if (value instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object o : (Iterable<?>) value) a.add(json(o));
            return a;
        }
        return new JsonPrimitive(String.valueOf(value));
    }

    /** One request: its form fields (query, url-encoded or multipart body), files and token. */
    public static final class Call {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final String token;
        public String message = "成功";
        private final Store store;

        Call(HttpExchange ex, Store store) throws IOException {
            this.store = store;
            this.token = ex.getRequestHeaders().getFirst("Authorization");
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) parseForm(query);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** A field, "" when absent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** A field that must be there. */
        public String need(String name) throws Fail {
            String v = p(name);
            if (v.isEmpty()) throw new Fail("参数错误");
            return v;
        }

        public Store store() {
            return store;
        }

        public int page() {
            try {
                return Math.max(1, Integer.parseInt(p("page")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        /** The user of the token; "1000" when there is none or it is unknown. */
        public JsonObject user() throws Fail {
            JsonObject u = token == null ? null : store.userByToken(token);
            if (u == null) throw new Fail("1000", "登录已失效，请重新登录");
            return u;
        }

        /** The user of the token when there is one, else null. */
        public JsonObject userOrNull() {
            return token == null ? null : store.userByToken(token);
        }

        private void parseForm(String text) throws IOException {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(k, v);
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String content = part.substring(head + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                int n = headers.indexOf("name=\"");
                if (n < 0) continue;
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename=")) files.put(name, bytes);
                else params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
