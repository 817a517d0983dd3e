// The small replacement of the app's server for this machine: a stand-in, not the real server.
// It speaks what the app's own code sends and reads: the 4-digit length-framed JSON protocol and the
// file protocol on 7777, and HTTP on 8003, 8030 and 8000. Each area registers its session types and
// HTTP paths in registerAreas().
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LfServer {

    public static final int JSON_PORT = 7777;
    public static final int[] HTTP_PORTS = {8003, 8030, 8000};

    /** Reply code for a request the server cannot read (not JSON, no or unknown sessionType). */
    public static final String BAD_REQUEST = "99";

    /** Answers one sessionType request: gets the request object, returns the reply (JsonObject or String). */
    public interface SessionHandler {
        Object handle(JsonObject request) throws Exception;
    }

    /** Answers one HTTP path: returns the reply, or null for 404. */
    public interface PathHandler {
        Reply handle(Request request) throws Exception;
    }

    /** An HTTP request: method, path, query and form (or top-level JSON) parameters, raw body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;

        Request(String method, String path, Map<String, String> params, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An HTTP reply. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object json) {
            return new Reply(200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Map<String, SessionHandler> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<Integer, Map<String, PathHandler>> HTTP = new ConcurrentHashMap<>();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "lfserver");
        t.setDaemon(true);
        return t;
    });
    private static boolean started;

    private LfServer() {
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** Loads the data and binds the ports; a second call does nothing, a port already bound is skipped. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        registerAreas();
        // Bound from a daemon thread: the HTTP servers' dispatcher threads inherit it, so the server
        // never keeps a JVM (tests, the start command) alive.
        Thread binder = new Thread(LfServer::bindAll, "lfserver-start");
        binder.setDaemon(true);
        binder.start();
        try {
            binder.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The one place where each area's session types and paths are registered. */
    private static void registerAreas() {
        http(8003, "/static/", LfServer::staticFile);
        Accounts.register();
        Mine.register();
        ExamFriend.register();
        Questions.register();
        Daka.register();
        MethodLearning.register();
        Courses.register();
        CoursePlay.register();
        http(8030, "/static/", LfServer::staticFile);
        Home.register();
    }

    public static void session(String sessionType, SessionHandler handler) {
        SESSIONS.put(sessionType, handler);
    }

    /** Registers an HTTP path on a port; a path ending in "/" also answers everything below it. */
    public static void http(int port, String path, PathHandler handler) {
        HTTP.computeIfAbsent(port, p -> new ConcurrentHashMap<>()).put(path, handler);
    }

    public static String host() {
        return System.getProperty("lfapp.host", "127.0.0.1");
    }

    /** A file or folder under the data directory (system property lfapp.server.data). */
    public static File data(String relative) {
        return new File(System.getProperty("lfapp.server.data", "stubs/server/data"), relative);
    }

    public static JsonObject readJson(String relative) throws IOException {
        return JsonParser.parseString(new String(readAll(data(relative)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A member as a trimmed string, "" when missing or not a string/number. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
    }

    public static JsonObject returnType(String code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("returnType", code);
        return reply;
    }

    private static void bindAll() {
        InetAddress address;
        try {
            address = InetAddress.getByName(host());
        } catch (IOException e) {
            log("unknown host " + host());
            return;
        }
        try {
            ServerSocket socket = new ServerSocket(JSON_PORT, 50, address);
            Thread acceptor = new Thread(() -> accept(socket), "lfserver-" + JSON_PORT);
            acceptor.setDaemon(true);
            acceptor.start();
            log("listening on " + host() + ":" + JSON_PORT);
        } catch (BindException e) {
            log("port " + JSON_PORT + " already bound, left as it is");
        } catch (IOException e) {
            log("cannot listen on " + JSON_PORT + ": " + e);
        }
        for (int port : HTTP_PORTS) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
                server.createContext("/", exchange -> serveHttp(port, exchange));
                server.setExecutor(POOL);
                server.start();
                log("listening on http://" + host() + ":" + port);
            } catch (BindException e) {
                log("port " + port + " already bound, left as it is");
            } catch (IOException e) {
                log("cannot listen on " + port + ": " + e);
            }
        }
    }

    // ---- 7777: 4 ASCII digits of the body's byte length, then the body ----

    private static void accept(ServerSocket server) {
        while (true) {
            try {
                Socket socket = server.accept();
                POOL.execute(() -> serveFrame(socket));
            } catch (IOException e) {
                log("accept failed: " + e);
                return;
            }
        }
    }

    private static void serveFrame(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] head = new byte[4];
            in.readFully(head);
            int length = Integer.parseInt(new String(head, StandardCharsets.US_ASCII));
            byte[] bytes = new byte[length];
            in.readFully(bytes);
            String body = new String(bytes, StandardCharsets.UTF_8);
            while (body.endsWith("\r\n")) {
                body = body.substring(0, body.length() - 2);
            }
            JsonObject request = parseStrict(body);
            OutputStream out = s.getOutputStream();
            if (request != null ? request.has("filename") : body.contains("\"filename\"")) {
                sendFile(out, request, body);
            } else {
                out.write(frame(answerSession(request, body)));
            }
            out.flush();
            s.shutdownOutput();
        } catch (IOException | NumberFormatException e) {
            log("7777 request dropped: " + e);
        }
    }

    private static String answerSession(JsonObject request, String body) {
        SessionHandler handler = request == null ? null : SESSIONS.get(str(request, "sessionType"));
        if (handler == null) {
            log("7777 not understood: " + body);
            return returnType(BAD_REQUEST).toString();
        }
        try {
            Object reply = handler.handle(request);
            return String.valueOf(reply != null ? reply : returnType(BAD_REQUEST));
        } catch (Exception e) {
            log("session " + str(request, "sessionType") + " failed: " + e);
            return returnType(BAD_REQUEST).toString();
        }
    }

    /** The request as a JSON object, or null when it is not one exact, well-formed JSON object. */
    static JsonObject parseStrict(String body) {
        try {
            JsonReader reader = new JsonReader(new StringReader(body));
            JsonElement element = new Gson().getAdapter(JsonElement.class).read(reader);
            if (!element.isJsonObject() || reader.peek() != JsonToken.END_DOCUMENT) {
                return null;
            }
            return element.getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** A file reply: header {"returnType":"00","filesize":"N"} and the bytes, or {"returnType":"01"} alone. */
    private static void sendFile(OutputStream out, JsonObject request, String body) throws IOException {
        String name = request == null ? "" : str(request, "filename");
        File file = data("files/" + name);
        boolean plainName = !name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.startsWith(".");
        if (!plainName || !file.isFile()) {
            log("file not found: " + body);
            out.write(frame(returnType("01").toString()));
            return;
        }
        byte[] content = readAll(file);
        JsonObject header = returnType("00");
        header.addProperty("filesize", String.valueOf(content.length));
        out.write(frame(header.toString()));
        out.write(content);
    }

    private static byte[] frame(String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (bytes.length >= 10000) {
            log("reply of " + bytes.length + " bytes does not fit a 4-digit frame");
        }
        byte[] head = String.format("%04d", bytes.length).getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[head.length + bytes.length];
        System.arraycopy(head, 0, out, 0, head.length);
        System.arraycopy(bytes, 0, out, head.length, bytes.length);
        return out;
    }

    // ---- HTTP ----

    private static void serveHttp(int port, HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new HashMap<>();
            addForm(params, exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                addForm(params, new String(body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("application/json")) {
                JsonObject json = parseStrict(new String(body, StandardCharsets.UTF_8));
                if (json != null) {
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
            PathHandler handler = route(port, path);
            Reply reply = null;
            if (handler != null) {
                try {
                    reply = handler.handle(new Request(exchange.getRequestMethod(), path, params, body));
                } catch (Exception e) {
                    log("http " + port + path + " failed: " + e);
                    reply = new Reply(500, "text/plain; charset=utf-8", "server error".getBytes(StandardCharsets.UTF_8));
                }
            }
            if (reply == null) {
                reply = new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            exchange.getResponseBody().write(reply.body);
        } finally {
            exchange.close();
        }
    }

    /** The exact path, else the longest registered folder path ("/x/") the path lies in. */
    private static PathHandler route(int port, String path) {
        Map<String, PathHandler> paths = HTTP.get(port);
        if (paths == null) {
            return null;
        }
        PathHandler handler = paths.get(path);
        String best = null;
        if (handler == null) {
            for (String p : paths.keySet()) {
                if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
                    best = p;
                }
            }
        }
        return best != null ? paths.get(best) : handler;
    }

    private static void addForm(Map<String, String> params, String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** GET /static/...: a file under data/static/. */
    private static Reply staticFile(Request request) throws IOException {
        File base = data("static").getCanonicalFile();
        File file = new File(base, request.path.substring("/static/".length())).getCanonicalFile();
        if (!"GET".equals(request.method) || !file.isFile() || !file.getPath().startsWith(base.getPath() + File.separator)) {
            return null;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (type == null) {
            type = "application/octet-stream";
        } else if (type.startsWith("text/")) {
            type += "; charset=utf-8";
        }
        return new Reply(200, type, readAll(file));
    }

    static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void log(String message) {
        System.out.println("[lfserver] " + message);
    }
}
