// The small replacement of the app's server for this machine: a stand-in, not the real server.
// Exam-friend tab: the front page of the news site on 8030 (GET /), which the tab's exam-news page
// shows. Its chat rooms go through the IM stand-in (stubs/com/netease), not through this server.
package server;

public final class ExamFriend {

    private ExamFriend() {
    }

    static void register() {
        LfServer.http(8030, "/", ExamFriend::frontPage);
    }

    /** GET / only; "/" also catches the paths no area registered, which stay 404. */
    private static LfServer.Reply frontPage(LfServer.Request request) throws Exception {
        if (!"/".equals(request.path) || !"GET".equals(request.method)) {
            return null;
        }
        return new LfServer.Reply(200, "text/html; charset=utf-8", LfServer.readAll(LfServer.data("zixun/index.html")));
    }
}
