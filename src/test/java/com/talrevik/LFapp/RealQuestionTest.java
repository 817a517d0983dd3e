/*
 * Exercises the real-paper and module-practice screens under Robolectric against the local server,
 * after a login that waits until UserConstant.USER_PHONE holds the account's phone. Screens are
 * chained by taking each activity's next started intent and building the target from it. Lists are
 * forced through measure and layout so their rows exist as views, and question pages are found
 * among the support fragments by their questionCurrent argument. Popups are read from the
 * application shadow's latest popup window, toasts from ShadowToast, and server results are
 * awaited by polling. Wrong answers and collections made in one screen are checked afterwards in
 * MyQuestionActivity, where type 1 lists wrong questions and type 2 collected ones.
 */
package com.talrevik.LFapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrevik.LFapp.entity.realQuestion.QuestionContentBean;
import com.talrevik.LFapp.util.SharedPreferencesUtils;
import com.talrevik.LFapp.util.UserConstant;
import com.talrevik.LFapp.view.activity.all_mine.MyQuestionActivity;
import com.talrevik.LFapp.view.activity.real_question.AnswerQuestionsActivity;
import com.talrevik.LFapp.view.activity.real_question.ModuleExerciseActivity;
import com.talrevik.LFapp.view.activity.real_question.ModuleQuestionActivity;
import com.talrevik.LFapp.view.activity.real_question.ProvinceQuestionActivity;
import com.talrevik.LFapp.view.activity.real_question.QuestionParsingActivity;
import com.talrevik.LFapp.view.activity.real_question.RealPaperActivity;
import com.talrevik.LFapp.view.activity.real_question.RealQuestionActivity;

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
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Real papers and module practice after a real login: categories to a paper, the timed exam and its
 * result, the analysis with collect and remove, and the wrong and collected question books.
 * RealQuestionActivity, ModuleExerciseActivity and MyQuestionActivity are started directly: their
 * openers (home tabs, the mine screen) are not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
public class RealQuestionTest {

