package com.talrevik.LFapp;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
    private static final String PLAYER = "com.talrevik.LFapp.all_interestClass.video_player_activity.CoursePlayersActivity";

    @Before
    public void setUp() {
        server.LfServer.start();
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "first_open", true);
    }

    @Test
    public void payStateIsPerUserAndCourse() {
        List<String> answers = new ArrayList<>();
        for (String[] c : new String[][]{{"13800000001", "102"}, {"13800000001", "201"}, {"13800000002", "102"}, {"13899999999", "102"}}) {
            UserConstant.USER_PHONE = c[0];
            RecordCoursePresenter presenter = new RecordCoursePresenter();
            presenter.attachView(new RecordCourseContract.View() {
                public void showLearningRecord(BaseResponseBean bean) {
                }

                public void showCoursePayData(GetPayBean bean) {
                    answers.add(bean.isFlag() + "/" + bean.isUnder());
                }
            });
            int before = answers.size();
            presenter.getCoursePayData(c[1]);
            Await.until(() -> answers.size() > before);
        }
        assertEquals("[true/false, false/false, false/false, false/false]", answers.toString());
        assertFalse(server.Courses.hasBought("13800000002", "102"));
    }
}
