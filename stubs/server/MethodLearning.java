// The small replacement of the app's server for this machine: a stand-in, not the real server.
// Method page and method practice: session 1302 (methods of the subject learned / all), 1303 (the
// question files of a method, served on the file protocol from data/files/), the method pages and
// explanations (data/static/method/, also at /method/ without /static/), POST
// /mofang/getMethodVideoData, /mofang/putLearningData (the learning record) and
// /mofang/getQuestionReport, which scores a 1304 answer sheet against the question files.
// Method exercise and mastery overview: POST /mofang/getMethodExerciseData (a method's questions
// as JSON, read from its question files), /mofang/getMethodCourseData (mastered methods and the
// recommended not-mastered ones, from the user's reports and records) and session 1114 (the method's
// video: price and whether the user may watch it). Method learning tab: POST
// /mofang/getLearnCourseData (the studied methods and the mean mastery).
// Data: data/method.json; learning records, reports and purchases are kept in memory per user.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MethodLearning {

    /** Learning records by user: method id to the types recorded ("0" page opened, "1" practice). */
    private static final Map<String, Map<String, Set<String>>> RECORDS = new ConcurrentHashMap<>();
    /** Last mastery (0 to 100) by user and method id. */
    private static final Map<String, Map<String, Double>> MASTERY = new ConcurrentHashMap<>();
    /** Mastery from which a method counts as mastered (status "203"; below it "204"). */
    static final double MASTERED = 60;

    private static JsonObject data;

    private MethodLearning() {
    }

    static void register() {
        LfServer.session("1302", MethodLearning::learned);
        LfServer.session("1303", MethodLearning::questionFiles);
        LfServer.http(8003, "/method/", MethodLearning::pageWithoutStatic);
        LfServer.http(8003, "/mofang/getMethodVideoData", MethodLearning::videos);
        LfServer.http(8003, "/mofang/putLearningData", MethodLearning::record);
        LfServer.http(8003, "/mofang/getQuestionReport", MethodLearning::report);
        LfServer.http(8003, "/mofang/getMethodExerciseData", MethodLearning::exercise);
        LfServer.http(8003, "/mofang/getMethodCourseData", MethodLearning::course);
        LfServer.http(8003, "/mofang/getLearnCourseData", MethodLearning::learnCourse);
        LfServer.session("1114", MethodLearning::methodVideo);
    }

    private static synchronized JsonObject data() throws IOException {
        if (data == null) {
            data = LfServer.readJson("method.json");
        }
        return data;
    }

    /** The method menu file named in data/method_menu.json (the one session 1301 names). */
    private static Element menu() throws Exception {
        String name = LfServer.str(LfServer.readJson("method_menu.json"), "filename");
        Document doc = new SAXReader().read(LfServer.data("files/" + name));
        return doc.getRootElement();
    }

    /** The method ids (elements with an id and url_left) of the subject that holds this method, or null. */
    static List<String> subjectMethods(String methodId) throws Exception {
        for (Object subject : menu().elements()) {
            List<String> ids = new ArrayList<>();
            collect((Element) subject, ids);
            if (ids.contains(methodId)) {
                return ids;
            }
        }
        return null;
    }

    /** The method ids of the menu, in menu order. */
    static List<String> menuMethods() throws Exception {
        List<String> ids = new ArrayList<>();
        collect(menu(), ids);
        return ids;
    }

    /** The user's last mastery (0 to 100) by method id: the methods the user has answered on. */
    static Map<String, Double> mastery(String user) {
        return new HashMap<>(MASTERY.getOrDefault(user, new HashMap<>()));
    }

    private static void collect(Element element, List<String> ids) {
        if (element.attribute("id") != null && element.attribute("url_left") != null) {
            ids.add(element.attributeValue("id"));
        }
        for (Object child : element.elements()) {
            collect((Element) child, ids);
        }
    }

    /** 1302 {username, methodId}: learned = methods of the method's subject the user has a report on, of Allmethods. */
    private static Object learned(JsonObject request) throws Exception {
        String user = LfServer.str(request, "username");
        List<String> methods = subjectMethods(LfServer.str(request, "methodId"));
        if (Accounts.user(user) == null || methods == null) {
            return LfServer.returnType("01");
        }
        Map<String, Double> mastery = MASTERY.getOrDefault(user, new ConcurrentHashMap<>());
        int learned = 0;
        for (String id : methods) {
            if (mastery.containsKey(id)) {
                learned++;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("sessionType", "1302");
        reply.addProperty("learned", learned);
        reply.addProperty("Allmethods", methods.size());
        return reply;
    }

    /** 1303 {methodType}: topic = [{filename}] of the method's question files (empty when it has none). */
    private static Object questionFiles(JsonObject request) throws IOException {
        JsonArray topic = new JsonArray();
        JsonElement files = data().getAsJsonObject("questions").get(LfServer.str(request, "methodType"));
        if (files != null) {
            for (JsonElement file : files.getAsJsonArray()) {
                JsonObject item = new JsonObject();
                item.addProperty("filename", file.getAsString());
                topic.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("sessionType", "1303");
        reply.add("topic", topic);
        return reply;
    }

    /** GET /method/...: the same file as /static/method/... (the wrong-question screen leaves out /static/). */
    private static LfServer.Reply pageWithoutStatic(LfServer.Request request) throws IOException {
        File base = LfServer.data("static").getCanonicalFile();
        File file = new File(base, request.path.substring(1)).getCanonicalFile();
        if (!"GET".equals(request.method) || !file.isFile() || !file.getPath().startsWith(base.getPath() + File.separator)) {
            return null;
        }
        return new LfServer.Reply(200, "text/html; charset=utf-8", LfServer.readAll(file));
    }

    private static JsonObject body(LfServer.Request request) {
        return LfServer.parseStrict(request.text());
    }

    /** {username, MethodID}: {"status":200,"data":[{v_name,v_id,price,flag,file_id}]}, flag 1 when bought. */
    private static LfServer.Reply videos(LfServer.Request request) throws IOException {
        JsonObject body = body(request);
        if (body == null || Accounts.user(LfServer.str(body, "username")) == null) {
            return status(204, null);
        }
        JsonArray list = new JsonArray();
        JsonElement videos = data().getAsJsonObject("videos").get(LfServer.str(body, "MethodID"));
        if (videos != null) {
            for (JsonElement e : videos.getAsJsonArray()) {
                JsonObject video = e.getAsJsonObject().deepCopy();
                video.addProperty("flag", bought(LfServer.str(body, "username"), video) ? 1 : 0);
                list.add(video);
            }
        }
        return status(200, list);
    }

    /** {username, methodid, Type}: records that the user opened the method page (0) or its practice (1). */
    private static LfServer.Reply record(LfServer.Request request) throws Exception {
        JsonObject body = body(request);
        String user = body == null ? "" : LfServer.str(body, "username");
        String method = body == null ? "" : LfServer.str(body, "methodid");
        if (Accounts.user(user) == null || subjectMethods(method) == null) {
            return status(204, null);
        }
        RECORDS.computeIfAbsent(user, u -> new ConcurrentHashMap<>())
                .computeIfAbsent(method, m -> ConcurrentHashMap.newKeySet()).add(LfServer.str(body, "Type"));
        return status(200, null);
    }

    /**
     * 1304 {username, question:[{MD5: question file, answer: "00" right or "01".."04" the wrong
     * choice A..D}]}: each answer is checked against its question file. Mastery = the points of the
     * chosen options (option score) over the questions' points (question score), accuracy = right
     * answers over answers, the report lines = the instructions of the wrongly chosen options.
     */
    private static LfServer.Reply report(LfServer.Request request) throws Exception {
        JsonObject body = body(request);
        if (body == null || Accounts.user(LfServer.str(body, "username")) == null || !body.has("question")) {
            return reportStatus("400");
        }
        String method = null;
        int right = 0;
        int answers = 0;
        double points = 0;
        double full = 0;
        Set<String> lines = new LinkedHashSet<>();
        for (JsonElement e : body.getAsJsonArray("question")) {
            JsonObject answer = e.getAsJsonObject();
            String file = LfServer.str(answer, "MD5");
            String owner = methodOf(file);
            String code = LfServer.str(answer, "answer");
            if (owner == null || (method != null && !method.equals(owner)) || !code.matches("0[0-4]")) {
                return reportStatus("400");
            }
            method = owner;
            Element question = new SAXReader().read(LfServer.data("files/" + file)).getRootElement();
            String correct = question.element("answer").attributeValue("correctAnswer");
            String chosen = code.equals("00") ? correct : String.valueOf((char) ('A' + code.charAt(1) - '1'));
            Element option = question.element("option" + chosen);
            answers++;
            full += Double.parseDouble(question.attributeValue("score"));
            points += number(option.attributeValue("score"));
            if (chosen.equals(correct)) {
                right++;
            } else if (option.attributeValue("instructions") != null) {
                lines.add(option.attributeValue("instructions"));
            }
        }
        if (answers == 0) {
            return reportStatus("400");
        }
        double mastery = full > 0 ? 100 * points / full : 0;
        MASTERY.computeIfAbsent(LfServer.str(body, "username"), u -> new ConcurrentHashMap<>()).put(method, mastery);
        if (lines.isEmpty()) {
            lines.add("全部答对，方法已掌握");
        }
        JsonArray report = new JsonArray();
        for (String line : lines) {
            if (report.size() < 3) {
                report.add(line);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", mastery >= MASTERED ? "203" : "204");
        reply.addProperty("returnDeep", String.format(Locale.ROOT, "%.2f", mastery));
        reply.addProperty("returnAccury", String.format(Locale.ROOT, "%.2f%%", 100.0 * right / answers));
        reply.add("report", report);
        return LfServer.Reply.json(reply);
    }

    private static double number(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The method whose question list holds this file, or null. */
    private static String methodOf(String file) throws IOException {
        for (Map.Entry<String, JsonElement> e : data().getAsJsonObject("questions").entrySet()) {
            for (JsonElement name : e.getValue().getAsJsonArray()) {
                if (name.getAsString().equals(file)) {
                    return e.getKey();
                }
            }
        }
        return null;
    }

    /** {methodid}: {"status":200,"data":[question]}, each question read from one of the method's question files. */
    private static LfServer.Reply exercise(LfServer.Request request) throws Exception {
        JsonObject body = body(request);
        String method = body == null ? "" : LfServer.str(body, "methodid");
        JsonArray list = new JsonArray();
        JsonElement files = data().getAsJsonObject("questions").get(method);
        if (files != null) {
            for (JsonElement file : files.getAsJsonArray()) {
                Element question = new SAXReader().read(LfServer.data("files/" + file.getAsString())).getRootElement();
                Element title = question.element("title");
                JsonObject item = new JsonObject();
                item.addProperty("id", file.getAsString());
                item.addProperty("methodid", method);
                item.addProperty("Type", title.attributeValue("type", "0"));
                item.addProperty("content", title.attributeValue("content", ""));
                item.addProperty("imageUrl", title.attributeValue("imageUrl", ""));
                item.addProperty("correctAnswer", question.element("answer").attributeValue("correctAnswer"));
                item.addProperty("analysis", question.element("analysis").attributeValue("parsingUrl"));
                JsonArray options = new JsonArray();
                for (String letter : new String[]{"A", "B", "C", "D"}) {
                    Element option = question.element("option" + letter);
                    JsonObject o = new JsonObject();
                    o.addProperty("type", option.attributeValue("type", "0"));
                    o.addProperty("content", option.attributeValue("content", ""));
                    o.addProperty("imageUrl", option.attributeValue("imageUrl", ""));
                    o.addProperty("instructions", option.attributeValue("instructions", ""));
                    o.addProperty("score", option.attributeValue("score", "0"));
                    options.add(o);
                }
                item.add("options", options);
                list.add(item);
            }
        }
        return status(200, list);
    }

    /**
     * {username}: {"master":[methods whose last mastery reached MASTERED], "recommend":[up to five
     * not-mastered methods: reported ones, weakest first, then those only studied, then the rest of
     * the menu]}, learndeep being the mastery as a fraction.
     */
    private static LfServer.Reply course(LfServer.Request request) throws Exception {
        JsonObject body = body(request);
        String user = body == null ? "" : LfServer.str(body, "username");
        Map<String, Double> mastery = MASTERY.getOrDefault(user, new ConcurrentHashMap<>());
        Map<String, Set<String>> records = RECORDS.getOrDefault(user, new ConcurrentHashMap<>());
        List<Element> methods = new ArrayList<>();
        methodElements(menu(), methods);
        JsonArray master = new JsonArray();
        List<Element> weak = new ArrayList<>();
        List<Element> studied = new ArrayList<>();
        List<Element> rest = new ArrayList<>();
        for (Element m : methods) {
            Double deep = mastery.get(m.attributeValue("id"));
            if (deep != null && deep >= MASTERED) {
                master.add(courseItem(m, deep));
            } else {
                (deep != null ? weak : records.containsKey(m.attributeValue("id")) ? studied : rest).add(m);
            }
        }
        weak.sort((a, b) -> Double.compare(mastery.get(a.attributeValue("id")), mastery.get(b.attributeValue("id"))));
        weak.addAll(studied);
        weak.addAll(rest);
        JsonArray recommend = new JsonArray();
        for (Element m : weak.subList(0, Math.min(5, weak.size()))) {
            JsonObject item = courseItem(m, mastery.getOrDefault(m.attributeValue("id"), 0.0));
            item.addProperty("star", Integer.parseInt(m.attributeValue("star", "0")));
            recommend.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("master", master);
        reply.add("recommend", recommend);
        return LfServer.Reply.json(reply);
    }

    /**
     * {username}: {"master":"<the mean mastery of the menu's methods>%","learning":[the methods the
     * user studied or was scored on, in menu order, with their stars]} (the method learning tab).
     */
    private static LfServer.Reply learnCourse(LfServer.Request request) throws Exception {
        JsonObject body = body(request);
        String user = body == null ? "" : LfServer.str(body, "username");
        Map<String, Double> mastery = MASTERY.getOrDefault(user, new ConcurrentHashMap<>());
        Map<String, Set<String>> records = RECORDS.getOrDefault(user, new ConcurrentHashMap<>());
        List<Element> methods = new ArrayList<>();
        methodElements(menu(), methods);
        JsonArray learning = new JsonArray();
        double sum = 0;
        for (Element m : methods) {
            String id = m.attributeValue("id");
            sum += mastery.getOrDefault(id, 0.0);
            if (records.containsKey(id) || mastery.containsKey(id)) {
                JsonObject item = courseItem(m, mastery.getOrDefault(id, 0.0));
                item.addProperty("star", Integer.parseInt(m.attributeValue("star", "0")));
                learning.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("master", Math.round(sum / Math.max(1, methods.size())) + "%");
        reply.add("learning", learning);
        return LfServer.Reply.json(reply);
    }

    private static void methodElements(Element element, List<Element> methods) {
        if (element.attribute("id") != null && element.attribute("url_left") != null) {
            methods.add(element);
        }
        for (Object child : element.elements()) {
            methodElements((Element) child, methods);
        }
    }

    private static JsonObject courseItem(Element method, double mastery) {
        JsonObject item = new JsonObject();
        item.addProperty("learndeep", mastery / 100);
        item.addProperty("method_id", method.attributeValue("id"));
        item.addProperty("method_name", method.attributeValue("name"));
        item.addProperty("url_left", method.attributeValue("url_left"));
        item.addProperty("url_right", method.attributeValue("url_right"));
        return item;
    }

    /**
     * 1114 {username, MethodID}: the method's video (its first one in data/method.json): returnType
     * "00" when it is free or bought, "01" when it must be paid (with its price), "02" when the method
     * has no video; url = the video's file id, ClassID = its name.
     */
    private static Object methodVideo(JsonObject request) throws IOException {
        String user = LfServer.str(request, "username");
        JsonElement videos = data().getAsJsonObject("videos").get(LfServer.str(request, "MethodID"));
        if (Accounts.user(user) == null) {
            return LfServer.returnType("01");
        }
        if (videos == null || videos.getAsJsonArray().size() == 0) {
            return LfServer.returnType("02");
        }
        JsonObject video = videos.getAsJsonArray().get(0).getAsJsonObject();
        double price = video.get("price").getAsDouble();
        boolean free = mayPlay(user, video);
        JsonObject reply = LfServer.returnType(free ? "00" : "01");
        reply.addProperty("sessionType", "1114");
        reply.addProperty("url", LfServer.str(video, "file_id"));
        reply.addProperty("ClassID", LfServer.str(video, "v_name"));
        reply.addProperty("price", String.valueOf(price));
        return reply;
    }

    /** The method video whose v_id that is (data/method.json), or null. */
    static JsonObject video(String vId) throws IOException {
        for (Map.Entry<String, JsonElement> method : data().getAsJsonObject("videos").entrySet()) {
            for (JsonElement e : method.getValue().getAsJsonArray()) {
                if (LfServer.str(e.getAsJsonObject(), "v_id").equals(vId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A free method video, or one the user bought. */
    static boolean mayPlay(String user, JsonObject video) throws IOException {
        return video.get("price").getAsDouble() == 0 || bought(user, video);
    }

    private static boolean bought(String user, JsonObject video) throws IOException {
        JsonElement bought = data().getAsJsonObject("purchases").get(user);
        return bought != null && bought.getAsJsonArray().contains(video.get("v_id"));
    }

    private static LfServer.Reply reportStatus(String status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        return LfServer.Reply.json(reply);
    }

    private static LfServer.Reply status(int status, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        if (data != null) {
            reply.add("data", data);
        }
        return LfServer.Reply.json(reply);
    }
}
