/*
 * Lists a course schedule, with each ItemsBean in the given list becoming one adapter_course_table
 * row that shows the course name, time and teacher. The ViewHolder looks up its three TextViews
 * once, when the row is inflated, and onBindViewHolder fills them by position. Both the row count
 * and the content come straight from the list handed to the constructor.
 */
package com.talrevik.LFapp.all_interestClass.coursedetai.fragments.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.interestClass.CourseDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 *描述：课程表
 */
public class CourseTableAdapter extends RecyclerView.Adapter<CourseTableAdapter.ViewHolder> {

    /**
     * The initial empty list is replaced by the constructor argument. The adapter keeps the
     * caller's list reference, so changes to that list appear after a notify call.
     */
    List<CourseDetailBean.ScheduleBean.ItemsBean> items=new ArrayList<>();


    private Context mContext;

    public CourseTableAdapter(Context mContext,List<CourseDetailBean.ScheduleBean.ItemsBean> items) {
        this.mContext = mContext;
        this.items=items;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed with attachToRoot false. The parent's layout params are applied to
        // the row, while RecyclerView adds the view itself.
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_course_table,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.courseName.setText(items.get(i).getName());
        viewHolder.courseTime.setText(items.get(i).getTime());
        viewHolder.courseTeacher.setText(items.get(i).getTeacher());

    }

    @Override
    public int getItemCount() {
        // The row count equals the list size, so an empty schedule shows no rows.
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView courseName;
        private TextView courseTime;
        private TextView courseTeacher;


        public ViewHolder(View view) {
            super(view);
            courseName=view.findViewById(R.id.tv_course_table_course_name);
            courseTime=view.findViewById(R.id.tv_course_table_course_time);
            courseTeacher=view.findViewById(R.id.tv_course_table_course_teacher);
        }
    }
}
