// Backend replacement of the app's server (a stand-in, in-memory): HTTP front and endpoints.
package com.tornelix.social3d.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Every call is POST /api/xxx with form field "data" = JSON object; every answer is
 * {"status":int,"statusMsg":text,"result":[...]}. Any GET serves a file under system property
 * "server.files" (default target/server-files).
 */
public class BackendServer {

    /** One endpoint: request data (never null) in, answer out. */
    public interface Endpoint {
        Answer handle(JsonObject data) throws Exception;
    }

    /** One endpoint of a multipart request: its part "data" (never null) and its other parts by name. */
    public interface FilesEndpoint {
        Answer handle(JsonObject data, Map<String, byte[]> files) throws Exception;
    }

    /** An answer: status 200 on success, -1 with a message the app shows. */
    public static class Answer {
        public final int status;
        public final String statusMsg;
        public final Object[] result;

        public Answer(int status, String statusMsg, Object... result) {
            this.status = status;
            this.statusMsg = statusMsg;
            this.result = result;
        }

        public static Answer ok(String msg, Object... result) { return new Answer(200, msg, result); }
        public static Answer fail(String msg) { return new Answer(-1, msg); }
    }

    public static final String SEED = "/com/tornelix/social3d/server/seed.json";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final Store store;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, FilesEndpoint> fileRoutes = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    private BackendServer(Store store) {
        this.store = store;
        routes.put("/api/login", this::login);
        routes.put("/api/getUserInfo", this::getUserInfo);
        routes.put("/api/checkToken", this::checkToken);
        routes.put("/api/getAndroidApp", d -> Answer.ok("ok", store.appVersion));
        // each area's endpoints (classes beside this one) are added here
        new MapApi(this);
        new PeopleApi(this);
        new FeedApi(this);
        new ExploreApi(this);
        new CaptureApi(this);
        new AccountApi(this);
        new CommentApi(this);
    }

    /** Adds or replaces the endpoint of a path. */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** Adds or replaces the endpoint of a path that takes multipart requests. */
    public void routeFiles(String path, FilesEndpoint endpoint) {
        fileRoutes.put(path, endpoint);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with a fresh store loaded from the seed. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(Store.fromSeed(loadSeed()));
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        FeedApi.serveFilesFrom(s.store, s.baseUrl());
        NoteFiles.copySeedFiles(s.store);
        s.serveFilesFrom("slides", "slides");
        s.serveFilesFrom("help", "tutorials");
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public Store store() { return store; }

    /** The address the files are served from, e.g. http://127.0.0.1:18964/ */
    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    /** The folder of the served files (system property "server.files"), absolute. */
    static Path filesRoot() {
        return Paths.get(System.getProperty("server.files", "target/server-files")).toAbsolutePath().normalize();
    }

    /** The file (or folder) of a URL path under the served files, or null when the path leads out of them. */
    static Path servedPath(String path) {
        Path root = filesRoot(), file = root.resolve(path.replaceFirst("^/+", "")).normalize();
        return file.startsWith(root) ? file : null;
    }

    /** The time now as the app reads it, e.g. 2017-05-17 10:00:00. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Copies stubs/server/files/folder to the served files; gives the table's img and link paths the server's address. */
    private void serveFilesFrom(String folder, String table) throws IOException {
        Path to = filesRoot().resolve(folder);
        Files.createDirectories(to);
        try (Stream<Path> files = Files.list(Paths.get("stubs/server/files", folder))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = to.resolve(file.getFileName().toString());
                if (!Files.exists(copy)) Files.copy(file, copy);
            }
        }
        for (JsonObject row : store.find(table, r -> true)) {
            for (String key : new String[]{"img", "link"}) {
                String value = str(row, key);
                if (value != null && !value.contains("://")) row.addProperty(key, baseUrl() + value);
            }
        }
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream(SEED);
        if (in == null) throw new IOException("seed not on classpath: " + SEED);
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) serveFile(ex, path);
            else if ("POST".equals(ex.getRequestMethod())) serveApi(ex, path);
            else send(ex, 405, "text/plain", new byte[0]);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveApi(HttpExchange ex, String path) throws Exception {
        byte[] bytes = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> files = type != null && type.startsWith("multipart/form-data")
                ? multipart(bytes, type.substring(type.indexOf("boundary=") + 9)) : null;
        String raw = files == null ? formField(new String(bytes, StandardCharsets.UTF_8), "data")
                : files.containsKey("data") ? new String(files.remove("data"), StandardCharsets.UTF_8) : null;
        Endpoint endpoint = routes.get(path);
        FilesEndpoint filesEndpoint = fileRoutes.get(path);
        if (endpoint == null && filesEndpoint == null) {
            System.out.println("[server] " + path + " " + raw + " -> HTTP 404");
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        Answer answer;
        JsonObject data = null;
        try {
            JsonElement e = raw == null || raw.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(raw);
            data = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException badJson) {
            // data stays null
        }
        answer = data == null ? Answer.fail("请求数据格式错误")
                : filesEndpoint != null ? filesEndpoint.handle(data, files != null ? files : new HashMap<>()) : endpoint.handle(data);
        System.out.println("[server] " + path + " " + (data == null ? raw : data) + " -> " + answer.status);
        JsonObject out = new JsonObject();
        out.addProperty("status", answer.status);
        out.addProperty("statusMsg", answer.statusMsg);
        JsonArray result = new JsonArray();
        for (Object o : answer.result) result.add(GSON.toJsonTree(o));
        out.add("result", result);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        Path file = servedPath(path);
        boolean found = file != null && Files.isRegularFile(file);
        System.out.println("[server] GET " + path + " -> " + (found ? 200 : 404));
        if (!found) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    /** Value of one field of a form-urlencoded body, or null. */
    static String formField(String body, String name) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (key.equals(name)) return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
        }
        return null;
    }

