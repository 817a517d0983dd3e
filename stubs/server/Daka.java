// Part of the server replacement (a stand-in, not the real server): the daily check-in (status, the
// question files to answer, the finish that records the day) on 8003, the question files at their
// download path /daka/<name>; the course it names is played through session 1111 (CoursePlay). Check-in
// days are kept per user in memory, seeded from data/daka.json (seeded days are counted back from today).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Daka {
    private static final Map<String, Set<LocalDate>> SIGNED = new ConcurrentHashMap<>();
    private static JsonObject data;

    private Daka() {
    }

    static void register() {
        LfServer.http(8003, "/mofang/getSigninCheck", Daka::check);
        LfServer.http(8003, "/mofang/getSigninClick", Daka::click);
        LfServer.http(8003, "/mofang/getSigninFinish", Daka::finish);
        LfServer.http(8003, "/daka/", Daka::questionFile);
    }

    private static synchronized JsonObject data() throws IOException {
        if (data == null) {
            data = LfServer.readJson("daka.json");
        }
        return data;
    }

    /** The user's set under key, first filled from daka.json. */
    private static <T> Set<T> seeded(Map<String, Set<T>> store, String phone, String key) {
        return store.computeIfAbsent(phone, p -> {
            Set<T> set = ConcurrentHashMap.newKeySet();
            try {
                JsonElement seed = data().getAsJsonObject(key).get(p);
                if (seed != null) {
                    for (JsonElement e : seed.getAsJsonArray()) {
                        @SuppressWarnings("unchecked")
                        T value = (T) (key.equals("signedDaysAgo") ? LocalDate.now().minusDays(e.getAsInt()) : e.getAsString());
                        set.add(value);
                    }
                }
            } catch (IOException e) {
                LfServer.log("daka.json: " + e);
            }
            return set;
        });
    }

    private static Set<LocalDate> signed(String phone) {
        return seeded(SIGNED, phone, "signedDaysAgo");
    }

    /** Days signed in a row, ending today or, when today is not signed yet, yesterday. */
    private static int streak(String phone) {
        Set<LocalDate> days = signed(phone);
        LocalDate day = days.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int n = 0;
        while (days.contains(day)) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    private static LfServer.Reply reply(int status, JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        if (payload != null) {
            reply.add("data", payload);
        }
        return LfServer.Reply.json(reply);
    }

    /** {phone}: 200 with {countinueSign}; 204 for an unknown user. */
    private static LfServer.Reply check(LfServer.Request request) {
        String phone = request.params.getOrDefault("phone", "");
        if (Accounts.user(phone) == null) {
            return reply(204, null);
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("countinueSign", streak(phone));
        return reply(200, bean);
    }

    /** {phone}: 200 with the question files to answer; 410 when today is already signed. */
    private static LfServer.Reply click(LfServer.Request request) throws IOException {
        String phone = request.params.getOrDefault("phone", "");
        if (Accounts.user(phone) == null) {
            return reply(204, null);
        }
        if (signed(phone).contains(LocalDate.now())) {
            return reply(410, null);
        }
        return reply(200, data().getAsJsonArray("questions"));
    }

    /** {phone}: records today and answers 202 with the className of the course to study. */
    private static LfServer.Reply finish(LfServer.Request request) throws IOException {
        String phone = request.params.getOrDefault("phone", "");
        if (Accounts.user(phone) == null) {
            return reply(204, null);
        }
        signed(phone).add(LocalDate.now());
        return reply(202, data().get("course"));
    }

    /** GET /daka/<name>: a question file under data/daka/. */
    private static LfServer.Reply questionFile(LfServer.Request request) throws IOException {
        String name = request.path.substring("/daka/".length());
        File file = LfServer.data("daka/" + name);
        if (!"GET".equals(request.method) || name.isEmpty() || name.contains("/") || name.startsWith(".") || !file.isFile()) {
            return null;
        }
        return new LfServer.Reply(200, "application/xml; charset=utf-8", LfServer.readAll(file));
    }
}
