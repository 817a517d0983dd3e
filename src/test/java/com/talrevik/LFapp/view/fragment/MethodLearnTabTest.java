package com.talrevik.LFapp.view.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.util.UserConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.talrevik.LFapp.view.fragment.MethodLibraryTabTest.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * The home tab "方法学习": the method trees and the user's study summary from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MethodLearnTabTest {

    @Test
    public void treesAndStudySummary() throws Exception {
        server.LfServer.start();
        UserConstant.USER_PHONE = "13800000002";
        server.Learning.record("13800000002", "1010110", 0.9);
        View page = MethodLibraryTabTest.openTab("方法学习", MethodLearnFragment.class);
        TextView count = page.findViewById(R.id.question_count);
        waitFor(() -> count != null && "1".contentEquals(count.getText()));
        assertEquals("10", ((TextView) page.findViewById(R.id.tv_score)).getText().toString());
        ListView left = page.findViewById(R.id.id_left_tree);
        ListView right = page.findViewById(R.id.id_right_tree);
        waitFor(() -> right.getAdapter() != null && right.getAdapter().getCount() > 0);
        // the overviews (综述) are left out of this tab's trees
        assertEquals(3, left.getAdapter().getCount());
        assertEquals(6, right.getAdapter().getCount());
    }
}
