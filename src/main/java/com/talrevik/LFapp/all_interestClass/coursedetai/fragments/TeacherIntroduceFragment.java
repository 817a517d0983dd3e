/*
 * Shows the teachers of a course in a vertical RecyclerView, built from one of two bean types.
 * newInstance stores the bean under "data" along with the simple name of the host activity.
 * onCreate casts the bean back to RecordCourseBean when that name equals
 * RecordCourseDetailsActivity's simple name, and to CourseDetailBean otherwise. onViewCreated
 * makes the same test to choose the matching adapter constructor. Callers must pass a bean that
 * fits the name, because the cast follows the name, not the bean.
 */
package com.talrevik.LFapp.all_interestClass.coursedetai.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.all_interestClass.coursedetai.fragments.adapter.TeacherIntroduceAdapter;
import com.talrevik.LFapp.all_interestClass.video_player_activity.RecordCourseDetailsActivity;
import com.talrevik.LFapp.entity.interestClass.CourseDetailBean;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;

/**
 * 类 描 述：教师介绍
 */
public class TeacherIntroduceFragment extends Fragment{
    /**
     * Host activity's simple name; only an exact match with RecordCourseDetailsActivity selects
     * the RecordCourseBean path.
     */
    private String activity ;
    private TextView tv_price;
    private View btn_back;
    private RecyclerView recyclerView;
    private CourseDetailBean courseDetailBean;
    private RecordCourseBean recordCourseBean;

    /**
     * Pair this overload with any host name other than RecordCourseDetailsActivity's, or the cast
     * in onCreate will not match.
     */
    public static TeacherIntroduceFragment newInstance(CourseDetailBean courseDetailBean,String activity) {
        TeacherIntroduceFragment fragment = new TeacherIntroduceFragment();
        Bundle args = new Bundle();
        args.putString("activity",activity);
        args.putSerializable("data",courseDetailBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pair this overload with RecordCourseDetailsActivity's simple name so onCreate casts "data"
     * back to RecordCourseBean.
     */
    public static TeacherIntroduceFragment newInstance(RecordCourseBean recordCourseBean,String activity) {
        TeacherIntroduceFragment fragment = new TeacherIntroduceFragment();
        Bundle args = new Bundle();
        args.putString("activity",activity);
        args.putSerializable("data",recordCourseBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activity = getArguments().getString("activity");
            if(activity.equals(RecordCourseDetailsActivity.class.getSimpleName())){
                recordCourseBean = (RecordCourseBean) getArguments().getSerializable("data");
            }else {
                courseDetailBean = (CourseDetailBean) getArguments().getSerializable("data");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teacher_introduce, container,false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_teacherintroduce);
        // Repeats the test from onCreate, so it always reads the one bean field that onCreate
        // filled.
        if(activity.equals(RecordCourseDetailsActivity.class.getSimpleName())){
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // The record-course adapter takes the teacher list plus the host name; the other path
            // passes the information item list with the context first.
            TeacherIntroduceAdapter adapter = new TeacherIntroduceAdapter(getContext(), recordCourseBean.getTeachers(),RecordCourseDetailsActivity.class.getSimpleName());
            recyclerView.setAdapter(adapter);
        }else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            TeacherIntroduceAdapter adapter = new TeacherIntroduceAdapter(courseDetailBean.getInformation().getItem(),getContext());
            recyclerView.setAdapter(adapter);
        }
    }
}
