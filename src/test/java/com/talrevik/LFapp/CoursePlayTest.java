/*
 * Drives the course screens under Robolectric against a local server started before each test. It
 * logs in through AccountTest, opens activities, then waits with Await for replies handled on
 * worker threads. Every activity a test opens goes into OPENED, so the @After hook can pause, stop
 * and destroy it and reset the pay answer to unpaid; handoutDownloadsOnlyForABoughtCourse also
 * calls that hook midway to switch users. The helpers find started intents by target class and
 * collect shown texts by walking the view tree. They also fetch course beans from the broadcast
 * endpoint and lay out the course table so its rows exist to be tapped.
 */
package com.talrevik.LFapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talrevik.LFapp.all_interestClass.pay_result.AliPayActivity;
import com.talrevik.LFapp.all_interestClass.video_player_activity.CoursePlayersActivity;
import com.talrevik.LFapp.all_interestClass.video_player_activity.VideoCourseActivity;
import com.talrevik.LFapp.entity.db.StudyRecordBean;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;
import com.talrevik.LFapp.util.HttpConstant;
import com.talrevik.LFapp.util.SharedPreferencesUtils;
import com.talrevik.LFapp.view.activity.MainPageActivity;
import com.talrevik.LFapp.view.activity.all_mine.MycourseActivity;
import com.talrevik.LFapp.view.activity.all_mine.studyrecord.StudyRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course page with its player, buying a course, handouts, the full-screen video page, study
 * history and my courses. User 1 owns course 102 and the item YYL01; user 2 owns nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursePlayTest {

    @Before
    public void setUp() {
        // Started before every test, since course() and the course page fetch their data over
        // HTTP.
        server.LfServer.start();
        // Marks the first-launch agreement as accepted, so the login screen opened by
        // AccountTest.login shows no agreement popup.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "first_open", true);
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Screens left open would stay subscribed to the course page's events. */
    @After
    public void closeAndUnpay() {
        // Sets the pay answer back to unpaid, because the buying test switches it to paid partway
        // through.
        PayTask.answerPaid(false);
        for (ActivityController<?> c : OPENED) {
            // The lifecycle calls go in order: pause before stop, stop before destroy.
            c.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /**
     * setup() creates, starts, resumes and shows the activity; the controller is recorded so the
     * activity is torn down after the test.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(c);
        return c.get();
    }

    /**
     * Waiting until the main page has been started marks the login as finished before the test
     * goes on.
     */
    private static void login(String phone, String password) {
        MainActivity main = AccountTest.login(phone, password);
        started(main, MainPageActivity.class);
    }

    /**
     * Polls until the activity has started an intent whose component is the target class, draining
     * and dropping every other started intent on the way. The one-element array carries the match
     * out of the lambda.
     */
    private static Intent started(Activity activity, Class<?> target) {
        Intent[] found = new Intent[1];
        Await.until(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(target.getName()))) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            // Stores the candidate, even when null, and stops polling once it is non-null. Intents
            // dropped here cannot be read by a later call.
            return (found[0] = next) != null;
        });
        return found[0];
    }

    /**
     * Depth-first walk. A TextView adds its text only if it and all its ancestors are visible. A
     * hidden ViewGroup's children are still walked, but since they count as hidden too, they add
     * nothing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static boolean shows(Activity activity, String text) {
        // Exact match against the whole text of one shown TextView, not a substring search.
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    private static RecordCourseBean course(String id) throws Exception {
        // Fetches the full course list synchronously on the test thread and returns the bean whose
        // id equals the argument. An unknown id fails the test with that id as the message.
        String json = new OkHttpClient().newCall(new Request.Builder().url(HttpConstant.baseIp + "/mofang/broadcast").build())
                .execute().body().string();
        for (RecordCourseBean bean : com.alibaba.fastjson.JSONObject.parseObject(json).getJSONArray("data").toJavaList(RecordCourseBean.class)) {
            if (bean.getId().equals(id)) {
                return bean;
            }
        }
        throw new AssertionError(id);
    }

    /** The course page as the paid course list opens it, once its pay state has arrived. */
    private static ActivityController<CoursePlayersActivity> coursePage(String id) throws Exception {
        // These bundle keys are the extras CoursePlayersActivity is started with. courseType is
        // "pay" here, while the my-courses list sends "my".
        Bundle bundle = new Bundle();
        bundle.putSerializable("recordCourseBeans", course(id));
        bundle.putString("fromActivity", "FaceToFaceFragment");
        bundle.putString("courseType", "pay");
        ActivityController<CoursePlayersActivity> page = Robolectric.buildActivity(CoursePlayersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CoursePlayersActivity.class).putExtras(bundle)).setup();
        OPENED.add(page);
        // The download button turning visible is the signal that the pay state has been applied to
        // the page.
        Await.until(() -> page.get().findViewById(R.id.btn_download).getVisibility() == View.VISIBLE);
        // Ten rounds of a looper idle plus a 50 ms sleep give about half a second for the later
        // reply to be handled before anything is tapped.
        for (int i = 0; i < 10; i++) { // the first 1111 reply (cover only) comes in too
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return page;
    }

    /**
     * Measures and lays out the table at a fixed 480 by 800 pixels so its view holders exist, then
     * clicks the row at the given adapter position. A position with no laid-out holder throws
     * NullPointerException.
     */
    private static void tapEpisode(CoursePlayersActivity page, int position) {
        RecyclerView table = page.findViewById(R.id.rv_coursetable);
        table.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 480, 800);
        table.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The next started ACTION_VIEW (a handout opened), past the permission requests. */
    private static Intent viewIntent(Activity activity) {
        // Returns null once the started-intent queue runs out without an ACTION_VIEW intent. The
        // handout test relies on that null to prove no handout was opened.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && !Intent.ACTION_VIEW.equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private static void awaitToast(String text) {
        // Polls because the toast is raised while handling a reply; only the latest toast's text
        // is compared.
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void awaitPlaying(Activity page, String fileId) {
        // The player shows a playing line: a fixed prefix followed by the file id. Matching it
        // exactly proves which episode started.
        Await.until(() -> shows(page, "正在播放 1257031558/" + fileId));
    }

    @Test
    public void coursePageShowsItsTabsAndPlaysABoughtEpisode() throws Exception {
        login("13800000001", "123456");
        // Because course 102 is owned, the pay button is gone and the second row (index 1) plays
        // its own file, video_c102e2.
        CoursePlayersActivity page = coursePage("102").get();
        assertTrue(texts(page.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("课程介绍", "课程表", "教师介绍")));
        assertEquals("数学运算与数字推理的系统课。", ((TextView) page.findViewById(R.id.tv_introduce)).getText().toString());
        // The teacher list fills from a separate reply, hence a wait rather than a direct
        // assertion.
        Await.until(() -> texts(page.findViewById(R.id.rv_teacherintroduce)).contains("李老师"));
        assertEquals(View.GONE, page.findViewById(R.id.view_pay).findViewById(R.id.btn_pay).getVisibility());
        tapEpisode(page, 1);
        awaitPlaying(page, "video_c102e2");
    }

    @Test
    public void unboughtEpisodeAsksToBuyWhileTheAuditionPlays() throws Exception {
        login("13800000002", "654321");
        // With nothing owned, the pay button shows. Row 1 is refused with a toast, while row 0,
        // the audition, still plays.
        CoursePlayersActivity page = coursePage("301").get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_pay).findViewById(R.id.btn_pay).getVisibility());
        tapEpisode(page, 1);
        awaitToast("您还未购买");
        tapEpisode(page, 0);
        awaitPlaying(page, "video_c301e1");
    }

    @Test
    public void buyingUnlocksTheCourseOnlyWhenThePayServiceAnswersPaid() throws Exception {
        login("13800000002", "654321");
        // Course 201 is bought twice. First under an unpaid answer, which must leave it locked.
        // Then under a paid answer, after which the page hides its pay button and plays row 1.
        ActivityController<CoursePlayersActivity> controller = coursePage("201");
        CoursePlayersActivity page = controller.get();
        page.findViewById(R.id.view_pay).findViewById(R.id.btn_pay).performClick();
        // The pay button only starts the pay screen; its intent is then opened as a real activity
        // so the test can drive it.
        Intent order = started(page, AliPayActivity.class);
        AliPayActivity pay = open(AliPayActivity.class, order);
        assertEquals("￥299", ((TextView) pay.findViewById(R.id.text_price)).getText().toString());
        assertTrue(((TextView) pay.findViewById(R.id.text_order_num)).getText().toString().startsWith("androidMFC"));

        pay.findViewById(R.id.payV2).performClick(); // the stand-in answers unpaid
        awaitToast("用户中途取消");
        // An unpaid answer leaves the pay screen open; a paid one finishes it, as checked further
        // down.
        assertFalse(pay.isFinishing());
        tapEpisode(page, 1);
        awaitToast("您还未购买");

        PayTask.answerPaid(true);
        pay.findViewById(R.id.payV2).performClick();
        awaitToast("支付并记录成功");
        assertTrue(pay.isFinishing());
        // Sends the page to the background and brings it back to the front. The wait that follows
        // expects the returned page to hide its pay button.
        controller.pause().stop().restart().start().resume();
        Await.until(() -> page.findViewById(R.id.view_pay).findViewById(R.id.btn_pay).getVisibility() == View.GONE);
        tapEpisode(page, 1);
        awaitPlaying(page, "video_c201e2");
    }

    @Test
    public void handoutDownloadsOnlyForABoughtCourse() throws Exception {
        login("13800000001", "123456");
        ActivityController<CoursePlayersActivity> first = coursePage("102");
        CoursePlayersActivity bought = first.get();
        bought.findViewById(R.id.btn_download).performClick();
        // For the owned course, the download opens the handout URL through ACTION_VIEW. That URL
        // is then fetched to check it serves course 102's handout.
        Intent view = viewIntent(bought);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // try-with-resources closes the response after the checks.
        try (Response file = new OkHttpClient().newCall(new Request.Builder().url(view.getData().toString()).build()).execute()) {
            assertEquals(200, file.code());
            assertTrue(file.body().string().contains("handout 102"));
        }

        // Tears down user 1's screens, clears OPENED and resets the pay answer before logging in
        // as user 2; @After itself only runs at the end.
        closeAndUnpay();
        login("13800000002", "654321");
        CoursePlayersActivity notBought = coursePage("301").get();
        notBought.findViewById(R.id.btn_download).performClick();
        awaitToast("请先购买课程");
        RecyclerView table = notBought.findViewById(R.id.rv_coursetable);
        // tapEpisode lays the table out first, so row 1's holder exists for the download-icon
        // click on the next line.
        tapEpisode(notBought, 1);
        table.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_download).performClick();
        // The row's own download icon is refused with a different toast from the page's download
        // button.
        awaitToast("你还未购买该套课程");
        // Neither refusal started any ACTION_VIEW intent.
        assertNull(viewIntent(notBought));
    }

    @Test
    public void methodVideoPlaysFullScreen() {
        // Opens the full-screen player directly with a file id and class name, without logging in.
        // The playing line is checked at once, with no wait.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCourseActivity.class)
                .putExtra("fileId", "video_yyl01").putExtra("className", "YYL01");
        VideoCourseActivity video = open(VideoCourseActivity.class, intent);
        assertTrue(shows(video, "正在播放 1257031558/video_yyl01"));
    }

    @Test
    public void studyHistoryListsWhatWasWatchedAndReopensIt() throws Exception {
        login("13800000001", "123456");
        // Seeds four records before the history opens: a type 1 record holding course 102 as Gson
        // JSON, a named video record for item YYL01, and two method-video records keyed by id.
        StudyRecordBean course = new StudyRecordBean();
        course.setType(1);
        course.setDate("2024-05-01");
        course.setRecordContent(new com.google.gson.Gson().toJson(course("102")));
        course.save();
        StudyRecordBean video = new StudyRecordBean();
        video.setName("言语理解方法精讲");
        video.setInto("YYL01");
        video.setMoney("0.0");
        video.setDate("2024-05-02");
        video.save();
        for (String id : new String[]{"mv1010110_3", "mv1010110_2"}) { // a bought method video, an unpaid one
            StudyRecordBean method = new StudyRecordBean();
            method.setName(id);
            method.setInto(id);
            method.save();
        }

        // The positions clicked below assume the rows appear in the order the records were saved.
        StudyRecordActivity history = open(StudyRecordActivity.class, null);
        RecyclerView list = history.findViewById(R.id.recy_study_record);
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("数量关系系统班", "言语理解方法精讲")));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 reopens the course page, and the bean in its extras is course 102 again.
        RecordCourseBean reopened = (RecordCourseBean) started(history, CoursePlayersActivity.class).getSerializableExtra("recordCourseBeans");
        assertEquals("102", reopened.getId());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("video_yyl01", started(history, VideoCourseActivity.class).getStringExtra("fileId"));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // A method video's fileId is its id with a "video_" prefix, e.g. mv1010110_3 becomes
        // video_mv1010110_3.
        assertEquals("video_mv1010110_3", started(history, VideoCourseActivity.class).getStringExtra("fileId"));
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        for (int i = 0; i < 10; i++) { // its reply ("01") opens nothing and says nothing
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The unpaid method video in row 3 left no started activity and no toast at all.
        assertNull(shadowOf(history).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCoursesListsTheBoughtCoursesAndOpensOne() {
        login("13800000001", "123456");
        MycourseActivity mine = open(MycourseActivity.class, null);
        // The list fills from a reply, so the test waits for course 102's title; a course user 1
        // does not own must be absent.
        Await.until(() -> texts(mine.getWindow().getDecorView()).contains("数量关系系统班"));
        assertFalse(texts(mine.getWindow().getDecorView()).contains("申论写作提升班"));
        RecyclerView list = mine.findViewById(R.id.rv_title);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 opens the course page with courseType "my" and the bean of course 102.
        Intent opened = started(mine, CoursePlayersActivity.class);
        assertEquals("my", opened.getStringExtra("courseType"));
        assertEquals("102", ((RecordCourseBean) opened.getSerializableExtra("recordCourseBeans")).getId());
    }
}
