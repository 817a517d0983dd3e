/*
 * Drives the method-learning screens under Robolectric against a local server started before each
 * test. Each test logs in through AccountTest, asks the server over the socket sender for the menu
 * file name (session type 1301), downloads that file, then builds MethodLearnActivity from a
 * hand-made intent. From there the tests follow the intents each screen starts: the go button
 * leads to QuestionsTrainingActivity, whose buttons lead to the error list, answer sheet and
 * Master_degree report. Much of each screen fills in asynchronously, so checks poll with
 * Await.until or run the main looper forward. Downloaded question files and saved preferences
 * carry state from one screen to the next within a test.
 */
package com.talrevik.LFapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.net.NettyFileGeter;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.util.HttpConstant;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.util.SharedPreferencesUtils;
import com.talrevik.LFapp.view.activity.MainPageActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.Answer_sheet;
import com.talrevik.LFapp.view.activity.all_methodLibrary.Master_degree;
import com.talrevik.LFapp.view.activity.all_methodLibrary.MethodLearnActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.MyErrorQuestionActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.MyErrorQuestionDetailActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.QuestionsTrainingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.talrevik.LFapp.AccountTest.started;
import static org.robolectric.Shadows.shadowOf;

/**
 * The method page (web pages, videos, learned count, "studied"), the XML question practice (answer,
 * next and previous, wrong answers, answer sheet, saved progress) and the mastery report the server
 * scores, with its buttons and the result reopened from the method page.
 */
@RunWith(RobolectricTestRunner.class)
public class MethodPracticeTest {
    /**
     * File name the server must report for session 1301. loginWithMenu asserts it and saves the
     * download under it, and openMethod passes it as the page's fileName extra.
     */
    private static final String MENU = "method_menu_2.xml";