    /** The parts of a multipart/form-data body by name (the part's bytes, without its headers). */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (at >= 0) {
            int headers = at + delimiter.length - 2;
            int content = indexOf(body, blank, headers);
            int next = content < 0 ? -1 : indexOf(body, delimiter, content);
            if (next < 0) break;
            Matcher name = PART_NAME.matcher(new String(body, headers, content - headers, StandardCharsets.UTF_8));
            if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(body, content + blank.length, next));
            at = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- request helpers: numbers may come as numbers or strings ----

    /** Text of a field, or null when missing, null or blank. */
    static String str(JsonObject d, String key) {
        JsonElement e = d.get(key);
        if (e == null || !e.isJsonPrimitive()) return null;
        String s = e.getAsString();
        return s.trim().isEmpty() ? null : s;
    }

    /** Integer value of a field given as 1 or "1", or null. */
    static Integer integer(JsonObject d, String key) {
        String s = str(d, key);
        if (s == null) return null;
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- endpoints ----

    private Answer login(JsonObject d) {
        String account = str(d, "account"), password = str(d, "password");
        if (account == null || password == null) return Answer.fail("请输入账号和密码");
        Integer id = store.userIdByPhone(account);
        if (id == null || !store.passwordMatches(id, password)) return Answer.fail("账号或密码错误");
        return Answer.ok("登录成功", AccountApi.logIn(store, id));
    }

    /** The user by anyoneId or by username, seen by the viewer uid; with neither, the user uid. */
    private Answer getUserInfo(JsonObject d) {
        Integer id = integer(d, "anyoneId");
        String username = str(d, "username");
        Integer viewer = id != null || username != null ? integer(d, "uid") : null;
        if (id == null) id = username != null ? store.userIdBy("username", username) : integer(d, "uid");
        JsonObject user = id == null ? null : store.user(id);
        return user == null ? Answer.fail("用户不存在") : Answer.ok("ok", PeopleApi.withRelation(store, user, viewer));
    }

    private Answer checkToken(JsonObject d) {
        Integer uid = integer(d, "uid");
        if (uid == null || !store.isCurrentToken(uid, str(d, "token"))) return Answer.fail("登录已失效，请重新登录");
        return Answer.ok("ok");
    }
}
