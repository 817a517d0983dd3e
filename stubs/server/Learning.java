// The small replacement of the app's server for this machine: a stand-in, not the real server.
// Learning records: POST /mofang/putLearningData {username, methodid, Type} records that a user studied
// a method (Type 0, a method page) and POST /mofang/getLearnCourseData {username} answers the user's
// studied methods (from the method menu) and the overall mastery. Records are kept in memory only;
// record() is there for the parts that score a method (learndeep, a fraction).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public final class Learning {

    /** Per user: method id to learndeep, in the order first studied. */
    private static final Map<String, Map<String, Double>> RECORDS = new ConcurrentHashMap<>();

    private Learning() {
    }

    static void register() {
        LfServer.http(8003, "/mofang/putLearningData", Learning::putLearningData);
        LfServer.http(8003, "/mofang/getLearnCourseData", Learning::getLearnCourseData);
    }

    /** Records a studied method; a known method keeps the larger learndeep. */
    public static void record(String user, String methodId, double learndeep) {
        Map<String, Double> methods = RECORDS.computeIfAbsent(user, u -> Collections.synchronizedMap(new LinkedHashMap<>()));
        methods.merge(methodId, learndeep, Math::max);
    }

    private static LfServer.Reply putLearningData(LfServer.Request request) throws Exception {
        if (!"POST".equals(request.method)) {
            return null;
        }
        String user = request.params.getOrDefault("username", "");
        String methodId = request.params.getOrDefault("methodid", "");
        JsonObject reply = new JsonObject();
        if (Accounts.user(user) == null || method(methodId) == null) {
            reply.addProperty("status", 404);
        } else {
            record(user, methodId, 0);
            reply.addProperty("status", 200);
        }
        return LfServer.Reply.json(reply);
    }

    /** {"master":"<mean learndeep of all menu methods, in %>","learning":[Recommend...]}. */
    private static LfServer.Reply getLearnCourseData(LfServer.Request request) throws Exception {
        if (!"POST".equals(request.method)) {
            return null;
        }
        Map<String, Double> methods = RECORDS.getOrDefault(request.params.getOrDefault("username", ""), new HashMap<>());
        JsonArray learning = new JsonArray();
        double sum = 0;
        synchronized (methods) {
            for (Map.Entry<String, Double> e : methods.entrySet()) {
                Element m = method(e.getKey());
                JsonObject item = new JsonObject();
                item.addProperty("learndeep", e.getValue());
                item.addProperty("method_id", e.getKey());
                item.addProperty("method_name", m.getAttribute("name"));
                item.addProperty("url_left", m.getAttribute("url_left"));
                item.addProperty("url_right", m.getAttribute("url_right"));
                item.addProperty("star", Integer.parseInt(m.getAttribute("star")));
                learning.add(item);
                sum += e.getValue();
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("master", Math.round(100 * sum / Math.max(1, methodCount())) + "%");
        reply.add("learning", learning);
        return LfServer.Reply.json(reply);
    }

    private static NodeList methods() throws Exception {
        String name = LfServer.str(LfServer.readJson("method_menu.json"), "filename");
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(LfServer.data("files/" + name)).getDocumentElement();
        return root.getElementsByTagName("method");
    }

    private static int methodCount() throws Exception {
        return methods().getLength();
    }

    /** The menu's method element with this id, or null. */
    private static Element method(String id) throws Exception {
        NodeList list = methods();
        for (int i = 0; i < list.getLength(); i++) {
            Element m = (Element) list.item(i);
            if (!id.isEmpty() && id.equals(m.getAttribute("id"))) {
                return m;
            }
        }
        return null;
    }
}
