/*
 * Checks the home screen's intelligent analysis tab against the local server for one account.
 * setUp sends a socket message carrying the account and its MD5 password, then posts two question
 * reports, one wrong and one right. Each test logs in through MainActivity, builds
 * MainPageActivity from the intent it starts, selects the tab by its label and waits for a learned
 * count of 2. The tests then check the counts, the list extras, the suggested methods and the
 * practice and video intents they start.
 */
package com.talrevik.LFapp.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.talrevik.LFapp.MainActivity;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.all_interestClass.pay_result.AliPayActivity;
import com.talrevik.LFapp.all_interestClass.video_player_activity.RecordedCourseActivity;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.util.HttpConstant;
import com.talrevik.LFapp.view.activity.All_learned;
import com.talrevik.LFapp.view.activity.All_mastered;
import com.talrevik.LFapp.view.activity.MainPageActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.MethodLearnActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.QuestionsTrainingActivity;
import com.talrevik.LFapp.view.activity.all_mine.PersonalCenterActivity;
import com.talrevik.LFapp.view.activity.all_mine.md5mode.StringMD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The intelligent analysis tab: the learned and mastered counts of the user's scored reports with
 * their lists, the suggested methods (method page, practice, video), and the personal centre.
 */
@RunWith(RobolectricTestRunner.class)
public class IntelligentAnalysisTest {
    /**
     * Phone of the account shared by all three tests; its password is 777777.
     */
    private static final String USER = "13800000077";

    @Before
    public void setUp() throws Exception {
        server.LfServer.start();
        // The reply callback ignores what comes back; only the message sent with sessionType 1002,
        // the phone and the MD5 of 777777 matters here.
        new NettyJsonCallbackSender(APPInfoBean.IP, 7777, new JsonCallback() {
            @Override
            public void parseJsonString(String json) {
            }
        }).sendMessage("{\"sessionType\":\"1002\",\"username\":\"" + USER + "\",\"password\":\""
                + new StringMD5().StringMD5("777777") + "\"}");
        report("q1010110_1.xml", "02");    // wrong: learned, mastery 0
        report("q1010111_1.xml", "00");    // right: mastered
    }

    /**
     * Posts one answer for one question file to getQuestionReport and closes the response unread.
     * execute blocks until the reply, so both reports are in before any test starts.
     */
    private static void report(String file, String answer) throws Exception {
        String body = "{\"username\":\"" + USER + "\",\"question\":[{\"MD5\":\"" + file + "\",\"answer\":\"" + answer + "\"}]}";
        new OkHttpClient().newCall(new Request.Builder().url(HttpConstant.baseIp + "/mofang/getQuestionReport")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().close();
    }

    /** Waits, idling the main looper a second at a time (the practice button polls once a second). */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Ten-second real-time limit. Each turn idles the looper by one second of simulated time,
        // then sleeps 50 ms so server replies on other threads can arrive.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    private static Intent next(Activity activity, Class<?> target) throws InterruptedException {
        // The one-slot array lets the lambda hand out the intent it found. Each poll drains the
        // queue until an intent targets the class, and drops the rest.
        Intent[] found = new Intent[1];
        until(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(target.getName()))) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            return (found[0] = next) != null;
        });
        return found[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs in, opens the home screen it starts and chooses the tab, then waits for the analysis. */
    private static MainPageActivity openTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TextView) main.findViewById(R.id.username)).setText(USER);
        ((TextView) main.findViewById(R.id.password)).setText("777777");
        main.findViewById(R.id.login).performClick();
        // The login click only records the MainPageActivity intent, so the home screen is built
        // from that intent here.
        Intent home = next(main, MainPageActivity.class);
        MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class, home).setup().get();
        TabLayout tabs = page.findViewById(R.id.main_page_tabs);
        // The tab is chosen by its label, not its index; if no label matches, nothing is selected
        // and the wait below times out.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("智能分析".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        // The analysis views exist only once the tab's fragment has been created, so the null
        // check comes before reading; 2 is one learned method per report.
        until(() -> page.findViewById(R.id.learned_method) != null && text(page, R.id.learned_method).equals("2"));
        return page;
    }

    @Test
    public void countsOpenTheListsAndTheAvatarThePersonalCentre() throws Exception {
        MainPageActivity page = openTab();
        // Only the correct report counts as mastered. The learned extra joins method ids with *,
        // each taken from the file name, e.g. q1010110_1.xml gives 1010110.
        assertEquals("1", text(page, R.id.mastered_method));
        assertEquals("11", text(page, R.id.total_method));
        page.findViewById(R.id.learned_button).performClick();
        assertEquals("1010110*1010111", next(page, All_learned.class).getStringExtra("allearned"));
        page.findViewById(R.id.mastered_button).performClick();
        assertEquals("1010111", next(page, All_mastered.class).getStringExtra("allmastered"));
        page.findViewById(R.id.personal_center_image).performClick();
        next(page, PersonalCenterActivity.class);
    }

    /** The weakest learned method comes first, then the methods not learned yet in menu order. */
    @Test
    public void suggestedMethodOpensItsPageAndItsPracticeAgain() throws Exception {
        MainPageActivity page = openTab();
        // eighty_percent and hunder_percent hold the suggested method names; the method page
        // extras must match the label and carry its menu file and method id.
        assertEquals("言语理解方法综述", text(page, R.id.eighty_percent));
        page.findViewById(R.id.go_methodlearn_1).performClick();
        Intent method = next(page, MethodLearnActivity.class);
        assertEquals(text(page, R.id.hunder_percent), method.getStringExtra("dataName"));
        assertEquals("主旨类考点7：特殊选项秒杀法", method.getStringExtra("dataName"));
        assertEquals("1010110", method.getStringExtra("mongodbType"));
        assertEquals("method_menu_2.xml", method.getStringExtra("fileName"));
        for (int i = 0; i < 2; i++) {    // a second practice gets this method's files again, not more
            page.findViewById(R.id.go_questtraining_1).performClick();
            Intent training = next(page, QuestionsTrainingActivity.class);
            assertEquals("主旨类考点7：特殊选项秒杀法", training.getStringExtra("dataName"));
            assertEquals("1010110", training.getStringExtra("methodType"));
            // Method 1010110 has three question files, and the count stays three on the second
            // pass.
            assertEquals(3, training.getStringArrayListExtra("fileNameList").size());
        }
        page.findViewById(R.id.go_questtraining_2).performClick();    // a method with one question file
        assertEquals("[q1010601_1.xml]", next(page, QuestionsTrainingActivity.class).getStringArrayListExtra("fileNameList").toString());
    }

    /** Slot 1 (1010110) has a free video, slot 3 (1010502) one to pay for. */
    @Test
    public void videoPlaysWhenFreeAndOpensThePaymentWhenNot() throws Exception {
        MainPageActivity page = openTab();
        page.findViewById(R.id.go_interestclass_1).performClick();
        // The free slot opens the player directly with fileId video_mv plus the method id plus _1.
        // The paid slot opens AliPayActivity with the price, the same style of fileId and the
        // player's class name.
        assertEquals("video_mv1010110_1", next(page, RecordedCourseActivity.class).getStringExtra("fileId"));
        page.findViewById(R.id.go_interestclass_3).performClick();
        Intent pay = next(page, AliPayActivity.class);
        assertEquals("9.9", pay.getStringExtra("price"));
        assertEquals("video_mv1010502_1", pay.getStringExtra("fileId"));
        assertEquals(RecordedCourseActivity.class.getName(), pay.getStringExtra("activityClassName"));
    }
}
