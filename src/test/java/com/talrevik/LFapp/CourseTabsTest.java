package com.talrevik.LFapp;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talrevik.LFapp.contract.course.RecordCourseContract;
import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.entity.db.StudyRecordBean;
import com.talrevik.LFapp.entity.interestClass.GetPayBean;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;
import com.talrevik.LFapp.presenter.course.RecordCoursePresenter;
import com.talrevik.LFapp.util.SharedPreferencesUtils;
import com.talrevik.LFapp.util.UserConstant;
import com.talrevik.LFapp.view.activity.MainPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course tabs after login: course home (tabs and lists), the interest classroom's free, paid
 * and live courses, the recorded-course catalogue with bought items, and the pay state.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseTabsTest {
    /**
     * The player's class is named as text and compared with the started intent's class name.
     */
    private static final String PLAYER = "com.talrevik.LFapp.all_interestClass.video_player_activity.CoursePlayersActivity";

    /**
     * Runs before every test: the local server is started and the agreement is marked as accepted.
     * With "first_open" set, the login screen opens without its first-launch popup.
     */
    @Before
    public void setUp() {
        server.LfServer.start();
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "first_open", true);
    }

    /** Logs in through the login screen and opens the home screen it starts. */
    public static MainPageActivity home(String phone, String password) {
        MainActivity main = AccountTest.login(phone, password);
        // The home screen is built from the intent the login screen started, so it gets whatever
        // extras login put on it.
        return Robolectric.buildActivity(MainPageActivity.class, AccountTest.started(main, MainPageActivity.class)).setup().get();
    }

    /** Selects the home tab with that title. */
    public static void selectTab(MainPageActivity home, String title) {
        TabLayout tabs = home.findViewById(R.id.main_page_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a null tab text into "null", which no real title equals. A
            // title that matches no tab selects nothing and raises no error.
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        ShadowIdle.run();
    }

    /** The view of the shown fragment of that class, searched through the fragments and their children. */
    static View page(MainPageActivity home, String fragmentClass) {
        // This is a breadth-first walk: child fragments are appended while the list is read. An
        // index loop is needed, because an iterator would throw ConcurrentModificationException.
        List<android.support.v4.app.Fragment> all = new ArrayList<>(home.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            android.support.v4.app.Fragment f = all.get(i);
            // A fragment with no view is not shown and is passed over. The first shown match wins.
            if (f.getClass().getSimpleName().equals(fragmentClass) && f.getView() != null) return f.getView();
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError(fragmentClass + " not shown");
    }

    /** The price a user sees on the catalogue's row; null when the row hides it. */
    static String money(ListView catalogue, int position) {
        // A null convert view makes the adapter build a fresh row rather than reuse a laid-out
        // one.
        View row = catalogue.getAdapter().getView(position, null, catalogue);
        TextView money = row.findViewById(R.id.item_home_money);
        // The walk goes from the price up to the row, excluding the row itself. A hidden price or
        // any hidden parent in between means the user cannot see it.
        for (View v = money; v != row; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) return null;
        }
        return money.getText().toString();
    }

    static int count(RecyclerView list) {
        // -1 for "no adapter yet" keeps waits for 0 or 2 from passing before the list is bound.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The list's row at that position, laid out on a phone-sized screen. */
    static View row(RecyclerView list, int position) {
        // RecyclerView only creates view holders during layout, so without measure and layout the
        // lookup gives null. A position off this 1080x1920 screen still gives null, and itemView
        // then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tapRow(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    static Intent started(MainPageActivity home) {
        // Intents that name no component are skipped, so the first started explicit intent is
        // returned. The result is null once none are left.
        Intent next = shadowOf(home).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(home).getNextStartedActivity();
        }
        return next;
    }

    /** A pull down on the refresh layout, as a finger would do it. */
    static void pullToRefresh(View refresh) {
        // All events share one down time. The finger moves 20 px and then 900 px down before it is
        // lifted.
        long t = SystemClock.uptimeMillis();
        float[] ys = {0, 20, 900};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < ys.length; i++) {
            // onTouchEvent is called on the refresh layout itself, so no child can take the
            // gesture.
            refresh.onTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
        }
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 900, 0));
    }

    /** A quick swipe from right to left, as a finger would do it. */
    static void swipeLeft(View view) {
        // 240 px to the left in 20 ms, sent through dispatchTouchEvent so the view's touch
        // handling sees it as a quick swipe.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 180, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 50, 0));
    }

    @Test
    public void courseHomeShowsServerTabsAndOpensACourse() {
        MainPageActivity home = home("13800000001", "123456");
        selectTab(home, "课程");
        TabLayout tabs = home.findViewById(R.id.tab_course);
        Await.until(() -> tabs.getTabCount() == 3);
        ViewFlipper banner = home.findViewById(R.id.flipper);
        // The test waits until the banner flips on its own, so the assertFalse after the swipe
        // shows that the touch stopped it.
        Await.until(banner::isFlipping);
        assertEquals("申论", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("申论", String.valueOf(tabs.getTabAt(1).getText()));
        swipeLeft(banner);
        assertFalse(banner.isFlipping()); // a touch pauses the banner
        // One swipe left from child 0 shows child 1.
        assertEquals(1, banner.getDisplayedChild());
        RecyclerView first = ((ViewPager) home.findViewById(R.id.vp_course)).getChildAt(0).findViewById(R.id.lv_home);
        Await.until(() -> count(first) == 2);
        // The teacher list is a RecyclerView inside row 0, so it needs its own layout pass too.
        ImageView teacher = row(row(first, 0).findViewById(R.id.recyclerview_teacher), 0).findViewById(R.id.img_teacher1_icon);
        Await.until(() -> teacher.getDrawable() != null);

        tapRow(first, 1);
        Intent open = started(home);
        assertEquals(PLAYER, open.getComponent().getClassName());
        assertEquals("pay", open.getStringExtra("courseType"));
        assertEquals("102", ((RecordCourseBean) open.getSerializableExtra("recordCourseBeans")).getId());
        tapRow(first, 0);
        assertEquals("free", started(home).getStringExtra("courseType"));
        // The last stored record is expected to be the one the tap on row 0 just wrote.
        List<StudyRecordBean> records = LitePal.findAll(StudyRecordBean.class);
        assertEquals("101", records.get(records.size() - 1).getClassId());

        home.findViewById(R.id.view_month).performClick();
        assertTrue(started(home).getComponent().getClassName().endsWith("MonthActiveActivity"));
        home.findViewById(R.id.view_gongkao).performClick();
        assertTrue(started(home).getComponent().getClassName().endsWith("GongKaoActivity"));
    }

    @Test
    public void freeAndPaidListsRefreshWithoutDuplicatesAndOpenTheCourse() {
        MainPageActivity home = home("13800000001", "123456");
        selectTab(home, "兴趣课堂");
        View freePage = page(home, "FreeCourseFragment");
        RecyclerView free = freePage.findViewById(R.id.lv_home);
        Await.until(() -> count(free) == 2);
        pullToRefresh(freePage.findViewById(R.id.freshview));
        // The refresh empties the list at once but keeps the adapter, so the count is 0 and not
        // -1. Refilling to 2 rather than 4 shows nothing is added twice.
        assertEquals(0, count(free));
        Await.until(() -> count(free) == 2);
        tapRow(free, 1);
        Intent open = started(home);
        assertEquals(PLAYER, open.getComponent().getClassName());
        assertEquals("free", open.getStringExtra("courseType"));
        assertEquals("申论热点解读", ((RecordCourseBean) open.getSerializableExtra("recordCourseBeans")).getName());

        home.findViewById(R.id.face_to_face_text).performClick();
        ShadowIdle.run();
        View paidPage = page(home, "FaceToFaceFragment");
        RecyclerView paid = paidPage.findViewById(R.id.lv_home);
        Await.until(() -> count(paid) == 3);
        pullToRefresh(paidPage.findViewById(R.id.freshview));
        // The test waits until refreshing ends. A count of 3 rather than 6 then shows the reload
        // replaced the rows.
        Await.until(() -> !((com.scwang.smartrefresh.layout.SmartRefreshLayout) paidPage.findViewById(R.id.freshview)).isRefreshing());
        assertEquals(3, count(paid));
        tapRow(paid, 2);
        open = started(home);
        assertEquals("pay", open.getStringExtra("courseType"));
        assertEquals("301", ((RecordCourseBean) open.getSerializableExtra("recordCourseBeans")).getId());
    }

    @Test
    public void liveCoursesShowTheirStatesAndTheCatalogueMarksBoughtItems() {
        MainPageActivity home = home("13800000001", "123456");
        selectTab(home, "兴趣课堂");
        home.findViewById(R.id.live_courses_text).performClick();
        ShadowIdle.run();
        ListView catalogue = page(home, "RecordedCourseFragment").findViewById(R.id.lv_home);
        Await.until(() -> catalogue.getAdapter() != null && catalogue.getAdapter().getCount() == 5);
        // A bought item shows this label where the price would be.
        assertEquals("已购买", money(catalogue, 0));
        assertEquals("¥49", money(catalogue, 1));
        ListView menu = page(home, "RecordedCourseFragment").findViewById(R.id.lv_menu);
        // The click passes position 0 and id 0.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0); // 特色课程: no courses in it yet
        assertEquals(5, catalogue.getAdapter().getCount());

        page(home, "LiveModuleFragment").findViewById(R.id.tv_public).performClick();
        ShadowIdle.run();
        RecyclerView lives = page(home, "LiveCoursesFragment").findViewById(R.id.lv_home);
        Await.until(() -> count(lives) == 3);
        List<String> states = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            states.add(((TextView) row(lives, i).findViewById(R.id.tv_play)).getText().toString());
        }
        // The states are read in row order: first row, second row, third row.
        assertEquals("[未开始, 直播中, 回放]", states.toString());
    }

    /** How many fragments show in containers with that id, through the fragments and their children. */
    static int shown(MainPageActivity home, int container) {
        int n = 0;
        List<android.support.v4.app.Fragment> all = new ArrayList<>(home.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            // Only visible fragments are counted. Two in one container would mean a restored page
            // and a new one stacked on each other.
            if (all.get(i).getId() == container && all.get(i).isVisible()) n++;
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        return n;
    }

    @Test
    public void homeTabsShowOnePageEachAfterTheScreenIsRecreated() {
        MainActivity main = AccountTest.login("13800000001", "123456");
        ActivityController<MainPageActivity> screen = Robolectric.buildActivity(MainPageActivity.class, AccountTest.started(main, MainPageActivity.class)).setup();
        selectTab(screen.get(), "考友");
        selectTab(screen.get(), "兴趣课堂");
        screen.get().findViewById(R.id.live_courses_text).performClick();
        ShadowIdle.run();
        ListView catalogue = page(screen.get(), "RecordedCourseFragment").findViewById(R.id.lv_home);
        Await.until(() -> catalogue.getAdapter() != null && catalogue.getAdapter().getCount() == 5);
        // Recreating restores the fragments from saved state while the activity runs its setup
        // again.
        screen.recreate(); // e.g. the phone is turned, once the catalogue is shown
        ShadowIdle.run();
        assertEquals(1, shown(screen.get(), R.id.class_catalog));
        assertEquals(1, shown(screen.get(), R.id.fm_content));
        // the restored pages are the tabs' own: the exam-friend tab shows one news page
        selectTab(screen.get(), "考友");
        assertEquals(1, shown(screen.get(), R.id.viewview));
    }

    @Test
    public void payStateIsPerUserAndCourse() {
        List<String> answers = new ArrayList<>();
        // Each pair is a phone and a course. The third and fourth phones have not bought course
        // 102.
        for (String[] c : new String[][]{{"13800000001", "102"}, {"13800000001", "201"}, {"13800000002", "102"}, {"13899999999", "102"}}) {
            // The phone is set before each presenter is built and asked.
            UserConstant.USER_PHONE = c[0];
            RecordCoursePresenter presenter = new RecordCoursePresenter();
            presenter.attachView(new RecordCourseContract.View() {
                public void showLearningRecord(BaseResponseBean bean) {
                }

                public void showCoursePayData(GetPayBean bean) {
                    answers.add(bean.isFlag() + "/" + bean.isUnder());
                }
            });
            // The size is taken first, so each wait ends only on the answer to its own request.
            int before = answers.size();
            presenter.getCoursePayData(c[1]);
            Await.until(() -> answers.size() > before);
        }
        // Each answer reads flag/under, in request order. Only the first user has bought course
        // 102.
        assertEquals("[true/false, false/false, false/false, false/false]", answers.toString());
        // Asking for the pay state must not record a purchase.
        assertFalse(server.Courses.hasBought("13800000002", "102"));
    }
}
