/*
 * Exercises the method-library screens under Robolectric against a local server. Setup data is
 * posted straight to the server with OkHttp, and results are read from started intents, dialogs
 * and RecyclerView rows. In place of a login, the tests set the user by hand through
 * UserConstant.USER_PHONE and, where needed, the saved usernameInfo file. The exercise tests
 * depend on an unsubmitted exercise being saved between openings. Destroying it makes the next
 * MethodQuestionActivity offer to continue, while a submitted exercise opens fresh, so the order
 * of lifecycle calls in those tests matters.
 */
package com.talrevik.LFapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.entity.methodLibrary.LearningCouseBean;
import com.talrevik.LFapp.entity.methodLibrary.Recommend;
import com.talrevik.LFapp.util.HttpConstant;
import com.talrevik.LFapp.util.UserConstant;
import com.talrevik.LFapp.all_interestClass.pay_result.AliPayActivity;
import com.talrevik.LFapp.all_interestClass.video_player_activity.RecordedCourseActivity;
import com.talrevik.LFapp.view.activity.All_learned;
import com.talrevik.LFapp.view.activity.All_mastered;
import com.talrevik.LFapp.view.activity.all_methodLibrary.ExerciseErrorQuestionActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.Master_degree;
import com.talrevik.LFapp.view.activity.all_methodLibrary.MethodLearnActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.QuestionsTrainingActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.MethodQuestionActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.MyExerciseIndexActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.ZhangwoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mastery overview (not mastered / mastered, the rows' buttons, session 1114), the JSON method
 * exercise (answer, timer, next and previous, resume or restart, submit for the report), its answer
 * index and wrong-answer list, and the learned and mastered lists.
 */
@RunWith(RobolectricTestRunner.class)
public class MethodExerciseTest {

    @Before
    public void setUp() {
        // post() sends to HttpConstant.baseIp under /mofang/, which these tests expect the started
        // server to answer.
        server.LfServer.start();
    }

    /**
     * Sends a JSON body synchronously from the test thread and returns the reply text. It is used
     * to set server state before a screen opens.
     */
    private static String post(String path, String json) throws Exception {
        Request request = new Request.Builder().url(HttpConstant.baseIp + "/mofang/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /**
     * Searches only the rows currently attached as children, matching the method name held in
     * hunder_percent. A row that is not laid out fails the test.
     */
    private static View row(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.hunder_percent)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void masteryOverviewListsNotMasteredThenMasteredAndItsRowsAct() throws Exception {
        UserConstant.USER_PHONE = "13800000002";
        new com.talrevik.LFapp.util.FileHelper(RuntimeEnvironment.getApplication()).save("usernameInfo", "13800000002");  // as the login writes it
        // the user masters 关联词定位法 (1010111) with a fully right report
        post("getQuestionReport", "{\"sessionType\":\"1304\",\"username\":\"13800000002\",\"question\":["
                + "{\"MD5\":\"q1010111_1.xml\",\"answer\":\"00\"},{\"MD5\":\"q1010111_2.xml\",\"answer\":\"00\"}]}");
        ZhangwoActivity activity = Robolectric.buildActivity(ZhangwoActivity.class, new Intent().putExtras(new Bundle())).setup().get();
        // The wait covers both the tab view being inflated and its rows arriving from the server.
        Await.until(() -> activity.findViewById(R.id.rv_false) != null && ((RecyclerView) activity.findViewById(R.id.rv_false)).getChildCount() > 0);
        RecyclerView notMastered = activity.findViewById(R.id.rv_false);
        // Five methods are not mastered, and the first row's rating bar shows 5.
        assertEquals(5, notMastered.getAdapter().getItemCount());
        View first = notMastered.getChildAt(0);
        assertEquals(5f, ((android.widget.RatingBar) first.findViewById(R.id.rating)).getRating(), 0);

        // "方法学习" opens the method page of the row
        row(notMastered, "主旨类考点7：特殊选项秒杀法").findViewById(R.id.go_methodlearn_1).performClick();
        // Method learning starts without a server round trip, so the intent is read at once. It
        // carries the row's name and the method id 1010110 as mongodbType.
        Intent learn = shadowOf(activity).getNextStartedActivity();
        assertEquals(MethodLearnActivity.class.getName(), learn.getComponent().getClassName());
        assertEquals("主旨类考点7：特殊选项秒杀法", learn.getStringExtra("dataName"));
        assertEquals("1010110", learn.getStringExtra("mongodbType"));
        // "视频": a free video plays, a priced one not bought goes to the pay screen (1114)
        row(notMastered, "主旨类考点7：特殊选项秒杀法").findViewById(R.id.go_interestclass_1).performClick();
        // The video button waits for a reply first, so the test peeks in a poll and only then
        // takes the intent.
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordedCourseActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("video_mv1010110_1", play.getStringExtra("fileId"));
        row(notMastered, "选词题空考点1：修饰词秒杀法").findViewById(R.id.go_interestclass_1).performClick();
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(AliPayActivity.class.getName(), pay.getComponent().getClassName());
        // The priced, unbought video opens the pay screen with price "9.9" as a string extra.
        assertEquals("9.9", pay.getStringExtra("price"));
        // "训练" opens the method's practice with its question files, once the menu is downloaded
        Await.until(() -> new java.io.File(APPInfoBean.FilePath + "/method_menu_2.xml").exists());
        // on one row, then another: each gets its own method's files (one question file here), not the row before's
        for (String[] method : new String[][]{{"主旨类考点7：特殊选项秒杀法", "1010110", "3"}, {"言语理解方法综述", "1010601", "1"}}) {
            // Each pass taps one row's training button, then drains and drops every started intent
            // other than the training screen. The first row must yield three question files and
            // the second row one, so a list carried over from the previous row would fail.
            row(notMastered, method[0]).findViewById(R.id.go_questtraining_1).performClick();
            Intent[] training = new Intent[1];
            Await.until(() -> {
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);   // the fragment polls its file list each second
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null && QuestionsTrainingActivity.class.getName().equals(next.getComponent().getClassName())) {
                    training[0] = next;
                }
                return training[0] != null;
            });
            assertEquals(Integer.parseInt(method[2]), training[0].getStringArrayListExtra("fileNameList").size());
            assertEquals(method[1], training[0].getStringExtra("methodType"));
            assertEquals(method[0], training[0].getStringExtra("dataName"));
        }

        // the "mastered" tab
        activity.findViewById(R.id.ai_left).performClick();
        // One idle shows the mastered tab. Its list holds only the method mastered by the report
        // posted above, at 100.0%.
        ShadowLooper.idleMainLooper();
        RecyclerView mastered = activity.findViewById(R.id.rv_true);
        assertEquals(1, mastered.getAdapter().getItemCount());
        View masteredRow = row(mastered, "关联词定位法");
        assertEquals("100.0%", ((TextView) masteredRow.findViewById(R.id.tv_progress)).getText().toString());
        // On a mastered row, training opens MethodQuestionActivity directly with flag "1", not
        // QuestionsTrainingActivity.
        masteredRow.findViewById(R.id.go_questtraining_1).performClick();
        Intent exercise = shadowOf(activity).getNextStartedActivity();
        assertEquals(MethodQuestionActivity.class.getName(), exercise.getComponent().getClassName());
        assertEquals("1010111", exercise.getStringExtra("methodType"));
        assertEquals("1", exercise.getStringExtra("flag"));
    }

    @Test
    public void overviewTabsWaitForTheCourseDataAndARotationKeepsOnePageEach() throws Exception {
        UserConstant.USER_PHONE = "13800000002";
        new com.talrevik.LFapp.util.FileHelper(RuntimeEnvironment.getApplication()).save("usernameInfo", "13800000002");
        // Only created, so the tab tap lands before the data arrives; start, resume and visible
        // follow afterwards.
        ActivityController<ZhangwoActivity> controller = Robolectric.buildActivity(ZhangwoActivity.class, new Intent().putExtras(new Bundle())).create();
        controller.get().findViewById(R.id.ai_left).performClick();   // before the data has come
        controller.start().resume().visible();
        Await.until(() -> controller.get().findViewById(R.id.rv_false) != null);
        controller.recreate();   // turned
        // The sleep and idle give the recreated instance's reply time to arrive before its pages
        // are counted.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        // Counts the visible children of the master container. Exactly one must be visible, not
        // both tabs and not neither.
        int shown = 0;
        ViewGroup pages = controller.get().findViewById(R.id.master);
        for (int i = 0; i < pages.getChildCount(); i++) {
            shown += pages.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    /**
     * Extras for the method 1010110 exercise; flag "1" is the value the mastered row sends.
     */
    private static Intent exerciseIntent() {
        return new Intent().putExtra("methodId", "1010110").putExtra("methodType", "1010110")
                .putExtra("dataName", "主旨类考点7：特殊选项秒杀法").putExtra("flag", "1");
    }

    private static RecyclerView questions(Activity activity) {
        return activity.findViewById(R.id.rv_question);
    }

    /**
     * Scrolls the question into view and idles so its holder is bound before the option is
     * clicked. The second idle lets the answer's effects run, such as revealing the next question.
     */
    private static void answer(Activity activity, int position, int option) {
        RecyclerView rv = questions(activity);
        rv.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(option).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void exerciseAnswersRevealsTheNextRunsTheTimerAndSubmitsForTheReport() {
        UserConstant.USER_PHONE = "13800000001";
        ActivityController<MethodQuestionActivity> controller = Robolectric.buildActivity(MethodQuestionActivity.class, exerciseIntent()).setup();
        MethodQuestionActivity activity = controller.get();
        // The exercise shows one question of three at first, and each answer reveals the next, so
        // the adapter count grows from 1 to 3.
        Await.until(() -> questions(activity).getAdapter().getItemCount() == 1);
        TextView total = activity.findViewById(R.id.textview_prepare_test_total);
        assertEquals("1/3", total.getText().toString());
        TextView time = activity.findViewById(R.id.tv_time);
        String before = time.getText().toString();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Three idled seconds must change the timer text.
        assertNotEquals(before, time.getText().toString());

        answer(activity, 0, R.id.view_a);   // right
        assertEquals(2, questions(activity).getAdapter().getItemCount());
        // next goes to the revealed question, previous back
        activity.findViewById(R.id.view_prepare_test_next_layout).performClick();
        // A second of looper time lets the scroll settle before the first completely visible
        // position is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, ((LinearLayoutManager) questions(activity).getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        assertEquals("2/3", total.getText().toString());
        activity.findViewById(R.id.btn_prev).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, ((LinearLayoutManager) questions(activity).getLayoutManager()).findFirstCompletelyVisibleItemPosition());

        answer(activity, 1, R.id.view_a);   // wrong (C)
        answer(activity, 2, R.id.view_b);   // right
        assertEquals(3, questions(activity).getAdapter().getItemCount());
        activity.findViewById(R.id.tv_submit).performClick();
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(Master_degree.class.getName(), report.getComponent().getClassName());
        assertEquals("1010110", report.getStringExtra("methodType"));
        // Two right of three answered: 2 / 3 = 0.6667, shown as 66.67% with two decimals.
        assertEquals("66.67%", report.getStringExtra("returnAccury"));
        assertTrue(activity.isFinishing());
        // the submitted exercise is done: its clock stops, and it opens fresh, with no offer to continue it
        controller.pause().stop().destroy();
        // The destroyed activity's time view is read before and after three idled seconds; equal
        // texts mean its clock was stopped.
        String stopped = time.getText().toString();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(stopped, time.getText().toString());
        MethodQuestionActivity again = Robolectric.buildActivity(MethodQuestionActivity.class, exerciseIntent()).setup().get();
        Await.until(() -> questions(again).getAdapter().getItemCount() == 1);
        // No dialog at all means the submitted exercise offered nothing to continue.
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void submittingMidExerciseSendsTheAnsweredQuestionsOnly() {
        UserConstant.USER_PHONE = "13800000001";
        MethodQuestionActivity activity = Robolectric.buildActivity(MethodQuestionActivity.class, exerciseIntent()).setup().get();
        Await.until(() -> questions(activity).getAdapter().getItemCount() == 1);
        answer(activity, 0, R.id.view_a);   // right
        answer(activity, 1, R.id.view_a);   // wrong (C); question 3 is shown, not answered
        activity.findViewById(R.id.tv_submit).performClick();
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Only answered questions count: one right of two gives 50.00%, not 33.33% of all three.
        assertEquals("50.00%", shadowOf(activity).getNextStartedActivity().getStringExtra("returnAccury"));
    }

    @Test
    public void answerIndexAndWrongListShowTheAnswersAndResumeOrRestartASavedExercise() {
        UserConstant.USER_PHONE = "13800000001";
        ActivityController<MethodQuestionActivity> controller = Robolectric.buildActivity(MethodQuestionActivity.class, exerciseIntent()).setup();
        MethodQuestionActivity activity = controller.get();
        Await.until(() -> questions(activity).getAdapter().getItemCount() == 1);
        answer(activity, 0, R.id.view_a);   // right
        answer(activity, 1, R.id.view_b);   // wrong (C)

        // the wrong-answer list holds question 2
        activity.findViewById(R.id.btn_error).performClick();
        // The error list starts without a reply, so its intent is read at once and opened as the
        // real screen.
        Intent errors = shadowOf(activity).getNextStartedActivity();
        ExerciseErrorQuestionActivity errorList = Robolectric.buildActivity(ExerciseErrorQuestionActivity.class, errors).setup().get();
        RecyclerView rows = errorList.findViewById(R.id.rv_myerror);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The single row is question 2, the one answered wrong.
        assertEquals("2", ((TextView) rows.getChildAt(0).findViewById(R.id.question_number)).getText().toString());

        // the answer index: 1 right, 2 wrong, 3 not answered; tapping 2 jumps there
        activity.findViewById(R.id.btn_list).performClick();
        {
            // The index is started for a result, so the request intent comes from the for-result
            // record and is handed back with the result below.
            Intent list = shadowOf(activity).getNextStartedActivityForResult().intent;
            MyExerciseIndexActivity index = Robolectric.buildActivity(MyExerciseIndexActivity.class, list).setup().get();
            ViewGroup tags = index.findViewById(R.id.tag_num);
            assertEquals(3, tags.getChildCount());
            TextView[] tag = new TextView[3];
            for (int i = 0; i < 3; i++) {
                tag[i] = (TextView) ((ViewGroup) tags.getChildAt(i)).getChildAt(0);
            }
            // The background resources mark the three states: right, wrong and not answered.
            assertEquals(R.drawable.icon_right, shadowOf(tag[0].getBackground()).getCreatedFromResId());
            assertEquals(R.drawable.circle_wrong, shadowOf(tag[1].getBackground()).getCreatedFromResId());
            assertEquals(R.drawable.oval3, shadowOf(tag[2].getBackground()).getCreatedFromResId());
            tags.getChildAt(1).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(index).getResultCode());
            assertEquals(1, shadowOf(index).getResultIntent().getIntExtra("pos", -1));
            // Hands the index's result back to the exercise, which then scrolls to the position in
            // its pos extra, 1.
            shadowOf(activity).receiveResult(list, Activity.RESULT_OK, shadowOf(index).getResultIntent());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(1, ((LinearLayoutManager) questions(activity).getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        }

        // leaving saves the exercise: next time it may be continued ...
        controller.pause().stop().destroy();
        // Destroying the unsubmitted exercise saved it, so this new instance shows the continue
        // dialog.
        MethodQuestionActivity resumed = Robolectric.buildActivity(MethodQuestionActivity.class, exerciseIntent()).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否继续上次练习？", shadowOf(dialog).getMessage().toString());
        // The dialog is answered only after the question count has arrived.
        Await.until(() -> ((TextView) resumed.findViewById(R.id.textview_prepare_test_total)).getText().toString().endsWith("/3"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, questions(resumed).getAdapter().getItemCount());
        assertEquals("3/3", ((TextView) resumed.findViewById(R.id.textview_prepare_test_total)).getText().toString());
        // ... or restarted
        MethodQuestionActivity restarted = Robolectric.buildActivity(MethodQuestionActivity.class, exerciseIntent()).setup().get();
        // The exercise is still saved, so the dialog appears again; the negative button starts
        // over with one question shown.
        Await.until(() -> ((TextView) restarted.findViewById(R.id.textview_prepare_test_total)).getText().toString().endsWith("/3"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, questions(restarted).getAdapter().getItemCount());
        assertEquals("1/3", ((TextView) restarted.findViewById(R.id.textview_prepare_test_total)).getText().toString());
    }

    @Test
    public void restartingASavedExerciseBeforeItsQuestionsHaveComeStartsAtTheFirst() {
        UserConstant.USER_PHONE = "13800000001";
        ActivityController<MethodQuestionActivity> saved = Robolectric.buildActivity(MethodQuestionActivity.class, exerciseIntent()).setup();
        Await.until(() -> questions(saved.get()).getAdapter().getItemCount() == 1);
        answer(saved.get(), 0, R.id.view_a);
        saved.pause().stop().destroy();
        // Only created, so restart is chosen before start and resume, and therefore before the
        // questions arrive. The exercise must still begin at the first of three.
        ActivityController<MethodQuestionActivity> early = Robolectric.buildActivity(MethodQuestionActivity.class, exerciseIntent()).create();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        early.start().resume().visible();
        Await.until(() -> questions(early.get()).getAdapter().getItemCount() == 1);
        assertEquals("1/3", ((TextView) early.get().findViewById(R.id.textview_prepare_test_total)).getText().toString());
    }

    @Test
    public void learnedAndMasteredListsShowTheMethods() {
        // as the method learn tab sends it: the learned methods of getLearnCourseData
        Recommend learned = new Recommend(0.5, "1010110", "主旨类考点7：特殊选项秒杀法", "l", "r", 0);
        // One learned method in a LearningCouseBean gives one row holding its name.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", new LearningCouseBean("50%", Arrays.asList(learned)));
        ListView list = Robolectric.buildActivity(All_learned.class, new Intent().putExtras(bundle)).setup().get().findViewById(R.id.lv_methods);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("主旨类考点7：特殊选项秒杀法", list.getAdapter().getItem(0));
        // as the analysis tab sends them: '*'-separated method ids of session 1305 ("*" alone: none)
        APPInfoBean.NameMap.put("1010502", "选词题空考点1：修饰词秒杀法");
        // a home screen opened by an earlier test has read the whole menu into NameMap
        APPInfoBean.NameMap.remove("1010111");
        // The '*'-separated ids are looked up in NameMap. 1010502 shows as its mapped name, while
        // 1010111 was removed, so it shows as the bare id.
        list = Robolectric.buildActivity(All_learned.class, new Intent().putExtra("allearned", "1010502*1010111")).setup().get().findViewById(R.id.lv_methods);
        assertEquals(Arrays.asList("选词题空考点1：修饰词秒杀法", "1010111"), Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));
        // A lone "*" yields no ids, so the mastered list is empty.
        list = Robolectric.buildActivity(All_mastered.class, new Intent().putExtra("allmastered", "*")).setup().get().findViewById(R.id.lv_methods);
        assertEquals(0, list.getAdapter().getCount());
    }
}
