/*
 * RecyclerView adapter for live courses. Each row shows a title, a time, a status button and a
 * horizontal nested list of the course's teachers; the button's text, icon, background and colour
 * follow the course's live type. A tap on a row goes to an ItemOnclickListener with the position
 * the row was bound at. Touches on the teacher list are forwarded to the row, so they count as row
 * taps too. The listener must be set before the first tap.
 */
package com.talrevik.LFapp.adapter.interestClassAdapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.all_interestClass.coursedetai.fragments.adapter.TeacherInfoAdapter;
import com.talrevik.LFapp.entity.interestClass.LiveCourseBean;

import java.util.List;

public class LiveCourseAdapter extends RecyclerView.Adapter<LiveCourseAdapter.ViewHolder> {

    Context mContext;
    private List<LiveCourseBean> liveCourseBeans;
    /**
     * Receives row taps, and must be set through setItemOnclickListener before any row is tapped.
     */
    ItemOnclickListener itemOnclickListener;
    public void setItemOnclickListener(ItemOnclickListener itemOnclickListener) {
        this.itemOnclickListener = itemOnclickListener;
    }

    public LiveCourseAdapter(Context mContext, List<LiveCourseBean> liveCourseBeans) {
        this.mContext = mContext;
        this.liveCourseBeans = liveCourseBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // and leaves attaching to the RecyclerView.
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_interest_class_livecourse,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // A new listener is set on each bind and captures the position of that bind, which is what
        // click receives.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any listener is set throws a NullPointerException here.
                itemOnclickListener.click(v, position);
            }
        });
        if(liveCourseBeans.size() > 0){
            RequestOptions options  = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
            holder.text_class_name.setText(liveCourseBeans.get(position).getTitle());
            holder.text_class_time.setText(liveCourseBeans.get(position).getTime());
            //按钮显示直播回放等
            if(liveCourseBeans.get(position).getLiveType() == 0){
                holder.tv_play.setText("未开始");
                // The live icon is cleared for types 0 and 2 because a recycled holder may still
                // show it from a live row.
                holder.tv_play.setCompoundDrawables(null,null,null,null);
                holder.tv_play.setBackgroundResource(R.drawable.shape_btn_huifang);
                holder.tv_play.setTextColor(mContext.getResources().getColor(R.color.huifang));
            }else if(liveCourseBeans.get(position).getLiveType() == 1){
                holder.tv_play.setText("直播中");
                Drawable drawable= mContext.getResources().getDrawable(R.drawable.live);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its intrinsic size first; with empty bounds the icon would not show.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.tv_play.setCompoundDrawables(drawable,null,null,null);
                holder.tv_play.setBackgroundResource(R.drawable.shape_btn_live);
                holder.tv_play.setTextColor(mContext.getResources().getColor(R.color.btn_f74));
            }else if(liveCourseBeans.get(position).getLiveType() == 2){
                holder.tv_play.setText("回放");
                holder.tv_play.setCompoundDrawables(null,null,null,null);
                holder.tv_play.setBackgroundResource(R.drawable.shape_btn_zhibo);
                holder.tv_play.setTextColor(mContext.getResources().getColor(R.color.blue_ef8));
            }


            //显示教师列表

            TeacherInfoAdapter adapter = new TeacherInfoAdapter(liveCourseBeans.get(position).getTeacher());

            // Each bind creates a fresh TeacherInfoAdapter and a horizontal LayoutManager, which
            // replace the ones the recycled row held.
            LinearLayoutManager manager= new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            holder.recyclerView_teacher.setLayoutManager(manager);
            holder.recyclerView_teacher.setAdapter(adapter);
            // The row is clickable, so its onTouchEvent returns true and the teacher list's own
            // touch handling is skipped. A tap anywhere on the teacher strip then acts as a tap on
            // the row.
            holder.recyclerView_teacher.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return holder.itemView.onTouchEvent(event);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The course list must not be null, since its size is read directly.
        return liveCourseBeans.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView text_class_name;
        private TextView text_class_time;
        private TextView text_class_price;
        private TextView text_class_type;
        private TextView text_class_sellCount;
        private TextView tv_livetype;
        private RecyclerView recyclerView_teacher;
        private TextView tv_play;
        /**
         * Only the title, time, teacher list and play button are looked up here, and they are the
         * views that onBindViewHolder fills.
         */
        public ViewHolder(View view) {
            super(view);
            text_class_name = view.findViewById(R.id.text_class_name);
            text_class_time = view.findViewById(R.id.text_class_time);
            recyclerView_teacher = view.findViewById(R.id.recyclerview_teacher);
            tv_play = view.findViewById(R.id.tv_play);

        }

    }
    /**
     * Callback for a tap anywhere on a row, including its teacher strip, given the tapped view and
     * the position the row was bound at.
     */
    public interface ItemOnclickListener{
        void click(View view,int postion);
    }
}
