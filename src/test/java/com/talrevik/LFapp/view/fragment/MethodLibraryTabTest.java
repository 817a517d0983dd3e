/*
 * Robolectric tests for the home screen's 方法库 tab, plus static helpers that MethodLearnTabTest
 * reuses. Each test builds a fresh MainPageActivity and selects the tab. It then polls while
 * idling the main looper until background replies land, and checks the trees, started intents,
 * toasts, dialogs and popups. Some tests change the server's data folder through the
 * lfapp.server.data system property, clearing it in finally. Others seed the stored menu file name
 * and version through SharedPreferencesUtils before opening the tab.
 */
package com.talrevik.LFapp.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.all_interestClass.video_player_activity.CoursePlayersActivity;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.entity.beanMethod.tree.bean.Node;
import com.talrevik.LFapp.util.SharedPreferencesUtils;
import com.talrevik.LFapp.util.UserConstant;
import com.talrevik.LFapp.view.activity.MainPageActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.MethodLearnActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab "方法库": the method menu from the server (version check, 1301, file download), its
 * two trees, the banner and its course, the offline page, and the app update offer.
 */
@RunWith(RobolectricTestRunner.class)
public class MethodLibraryTabTest {

    @Before
    public void setUp() {
        // Runs before each test. The phone number goes into a static field, so it also holds for
        // anything that runs afterwards.
        server.LfServer.start();
        UserConstant.USER_PHONE = "13800000001";
    }

