/*
 * Fills its views once in onCreate from the serialized bean, and nothing is refreshed afterwards.
 */
package com.talrevik.LFapp.all_interestClass.video_player_activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.all_interestClass.coursedetai.fragments.adapter.TeacherInfoAdapter;
import com.talrevik.LFapp.entity.interestClass.LiveCourseBean;

/**
 * A live course's page (extra "liveCourseBeans"): its title, time, state and teachers.
 */
public class CourseDetailsActivity extends AppCompatActivity {
    /**
     * Indexed by getLiveType(), so the type must be 0, 1 or 2, and a type of 1 shows 直播中. Any
     * other value throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] STATES = {"未开始", "直播中", "回放"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        // The starting intent must carry this extra, or bean is null and the next line fails.
        LiveCourseBean bean = (LiveCourseBean) getIntent().getSerializableExtra("liveCourseBeans");
        setTitle(bean.getTitle());
        ((TextView) findViewById(R.id.text_class_name)).setText(bean.getTitle());
        ((TextView) findViewById(R.id.text_class_time)).setText(bean.getTime());
        ((TextView) findViewById(R.id.tv_play)).setText(STATES[bean.getLiveType()]);
        RecyclerView teachers = findViewById(R.id.recyclerview_teacher);
        // Horizontal, not reversed, so teachers run left to right in list order.
        teachers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        teachers.setAdapter(new TeacherInfoAdapter(bean.getTeacher()));
    }
}