    /**
     * Runs before every test: starts the local server and stores first_open as true in the
     * application's shared preferences before any activity is built.
     */
    @Before
    public void setUp() {
        server.LfServer.start();
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "first_open", true);
    }

    /** Logs in, then fetches the method menu file as the method tree does (1301, then the file). */
    private static void loginWithMenu(String phone, String password) throws Exception {
        // started, imported from AccountTest, checks here that the login moved on to
        // MainPageActivity; the intent it returns is not used.
        MainActivity main = AccountTest.login(phone, password);
        started(main, MainPageActivity.class);
        // One-element array, because the anonymous callback can only capture effectively final
        // locals and must still hand the parsed name back.
        String[] name = new String[1];
        new NettyJsonCallbackSender(APPInfoBean.IP, 7777, new JsonCallback() {
            @Override
            public void parseJsonString(String json) {
                name[0] = JsonUtil.toStringMap(json).get("filename");
            }
        }).sendMessage("{\"sessionType\":\"1301\"}");
        // Asserted straight after sendMessage with no wait, so the test relies on the reply having
        // been parsed by the time sendMessage returns.
        assertEquals(MENU, name[0]);
        // Saves the menu under APPInfoBean.FilePath, the same directory the later file-existence
        // checks on question files look in.
        new NettyFileGeter(APPInfoBean.IP, 7777, null).getFile(MENU, APPInfoBean.FilePath + "/" + MENU);
    }

    /** The method page as a leaf of the method tree opens it. */
    private static MethodLearnActivity openMethod(String name, String id) {
        // URLs are passed relative; the page is expected to load them under HttpConstant.baseIp.
        // For id 1010110 the left extra is static/method/1010110/left.html and the first test
        // expects baseIp + "/static/method/1010110/left.html". methodId is always "3", and
        // mongodbType repeats the id.
        Intent leaf = new Intent(RuntimeEnvironment.getApplication(), MethodLearnActivity.class)
                .putExtra("dataName", name).putExtra("URL_left", "static/method/" + id + "/left.html")
                .putExtra("URL_right", "static/method/" + id + "/right.html").putExtra("fileName", MENU)
                .putExtra("methodId", "3").putExtra("mongodbType", id);
        // setup() takes the activity through create, start and resume, so its views and first
        // requests exist once this returns.
        return Robolectric.buildActivity(MethodLearnActivity.class, leaf).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the option's drawable was built from, so marks can be compared with
     * R.drawable constants instead of bitmaps.
     */
    private static int mark(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks "go practise" until the question list has come (before that it says the questions are not in). */
    private static Intent goPractise(MethodLearnActivity page) {
        // Holder for the intent, because the lambda passed to Await.until can't assign a local.
        Intent[] training = new Intent[1];
        Await.until(() -> {
            // Each try clicks again: until the question list has arrived a click starts nothing,
            // and getNextStartedActivity consumes the intent it returns, so the first non-null one
            // is the practice.
            page.findViewById(R.id.goButton).performClick();
            return (training[0] = shadowOf(page).getNextStartedActivity()) != null;
        });
        return training[0];
    }

    /**
     * Builds a fresh practice screen from the intent; reusing one intent lets a test reopen the
     * same practice and meet its saved progress.
     */
    private static QuestionsTrainingActivity train(Intent intent) {
        return Robolectric.buildActivity(QuestionsTrainingActivity.class, intent).setup().get();
    }

    @Test
    public void methodPageShowsTheMethodAndOpensItsPractice() throws Exception {
        // Uses the second test account throughout this test.
        loginWithMenu("13800000002", "654321");
        MethodLearnActivity page = openMethod("主旨类考点7：特殊选项秒杀法", "1010110");
        assertEquals("主旨类考点7：特殊选项秒杀法", text(page, R.id.topic_textView));
        assertEquals(HttpConstant.baseIp + "/static/method/1010110/left.html", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals(HttpConstant.baseIp + "/static/method/1010110/right.html", shadowOf((WebView) page.findViewById(R.id.webView2)).getLastLoadedUrl());
        // The method count arrives asynchronously; "/4" is the text the menu yields for this
        // method's group.
        Await.until(() -> text(page, R.id.AllmethodsText).equals("/4"));
        RecyclerView videos = page.findViewById(R.id.rv_content);
        Await.until(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 3);
        // Opening the video list must make its container visible; the three rows were already
        // awaited.
        page.findViewById(R.id.ai_shipin).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_rv_content).getVisibility());
        // Runs two seconds of main-looper time, after which the page has stored "1" under the
        // method's name in preferences.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("1", SharedPreferencesUtils.getParam(page, "主旨类考点7：特殊选项秒杀法", ""));

        Intent training = goPractise(page);
        assertEquals(QuestionsTrainingActivity.class.getName(), training.getComponent().getClassName());
        // The practice gets three question files named from the method id, q1010110_1.xml to
        // q1010110_3.xml, and the id as methodType.
        assertEquals(Arrays.asList("q1010110_1.xml", "q1010110_2.xml", "q1010110_3.xml"), training.getStringArrayListExtra("fileNameList"));
        assertEquals("1010110", training.getStringExtra("methodType"));

        // A method whose practice has no questions: after its count loads, one click only shows a
        // toast and starts nothing.
        MethodLearnActivity none = openMethod("逻辑支持题考点4：特殊选项秒杀法", "1030204");
        Await.until(() -> text(none, R.id.AllmethodsText).equals("/2"));
        none.findViewById(R.id.goButton).performClick();
        assertEquals("试题正在录入，敬请期待！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void practiseAnswerReviewResumeAndSubmitForAMasteryReport() throws Exception {
        // The first account is used so the saved progress and report here stay apart from the
        // other tests' account.
        loginWithMenu("13800000001", "123456");
        Intent start = goPractise(openMethod("主旨类考点7：特殊选项秒杀法", "1010110"));
        QuestionsTrainingActivity t = train(start);
        // Question 1 is loaded asynchronously; "1/3" is the current position over the total.
        Await.until(() -> text(t, R.id.textview_test_question_title).startsWith("1.依次填入"));
        assertEquals("1/3", text(t, R.id.textview_prepare_test_total));

        // question 1 answered wrong (B for A): locked, both marks, explanation
        t.findViewById(R.id.view_test_question_b).performClick();
        // Choosing the wrong B must show the wrong-answer panel, mark B wrong and A right, and
        // lock the options.
        assertEquals(View.VISIBLE, t.findViewById(R.id.view_test_question_wrong_layout).getVisibility());
        assertEquals(R.drawable.ic_image_wrong_option, mark(t, R.id.imageview_test_question_b_top));
        assertEquals(R.drawable.ic_image_correct_options, mark(t, R.id.imageview_test_question_a_top));
        assertEquals("B", text(t, R.id.youranswer));
        assertEquals("A", text(t, R.id.trueanswer));
        assertTrue(!t.findViewById(R.id.view_test_question_a).isClickable());
        // The explanation page comes from the method's directory, q1.html for question 1.
        assertEquals(HttpConstant.baseIp + "/static/method/1010110/q1.html",
                shadowOf((WebView) t.findViewById(R.id.webview_test_question_explaindetail)).getLastLoadedUrl());

        // next, question 2 right; back to 1 and forward again: still one wrong answer
        Await.until(() -> {
            // Next is clicked repeatedly because question 2 may not be downloaded yet; the title
            // prefix shows when it has arrived.
            t.findViewById(R.id.view_prepare_test_next_layout).performClick();
            return text(t, R.id.textview_test_question_title).startsWith("2.");
        });
        // C is the right answer to question 2, so the wrong count stays at one.
        t.findViewById(R.id.view_test_question_c).performClick();
        t.findViewById(R.id.view_prepare_test_up_layout).performClick();
        assertTrue(text(t, R.id.textview_test_question_title).startsWith("1."));
        // Going back shows question 1 with its earlier answer B, and going forward shows C again,
        // so each question keeps its own answer.
        assertEquals("B", text(t, R.id.youranswer));
        t.findViewById(R.id.view_prepare_test_next_layout).performClick();
        assertEquals("C", text(t, R.id.youranswer));

        t.findViewById(R.id.view_prepare_test_error_layout).performClick();
        MyErrorQuestionActivity errors = Robolectric.buildActivity(MyErrorQuestionActivity.class, started(t, MyErrorQuestionActivity.class)).setup().get();
        RecyclerView rows = errors.findViewById(R.id.rv_myerror);
        // The list must be measured and laid out, or no view holders exist and
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        MyErrorQuestionDetailActivity detail = Robolectric.buildActivity(MyErrorQuestionDetailActivity.class, started(errors, MyErrorQuestionDetailActivity.class)).setup().get();
        assertTrue(text(detail, R.id.textview_test_question_title).startsWith("1.依次填入"));
        // The detail screen uses its own labels youranswer1 and trueanswer1 for the same B and A.
        assertEquals("B", text(detail, R.id.youranswer1));
        assertEquals("A", text(detail, R.id.trueanswer1));
        // Return must just finish the error list, starting nothing.
        errors.findViewById(R.id.view_return_layout).performClick();
        assertTrue(errors.isFinishing());
        assertEquals(null, shadowOf(errors).getNextStartedActivity());

        t.findViewById(R.id.view_prepare_test_totalLayout).performClick();
        Answer_sheet sheet = Robolectric.buildActivity(Answer_sheet.class, started(t, Answer_sheet.class)).setup().get();
        // Three questions, two answered, one wrong, as counted from the answers above.
        assertEquals("共3题，已答2题，答错1题", text(sheet, R.id.sheet_summary));

        // left (once question 3 is downloaded) and opened again: saved progress offered, continued at question 3
        Await.until(() -> new java.io.File(APPInfoBean.FilePath + "/q1010110_3.xml").exists());
        t.findViewById(R.id.view_return_layout).performClick();
        // Reopening with the same intent offers the saved progress in a dialog.
        QuestionsTrainingActivity again = train(start);
        AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否继续上次练习？", shadowOf(resume).getMessage().toString());
        resume.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main looper run what the positive button posted before polling the title.
        ShadowLooper.idleMainLooper();
        Await.until(() -> text(again, R.id.textview_test_question_title).startsWith("3."));
        assertEquals("3/3", text(again, R.id.textview_prepare_test_total));

        // question 3 right, submitted: the server scores 6 of 9 points, 2 of 3 right
        again.findViewById(R.id.view_test_question_b).performClick();
        again.findViewById(R.id.view_submi_answer).performClick();
        Intent result = started(again, Master_degree.class);
        // 2 of 3 right gives "66.67" for depth and "66.67%" for accuracy.
        assertEquals("66.67", result.getStringExtra("returnDeep"));
        assertEquals("66.67%", result.getStringExtra("returnAccury"));
        assertEquals("忽略了“仿佛早有准备”所给的语境", result.getStringExtra("Questions1"));
        // After submitting, the progress saved under the method id reads as an empty string rather
        // than the default "x".
        assertEquals("", SharedPreferencesUtils.getParam(again, "1010110", "x"));

        Master_degree master = Robolectric.buildActivity(Master_degree.class, result).setup().get();
        // The report shows the depth's integer part: "66.67" becomes "66%", while the accuracy is
        // shown as passed.
        assertEquals("66%", text(master, R.id.returnDeep1));
        assertEquals("66.67%", text(master, R.id.returnAccury1));
        assertEquals(View.GONE, master.findViewById(R.id.RR2).getVisibility());
        master.findViewById(R.id.goback).performClick();
        // Back from the report opens the method page for the same method name.
        Intent back = started(master, MethodLearnActivity.class);
        assertEquals("主旨类考点7：特殊选项秒杀法", back.getStringExtra("dataName"));

        // the method page offers the kept result, and counts the method learned
        MethodLearnActivity page = openMethod("主旨类考点7：特殊选项秒杀法", "1010110");
        // The learned count loads asynchronously and reaches 1 once this method has a result.
        Await.until(() -> text(page, R.id.learnedText).equals("1"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.go_master).getVisibility());
        // go_master appears only with a kept result, and reopens the report with the same depth
        // and remark.
        page.findViewById(R.id.go_master).performClick();
        Intent kept = started(page, Master_degree.class);
        Master_degree reopened = Robolectric.buildActivity(Master_degree.class, kept).setup().get();
        assertEquals("66%", text(reopened, R.id.returnDeep1));
        assertEquals("忽略了“仿佛早有准备”所给的语境", text(reopened, R.id.Q1));

        // relearn opens the method page; retrain opens the practice once the list is in
        reopened.findViewById(R.id.gotraining).performClick();
        assertEquals("主旨类考点7：特殊选项秒杀法", started(reopened, MethodLearnActivity.class).getStringExtra("dataName"));
        Master_degree retrain = Robolectric.buildActivity(Master_degree.class, kept).setup().get();
        retrain.findViewById(R.id.goclass).performClick();
        Intent[] again2 = new Intent[1];
        Await.until(() -> {
            // Runs a second of main-looper time per try, since the list arrives through callbacks
            // posted to the main thread.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return (again2[0] = shadowOf(retrain).getNextStartedActivity()) != null;
        });
        assertEquals(3, again2[0].getStringArrayListExtra("fileNameList").size());
        // each further go waits for the method's list afresh
        for (int n = 0; n < 2; n++) {
            retrain.findViewById(R.id.goclass).performClick();
            Await.until(() -> {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return (again2[0] = shadowOf(retrain).getNextStartedActivity()) != null;
            });
            // Half a second of real time between goes, so the next request starts after the
            // previous one's replies.
            Thread.sleep(500);
        }
        assertEquals(3, again2[0].getStringArrayListExtra("fileNameList").size());
    }

    @Test
    public void leavingStopsTheTimerAndResumingBeforeTheNextQuestionIsInLeavesNothingToAnswer() throws Exception {
        // Keeps the controller so the test can take the screen through pause, stop and destroy.
        loginWithMenu("13800000002", "654321");
        Intent start = goPractise(openMethod("主旨类考点7：特殊选项秒杀法", "1010110"));
        ActivityController<QuestionsTrainingActivity> first = Robolectric.buildActivity(QuestionsTrainingActivity.class, start).setup();
        QuestionsTrainingActivity t = first.get();
        Await.until(() -> text(t, R.id.textview_test_question_title).startsWith("1."));
        t.findViewById(R.id.view_test_question_b).performClick();
        Await.until(() -> {
            t.findViewById(R.id.view_prepare_test_next_layout).performClick();
            return text(t, R.id.textview_test_question_title).startsWith("2.");
        });
        // Waits for question 3 before destroying, so its download is finished before the files are
        // deleted below.
        Await.until(() -> new java.io.File(APPInfoBean.FilePath + "/q1010110_3.xml").exists());
        // the screen goes away: its clock stops
        first.pause().stop().destroy();
        // Reads the timer after destroy, runs three seconds of looper time and expects the same
        // text, so no tick runs after the screen is gone.
        String time = text(t, R.id.textview_test_time);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(time, text(t, R.id.textview_test_time));

        // opened again and continued while question 2 is not on this device
        new java.io.File(APPInfoBean.FilePath + "/q1010110_2.xml").delete();
        new java.io.File(APPInfoBean.FilePath + "/q1010110_3.xml").delete();
        QuestionsTrainingActivity again = train(start);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // With no question loaded, option A stays unclickable, so nothing can be answered.
        assertTrue(!again.findViewById(R.id.view_test_question_a).isClickable());
        // Question 3 is fetched again, and the test ends only once that download is done.
        Await.until(() -> new java.io.File(APPInfoBean.FilePath + "/q1010110_3.xml").exists());
    }

    @Test
    public void allRightIsFullMastery() throws Exception {
        loginWithMenu("13800000002", "654321");
        // Method 1010111 has two questions, both answered right with B.
        QuestionsTrainingActivity t = train(goPractise(openMethod("关联词定位法", "1010111")));
        Await.until(() -> text(t, R.id.textview_test_question_title).startsWith("1."));
        t.findViewById(R.id.view_test_question_b).performClick();
        Await.until(() -> {
            t.findViewById(R.id.view_prepare_test_next_layout).performClick();
            return text(t, R.id.textview_test_question_title).startsWith("2.");
        });
        t.findViewById(R.id.view_test_question_b).performClick();
        t.findViewById(R.id.view_submi_answer).performClick();
        Master_degree master = Robolectric.buildActivity(Master_degree.class, started(t, Master_degree.class)).setup().get();
        // All right gives depth "100%", accuracy with two decimals "100.00%", and the full-mastery
        // remark.
        assertEquals("100%", text(master, R.id.returnDeep1));
        assertEquals("100.00%", text(master, R.id.returnAccury1));
        assertEquals("全部答对，方法已掌握", text(master, R.id.Q1));
    }
}
