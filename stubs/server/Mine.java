// The small replacement of the app's server for this machine: a stand-in, not the real server.
// Personal centre: the profile (POST /mofang/query, /mofang/modify), the avatar upload (multipart POST
// /mofang/mphoto, served back at GET /mofang/photo/<name>) and the feedback (multipart POST
// /mofang/opinion). The app's calls here name no user: they act on the user of the last successful
// login (Accounts.loggedInUser()). Everything is kept in memory, on the user objects of Accounts.
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class Mine {

    /** The profile fields a user can change; a changed key is matched without case (Registration_type). */
    private static final List<String> FIELDS = Arrays.asList("name", "gender", "industry", "registration_type", "student_location");
    private static final Map<String, byte[]> PHOTOS = new ConcurrentHashMap<>();
    private static final AtomicInteger PHOTO_COUNT = new AtomicInteger();
    private static final List<JsonObject> OPINIONS = new CopyOnWriteArrayList<>();

    private Mine() {
    }

    static void register() {
        LfServer.http(8003, "/mofang/query", Mine::query);
        LfServer.http(8003, "/mofang/modify", Mine::modify);
        LfServer.http(8003, "/mofang/mphoto", Mine::uploadPhoto);
        LfServer.http(8003, "/mofang/photo/", Mine::photo);
        LfServer.http(8003, "/mofang/opinion", Mine::opinion);
    }

    /** The feedback received so far: phone (of the login), contact, content, picture (bytes, 0 for none). */
    public static List<JsonObject> opinions() {
        return OPINIONS;
    }

    /** Status "200" with the profile (each field "" when unset, photo the server path), "401" before a login. */
    private static LfServer.Reply query(LfServer.Request request) {
        JsonObject user = Accounts.loggedInUser();
        if (!"POST".equals(request.method)) {
            return null;
        }
        if (user == null) {
            return status("401");
        }
        JsonObject reply = statusJson("200");
        synchronized (user) {
            for (String field : FIELDS) {
                reply.addProperty(field, LfServer.str(user, field));
            }
            reply.addProperty("photo", LfServer.str(user, "photo"));
        }
        return LfServer.Reply.json(reply);
    }

    /** Sets each known, non-empty field sent: "200", "400" when none is, "401" before a login. */
    private static LfServer.Reply modify(LfServer.Request request) {
        JsonObject user = Accounts.loggedInUser();
        if (!"POST".equals(request.method)) {
            return null;
        }
        if (user == null) {
            return status("401");
        }
        Map<String, String> changes = new HashMap<>();
        for (Map.Entry<String, String> e : request.params.entrySet()) {
            String field = e.getKey().toLowerCase(Locale.ROOT);
            if (FIELDS.contains(field) && !e.getValue().trim().isEmpty()) {
                changes.put(field, e.getValue().trim());
            }
        }
        if (changes.isEmpty()) {
            return status("400");
        }
        synchronized (user) {
            for (Map.Entry<String, String> e : changes.entrySet()) {
                user.addProperty(e.getKey(), e.getValue());
            }
        }
        return status("200");
    }

    /** Keeps the picture (part "file") as the user's avatar under a new name: "200", "400" without one. */
    private static LfServer.Reply uploadPhoto(LfServer.Request request) {
        JsonObject user = Accounts.loggedInUser();
        if (!"POST".equals(request.method)) {
            return null;
        }
        if (user == null) {
            return status("401");
        }
        Map<String, byte[]> parts = multipart(request.body);
        byte[] picture = parts.get("file");
        if (picture == null || picture.length == 0) {
            return status("400");
        }
        String name;
        synchronized (user) {
            name = LfServer.str(user, "phone") + "-" + PHOTO_COUNT.incrementAndGet() + ".jpg";
            PHOTOS.put(name, picture);
            user.addProperty("photo", "/mofang/photo/" + name);
        }
        return status("200");
    }

    /** GET /mofang/photo/<name>: an uploaded avatar. */
    private static LfServer.Reply photo(LfServer.Request request) {
        byte[] picture = PHOTOS.get(request.path.substring("/mofang/photo/".length()));
        if (!"GET".equals(request.method) || picture == null) {
            return null;
        }
        return new LfServer.Reply(200, "image/jpeg", picture);
    }

    /** Stores a feedback with its contact and optional picture: "200", "400" without content or contact. */
    private static LfServer.Reply opinion(LfServer.Request request) {
        if (!"POST".equals(request.method)) {
            return null;
        }
        Map<String, byte[]> parts = multipart(request.body);
        String contact = text(parts.get("contact"));
        String content = text(parts.get("content"));
        if (contact.isEmpty() || content.isEmpty()) {
            return status("400");
        }
        JsonObject user = Accounts.loggedInUser();
        JsonObject opinion = new JsonObject();
        opinion.addProperty("phone", user == null ? "" : LfServer.str(user, "phone"));
        opinion.addProperty("contact", contact);
        opinion.addProperty("content", content);
        opinion.addProperty("picture", parts.containsKey("file") ? parts.get("file").length : 0);
        OPINIONS.add(opinion);
        LfServer.log("feedback from '" + contact + "': " + content);
        return status("200");
    }

    private static LfServer.Reply status(String code) {
        return LfServer.Reply.json(statusJson(code));
    }

    private static JsonObject statusJson(String code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", code);
        return reply;
    }

    private static String text(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8).trim();
    }

    /** The parts of a multipart/form-data body by name; the boundary is read off its first line. */
    static Map<String, byte[]> multipart(byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int lineEnd = all.indexOf("\r\n");
        if (!all.startsWith("--") || lineEnd < 0) {
            return parts;
        }
        String delimiter = "\r\n" + all.substring(0, lineEnd);
        int start = lineEnd + 2;
        while (true) {
            int end = all.indexOf(delimiter, start);
            if (end < 0) {
                break;
            }
            String part = all.substring(start, end);
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd >= 0) {
                String name = attribute(part.substring(0, headEnd), "name");
                if (name != null) {
                    parts.put(name, part.substring(headEnd + 4).getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            start = end + delimiter.length() + 2;
        }
        return parts;
    }

    private static String attribute(String headers, String key) {
        for (String piece : headers.split(";")) {
            String p = piece.trim();
            if (p.startsWith(key + "=\"")) {
                return new String(p.substring(key.length() + 2, p.indexOf('"', key.length() + 2)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
