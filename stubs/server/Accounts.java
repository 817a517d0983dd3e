// The small replacement of the app's server for this machine: a stand-in, not the real server.
// Accounts: login (1001), registration (1002), password reset (1003), version (1501 and GET
// /version/update), crash reports (1701) and the registration time (POST /mofang/insert/registertime).
// Users come from data/users.json and are then kept in memory only.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Accounts {

    /** Users by phone; each object holds at least "phone" and "password" (MD5 hex of the plain password). */
    private static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();
    /** Phone of the last successful login: the user of the app's HTTP calls that name none. */
    private static volatile String loggedIn = "";

    private Accounts() {
    }

    static void register() {
        loadUsers();
        LfServer.session("1001", Accounts::login);
        LfServer.session("1002", Accounts::registerUser);
        LfServer.session("1003", Accounts::resetPassword);
        LfServer.session("1501", Accounts::version);
        LfServer.session("1701", Accounts::crashReport);
        LfServer.http(8003, "/version/update", Accounts::versionUpdate);
        LfServer.http(8003, "/mofang/insert/registertime", Accounts::registerTime);
    }

    /** The stored user with this phone, or null. */
    public static JsonObject user(String phone) {
        return USERS.get(phone);
    }

    /** The user of the last successful login (1001), or null before any. */
    public static JsonObject loggedInUser() {
        return USERS.get(loggedIn);
    }

    private static void loadUsers() {
        try {
            String text = new String(LfServer.readAll(LfServer.data("users.json")), StandardCharsets.UTF_8);
            for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
                JsonObject user = e.getAsJsonObject();
                USERS.put(LfServer.str(user, "phone"), user);
            }
            LfServer.log(USERS.size() + " users loaded");
        } catch (IOException | RuntimeException e) {
            LfServer.log("no users loaded: " + e);
        }
    }

    /** 1001: "00" right password, "01" unknown user, "02" wrong password. */
    private static Object login(JsonObject request) {
        JsonObject user = USERS.get(LfServer.str(request, "username"));
        if (user == null) {
            return LfServer.returnType("01");
        }
        synchronized (user) {
            boolean right = LfServer.str(user, "password").equalsIgnoreCase(LfServer.str(request, "password"));
            if (right) {
                loggedIn = LfServer.str(request, "username");
            }
            return LfServer.returnType(right ? "00" : "02");
        }
    }

    /** 1002: "00" registered, "01" the phone is already registered. */
    private static Object registerUser(JsonObject request) {
        String phone = LfServer.str(request, "username");
        String password = LfServer.str(request, "password");
        if (phone.isEmpty() || password.isEmpty()) {
            return LfServer.returnType(LfServer.BAD_REQUEST);
        }
        JsonObject user = new JsonObject();
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        return LfServer.returnType(USERS.putIfAbsent(phone, user) == null ? "00" : "01");
    }

    /** 1003: "00" password changed, "01" no such user. */
    private static Object resetPassword(JsonObject request) {
        String password = LfServer.str(request, "password");
        if (password.isEmpty()) {
            return LfServer.returnType(LfServer.BAD_REQUEST);
        }
        JsonObject user = USERS.get(LfServer.str(request, "username"));
        if (user == null) {
            return LfServer.returnType("01");
        }
        synchronized (user) {
            user.addProperty("password", password);
        }
        return LfServer.returnType("00");
    }

    /** 1501: the latest version from data/version.json, its code as a string and its link as url. */
    private static Object version(JsonObject request) throws IOException {
        JsonObject version = latest();
        JsonObject reply = LfServer.returnType("00");
        reply.addProperty("versionCode", LfServer.str(version, "versionCode"));
        reply.addProperty("versionName", LfServer.str(version, "versionName"));
        reply.addProperty("url", LfServer.str(version, "link"));
        return reply;
    }

    /** 1701: a well-formed report (the only kind that reaches a session handler) is logged and accepted. */
    private static Object crashReport(JsonObject request) {
        LfServer.log("crash report from '" + LfServer.str(request, "username") + "': " + LfServer.str(request, "errorInfo"));
        return LfServer.returnType("00");
    }

    /** GET /version/update: data/version.json (the app's VersionUpdateBean). */
    private static LfServer.Reply versionUpdate(LfServer.Request request) throws IOException {
        if (!"GET".equals(request.method)) {
            return null;
        }
        return LfServer.Reply.json(latest());
    }

    /** data/version.json, its link (a path under /static/ here, or absolute) made an address the app can open. */
    private static JsonObject latest() throws IOException {
        JsonObject version = LfServer.readJson("version.json");
        version.addProperty("link", Home.address(8003, LfServer.str(version, "link")));
        return version;
    }

    /** POST /mofang/insert/registertime (phone, time): stored on the user; status "200", or "404" for an unknown phone. */
    private static LfServer.Reply registerTime(LfServer.Request request) {
        if (!"POST".equals(request.method)) {
            return null;
        }
        JsonObject user = USERS.get(request.params.getOrDefault("phone", "").trim());
        JsonObject reply = new JsonObject();
        if (user == null) {
            reply.addProperty("status", "404");
        } else {
            synchronized (user) {
                user.addProperty("registertime", request.params.getOrDefault("time", ""));
            }
            reply.addProperty("status", "200");
        }
        return LfServer.Reply.json(reply);
    }
}
