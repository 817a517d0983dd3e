/*
 * Drives the monthly activity screen through Robolectric against the local server. One test waits
 * for two rows, checks their titles and join count, clicks the first row and follows the recorded
 * intent into the web page activity. The other test points the server at a temporary data
 * directory that holds an empty JSON array and expects the adapter's empty view to be the only
 * child. Rows arrive only after the request completes, so both tests read the list through
 * waitFor.
 */
package com.talrevik.LFapp.view.activity.all_methodLibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.util.UserConstant;

import com.talrevik.LFapp.view.fragment.MethodLibraryTabTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "本月活动": the server's running activities, the empty page, and a row opening its page.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthActiveTest {

    /**
     * Starts the server and sets the static user phone before every test, so both are in place
     * before any activity is built.
     */
    @Before
    public void setUp() {
        server.LfServer.start();
        UserConstant.USER_PHONE = "13800000001";
    }

    /**
     * Delegates to MethodLibraryTabTest's polling helper, so both test classes wait the same way;
     * it declares InterruptedException because that helper does.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        MethodLibraryTabTest.waitFor(condition);
    }

    /**
     * Builds the activity with an empty extras bundle and runs setup through create, start and
     * resume. The title check fails at once if a different screen came up.
     */
    private static MonthActiveActivity open() {
        MonthActiveActivity activity = Robolectric.buildActivity(MonthActiveActivity.class,
                new Intent().putExtras(new Bundle())).setup().get();
        assertEquals("本月活动", activity.getTitle().toString());
        return activity;
    }

    @Test
    public void runningActivitiesAreListedAndARowOpensItsPage() throws Exception {
        MonthActiveActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_active);
        // Rows are bound only when the server reply arrives, so the child count is polled rather
        // than read straight after setup; exactly two means both activities were bound.
        waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        assertEquals("21天方法打卡挑战", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("128人已加入", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("行测模考周赛", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        // The click starts nothing under Robolectric; it records the intent on the shadow, and
        // getNextStartedActivity pops it.
        row.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActiveWebActivity.class.getName(), page.getComponent().getClassName());
        // The expected address uses the same APPInfoBean.IP as the app, port 8030, and the first
        // row's id 1 in the path.
        String url = "http://" + APPInfoBean.IP + ":8030/static/active/1.html";
        assertEquals(url, page.getStringExtra("url"));
        // Building the web activity from the recorded intent checks that the url extra reaches the
        // WebView, whose shadow keeps the last loaded URL.
        ActiveWebActivity web = Robolectric.buildActivity(ActiveWebActivity.class, page).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_active)).getLastLoadedUrl());
    }

    @Test
    public void noRunningActivityShowsTheEmptyPage() throws Exception {
        // A fresh temp directory with month_active.json set to "[]", named by the
        // lfapp.server.data property, makes the server answer with an empty list.
        File data = Files.createTempDirectory("lfdata").toFile();
        Files.write(new File(data, "month_active.json").toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        System.setProperty("lfapp.server.data", data.getPath());
        try {
            MonthActiveActivity activity = open();
            RecyclerView list = activity.findViewById(R.id.rv_active);
            // With no rows the list still has one child, and the identity check proves that child
            // is the adapter's empty view rather than a data row.
            waitFor(() -> list.getChildCount() == 1);
            assertTrue(list.getChildAt(0) == ((MonthActiveAdaper) list.getAdapter()).getEmptyView());
        } finally {
            System.clearProperty("lfapp.server.data");
        }
    }
}
