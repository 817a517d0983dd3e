// Part of the server replacement (a stand-in, not the real server): a course's episodes
// (/mofang/broadcastvideos, each marked when the user has played it), session 1111 (may this user
// play the video of className, a course episode or a method video of data/method.json priced as
// session 1114 prices it: "00" yes, "01" not bought, both with its fileID; "02" unknown user or
// video), the user's bought courses (/mofang/getMyCourseData), and buying: the pay service's
// notification of a paid order (/mofang/alipay/notify, its body names what was bought), the app's
// order record (/mofang/order/manage: only a paid order unlocks what it bought) and the order
// signature (/mofang/alipay/sign). Purchases live in Courses' one store; the handouts are files
// under data/static/ppt/. Episodes and video ids come from data/episodes.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CoursePlay {
    /** Paid orders the pay service notified: order number to what was bought. */
    private static final Map<String, String> PAID = new ConcurrentHashMap<>();
    /** Orders already recorded, so one payment unlocks once. */
    private static final Set<String> RECORDED = ConcurrentHashMap.newKeySet();
    private static final Map<String, Set<String>> PLAYED = new ConcurrentHashMap<>();
    private static JsonObject data;
    private static JsonObject courses;
    private static KeyPair signKey;

    private CoursePlay() {
    }

    static void register() {
        LfServer.http(8003, "/mofang/broadcastvideos", CoursePlay::episodes);
        LfServer.http(8003, "/mofang/getMyCourseData", CoursePlay::myCourses);
        LfServer.http(8003, "/mofang/alipay/notify", CoursePlay::payNotify);
        LfServer.http(8003, "/mofang/alipay/sign", CoursePlay::sign);
        LfServer.http(8003, "/mofang/order/manage", CoursePlay::order);
        LfServer.session("1111", CoursePlay::play);
    }

    private static synchronized JsonObject data() throws IOException {
        if (data == null) {
            data = LfServer.readJson("episodes.json");
            courses = LfServer.readJson("courses.json");
        }
        return data;
    }

    private static JsonObject course(String id) throws IOException {
        data();
        for (JsonElement e : courses.getAsJsonArray("courses")) {
            if (LfServer.str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The episode whose into is className, or null. */
    private static JsonObject episode(String className) throws IOException {
        for (Map.Entry<String, JsonElement> course : data().getAsJsonObject("episodes").entrySet()) {
            for (JsonElement e : course.getValue().getAsJsonArray()) {
                if (LfServer.str(e.getAsJsonObject(), "into").equals(className)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A free course, a free audition episode, or one the user bought (itself or its course). */
    private static boolean mayPlay(String user, String className) throws IOException {
        if (Courses.hasBought(user, className)) {
            return true;
        }
        JsonObject episode = episode(className);
        if (episode == null) {
            return false;
        }
        JsonObject course = course(LfServer.str(episode, "classId"));
        return episode.get("audition").getAsBoolean()
                || (course != null && course.get("free").getAsBoolean())
                || Courses.hasBought(user, LfServer.str(episode, "classId"));
    }

    private static Object play(JsonObject request) throws IOException {
        String user = LfServer.str(request, "username");
        String className = LfServer.str(request, "className");
        JsonObject methodVideo = MethodLearning.video(className);
        JsonElement fileId = methodVideo != null ? methodVideo.get("file_id") : data().getAsJsonObject("videos").get(className);
        if (Accounts.user(user) == null || fileId == null) {
            return LfServer.returnType("02");
        }
        boolean may = methodVideo != null ? MethodLearning.mayPlay(user, methodVideo) : mayPlay(user, className);
        if (may) {
            PLAYED.computeIfAbsent(user, u -> ConcurrentHashMap.newKeySet()).add(className);
        }
        JsonObject reply = LfServer.returnType(may ? "00" : "01");
        reply.addProperty("fileID", fileId.getAsString());
        return reply;
    }

    private static LfServer.Reply status(String status, JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        if (payload != null) {
            reply.add("data", payload);
        }
        return LfServer.Reply.json(reply);
    }

    /** GET ?id=&username=: the course's episodes, record = the user has played it. */
    private static LfServer.Reply episodes(LfServer.Request request) throws IOException {
        JsonElement list = data().getAsJsonObject("episodes").get(request.params.getOrDefault("id", ""));
        if (list == null) {
            return status("204", null);
        }
        Set<String> played = PLAYED.getOrDefault(request.params.getOrDefault("username", ""), java.util.Collections.emptySet());
        JsonArray out = new JsonArray();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject episode = e.getAsJsonObject().deepCopy();
            episode.addProperty("record", played.contains(LfServer.str(episode, "into")));
            out.add(episode);
        }
        return status("200", out);
    }

    /** {username}: the courses the user bought, as the course lists show them. */
    private static LfServer.Reply myCourses(LfServer.Request request) throws IOException {
        String user = request.params.getOrDefault("username", "");
        JsonObject reply = new JsonObject();
        if (Accounts.user(user) == null) {
            reply.addProperty("status", 204);
            return LfServer.Reply.json(reply);
        }
        data();
        JsonArray out = new JsonArray();
        for (JsonElement e : courses.getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (Courses.hasBought(user, LfServer.str(course, "id"))) {
                out.add(Courses.listed(course));
            }
        }
        reply.addProperty("status", 200);
        reply.add("data", out);
        return LfServer.Reply.json(reply);
    }

    /** The pay service's notification: a paid order (out_trade_no) and what it bought (body). */
    private static LfServer.Reply payNotify(LfServer.Request request) {
        if ("TRADE_SUCCESS".equals(request.params.get("trade_status")) && request.params.get("out_trade_no") != null) {
            PAID.put(request.params.get("out_trade_no"), request.params.getOrDefault("body", ""));
        }
        return new LfServer.Reply(200, "text/plain; charset=utf-8", "success".getBytes(StandardCharsets.UTF_8));
    }

    /** {phone, item (the order number), price, ...}: "200" when the paid order is recorded for the user. */
    private static LfServer.Reply order(LfServer.Request request) throws IOException {
        String phone = request.params.getOrDefault("phone", "");
        String item = request.params.getOrDefault("item", "");
        String bought = PAID.get(item);
        if (Accounts.user(phone) == null || bought == null || !RECORDED.add(item)) {
            return status("204", null);
        }
        JsonObject episode = episode(bought);
        Courses.addPurchase(phone, episode != null ? LfServer.str(episode, "classId") : bought);
        return status("200", null);
    }

    /** {order}: the order string with its RSA2 signature appended. */
    private static synchronized LfServer.Reply sign(LfServer.Request request) throws Exception {
        String order = request.params.getOrDefault("order", "");
        if (order.isEmpty()) {
            return status("204", null);
        }
        if (signKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            signKey = generator.generateKeyPair();
        }
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(signKey.getPrivate());
        signature.update(order.getBytes(StandardCharsets.UTF_8));
        String sign = java.net.URLEncoder.encode(Base64.getEncoder().encodeToString(signature.sign()), "UTF-8");
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "200");
        reply.addProperty("data", order + "&sign=" + sign);
        return LfServer.Reply.json(reply);
    }
}
