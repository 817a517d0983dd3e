/*
 * Robolectric tests for the home screen's 方法学习 tab. Each test starts a local server and builds a
 * MainPageActivity with the tab selected, using the waitFor, openTab and names helpers from
 * MethodLibraryTabTest. It then polls while idling the main looper until background loads land,
 * and reads the fragment's count text and its two tree lists. The first test also opens a
 * MethodLearnActivity and checks that the home summary rises by one after the home screen resumes.
 * The other two control where the menu comes from, either through the lfapp.server.data system
 * property or through stored preferences.
 */
package com.talrevik.LFapp.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.util.SharedPreferencesUtils;
import com.talrevik.LFapp.util.UserConstant;
import com.talrevik.LFapp.view.activity.MainPageActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.MethodLearnActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static com.talrevik.LFapp.view.fragment.MethodLibraryTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home tab "方法学习": its method trees and the user's study summary, which counts a method
 * once its page has been opened.
 */
@RunWith(RobolectricTestRunner.class)
public class MethodLearnTabTest {

    @Test
    public void treesAndStudySummary() throws Exception {
        server.LfServer.start();
        UserConstant.USER_PHONE = "13800000002";
        // full mastery as the result screen keeps it
        RuntimeEnvironment.getApplication().getSharedPreferences("1010111", 0).edit().putString("master", "100.00").commit();
        ActivityController<MainPageActivity> home = Robolectric.buildActivity(MainPageActivity.class).setup();
        TabLayout tabs = home.get().findViewById(R.id.main_page_tabs);
        // Every tab whose text equals the title is selected; selecting only queues the fragment
        // change, so the looper is idled before the fragments are searched.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("方法学习".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        ShadowLooper.idleMainLooper();
        View page = null;
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MethodLearnFragment) {
                page = f.getView();
            }
        }
        TextView count = page.findViewById(R.id.question_count);
        ListView left = page.findViewById(R.id.id_left_tree);
        ListView right = page.findViewById(R.id.id_right_tree);
        // Both the count text and a non-empty right tree must be in place before anything is read,
        // since they arrive from separate requests.
        waitFor(() -> count.getText().length() > 0 && right.getAdapter() != null && right.getAdapter().getCount() > 0);
        // The expected count after one method page is opened: a summary of "3" gives "4"; parseInt
        // fails the test if the text is not a plain integer.
        String studied = String.valueOf(Integer.parseInt(count.getText().toString()) + 1);
        // the overviews (综述) are left out of this tab's trees
        assertEquals(4, left.getAdapter().getCount());
        assertEquals(7, right.getAdapter().getCount());
        int full = MethodLibraryTabTest.names(right).indexOf("关联词定位法");
        View row = right.getAdapter().getView(full, null, right);
        assertEquals("100%", ((TextView) row.findViewById(R.id.mastertext)).getText().toString());

        // setup takes the activity to resumed, with the same extras the library tab puts on its
        // own method intent.
        Robolectric.buildActivity(MethodLearnActivity.class, new Intent()
                .putExtra("dataName", "逻辑支持题考点4：特殊选项秒杀法").putExtra("URL_left", "static/method/1030204/left.html")
                .putExtra("URL_right", "static/method/1030204/right.html").putExtra("fileName", "method_menu_2.xml")
                .putExtra("methodId", "9").putExtra("mongodbType", "1030204")).setup();
        // back on the home screen the summary is asked for again
        for (int i = 0; i < 40 && !studied.contentEquals(count.getText()); i++) {
            Thread.sleep(200);
            // Pausing and resuming the home activity makes it ask for the summary again; each
            // round waits about 300 ms, and at most 40 rounds run before the final assertion.
            home.pause().resume();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(studied, count.getText().toString());
    }

    @Test
    public void failedVersionShowsErrorPageAndRefreshBuildsTheTreeOnce() throws Exception {
        server.LfServer.start();
        UserConstant.USER_PHONE = "13800000002";
        View page;
        // An empty temporary folder as the server's data makes the version request fail; clearing
        // the property in finally keeps it from outliving the failing phase even if waitFor
        // throws.
        System.setProperty("lfapp.server.data", Files.createTempDirectory("lfnone").toString());
        try {   // the server answers the version with an error
            page = MethodLibraryTabTest.openTab("方法学习", MethodLearnFragment.class);
            waitFor(() -> page.findViewById(R.id.page_error).getVisibility() == View.VISIBLE);
        } finally {
            System.clearProperty("lfapp.server.data");
        }
        // Once the error page is up, the loading dialog must be closed.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // The two quick clicks must still leave 4 subjects, not a doubled list; the extra second
        // and idle give a second build time to show up.
        page.findViewById(R.id.bt_error_refresh).performClick();
        page.findViewById(R.id.bt_error_refresh).performClick();
        ListView left = page.findViewById(R.id.id_left_tree);
        waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() > 0);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(4, left.getAdapter().getCount());
    }

    @Test
    public void storedMenuNamesAMethodsEntriesAndAMissingOneLeavesTheTreesEmpty() throws Exception {
        server.LfServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // Writes a one-method menu whose method has a single step, so the tab has a local file to
        // read.
        try (FileOutputStream out = new FileOutputStream(new File(APPInfoBean.FilePath, "method_menu_steps.xml"))) {
            out.write(("<menu name=\"m\"><subject name=\"本机科目\"><category name=\"本机类\" key=\"1090100\">"
                    + "<method name=\"本机方法\" star=\"2\" id=\"1090101\" url_left=\"l\" url_right=\"r\" url=\"u\">"
                    + "<step name=\"第一步\"/></method></category></subject></menu>").getBytes(StandardCharsets.UTF_8));
        }
        // With fileName pointing at that file and the stored version "2", the tab builds its trees
        // from the file instead of fetching the menu.
        SharedPreferencesUtils.setParam(app, "fileName", "method_menu_steps.xml");
        SharedPreferencesUtils.setParam(app, "home_xml_version", "2");
        ListView right = MethodLibraryTabTest.openTab("方法学习", MethodLearnFragment.class).findViewById(R.id.id_right_tree);
        waitFor(() -> right.getAdapter() != null && right.getAdapter().getCount() == 1);
        // The right tree has one row for the method; clicking it expands the method, so its step
        // follows at position 1.
        right.performItemClick(null, 0, 0);   // opens the method's entries
        ShadowLooper.idleMainLooper();
        View step = right.getAdapter().getView(1, null, right);
        assertEquals("第一步", ((TextView) step.findViewById(R.id.id_treenode_label)).getText().toString());

        // The version still matches, but this file name was never written, so the reopened tab's
        // left tree gets an adapter with no rows.
        SharedPreferencesUtils.setParam(app, "fileName", "method_menu_gone.xml");
        ListView left = MethodLibraryTabTest.openTab("方法学习", MethodLearnFragment.class).findViewById(R.id.id_left_tree);
        waitFor(() -> left.getAdapter() != null);
        assertEquals(0, left.getAdapter().getCount());
    }
}
