/*
 * Shows the lessons of a recorded course as adapter_course_record_table rows, each with a name, a
 * flag icon and a download button. In normal mode the flag shows an audition icon, a recorded icon
 * or a lock, depending on the lesson and on setPay, and lessons already played are greyed. In hide
 * mode both icons are removed and the row background becomes transparent. A selected index set
 * through setPos overrides the name color of every row. Taps on a row or on its download button
 * are forwarded with the row position to the ItemOnclick and DownLoadOnclick listeners.
 */
package com.talrevik.LFapp.all_interestClass.coursedetai.fragments.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.interestClass.RecordCourseDetailBean;

import java.util.ArrayList;
import java.util.List;

public class RecordCourseClassAdapter extends RecyclerView.Adapter<RecordCourseClassAdapter.ViewHolder> {

    List<RecordCourseDetailBean> items = new ArrayList<>();

    private Context mContext;

    /**
     * Set only through the three-argument constructor. When true, binding skips the flag and
     * played-state logic and hides both icons.
     */
    boolean hide = false;

    ItemOnclick itemOnclick;
    DownLoadOnclick downLoadOnclick;

    /**
     * Defaults to true, so non-audition lessons show the recorded icon unless setPay(false)
     * switches them to the lock.
     */
    boolean isPay = true;

    public void setDownLoadOnclick(DownLoadOnclick downLoadOnclick) {
        this.downLoadOnclick = downLoadOnclick;
    }



    /**
     * Takes effect only when rows are bound again, so the caller must refresh the adapter
     * afterwards.
     */
    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * -1 means no selection. Any other value makes every bound row's name either blue (the
     * selected row) or white, replacing the grey or black set earlier, in hide mode as well.
     */
    private int pos = -1;

    public void setItemOnclick(ItemOnclick itemOnclick) {
        this.itemOnclick = itemOnclick;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public RecordCourseClassAdapter(Context mContext, List<RecordCourseDetailBean> items) {
        this.mContext = mContext;
        this.items = items;

    }

    public RecordCourseClassAdapter(Context mContext, List<RecordCourseDetailBean> items, boolean hide) {
        this.mContext = mContext;
        this.items = items;
        this.hide = hide;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_course_record_table, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // Binding happens only when the list has entries, which the get(position) calls below rely
        // on.
        if (items != null && items.size() > 0) {
            if (hide) {
                viewHolder.img_flag.setVisibility(View.GONE);
                viewHolder.img_download.setVisibility(View.GONE);
                //设置整个item背景色为透明
                viewHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                // Sets an alpha of 100 out of 255 on the ColorDrawable that setBackgroundColor has
                // just installed.
                viewHolder.itemView.getBackground().setAlpha(100);
            } else {
                // Audition lessons get the audition icon whatever isPay is. Only the other lessons
                // depend on payment: paid gives the recorded icon and unpaid gives the lock. For
                // example, isAudition false with isPay false shows the lock.
                if (items.get(position).isAudition()) {
                    viewHolder.img_flag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_shiting));
                } else if (isPay) {
                    viewHolder.img_flag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_lubo));
                } else if (!isPay) {
                    viewHolder.img_flag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_lock_black_24dp));
                }
                //如果播放过了则置灰 但还能点进去看
                if (items.get(position).isRecord()) {
                    viewHolder.courseName.setTextColor(mContext.getResources().getColor(R.color.info_gray_text));
                }else{
                    // Black is set explicitly because a recycled holder may still carry the grey
                    // from an earlier played row.
                    viewHolder.courseName.setTextColor(Color.parseColor("#000000"));
                }
            }
            //设置标题
            viewHolder.courseName.setText(items.get(position).getName());
            if (pos != -1) {
                if (pos == position) {
                    viewHolder.courseName.setTextColor(mContext.getResources().getColor(R.color.blue_1eb));
                } else {
                    viewHolder.courseName.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }
            // New listeners are created on every bind and capture the bind-time position, which is
            // why the parameter is declared final.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // itemOnclick is called without a null check, so setItemOnclick must be called
                    // before a row can be tapped.
                    itemOnclick.itemOnclick(view, position);
                }
            });
            viewHolder.img_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Likewise, setDownLoadOnclick must have been called before the download
                    // button is tapped.
                    downLoadOnclick.downLoadOnclick(v,position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView courseName;
        /**
         * Held as a plain View because only its visibility and click listener are used.
         */
        private View img_download;


        private ImageView img_flag;


        public ViewHolder(View view) {
            super(view);

            img_download = view.findViewById(R.id.img_download);
            courseName = view.findViewById(R.id.tv_course_table_course_name);
            img_flag = view.findViewById(R.id.img_flag);
        }
    }

    /**
     * Receives taps on a whole row, with the clicked view and the position captured at bind time.
     */
    public interface ItemOnclick {
        void itemOnclick(View view, int position);
    }


    /**
     * Receives taps on a row's download button, with the position captured at bind time.
     */
    public interface DownLoadOnclick{
        void downLoadOnclick(View view, int position);
    }
}
