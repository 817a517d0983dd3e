// Part of the server replacement (a stand-in, not the real server): the course tabs and lists
// (REST on 8003), the paid "broadcast" list, the live list (8003 and the 8000 file), the recorded
// course catalogue (session 1101 and its XML file), the bought items (1115) and the pay state of
// one user and course. Purchases are kept per user in memory, seeded from data/courses.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Courses {
    private static final Map<String, Set<String>> PURCHASES = new ConcurrentHashMap<>();
    private static JsonObject data;

    private Courses() {
    }

    static void register() {
        LfServer.http(8003, "/mofang/getCourseTabData", r -> ok(data().get("tabs")));
        LfServer.http(8003, "/mofang/getFreeCourseData", r -> ok(courses("free", "true")));
        LfServer.http(8003, "/mofang/getCustomCourseData", r -> ok(courses("bct_id", r.params.getOrDefault("bct_id", ""))));
        LfServer.http(8003, "/mofang/broadcast", r -> ok(courses("paid", "true")));
        LfServer.http(8003, "/mofang/livelist", Courses::liveList);
        LfServer.http(8000, "/Live/LiveCourses.json", Courses::liveList);
        LfServer.http(8003, "/mofang/getIsPayData", Courses::payState);
        LfServer.http(8003, "/mofang/setLearningRecord", Courses::learningRecord);
        LfServer.session("1101", r -> {
            JsonObject reply = LfServer.returnType("00");
            reply.addProperty("filename", data().get("catalogue").getAsString());
            return reply;
        });
        LfServer.session("1115", Courses::boughtItems);
    }

    /** Records that a user bought a course or catalogue item (the order side of the server calls this). */
    public static void addPurchase(String phone, String id) {
        purchases(phone).add(id);
    }

    public static boolean hasBought(String phone, String id) {
        return purchases(phone).contains(id);
    }

    private static synchronized JsonObject data() throws IOException {
        if (data == null) {
            data = LfServer.readJson("courses.json");
        }
        return data;
    }

    private static Set<String> purchases(String phone) {
        return PURCHASES.computeIfAbsent(phone, p -> {
            Set<String> bought = ConcurrentHashMap.newKeySet();
            try {
                JsonElement seeded = data().getAsJsonObject("purchases").get(p);
                if (seeded != null) {
                    for (JsonElement id : seeded.getAsJsonArray()) {
                        bought.add(id.getAsString());
                    }
                }
            } catch (IOException e) {
                LfServer.log("courses.json: " + e);
            }
            return bought;
        });
    }

    /** The courses whose member key has the given value, without the server's own keys. */
    private static JsonArray courses(String key, String value) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (LfServer.str(course, key).equals(value)) {
                out.add(listed(course));
            }
        }
        return out;
    }

    /** The course as the lists show it: without the server's own keys, its teachers' pictures as addresses. */
    static JsonObject listed(JsonObject course) {
        JsonObject copy = withPictures(course, "teachers", "img");
        copy.remove("bct_id");
        copy.remove("free");
        copy.remove("paid");
        return copy;
    }

    /** A copy of the entry whose teachers' picture paths are addresses the app can load. */
    private static JsonObject withPictures(JsonObject entry, String teachers, String picture) {
        JsonObject copy = entry.deepCopy();
        for (JsonElement teacher : copy.getAsJsonArray(teachers)) {
            teacher.getAsJsonObject().addProperty(picture, Home.address(8003, LfServer.str(teacher.getAsJsonObject(), picture)));
        }
        return copy;
    }

    private static LfServer.Reply ok(JsonElement list) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.add("data", list);
        return LfServer.Reply.json(reply);
    }

    private static LfServer.Reply liveList(LfServer.Request request) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "200");
        JsonArray items = new JsonArray();
        for (JsonElement live : data().getAsJsonArray("live")) {
            items.add(withPictures(live.getAsJsonObject(), "teacher", "photo"));
        }
        reply.add("items", items);
        return LfServer.Reply.json(reply);
    }

    /** {username, classid}: flag when the user bought the course; under (offline purchase) is never set here. */
    private static LfServer.Reply payState(LfServer.Request request) {
        String user = request.params.getOrDefault("username", "");
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", Accounts.user(user) != null && hasBought(user, request.params.getOrDefault("classid", "")));
        reply.addProperty("under", false);
        return LfServer.Reply.json(reply);
    }

    private static LfServer.Reply learningRecord(LfServer.Request request) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", Accounts.user(request.params.getOrDefault("username", "")) != null ? 200 : 204);
        return LfServer.Reply.json(reply);
    }

    /** {username}: the user's bought items joined by "*". */
    private static Object boughtItems(JsonObject request) {
        String user = LfServer.str(request, "username");
        if (Accounts.user(user) == null) {
            return LfServer.returnType("01");
        }
        JsonObject reply = LfServer.returnType("00");
        reply.addProperty("BuyMethodID", String.join("*", purchases(user)));
        return reply;
    }
}
