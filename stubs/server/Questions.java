// The small replacement of the app's server for this machine: a stand-in, not the real server.
// Questions: real-exam categories and papers, module practice, the wrong-question book and the
// collection (POST/GET /mofang/<method> on 8003, JSON bodies, status 203 when it went well).
// Categories, papers, modules and questions come from data/questions.json; each user's wrong
// questions, collection and module results are kept in memory only.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Questions {

    private static final int OK = 203;
    private static final int NOT_FOUND = 204;

    private static JsonObject data = new JsonObject();
    private static final Map<Integer, JsonObject> QUESTIONS = new LinkedHashMap<>();
    private static final Map<String, UserStore> USERS = new ConcurrentHashMap<>();

    /** One user's wrong-question book (group name to question ids), collection and module results. */
    private static final class UserStore {
        final Map<String, Set<Integer>> mistakes = new LinkedHashMap<>();
        final Set<Integer> collection = new LinkedHashSet<>();
        final Map<String, int[]> modules = new LinkedHashMap<>(); // kind -> {right, wrong, seconds}
    }

    private interface Method {
        JsonObject answer(JsonObject request) throws Exception;
    }

    private Questions() {
    }

    static void register() {
        try {
            data = LfServer.readJson("questions.json");
            for (JsonElement e : data.getAsJsonArray("questions")) {
                QUESTIONS.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
            }
            LfServer.log(QUESTIONS.size() + " questions loaded");
        } catch (Exception e) {
            LfServer.log("no questions loaded: " + e);
        }
        path("getProvinceQuestionData", r -> categories());
        path("getRealPaperData", Questions::papers);
        path("getPaperData", Questions::paperQuestions);
        path("getQuestionData", r -> question(intOf(r, "questionId"), ""));
        path("addErrorQuestionData", Questions::addPaperMistakes);
        path("collectQuestion", r -> collect(r, true));
        path("cancelCollectQuestion", r -> collect(r, false));
        path("deleteErrorQuestionData", Questions::deleteMistake);
        path("getModuleData", Questions::moduleOverview);
        path("getModuleQuestionData", Questions::moduleOverview);
        path("getModuleRandomData", Questions::moduleQuestions);
        path("submitModuleData", Questions::submitModule);
        path("addModuleErrorData", Questions::addModuleMistakes);
        path("getErrorQuestionData", Questions::mistakeBook);
        path("getCollectData", Questions::collectionBook);
    }

    private static void path(String method, Method m) {
        LfServer.http(8003, "/mofang/" + method, request -> {
            JsonObject body = LfServer.parseStrict(request.text());
            return LfServer.Reply.json(m.answer(body != null ? body : new JsonObject()));
        });
    }

    // ---- real papers ----

    private static JsonObject categories() {
        JsonArray information = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject row = label(c);
            if (c.has("childrenLabels")) {
                JsonArray children = new JsonArray();
                int count = 0;
                for (JsonElement child : c.getAsJsonArray("childrenLabels")) {
                    JsonObject childRow = label(child.getAsJsonObject());
                    count += childRow.getAsJsonObject("labelMeta").get("paperCount").getAsInt();
                    children.add(childRow);
                }
                row.getAsJsonObject("labelMeta").addProperty("paperCount", count);
                row.add("childrenLabels", children);
            }
            information.add(row);
        }
        JsonObject reply = status(OK);
        reply.add("information", information);
        return reply;
    }

    private static JsonObject label(JsonObject category) {
        int id = category.get("id").getAsInt();
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("name", LfServer.str(category, "name"));
        JsonObject meta = new JsonObject();
        meta.addProperty("paperCount", papersOf(id).size());
        row.add("labelMeta", meta);
        return row;
    }

    private static List<JsonObject> papersOf(int category) {
        List<JsonObject> papers = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("papers")) {
            if (e.getAsJsonObject().get("category").getAsInt() == category) {
                papers.add(e.getAsJsonObject());
            }
        }
        return papers;
    }

    private static JsonObject paper(int paperId) {
        for (JsonElement e : data.getAsJsonArray("papers")) {
            if (e.getAsJsonObject().get("paperId").getAsInt() == paperId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** {"id"}: the papers of a category, each with its total score (the sum of its questions'). */
    private static JsonObject papers(JsonObject request) {
        JsonArray classification = new JsonArray();
        for (JsonObject p : papersOf(intOf(request, "id"))) {
            JsonObject row = new JsonObject();
            row.addProperty("name", LfServer.str(p, "name"));
            row.addProperty("paperId", p.get("paperId").getAsInt());
            row.addProperty("time", p.get("time").getAsInt());
            double score = 0;
            for (JsonElement id : p.getAsJsonArray("questions")) {
                score += QUESTIONS.get(id.getAsInt()).get("score").getAsDouble();
            }
            row.addProperty("score", score);
            row.add("chapters", p.get("chapters"));
            classification.add(row);
        }
        JsonObject reply = status(OK);
        reply.add("classification", classification);
        return reply;
    }

    /** {"paper_id","username"}: the paper's questions, each marked collected or not for the user. */
    private static JsonObject paperQuestions(JsonObject request) {
        JsonObject p = paper(intOf(request, "paper_id"));
        if (p == null) {
            return status(NOT_FOUND, "没有该试卷");
        }
        String user = LfServer.str(request, "username");
        JsonArray list = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("questions")) {
            list.add(question(id.getAsInt(), user));
        }
        JsonObject reply = status(OK);
        reply.add("classification", list);
        return reply;
    }

    /** A copy of a question with the user's collection mark and no choice of the user's yet. */
    private static JsonObject question(int id, String user) {
        JsonObject q = QUESTIONS.get(id);
        if (q == null) {
            return status(NOT_FOUND, "没有该试题");
        }
        JsonObject copy = q.deepCopy();
        UserStore store = USERS.get(user);
        synchronized (Questions.class) {
            copy.addProperty("collection", store != null && store.collection.contains(id) ? 1 : 0);
        }
        copy.addProperty("myChoice", "");
        return copy;
    }

    /** {"username","paper_id","mistakes":[ids]}: the wrong answers go under the paper's name. */
    private static JsonObject addPaperMistakes(JsonObject request) {
        JsonObject p = paper(intOf(request, "paper_id"));
        if (p == null) {
            return status(NOT_FOUND, "没有该试卷");
        }
        return addMistakes(request, LfServer.str(p, "name"));
    }

    /** {"username","type","mistakes":[ids]}: the wrong answers go under the module's name. */
    private static JsonObject addModuleMistakes(JsonObject request) {
        String kind = LfServer.str(request, "type");
        if (!modules().contains(kind)) {
            return status(NOT_FOUND, "没有该模块");
        }
        return addMistakes(request, kind);
    }

    private static JsonObject addMistakes(JsonObject request, String group) {
        String user = LfServer.str(request, "username");
        if (Accounts.user(user) == null) {
            return status(NOT_FOUND, "用户不存在");
        }
        JsonElement mistakes = request.get("mistakes");
        if (mistakes == null || !mistakes.isJsonArray()) {
            return status(NOT_FOUND, "没有错题");
        }
        synchronized (Questions.class) {
            Set<Integer> ids = store(user).mistakes.computeIfAbsent(group, g -> new LinkedHashSet<>());
            for (JsonElement id : mistakes.getAsJsonArray()) {
                if (QUESTIONS.containsKey(id.getAsInt())) {
                    ids.add(id.getAsInt());
                }
            }
        }
        return status(OK, "提交成功");
    }

    /** {"username","questionId"}: removes the question from every group of the user's book. */
    private static JsonObject deleteMistake(JsonObject request) {
        String user = LfServer.str(request, "username");
        int id = intOf(request, "questionId");
        boolean removed = false;
        synchronized (Questions.class) {
            UserStore store = USERS.get(user);
            if (store != null) {
                for (Set<Integer> ids : store.mistakes.values()) {
                    removed |= ids.remove(id);
                }
            }
        }
        return removed ? status(OK, "移除成功") : status(NOT_FOUND, "错题本中没有该题");
    }

    /** {"username","questionId"}: adds to or removes from the user's collection. */
    private static JsonObject collect(JsonObject request, boolean add) {
        String user = LfServer.str(request, "username");
        int id = intOf(request, "questionId");
        if (Accounts.user(user) == null || !QUESTIONS.containsKey(id)) {
            return status(NOT_FOUND, "没有该试题");
        }
        boolean changed;
        synchronized (Questions.class) {
            changed = add ? store(user).collection.add(id) : store(user).collection.remove(id);
        }
        if (!changed) {
            return status(NOT_FOUND, add ? "已收藏" : "未收藏");
        }
        return status(OK, add ? "收藏成功" : "取消成功");
    }

    // ---- module practice ----

    private static List<String> modules() {
        List<String> kinds = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("modules")) {
            kinds.add(e.getAsString());
        }
        return kinds;
    }

    private static List<Integer> questionsOf(String kind) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject q : QUESTIONS.values()) {
            if (kind.equals(LfServer.str(q, "kind"))) {
                ids.add(q.get("id").getAsInt());
            }
        }
        return ids;
    }

    /** {"username"}: accuracy, time and questions done over all modules, and each module's progress. */
    private static JsonObject moduleOverview(JsonObject request) {
        String user = LfServer.str(request, "username");
        int right = 0;
        int wrong = 0;
        int seconds = 0;
        JsonArray module = new JsonArray();
        synchronized (Questions.class) {
            UserStore store = USERS.get(user);
            for (String kind : modules()) {
                int[] result = store != null ? store.modules.get(kind) : null;
                int done = result == null ? 0 : result[0] + result[1];
                if (result != null) {
                    right += result[0];
                    wrong += result[1];
                    seconds += result[2];
                }
                JsonObject row = new JsonObject();
                row.addProperty("name", kind);
                row.addProperty("done", done);
                row.addProperty("count", questionsOf(kind).size());
                module.add(row);
            }
        }
        JsonObject reply = status(OK);
        reply.addProperty("accuary", right + wrong == 0 ? "0%" : Math.round(100.0 * right / (right + wrong)) + "%");
        reply.addProperty("time", seconds);
        reply.addProperty("question_count", right + wrong);
        reply.add("module", module);
        return reply;
    }

    /** {"name"}: up to moduleQuestionCount of the module's questions in random order. */
    private static JsonObject moduleQuestions(JsonObject request) {
        List<Integer> ids = questionsOf(LfServer.str(request, "name"));
        if (ids.isEmpty()) {
            return status(NOT_FOUND, "暂无数据");
        }
        Collections.shuffle(ids);
        JsonArray content = new JsonArray();
        for (int id : ids.subList(0, Math.min(ids.size(), data.get("moduleQuestionCount").getAsInt()))) {
            content.add(question(id, ""));
        }
        JsonObject reply = status(OK);
        reply.add("content", content);
        return reply;
    }

    /** {"username","rightnum","wrongnum","time","kind"}: adds one practice's result to the module. */
    private static JsonObject submitModule(JsonObject request) {
        String user = LfServer.str(request, "username");
        String kind = LfServer.str(request, "kind");
        if (Accounts.user(user) == null || !modules().contains(kind)) {
            return status(NOT_FOUND, "提交失败");
        }
        synchronized (Questions.class) {
            int[] result = store(user).modules.computeIfAbsent(kind, k -> new int[3]);
            result[0] += Math.max(0, intOf(request, "rightnum"));
            result[1] += Math.max(0, intOf(request, "wrongnum"));
            result[2] += Math.max(0, intOf(request, "time"));
        }
        return status(OK, "提交成功");
    }

    // ---- the user's books ----

    /** {"username"}: one group per module, then one per paper with mistakes, each with its questions. */
    private static JsonObject mistakeBook(JsonObject request) {
        String user = LfServer.str(request, "username");
        Map<String, Set<Integer>> groups = new LinkedHashMap<>();
        for (String kind : modules()) {
            groups.put(kind, Collections.<Integer>emptySet());
        }
        synchronized (Questions.class) {
            UserStore store = USERS.get(user);
            if (store != null) {
                for (Map.Entry<String, Set<Integer>> g : store.mistakes.entrySet()) {
                    groups.put(g.getKey(), new LinkedHashSet<>(g.getValue()));
                }
            }
        }
        JsonObject reply = status(OK);
        reply.add("mistakes", groupsJson(groups, user));
        return reply;
    }

    /** {"username"}: the collected questions, one group per module. */
    private static JsonObject collectionBook(JsonObject request) {
        String user = LfServer.str(request, "username");
        Map<String, Set<Integer>> groups = new LinkedHashMap<>();
        synchronized (Questions.class) {
            UserStore store = USERS.get(user);
            for (String kind : modules()) {
                Set<Integer> ids = new LinkedHashSet<>();
                if (store != null) {
                    for (int id : store.collection) {
                        if (kind.equals(LfServer.str(QUESTIONS.get(id), "kind"))) {
                            ids.add(id);
                        }
                    }
                }
                groups.put(kind, ids);
            }
        }
        JsonObject collection = new JsonObject();
        collection.add("mistakes", groupsJson(groups, user));
        JsonObject reply = status(OK);
        reply.add("collection", collection);
        return reply;
    }

    private static JsonArray groupsJson(Map<String, Set<Integer>> groups, String user) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Set<Integer>> g : groups.entrySet()) {
            JsonArray content = new JsonArray();
            for (int id : g.getValue()) {
                content.add(question(id, user));
            }
            JsonObject row = new JsonObject();
            row.addProperty("name", g.getKey());
            row.addProperty("count", content.size());
            row.add("content", content);
            list.add(row);
        }
        return list;
    }

    // ---- helpers ----

    private static UserStore store(String user) {
        return USERS.computeIfAbsent(user, u -> new UserStore());
    }

    private static int intOf(JsonObject o, String key) {
        try {
            return Integer.parseInt(LfServer.str(o, key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonObject status(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", code);
        return reply;
    }

    private static JsonObject status(int code, String message) {
        JsonObject reply = status(code);
        reply.addProperty("message", message);
        return reply;
    }
}
