/*
 * Shows full teacher introductions, with avatar, name, position and description, from either a
 * course detail's InformationBean items or a recorded course's TeachersBean list. When the
 * activity string given to the first constructor equals RecordCourseDetailsActivity's simple name,
 * getItemCount and onBindViewHolder read recordCourses; otherwise they read items. Avatars load
 * through Glide with a circle crop and caching off, using the stored context.
 */
package com.talrevik.LFapp.all_interestClass.coursedetai.fragments.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.all_interestClass.video_player_activity.RecordCourseDetailsActivity;
import com.talrevik.LFapp.entity.interestClass.CourseDetailBean;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;

import java.util.ArrayList;
import java.util.List;

public class TeacherIntroduceAdapter extends RecyclerView.Adapter<TeacherIntroduceAdapter.ViewHolder> {

    /**
     * Both lists start empty, and each constructor replaces only one of them. The source that goes
     * unused therefore reports size 0 instead of being null.
     */
    List<RecordCourseBean.TeachersBean> recordCourses = new ArrayList<>();
    private List<CourseDetailBean.InformationBean.ItemBean> items = new ArrayList<>();

    private Context mContext;
    /**
     * Empty by default, so with the two-argument constructor it never matches the recorded-course
     * name and items is used.
     */
    String activity = "";

    /**
     * activitiy must not be null, because activity.equals is called on it during both binding and
     * counting.
     */
    public TeacherIntroduceAdapter(Context mContext, List<RecordCourseBean.TeachersBean> list, String activitiy) {
        recordCourses = list;
        this.mContext = mContext;
        this.activity = activitiy;
    }

    public TeacherIntroduceAdapter(List<CourseDetailBean.InformationBean.ItemBean> listDetail, Context context) {
        this.items = listDetail;
        this.mContext = context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the stored mContext rather than the parent's context, so the row takes
        // that context's theme.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_teacher_introduce, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        RequestOptions options = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);//忽略缓存;
        // In recorded-course mode items stays the initial empty list and this block is skipped. In
        // detail mode it fills the row.
        if (items != null && items.size() > 0) {
            Glide.with(mContext).load(items.get(i).getImg()).apply(options).into(viewHolder.teacherIcon);
            viewHolder.teacherName.setText(items.get(i).getName());
            viewHolder.teacherPosition.setText(items.get(i).getInto());
            viewHolder.teacherDescription.setText(items.get(i).getDiscrible());
        }
        // Runs after the block above, so if both matched, the recorded data would win. With the
        // constructors as written only one of the two branches fills a row, since the detail
        // constructor leaves activity empty.
        if (activity.equals(RecordCourseDetailsActivity.class.getSimpleName())) {
            Glide.with(mContext).load(recordCourses.get(i).getImg()).apply(options).into(viewHolder.teacherIcon);
            viewHolder.teacherName.setText(recordCourses.get(i).getName());
            viewHolder.teacherPosition.setText(recordCourses.get(i).getInto());
            viewHolder.teacherDescription.setText(recordCourses.get(i).getDiscrible());
        }

    }

    @Override
    public int getItemCount() {
        // For example, with the activity set to "RecordCourseDetailsActivity" and three teachers,
        // three rows are shown. The two-argument constructor falls through to items.size()
        // instead.
        if (activity.equals(RecordCourseDetailsActivity.class.getSimpleName())) {
            return recordCourses.size();
        }
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView teacherIcon;
        private TextView teacherName;
        private TextView teacherPosition;
        private TextView teacherDescription;

        public ViewHolder(View view) {
            super(view);
            teacherIcon = view.findViewById(R.id.img_teacher_introduce_teacher_icon);
            teacherName = view.findViewById(R.id.tv_teacher_introduce_teacher_name);
            teacherPosition = view.findViewById(R.id.tv_teacher_introduce_teacher_position);
            teacherDescription = view.findViewById(R.id.tv_teacher_introduce_teacher_descrption);
        }
    }
}