    /**
     * Runs before every test: starts the local server and stores first_open as true before any
     * activity is built.
     */
    @Before
    public void setUp() {
        server.LfServer.start();
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "first_open", true);
    }

    private static void login(String phone, String password) {
        // Cleared first because the static field keeps the last test's phone, which would let the
        // wait pass before this login has finished.
        UserConstant.USER_PHONE = "";
        AccountTest.login(phone, password);
        Await.until(() -> phone.equals(UserConstant.USER_PHONE));
    }

    /**
     * Builds the screen through create, start and resume and returns it with its views in place.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent intent(Class<?> type, Bundle extras) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
    }

    /** The row of a list once it has at least min rows, laid out as on screen. */
    private static View row(RecyclerView list, int min, int position) {
        // Waits for at least min rows, then lays the list out at 1080 by 4000 pixels so the rows
        // become child views. For example row(list, 2, 1) waits for two rows and returns the
        // second child.
        Await.until(() -> list.getAdapter().getItemCount() >= min);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity from, Class<?> type) {
        // Consumes the activity's next started intent and asserts its target class; each started
        // intent can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static PopupWindow popup() {
        // The latest popup shown anywhere in the application, so tests compare references to tell
        // a new popup from an old one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The page of a question screen showing question n (1-based). */
    private static Fragment page(FragmentActivity screen, int n) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Pages without a view are skipped, since the fragment manager can hold pages not yet
            // created; no matching page fails the test.
            if (f.getArguments() != null && f.getArguments().getInt("questionCurrent") == n && f.getView() != null) {
                return f;
            }
        }
        throw new AssertionError("no page " + n);
    }

    private static QuestionContentBean question(Fragment page) {
        // Each page carries its question as the parcelable contentBean argument.
        return page.getArguments().getParcelable("contentBean");
    }

    private static void awaitToast(String text) {
        // Polls the latest toast, so an identical earlier toast already matches unless
        // ShadowToast.reset is called first.
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Categories, a category's children and its papers, down to the exam of the paper in row 0. */
    private static Intent browseToPaper() {
        RealQuestionActivity categories = open(RealQuestionActivity.class, intent(RealQuestionActivity.class, new Bundle()));
        RecyclerView list = categories.findViewById(R.id.rv_title);
        // Row 0 is checked by its title and row 1 by its paper count; row 1 is the one opened.
        assertEquals("国考", text(row(list, 2, 0), R.id.tv_title));
        assertEquals("2套", text(row(list, 2, 1), R.id.count_title));
        row(list, 2, 1).performClick();
        ProvinceQuestionActivity provinces = open(ProvinceQuestionActivity.class, next(categories, ProvinceQuestionActivity.class));
        View beijing = row(provinces.findViewById(R.id.rv_title), 2, 0);
        assertEquals("北京", text(beijing, R.id.tv_title));
        beijing.performClick();
        Intent papersIntent = next(provinces, RealPaperActivity.class);
        // Beijing, the first province row, opens the paper list with pId 21.
        assertEquals(21, papersIntent.getIntExtra("pId", 0));
        RealPaperActivity papers = open(RealPaperActivity.class, papersIntent);
        View paper = row(papers.findViewById(R.id.rv_title), 1, 0);
        assertEquals("2020年北京市公务员考试行测", text(paper, R.id.tv_title));
        paper.performClick();
        // The first paper's row starts the exam, whose intent is returned unbuilt.
        return next(papers, AnswerQuestionsActivity.class);
    }

    private static void choose(Fragment page, char option) {
        // option - 'a' maps 'a' to 'd' onto indexes 0 to 3: 'c' gives 2, view_select_c; any other
        // letter throws ArrayIndexOutOfBoundsException.
        int id = new int[]{R.id.view_select_a, R.id.view_select_b, R.id.view_select_c, R.id.view_select_d}[option - 'a'];
        page.getView().findViewById(id).performClick();
    }

    @Test
    public void browseCategoriesToAPaper() {
        login("13800000001", "123456");
        assertNotNull(browseToPaper().getSerializableExtra("paperData"));
    }

    @Test
    public void answerPaperAgainstTheClockAndSendTheWrongOnes() {
        login("13800000002", "654321");
        AnswerQuestionsActivity exam = open(AnswerQuestionsActivity.class, browseToPaper());
        // The exam opens with a tip popup, which a click on its content dismisses before the clock
        // is checked.
        Await.until(() -> popup() != null && popup().isShowing());
        popup().getContentView().performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // After five seconds of looper time the countdown reads 00:09:55, so it started from ten
        // minutes.
        assertEquals("00:09:55", text(exam.getWindow().getDecorView(), R.id.count_time));

        choose(page(exam, 1), 'b');            // single choice, right (2 points), moves on
        ViewPager pager = exam.findViewById(R.id.vp_content);
        // A single-choice answer moves the pager on to the second page by itself.
        assertEquals(1, pager.getCurrentItem());
        ShadowLooper.idleMainLooper();
        for (char c : new char[]{'a', 'c', 'd'}) {
            choose(page(exam, 2), c);          // multi choice, right (3 points)
        }
        // After the multi-choice page the test moves to the third page by hand.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        choose(page(exam, 3), 'b');            // single choice, wrong
        exam.findViewById(R.id.tv_tijiao).performClick();

        PopupWindow result = popup();
        View sheet = result.getContentView();
        // Right answers give 2 + 3 = 5.0 of 7.0 points; 2 right of 3 is 66.67%.
        assertEquals("5.0", text(sheet, R.id.tv_score));
        assertEquals("正确题目 2", text(sheet, R.id.tv_real_count));
        assertEquals("错误题目 1", text(sheet, R.id.tv_error_count));
        assertEquals("66.67%", text(sheet, R.id.true_percent));
        assertEquals("总分7.0分", text(sheet, R.id.textView33));
        awaitToast("提交成功");
        // The countdown stopped: its end no longer brings up the time-out popup.
        ShadowLooper.idleMainLooper(700, TimeUnit.SECONDS);
        // 700 seconds is well past the ten-minute countdown; the latest popup is still the result,
        // so no time-out popup followed.
        assertSame(result, popup());
        // Submitted again, the sheet counts the same answers once.
        exam.findViewById(R.id.tv_tijiao).performClick();
        assertEquals("错误题目 1", text(popup().getContentView(), R.id.tv_error_count));

        // The wrong-question book holds the paper as its fifth group with the one wrong answer.
        MyQuestionActivity book = open(MyQuestionActivity.class, intent(MyQuestionActivity.class, bundle("type", 1)));
        RecyclerView groups = book.findViewById(R.id.rv_title);
        View paperGroup = row(groups, 5, 4);
        assertEquals("2020年北京市公务员考试行测", text(paperGroup, R.id.tv_title));
        assertEquals("1题", text(paperGroup, R.id.count_title));
    }

    private static Bundle bundle(String key, int value) {
        Bundle b = new Bundle();
        b.putInt(key, value);
        return b;
    }

    /** Answers every page of a module practice wrongly and submits it; the result sheet. */
    private static View practiseAllWrong(ModuleQuestionActivity practice, int questions) {
        // Dismisses the practice's opening tip popup first.
        Await.until(() -> popup() != null && popup().isShowing());
        popup().getContentView().performClick();
        ViewPager pager = practice.findViewById(R.id.vp_content);
        for (int n = 1; n <= questions; n++) {
            // Moves to the page and lets the looper run so its fragment has a view before page()
            // looks for it.
            pager.setCurrentItem(n - 1);
            ShadowLooper.idleMainLooper();
            Fragment page = page(practice, n);
            QuestionContentBean q = question(page);
            // Picks b when the correct choice starts with "1" and a otherwise, the test's way of
            // not choosing the right option.
            choose(page, q.getCorrectAnswer().getChoice().startsWith("1") ? 'a' : 'b');
            // Type 2 and 3 pages need btn_select_ok before the answer is taken.
            if (q.getType() == 2 || q.getType() == 3) {
                page.getView().findViewById(R.id.btn_select_ok).performClick();
            }
            // The answer line appears once the page has taken the choice.
            assertTrue(text(page.getView(), R.id.tv_true).startsWith("答案："));
        }
        practice.findViewById(R.id.tv_tijiao).performClick();
        return popup().getContentView();
    }

    @Test
    public void moduleOverviewPracticeAnalysisAndCollection() {
        login("13800000001", "123456");
        ModuleExerciseActivity overview = open(ModuleExerciseActivity.class, intent(ModuleExerciseActivity.class, new Bundle()));
        RecyclerView modules = overview.findViewById(R.id.rv_module);
        View judging = row(modules, 4, 2);
        // The third module row is the judging module, with none of its three questions done yet.
        assertEquals("判断推理", text(judging, R.id.tv_name));
        assertEquals("0/3", text(judging, R.id.tv_progress));
        judging.performClick();
        ModuleQuestionActivity practice = open(ModuleQuestionActivity.class, next(overview, ModuleQuestionActivity.class));
        View sheet = practiseAllWrong(practice, 3);
        assertEquals("错误题目 3", text(sheet, R.id.tv_error_count));
        // All three wrong gives a score of 0.
        assertEquals("0", text(sheet, R.id.tv_score));

        // Back on the overview, the practice counts.
        ModuleExerciseActivity again = open(ModuleExerciseActivity.class, intent(ModuleExerciseActivity.class, new Bundle()));
        RecyclerView modulesAgain = again.findViewById(R.id.rv_module);
        // The overview is reopened and polled until the module shows 3/3; the overall score reads
        // 0%.
        Await.until(() -> "3/3".equals(text(row(modulesAgain, 4, 2), R.id.tv_progress)));
        assertEquals("0%", text(again.getWindow().getDecorView(), R.id.tv_score));

        // All questions analysed; the star collects the question on screen, not a neighbour page.
        sheet.findViewById(R.id.btn_look_result).performClick();
        QuestionParsingActivity analysis = open(QuestionParsingActivity.class, next(practice, QuestionParsingActivity.class));
        // Opened from a practice result, the analysis has no remove button; the wrong book shows
        // it.
        assertEquals(View.GONE, analysis.findViewById(R.id.view_delete).getVisibility());
        ShadowLooper.idleMainLooper();
        // The id of question 1 is recorded before the star is clicked, to check later that this
        // question and not a neighbouring page was collected.
        int shown = question(page(analysis, 1)).getId();
        analysis.findViewById(R.id.img_collect).performClick();
        awaitToast("收藏成功!可在我的收藏中查看");

        MyQuestionActivity collected = open(MyQuestionActivity.class, intent(MyQuestionActivity.class, bundle("type", 2)));
        // In the collection book the same module's group, third row, holds the one starred
        // question.
        View group = row(collected.findViewById(R.id.rv_title), 4, 2);
        assertEquals("1题", text(group, R.id.count_title));
        group.performClick();
        Intent review = next(collected, QuestionParsingActivity.class);
        ArrayList<QuestionContentBean> list = review.getParcelableArrayListExtra("contentBean");
        assertEquals(shown, (int) list.get(0).getId());
        // The collected question keeps its id and carries collection flag 1.
        assertEquals(1, list.get(0).getCollection());

        // Un-collect it there: the group is then empty.
        QuestionParsingActivity collectedView = open(QuestionParsingActivity.class, review);
        ShadowLooper.idleMainLooper();
        // The star on the collection's own analysis removes the question, leaving the group at 0
        // and opening it only shows a toast.
        collectedView.findViewById(R.id.img_collect).performClick();
        awaitToast("取消成功");
        MyQuestionActivity empty = open(MyQuestionActivity.class, intent(MyQuestionActivity.class, bundle("type", 2)));
        View emptyGroup = row(empty.findViewById(R.id.rv_title), 4, 2);
        assertEquals("0题", text(emptyGroup, R.id.count_title));
        emptyGroup.performClick();
        awaitToast("暂无试题");
    }

    @Test
    public void removeQuestionsFromTheWrongQuestionBook() {
        login("13800000001", "123456");
        // The practice is opened straight from a kind extra, without the overview.
        ModuleQuestionActivity practice = open(ModuleQuestionActivity.class, intent(ModuleQuestionActivity.class, bundleOf("kind", "数量关系")));
        assertEquals("错误题目 3", text(practiseAllWrong(practice, 3), R.id.tv_error_count));

        MyQuestionActivity book = open(MyQuestionActivity.class, intent(MyQuestionActivity.class, bundle("type", 1)));
        View group = row(book.findViewById(R.id.rv_title), 4, 1);
        assertEquals("数量关系", text(group, R.id.tv_title));
        // The group's count is polled until all three wrong answers are recorded.
        Await.until(() -> "3题".equals(text(row(book.findViewById(R.id.rv_title), 4, 1), R.id.count_title)));
        row(book.findViewById(R.id.rv_title), 4, 1).performClick();
        QuestionParsingActivity wrong = open(QuestionParsingActivity.class, next(book, QuestionParsingActivity.class));
        ShadowLooper.idleMainLooper();
        ViewPager pager = wrong.findViewById(R.id.vp_content);
        View delete = wrong.findViewById(R.id.view_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        List<Integer> ids = new ArrayList<>();
        for (Fragment f : wrong.getSupportFragmentManager().getFragments()) {
            ids.add(question(f).getId());
        }
        // The second question's id is kept to check it moves to page 1 after the first is removed.
        int second = question(page(wrong, 2)).getId();

        // Remove drops the question on screen: three pages become two and the former second is now
        // first.
        delete.performClick();
        awaitToast("移除成功");
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(second, (int) question(page(wrong, 1)).getId());
        // Reset so the next wait needs a new toast, not the identical earlier one.
        ShadowToast.reset();
        delete.performClick();
        awaitToast("移除成功");
        ShadowToast.reset();
        delete.performClick();
        awaitToast("移除成功");
        ShadowLooper.idleMainLooper();
        // All three removed leaves the pager with no pages, and the book's group reads 0.
        assertEquals(0, pager.getAdapter().getCount());

        MyQuestionActivity after = open(MyQuestionActivity.class, intent(MyQuestionActivity.class, bundle("type", 1)));
        Await.until(() -> "0题".equals(text(row(after.findViewById(R.id.rv_title), 4, 1), R.id.count_title)));
    }

    @Test
    public void leavingAnExamOrAPracticeStopsItsClock() throws InterruptedException {
        login("13800000001", "123456");
        ActivityController<AnswerQuestionsActivity> exam = Robolectric.buildActivity(AnswerQuestionsActivity.class, browseToPaper()).setup();
        Await.until(() -> popup() != null && popup().isShowing());
        // The tip popup is kept so assertSame later shows that no newer popup came up.
        PopupWindow tip = popup();
        tip.getContentView().performClick();
        // Back, then the full lifecycle to destroy, before 700 seconds of looper time pass the
        // countdown's end.
        exam.get().findViewById(R.id.my_back).performClick();
        exam.pause().stop().destroy();
        ShadowLooper.idleMainLooper(700, TimeUnit.SECONDS);
        assertSame(tip, popup());              // no time-out popup on the closed exam

        ActivityController<ModuleQuestionActivity> practice = Robolectric.buildActivity(ModuleQuestionActivity.class, intent(ModuleQuestionActivity.class, bundleOf("kind", "数量关系"))).setup();
        // The practice's own tip is a popup other than the exam's, so the wait needs a different
        // reference.
        Await.until(() -> popup() != tip && popup().isShowing());
        popup().getContentView().performClick();
        practice.get().findViewById(R.id.my_back).performClick();
        practice.pause().stop().destroy();
        String shown = text(practice.get().getWindow().getDecorView(), R.id.count_time);
        // Waits real time as well as running the looper, so a clock driven by either would have
        // moved the text.
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
        assertEquals(shown, text(practice.get().getWindow().getDecorView(), R.id.count_time));
    }

    @Test
    public void moduleWithoutQuestionsSaysSo() {
        login("13800000001", "123456");
        // This module has no questions, so opening it only shows a toast.
        open(ModuleQuestionActivity.class, intent(ModuleQuestionActivity.class, bundleOf("kind", "资料分析")));
        awaitToast("暂无数据");
    }

    /**
     * String-valued twin of bundle(), used for the kind extra.
     */
    private static Bundle bundleOf(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }
}
