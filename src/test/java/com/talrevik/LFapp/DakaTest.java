package com.talrevik.LFapp;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrevik.LFapp.all_interestClass.video_player_activity.RecordedCourseActivity;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.util.PrefUtility;
import com.talrevik.LFapp.util.SharedPreferencesUtils;
import com.talrevik.LFapp.view.activity.MainPageActivity;
import com.talrevik.LFapp.view.activity.daka.DakaActivity;
import com.talrevik.LFapp.view.activity.daka.QuestionsActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily check-in: status from the server, the quiz from the downloaded question files, the day
 * recorded on the server, the result tags and "去学习", which opens the course only when it is bought.
 */
@RunWith(RobolectricTestRunner.class)
public class DakaTest {

    /**
     * Same start as the course tests: the server is up and the login screen shows no agreement
     * popup.
     */
    @Before
    public void setUp() {
        server.LfServer.start();
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "first_open", true);
    }

    private static DakaActivity openDaka(String phone, String password) {
        MainActivity main = AccountTest.login(phone, password);
        // Started intents are drained until the home screen appears, which means login succeeded.
        // Other started intents are dropped.
        Await.until(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(MainPageActivity.class.getName()))) {
                next = shadowOf(main).getNextStartedActivity();
            }
            return next != null;
        });
        // The check-in screen is built without an intent, so all it shows comes from the server
        // and stored state.
        return Robolectric.buildActivity(DakaActivity.class).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int imageRes(android.app.Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void checkInRecordsTheDayAndOpensTheBoughtCourse() {
        DakaActivity daka = openDaka("13800000001", "123456");
        Await.until(() -> text(daka, R.id.tv_day).equals("2"));
        assertEquals(R.drawable.day2, imageRes(daka, R.id.img_day));

        // the quiz: question 2 answered wrong (A for B)
        daka.findViewById(R.id.btn_daka).performClick();
        Intent[] quiz = new Intent[1];
        // The one-element array lets the lambda store the intent it found.
        Await.until(() -> (quiz[0] = shadowOf(daka).getNextStartedActivity()) != null);
        assertEquals(Arrays.asList("daka/q1.xml", "daka/q2.xml", "daka/q3.xml"), quiz[0].getStringArrayListExtra("fileNameList"));
        QuestionsActivity q = Robolectric.buildActivity(QuestionsActivity.class, quiz[0]).setup().get();
        Await.until(() -> text(q, R.id.textview_test_question_title).startsWith("1.依次填入"));
        assertEquals("雷厉风行", text(q, R.id.textview_test_question_a));
        q.findViewById(R.id.view_test_question_a).performClick();
        assertEquals(R.drawable.ic_image_correct_options, imageRes(q, R.id.imageview_test_question_a_top));
        q.findViewById(R.id.view_submi_answer).performClick();
        // The looper is run so the toast the submit posts is shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("题目未做完", ShadowToast.getTextOfLatestToast());
        q.findViewById(R.id.view_prepare_test_next_layout).performClick();
        assertEquals("2/3", text(q, R.id.textview_prepare_test_total));
        assertTrue(text(q, R.id.textview_test_question_title).startsWith("2.某市去年GDP"));
        q.findViewById(R.id.view_test_question_a).performClick();
        assertEquals(R.drawable.ic_image_wrong_option, imageRes(q, R.id.imageview_test_question_a_top));
        assertEquals(R.drawable.ic_image_correct_options, imageRes(q, R.id.imageview_test_question_b_top));
        assertEquals("A", text(q, R.id.youranswer));
        assertEquals("B", text(q, R.id.trueanswer));
        assertEquals(View.VISIBLE, q.findViewById(R.id.view_test_question_wrong_layout).getVisibility());
        assertNotNull(PrefUtility.readObject("daka/q2.xml"));
        // back to question 1 and on to question 2 again: its wrong answer is still listed once
        q.findViewById(R.id.view_prepare_test_up_layout).performClick();
        q.findViewById(R.id.view_prepare_test_next_layout).performClick();
        assertEquals("2/3", text(q, R.id.textview_prepare_test_total));
        q.findViewById(R.id.view_prepare_test_next_layout).performClick();
        q.findViewById(R.id.view_test_question_c).performClick();
        assertEquals("3/3", text(q, R.id.textview_prepare_test_total));
        q.findViewById(R.id.view_submi_answer).performClick();
        Await.until(q::isFinishing);
        Intent result = shadowOf(q).getResultIntent();
        // Question 2 is the only wrong one, and it is listed once even though it was visited
        // twice.
        assertEquals(new ArrayList<>(Arrays.asList("2")), result.getStringArrayListExtra("errQuestionsTitle"));
        assertEquals("YYL01", result.getStringExtra("fileInto"));

        // the result on the check-in screen
        shadowOf(daka).receiveResult(quiz[0], 111, result);
        // The day goes from 2 to 3 once the result comes back.
        assertEquals("3", text(daka, R.id.tv_day));
        assertEquals(View.GONE, daka.findViewById(R.id.btn_daka).getVisibility());
        TagFlowLayout tags = daka.findViewById(R.id.tag_titles);
        assertEquals(3, tags.getChildCount());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // "去学习": 1111 says bought, so the course opens with its file id
        popup.getContentView().findViewById(R.id.btn_video).performClick();
        Intent[] video = new Intent[1];
        Await.until(() -> (video[0] = shadowOf(daka).getNextStartedActivity()) != null);
        assertEquals(RecordedCourseActivity.class.getName(), video[0].getComponent().getClassName());
        assertEquals("video_yyl01", video[0].getStringExtra("fileId"));
        assertEquals("YYL01", video[0].getStringExtra("className"));

        // the server recorded the day: the status is now 3 and a second check-in is refused
        DakaActivity again = Robolectric.buildActivity(DakaActivity.class).setup().get();
        Await.until(() -> text(again, R.id.tv_day).equals("3"));
        again.findViewById(R.id.btn_daka).performClick();
        Await.until(() -> "今日已打卡".equals(ShadowToast.getTextOfLatestToast()));
        // A refused check-in starts no quiz.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void unboughtCourseIsNotOpened() throws InterruptedException, IOException {
        DakaActivity daka = openDaka("13800000002", "654321");
        Await.until(() -> text(daka, R.id.tv_day).equals("0"));
        daka.findViewById(R.id.btn_daka).performClick();
        Intent[] quiz = new Intent[1];
        Await.until(() -> (quiz[0] = shadowOf(daka).getNextStartedActivity()) != null);
        QuestionsActivity q = Robolectric.buildActivity(QuestionsActivity.class, quiz[0]).setup().get();
        Await.until(() -> text(q, R.id.textview_test_question_title).startsWith("1."));
        // a damaged file: "下一题" reads question 2 again, says so and keeps the question it had
        Files.write(new File(APPInfoBean.FilePath, "q2.xml").toPath(), "<".getBytes());
        for (int option : new int[]{R.id.view_test_question_a, R.id.view_test_question_b, R.id.view_test_question_c}) {
            // Option a is picked on the first question. Options b and c are each picked after a
            // "下一题".
            if (option != R.id.view_test_question_a) {
                q.findViewById(R.id.view_prepare_test_next_layout).performClick();
            }
            q.findViewById(option).performClick();
        }
        assertTrue(text(q, R.id.textview_test_question_title).startsWith("3."));
        Await.until(() -> "题目加载失败".equals(ShadowToast.getTextOfLatestToast()));
        q.findViewById(R.id.view_submi_answer).performClick();
        Await.until(q::isFinishing);
        shadowOf(daka).receiveResult(quiz[0], 111, shadowOf(q).getResultIntent());
        // This user starts at 0, so the check-in makes it 1.
        assertEquals("1", text(daka, R.id.tv_day));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_video).performClick();
        // There is no event to wait for. The main looper runs for about 1.5 s of real time so a
        // late answer could still start an activity before the check.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNull(shadowOf(daka).getNextStartedActivity());
    }

    @Test
    public void aQuestionFileThatCannotBeReadStopsTheQuizWithoutACrash() {
        // the second file of the list is no question file (an image): the quiz says so, and answering and "下一题" go on without a crash
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionsActivity.class).putStringArrayListExtra("fileNameList",
                new ArrayList<>(Arrays.asList("daka/q1.xml", "static/img/t1.png", "daka/q3.xml")));
        // an error that reaches the thread's handler is one that ends the app on a phone
        List<Throwable> crashes = new ArrayList<>();
        // Uncaught errors are collected instead of ending the run.
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            QuestionsActivity q = Robolectric.buildActivity(QuestionsActivity.class, intent).setup().get();
            Await.until(() -> "题目加载失败".equals(ShadowToast.getTextOfLatestToast()));
            q.findViewById(R.id.view_test_question_a).performClick();
            q.findViewById(R.id.view_prepare_test_next_layout).performClick();
        } finally {
            // The old handler is restored even when the test fails, so later tests on this thread
            // are not affected.
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
        // The list is compared with an empty list, so a failure prints the errors that were
        // caught.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }
}