    /**
     * Polls up to 200 times: each round sleeps 50 ms on the test thread, then runs main-looper
     * work due within the next 50 ms, so replies posted from background threads get handled. That
     * is about 10 s at most; the final check turns a timeout into an assertion failure.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The home screen with the tab of this title chosen; its page is the fragment's view. */
    static View openTab(String title, Class<?> page) {
        // setup takes the activity to resumed; the method returns null when, after the tab is
        // selected, no attached fragment is an instance of the given class.
        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.main_page_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        // Selecting a tab only queues the fragment change; idling runs it so the fragment and its
        // view exist before the search.
        ShadowLooper.idleMainLooper();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    private static View openTab() {
        return openTab("方法库", MethodLibraryFragment.class);
    }

    /**
     * Reads the adapter's rows in order as tree Nodes, so children of a closed node are absent and
     * an open node's children follow it directly.
     */
    static List<String> names(ListView tree) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            names.add(((Node) tree.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void click(ListView tree, String name) {
        int position = names(tree).indexOf(name);
        // The name doubles as the failure message; the row position is passed as its id too, and
        // the idle runs whatever the tree's click handler posted.
        assertTrue(name, position >= 0);
        tree.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void menuTreesBannerAndMethodOpening() throws Exception {
        View tab = openTab();
        ListView left = tab.findViewById(R.id.id_left_tree);
        ListView right = tab.findViewById(R.id.id_right_tree);
        waitFor(() -> right.getAdapter() != null && right.getAdapter().getCount() > 0);
        assertEquals("[言语理解, 资料分析, 判断推理, 数量关系]", names(left).toString());

        // Opening 言语理解 inserts its three entries right after it while the other subjects keep
        // their order, so four rows become seven.
        click(left, "言语理解");
        assertEquals("[言语理解, 方法综述, 片段阅读, 逻辑填空, 资料分析, 判断推理, 数量关系]", names(left).toString());
        click(left, "片段阅读");
        waitFor(() -> right.getAdapter().getCount() == 2);
        assertEquals("[主旨类考点7：特殊选项秒杀法, 关联词定位法]", names(right).toString());
        Node method = (Node) right.getAdapter().getItem(0);
        assertEquals(R.drawable.p1010110, method.getIcon());
        assertEquals(5f, method.getStar(), 0f);
        // 方法综述 takes its category from its place under the open subject
        click(left, "方法综述");
        waitFor(() -> names(right).toString().equals("[言语理解方法综述]"));
        // ... under its own subject, whatever other subject is open above it
        click(left, "判断推理");
        // Two 方法综述 rows exist now, one under 言语理解 and one under 判断推理 below it; lastIndexOf picks
        // the second, so the right tree must name 判断推理.
        int overview = names(left).lastIndexOf("方法综述");
        left.performItemClick(null, overview, overview);
        ShadowLooper.idleMainLooper();
        waitFor(() -> names(right).toString().equals("[判断推理方法综述]"));

        click(left, "片段阅读");
        waitFor(() -> right.getAdapter().getCount() == 2);
        click(right, "主旨类考点7：特殊选项秒杀法");
        // getNextStartedActivity removes the intent it returns, so the banner check further down
        // sees only the course's intent.
        waitFor(() -> shadowOf((MainPageActivity) tab.getContext()).peekNextStartedActivity() != null);
        Intent intent = shadowOf((MainPageActivity) tab.getContext()).getNextStartedActivity();
        assertEquals(MethodLearnActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("主旨类考点7：特殊选项秒杀法", intent.getStringExtra("dataName"));
        assertEquals("1010110", intent.getStringExtra("mongodbType"));
        assertEquals("static/method/1010110/left.html", intent.getStringExtra("URL_left"));
        assertEquals("static/method/1010110/right.html", intent.getStringExtra("URL_right"));
        assertEquals("method_menu_2.xml", intent.getStringExtra("fileName"));
        // After a server fetch the stored menu version is "2", the value the disk test below seeds
        // to match it.
        assertEquals("2", SharedPreferencesUtils.getParam(tab.getContext(), "home_xml_version", ""));

        ImageView banner1 = tab.findViewById(R.id.binner_1);
        ImageView banner2 = tab.findViewById(R.id.binner_2);
        waitFor(() -> banner1.getDrawable() != null);
        // a tap on the first picture opens its featured course
        ViewFlipper flipper = tab.findViewById(R.id.viewFlipper);
        // Showing child 0 makes sure the touch lands on the first picture; a down and an up at the
        // same point 50 ms apart form a tap rather than a swipe.
        flipper.setDisplayedChild(0);
        long t = SystemClock.uptimeMillis();
        flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        waitFor(() -> shadowOf((MainPageActivity) tab.getContext()).peekNextStartedActivity() != null);
        Intent course = shadowOf((MainPageActivity) tab.getContext()).getNextStartedActivity();
        assertEquals(CoursePlayersActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("数量关系系统班", ((RecordCourseBean) course.getSerializableExtra("recordCourseBeans")).getName());
        // the second picture loads once it is shown
        flipper.showNext();
        waitFor(() -> banner2.getDrawable() != null);
    }

    @Test
    public void storedMenuOfTheSameVersionIsReadFromDisk() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the menu's folder is fixed when APPInfoBean is first loaded
        try (FileOutputStream out = new FileOutputStream(new File(APPInfoBean.FilePath, "method_menu_2.xml"))) {
            out.write(("<menu name=\"m\"><subject name=\"本机科目\"><category name=\"本机类\" key=\"1090100\">"
                    + "<method name=\"本机方法\" star=\"2\" id=\"1090101\" url_left=\"l\" url_right=\"r\" url=\"u\"/>"
                    + "</category></subject></menu>").getBytes(StandardCharsets.UTF_8));
        }
        // The file name and version "2" match what a server fetch stores, so the tab builds its
        // trees from this file: one subject.
        SharedPreferencesUtils.setParam(app, "fileName", "method_menu_2.xml");
        SharedPreferencesUtils.setParam(app, "home_xml_version", "2");
        View tab = openTab();
        ListView left = tab.findViewById(R.id.id_left_tree);
        waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() > 0);
        assertEquals("[本机科目]", names(left).toString());

        // an older stored version fetches the server's menu again
        SharedPreferencesUtils.setParam(app, "home_xml_version", "1");
        View again = openTab();
        ListView left2 = again.findViewById(R.id.id_left_tree);
        waitFor(() -> left2.getAdapter() != null && left2.getAdapter().getCount() == 4);

        // a stored menu file that is gone leaves the trees empty
        SharedPreferencesUtils.setParam(app, "home_xml_version", "2");
        SharedPreferencesUtils.setParam(app, "fileName", "method_menu_gone.xml");
        ListView left3 = openTab().findViewById(R.id.id_left_tree);
        waitFor(() -> left3.getAdapter() != null);
        assertEquals(0, left3.getAdapter().getCount());
    }

    @Test
    public void failedVersionShowsErrorPageAndRefreshBuildsTheTreeOnce() throws Exception {
        View tab;
        // An empty temporary folder as the server's data makes the version request fail; clearing
        // the property in finally keeps it from outliving this phase even if waitFor throws.
        System.setProperty("lfapp.server.data", Files.createTempDirectory("lfnone").toString());
        try {   // the server answers the version with an error
            tab = openTab();
            waitFor(() -> tab.findViewById(R.id.page_error).getVisibility() == View.VISIBLE);
        } finally {
            System.clearProperty("lfapp.server.data");
        }
        // The loading dialog must be closed, and two quick refresh clicks must still list each
        // subject once; the extra second and idle give a duplicate build time to show.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        tab.findViewById(R.id.bt_error_refresh).performClick();
        tab.findViewById(R.id.bt_error_refresh).performClick();
        ListView left = tab.findViewById(R.id.id_left_tree);
        waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() > 0);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals("[言语理解, 资料分析, 判断推理, 数量关系]", names(left).toString());
    }

    @Test
    public void offlineTabShowsErrorPageAndRefreshLoadsTheTree() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept for restoring later; with no active network, the tab
        // shows the 网络无连接 toast and its error page straight after setup, with no wait.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        View tab = openTab();
        assertEquals("网络无连接", ShadowToast.getTextOfLatestToast());
        View error = tab.findViewById(R.id.page_error);
        assertEquals(View.VISIBLE, error.getVisibility());

        // Once back online, a single refresh fills the right tree and sets the error page to GONE.
        shadowOf(cm).setActiveNetworkInfo(online);
        tab.findViewById(R.id.bt_error_refresh).performClick();
        ListView right = tab.findViewById(R.id.id_right_tree);
        waitFor(() -> right.getAdapter() != null && right.getAdapter().getCount() > 0);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void newerAppVersionIsOffered() throws Exception {
        // Copies the server's data folder into a temporary one and overwrites version.json there,
        // offering version 2.0 with a link and two change lines.
        File data = Files.createTempDirectory("lfdata").toFile();
        copy(new File("stubs/server/data"), data);
        Files.write(new File(data, "version.json").toPath(), ("{\"versionCode\": 2, \"versionName\": \"2.0\", "
                + "\"link\": \"https://example.invalid/lfapp.apk\", \"content\": [\"新增方法\", \"修复问题\"]}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("lfapp.server.data", data.getPath());
        try {
            View tab = openTab();
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals("最新版本 : 2.0", ((TextView) popup.findViewById(R.id.tv_last)).getText().toString());
            // Change lines are numbered from 1 and each ends with a newline, so the two lines give
            // "1新增方法\n2修复问题\n".
            assertEquals("1新增方法\n2修复问题\n", ((TextView) popup.findViewById(R.id.tv_update_content)).getText().toString());
            // The update button starts an ACTION_VIEW intent on the offered link.
            popup.findViewById(R.id.btn_update).performClick();
            Intent update = shadowOf((MainPageActivity) tab.getContext()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, update.getAction());
            assertEquals("https://example.invalid/lfapp.apk", update.getDataString());
        } finally {
            System.clearProperty("lfapp.server.data");
        }
    }

    /**
     * A recursive copy: folders are created and then filled, and files go through Files.copy,
     * which fails if the target already exists. from must be an existing folder, because listFiles
     * returns null otherwise.
     */
    private static void copy(File from, File to) throws java.io.IOException {
        for (File f : from.listFiles()) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                target.mkdirs();
                copy(f, target);
            } else {
                Files.copy(f.toPath(), target.toPath());
            }
        }
    }
}
