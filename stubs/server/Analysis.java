// The small replacement of the app's server for this machine: a stand-in, not the real server.
// Intelligent analysis (session 1305): the methods the user has learned and mastered, and five
// methods to study next, computed from the user's scored reports in MethodLearning.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Analysis {

    /** Methods a reply recommends (Recommend1 to Recommend5). */
    static final int RECOMMENDED = 5;

    private Analysis() {
    }

    static void register() {
        LfServer.session("1305", Analysis::analysis);
    }

    /**
     * 1305 {username}: learned / mastered (counts as strings), allearned / allmastered (the method
     * ids joined by '*', "*" for none; learned = answered on, mastered = last mastery at least
     * MethodLearning.MASTERED) and Recommend1..5: the learned methods not mastered, lowest mastery
     * first, then the methods not learned yet in menu order, then the mastered ones, lowest first.
     */
    private static Object analysis(JsonObject request) throws Exception {
        String user = LfServer.str(request, "username");
        if (Accounts.user(user) == null) {
            return LfServer.returnType("01");
        }
        Map<String, Double> mastery = MethodLearning.mastery(user);
        List<String> learned = new ArrayList<>();
        List<String> mastered = new ArrayList<>();
        List<String> weak = new ArrayList<>();
        List<String> fresh = new ArrayList<>();
        for (String id : MethodLearning.menuMethods()) {
            Double value = mastery.get(id);
            if (value == null) {
                fresh.add(id);
                continue;
            }
            learned.add(id);
            (value >= MethodLearning.MASTERED ? mastered : weak).add(id);
        }
        weak.sort((a, b) -> Double.compare(mastery.get(a), mastery.get(b)));
        List<String> strong = new ArrayList<>(mastered);
        strong.sort((a, b) -> Double.compare(mastery.get(a), mastery.get(b)));
        List<String> recommend = new ArrayList<>(weak);
        recommend.addAll(fresh);
        recommend.addAll(strong);
        JsonObject reply = new JsonObject();
        reply.addProperty("sessionType", "1305");
        reply.addProperty("learned", String.valueOf(learned.size()));
        reply.addProperty("mastered", String.valueOf(mastered.size()));
        reply.addProperty("allearned", learned.isEmpty() ? "*" : String.join("*", learned));
        reply.addProperty("allmastered", mastered.isEmpty() ? "*" : String.join("*", mastered));
        for (int i = 0; i < RECOMMENDED && i < recommend.size(); i++) {
            reply.addProperty("Recommend" + (i + 1), recommend.get(i));
        }
        return reply;
    }
}
