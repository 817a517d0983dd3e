package com.talrevik.LFapp.view.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.util.UserConstant;
import com.talrevik.LFapp.view.activity.MainPageActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.MethodLearnActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.talrevik.LFapp.view.fragment.MethodLibraryTabTest.waitFor;
import static org.junit.Assert.assertEquals;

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
        ActivityController<MainPageActivity> home = Robolectric.buildActivity(MainPageActivity.class).setup();
        TabLayout tabs = home.get().findViewById(R.id.main_page_tabs);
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
        waitFor(() -> count.getText().length() > 0 && right.getAdapter() != null && right.getAdapter().getCount() > 0);
        String studied = String.valueOf(Integer.parseInt(count.getText().toString()) + 1);
        // the overviews (综述) are left out of this tab's trees
        assertEquals(4, left.getAdapter().getCount());
        assertEquals(7, right.getAdapter().getCount());

        Robolectric.buildActivity(MethodLearnActivity.class, new Intent()
                .putExtra("dataName", "逻辑支持题考点4：特殊选项秒杀法").putExtra("URL_left", "static/method/1030204/left.html")
                .putExtra("URL_right", "static/method/1030204/right.html").putExtra("fileName", "method_menu_2.xml")
                .putExtra("methodId", "9").putExtra("mongodbType", "1030204")).setup();
        // back on the home screen the summary is asked for again
        for (int i = 0; i < 40 && !studied.contentEquals(count.getText()); i++) {
            Thread.sleep(200);
            home.pause().resume();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(studied, count.getText().toString());
    }
}
