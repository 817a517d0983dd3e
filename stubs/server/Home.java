// The small replacement of the app's server for this machine: a stand-in, not the real server.
// Home tab: the method menu (POST /version/control, session 1301 and the file in data/files/), the
// banner (2001) and its featured course (GET /mofang/broadcast_detail, the course of data/courses.json
// that data/banners.json names), this month's activities (GET /mofang/getMonthActiveData) and the exam news on 8030
// (categories, paged article lists, the article page, which counts its views).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Home {

    /** Articles a page of the exam news holds. */
    static final int PAGE_SIZE = 10;

    /** Views counted since the start, by article id (added to the stored count). */
    private static final Map<Integer, AtomicInteger> VIEWS = new ConcurrentHashMap<>();

    private Home() {
    }

    static void register() {
        LfServer.http(8003, "/version/control", Home::menuVersion);
        LfServer.session("1301", request -> menuFile());
        LfServer.session("2001", request -> banners());
        LfServer.http(8003, "/mofang/broadcast_detail", Home::featuredCourse);
        LfServer.http(8003, "/mofang/getMonthActiveData", Home::monthActive);
        LfServer.http(8030, "/mofang/getZixunProvinceData", Home::newsCategories);
        LfServer.http(8030, "/mofang/getZxContentData", Home::newsPage);
        LfServer.http(8030, "/articleview/", Home::article);
    }

    /** An address the app can load: a path under the given port of this server, or as it is when absolute. */
    static String address(int port, String path) {
        return path.startsWith("http") ? path : "http://" + LfServer.host() + ":" + port + "/" + path;
    }

    /** POST /version/control: {"status":200,"data":{"version":...}} of data/method_menu.json. */
    private static LfServer.Reply menuVersion(LfServer.Request request) throws IOException {
        if (!"POST".equals(request.method)) {
            return null;
        }
        JsonObject data = new JsonObject();
        data.addProperty("version", LfServer.str(LfServer.readJson("method_menu.json"), "version"));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.add("data", data);
        return LfServer.Reply.json(reply);
    }

    /** 1301: the name of the current menu file, which the file protocol serves from data/files/. */
    private static Object menuFile() throws IOException {
        String name = LfServer.str(LfServer.readJson("method_menu.json"), "filename");
        if (!LfServer.data("files/" + name).isFile()) {
            return LfServer.returnType("01");
        }
        JsonObject reply = LfServer.returnType("00");
        reply.addProperty("filename", name);
        return reply;
    }

    /** 2001: the banners of data/banners.json, image and link as addresses on 8003. */
    private static Object banners() throws IOException {
        JsonArray imgs = new JsonArray();
        for (JsonElement e : LfServer.readJson("banners.json").getAsJsonArray("imgs")) {
            JsonObject img = new JsonObject();
            img.addProperty("url", address(8003, LfServer.str(e.getAsJsonObject(), "url")));
            img.addProperty("address", address(8003, LfServer.str(e.getAsJsonObject(), "address")));
            imgs.add(img);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("sessionType", "2001");
        reply.add("imgs", imgs);
        return reply;
    }

    /** GET /mofang/broadcast_detail: {"status":200,"data":<the featured course>}, 404 when it is not in the catalogue. */
    private static LfServer.Reply featuredCourse(LfServer.Request request) throws IOException {
        if (!"GET".equals(request.method)) {
            return null;
        }
        String id = LfServer.str(LfServer.readJson("banners.json"), "course");
        for (JsonElement e : LfServer.readJson("courses.json").getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject().deepCopy();
            if (LfServer.str(course, "id").equals(id)) {
                course.remove("bct_id");
                course.remove("free");
                course.remove("paid");
                JsonObject reply = new JsonObject();
                reply.addProperty("status", 200);
                reply.add("data", course);
                return LfServer.Reply.json(reply);
            }
        }
        return null;
    }

    /** GET /mofang/getMonthActiveData: the running activities (state true) of data/month_active.json. */
    private static LfServer.Reply monthActive(LfServer.Request request) throws IOException {
        if (!"GET".equals(request.method)) {
            return null;
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : readArray("month_active.json")) {
            JsonObject active = e.getAsJsonObject().deepCopy();
            if (active.get("state").getAsBoolean()) {
                active.addProperty("ma_url", address(8030, LfServer.str(active, "ma_url")));
                list.add(active);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.add("data", list);
        return LfServer.Reply.json(reply);
    }

    private static JsonArray readArray(String relative) throws IOException {
        return com.google.gson.JsonParser.parseString(
                new String(LfServer.readAll(LfServer.data(relative)), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /** GET /mofang/getZixunProvinceData on 8030: {"category":[{cate_id,name}]}. */
    private static LfServer.Reply newsCategories(LfServer.Request request) throws IOException {
        if (!"GET".equals(request.method)) {
            return null;
        }
        JsonObject reply = new JsonObject();
        reply.add("category", LfServer.readJson("zixun.json").getAsJsonArray("category"));
        return LfServer.Reply.json(reply);
    }

    /** POST /mofang/getZxContentData on 8030 {kind, page, uid}: {"article":[...]}, page (from 0) of that category. */
    private static LfServer.Reply newsPage(LfServer.Request request) throws IOException {
        if (!"POST".equals(request.method)) {
            return null;
        }
        int kind;
        int page;
        try {
            kind = Integer.parseInt(request.params.getOrDefault("kind", ""));
            page = Integer.parseInt(request.params.getOrDefault("page", ""));
        } catch (NumberFormatException e) {
            return new LfServer.Reply(400, "text/plain; charset=utf-8", "kind and page".getBytes(StandardCharsets.UTF_8));
        }
        JsonArray articles = new JsonArray();
        int index = 0;
        for (JsonElement e : LfServer.readJson("zixun.json").getAsJsonArray("article")) {
            JsonObject stored = e.getAsJsonObject();
            if (stored.get("kind").getAsInt() != kind) {
                continue;
            }
            if (page >= 0 && index >= page * PAGE_SIZE && index < (page + 1) * PAGE_SIZE) {
                JsonObject article = new JsonObject();
                int id = stored.get("art_id").getAsInt();
                article.addProperty("art_id", id);
                article.addProperty("title", LfServer.str(stored, "title"));
                article.addProperty("author", LfServer.str(stored, "author"));
                article.addProperty("publish_date", LfServer.str(stored, "publish_date"));
                article.addProperty("view", stored.get("view").getAsInt() + views(id).get());
                article.addProperty("head_img", LfServer.str(stored, "head_img"));
                articles.add(article);
            }
            index++;
        }
        JsonObject reply = new JsonObject();
        reply.add("article", articles);
        return LfServer.Reply.json(reply);
    }

    private static AtomicInteger views(int id) {
        return VIEWS.computeIfAbsent(id, k -> new AtomicInteger());
    }

    /** GET /articleview/{art_id}/{username}/ on 8030: the article as a page; each reading counts one view. */
    private static LfServer.Reply article(LfServer.Request request) throws IOException {
        String[] parts = request.path.substring("/articleview/".length()).split("/");
        if (!"GET".equals(request.method) || parts.length == 0) {
            return null;
        }
        for (JsonElement e : LfServer.readJson("zixun.json").getAsJsonArray("article")) {
            JsonObject stored = e.getAsJsonObject();
            if (LfServer.str(stored, "art_id").equals(parts[0])) {
                views(stored.get("art_id").getAsInt()).incrementAndGet();
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(LfServer.str(stored, "title"))
                        + "</title></head><body><h2>" + escape(LfServer.str(stored, "title")) + "</h2><p>"
                        + escape(LfServer.str(stored, "author")) + " " + escape(LfServer.str(stored, "publish_date")) + "</p><p>"
                        + escape(LfServer.str(stored, "content")) + "</p></body></html>";
                return new LfServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
