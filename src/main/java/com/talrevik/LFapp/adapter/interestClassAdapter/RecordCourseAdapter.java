/*
 * Binds a list of course entries to RecyclerView rows built from
 * adapter_interest_class_recordcourse. For each row, onBindViewHolder fills in a tag image, the
 * name, the price and the sale count. It also fills a horizontal nested list of the course's
 * teachers, driven by a TeacherInfoAdapter. Row taps go to the listener given through
 * setItemOnclickListener, along with the position that row was bound with. Touches on the nested
 * teacher list are passed to the row view, so the strip behaves as part of the row.
 */
package com.talrevik.LFapp.adapter.interestClassAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.all_interestClass.coursedetai.fragments.adapter.TeacherInfoAdapter;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;

import java.util.List;

public class RecordCourseAdapter extends RecyclerView.Adapter<RecordCourseAdapter.ViewHolder>{

    private Context context;
    List<RecordCourseBean> list;

    /**
     * Call this before the first row tap, because the click handler calls the listener with no
     * null check.
     */
    public void setItemOnclickListener(ItemOnclickListener itemOnclickListener) {
        this.itemOnclickListener = itemOnclickListener;
    }

    ItemOnclickListener itemOnclickListener;

    public RecordCourseAdapter(Context context, List<RecordCourseBean> list){
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecordCourseAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_interest_class_recordcourse,viewGroup,false);
        return new RecordCourseAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // The position captured here is the one the row was bound with, and the listener receives
        // it unchanged.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemOnclickListener.click(v,position);
            }
        });


        if (null != list && list.size() > 0) {

            // Only the first row gets the newcourse drawable; every later row gets hotcourse.
            if (position == 0) {
                holder.img_tag.setImageResource(R.drawable.newcourse);
            } else {
                holder.img_tag.setImageResource(R.drawable.hotcourse);
            }

            holder.text_class_name.setText(list.get(position).getName());
            // Appending an empty string hands text to setText, so a numeric value is never read as
            // a string resource id.
            holder.text_class_price.setText(list.get(position).getMoney() + "");
            // A new teacher adapter and layout manager are made on each bind, so a recycled row
            // shows only the current course's teachers.
            TeacherInfoAdapter teacherInfoAdapter = new TeacherInfoAdapter(context, list.get(position).getTeachers(),"record");
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            holder.recyclerView_teacher.setLayoutManager(linearLayoutManager);
            holder.recyclerView_teacher.setAdapter(teacherInfoAdapter);

            // Every touch on the teacher strip is forwarded to the row view. When the row consumes
            // the event, returning true skips the strip's own touch handling.
            holder.recyclerView_teacher.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return holder.itemView.onTouchEvent(event);
                }
            });

            holder.text_class_sellCount.setText(list.get(position).getDealcount() + "人购买");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the five row views once, when the row is inflated, so binding does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_class_name;
        private RecyclerView recyclerView_teacher;
        private TextView text_class_price;
        private TextView text_class_sellCount;
        private ImageView img_tag;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            text_class_name = itemView.findViewById(R.id.text_class_name);
            recyclerView_teacher = itemView.findViewById(R.id.recyclerview_teacher);
            text_class_price = itemView.findViewById(R.id.text_class_price);
            text_class_sellCount = itemView.findViewById(R.id.text_class_sellCount);
            img_tag = itemView.findViewById(R.id.img_tag);
        }
    }

    public interface ItemOnclickListener{
        void click(View v, int pos);
    }
}
