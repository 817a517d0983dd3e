/*
 * Tests the "公考资讯" screen, which loads category tabs from the server. Every test starts the
 * server, sets USER_PHONE, opens GongKaoActivity and waits for three tabs. shownList finds the
 * list of whichever GkContentFragment, among the child fragments of the host in frame_gongkao,
 * reports a true user-visible hint. Because of that, choosing another tab yields a different
 * RecyclerView. The tests check that an article opens its web page at the expected URL, that
 * scrolling grows a page of 10 rows to 12, that a pull gesture clears the visible rows before page
 * one reloads, and that recreating the screen without extras keeps a single host view.
 */
package com.talrevik.LFapp.view.activity.all_methodLibrary;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.entity.zixun.ZixunContentBean;
import com.talrevik.LFapp.util.FileHelper;
import com.talrevik.LFapp.util.UserConstant;
import com.talrevik.LFapp.view.activity.all_mine.ZixunWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static com.talrevik.LFapp.view.activity.all_methodLibrary.MonthActiveTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "公考资讯": category tabs from the server, a paged list per category with pull to refresh and load
 * more, and an article opening in ZixunWebActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class GongKaoTest {

    @Before
    public void setUp() {
        server.LfServer.start();
        UserConstant.USER_PHONE = "13800000001";
    }

    private static GongKaoActivity open() throws Exception {
        // Supplies an empty Bundle as extras. The path with no extras at all is covered by the
        // recreation test.
        return open(Robolectric.buildActivity(GongKaoActivity.class, new Intent().putExtras(new Bundle())).setup());
    }

    private static GongKaoActivity open(ActivityController<GongKaoActivity> controller) throws Exception {
        GongKaoActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tab_name);
        // Tabs come from the server, so this waits for exactly three before reading the titles at
        // 0 and 2.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("国考", tabs.getTabAt(0).getText().toString());
        assertEquals("事业单位", tabs.getTabAt(2).getText().toString());
        return activity;
    }

    private static RecyclerView shownList(GongKaoActivity activity) {
        RecyclerView list = null;
        // The category fragments belong to the host fragment's child manager, not to the
        // activity's manager.
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.frame_gongkao);
        for (Object f : host.getChildFragmentManager().getFragments()) {
            // The loop keeps the last match, and returns null if no fragment is visible. A missing
            // host fragment throws NullPointerException.
            if (f instanceof com.talrevik.LFapp.view.fragment.GkContentFragment
                    && ((android.support.v4.app.Fragment) f).getUserVisibleHint()) {
                list = ((android.support.v4.app.Fragment) f).getView().findViewById(R.id.rv_content);
            }
        }
        return list;
    }

    private static String title(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition is null for a row that has not been laid out, so
        // callers first wait for the holder at position 0.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void categoryListOpensAnArticle() throws Exception {
        // Stores the username before opening. The article URL checked below ends with this same
        // number.
        new FileHelper(org.robolectric.RuntimeEnvironment.getApplication()).save("usernameInfo", "13800000001");
        GongKaoActivity activity = open();
        RecyclerView list = shownList(activity);
        waitFor(() -> list.getAdapter().getItemCount() == 10 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("国考报名入口开放", title(list, 0));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZixunWebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1, article.getIntExtra("kind", 0));
        assertEquals("国考报名入口开放", ((ZixunContentBean.ArticleBean) article.getSerializableExtra("data")).getTitle());
        ZixunWebActivity web = Robolectric.buildActivity(ZixunWebActivity.class, article).setup().get();
        // The expected URL is built from APPInfoBean.IP, port 8030, kind 1 and the saved phone
        // number.
        assertEquals("http://" + APPInfoBean.IP + ":8030/articleview/1/13800000001/",
                shadowOf((WebView) web.findViewById(R.id.wv_examintion_consulta)).getLastLoadedUrl());

        // another category loads its own list when its tab is chosen
        ((TabLayout) activity.findViewById(R.id.tab_name)).getTabAt(1).select();
        // The identity check against the first list shows the second tab gets its own fragment and
        // RecyclerView, which here holds two rows.
        waitFor(() -> shownList(activity) != list && shownList(activity).getAdapter().getItemCount() == 2);
    }

    @Test
    public void moreLoadsTheNextPageAndPullRefreshesTheFirst() throws Exception {
        GongKaoActivity activity = open();
        RecyclerView list = shownList(activity);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // A 100000 px scroll overshoots the ten rows to reach the end. The wait then expects the
        // next page to bring the total to twelve.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        View refresh = activity.findViewById(R.id.freshView);
        // All events share one timestamp. The drag on freshView runs from y 100 to 500 in 50 px
        // steps, a 400 px pull.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 500; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
        // before the reply, the next frame shows no stale row to tap
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals(0, list.getChildCount());
        waitFor(() -> list.getAdapter().getItemCount() == 10 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("国考报名入口开放", title(list, 0));
    }

    @Test
    public void openedWithoutExtrasAndRecreatedShowsOneScreen() throws Exception {
        // Starting with null extras goes through the companion starter, and the intent it records
        // is then used to build the activity.
        GongKaoActivity.Companion.startActivity(RuntimeEnvironment.getApplication(), null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<GongKaoActivity> controller = Robolectric.buildActivity(GongKaoActivity.class, intent).setup();
        open(controller);
        // recreate rebuilds the activity along with its restored fragments. A child count of one
        // in frame_gongkao shows no second host view was added on top.
        GongKaoActivity activity = open(controller.recreate());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.frame_gongkao)).getChildCount());
        waitFor(() -> shownList(activity).getAdapter().getItemCount() == 10);
        assertTrue(shownList(activity).isShown());
    }
}
