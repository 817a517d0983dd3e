/*
 * Shows teacher avatars with names, taken either from live-course TeacherBean entries or from
 * recorded-course TeachersBean entries. The constructor used decides which list is filled, and the
 * type string decides which list getItemCount reads: "record" selects the recorded list, and any
 * other value, including the default "live", selects the live one. onBindViewHolder fills each row
 * from whichever list is non-empty. Each photo is loaded through Glide with a circular crop and
 * with both the disk and memory caches skipped.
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
import com.talrevik.LFapp.entity.interestClass.LiveCourseBean;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;

import java.util.List;

/**
 *描述：讲师头像列表
 */
public class TeacherInfoAdapter extends RecyclerView.Adapter<TeacherInfoAdapter.ViewHolder> {


    List<LiveCourseBean.TeacherBean> items;

    List<RecordCourseBean.TeachersBean> recoudItems;

    /**
     * Defaults to "live". Only the recorded-course constructor can change it, and getItemCount
     * compares it against "record".
     */
    private String type="live";

    private Context context;


    /**
     * Pass "record" as the type so that getItemCount reads recoudItems rather than items.
     */
    public TeacherInfoAdapter(Context context, List<RecordCourseBean.TeachersBean> recoudItems,String type) {
        this.recoudItems = recoudItems;
        this.context = context;
        this.type=type;
    }

    /**
     * Leaves the type at "live", so the count comes from items. The context stays unset here, and
     * binding uses the item view's context instead.
     */
    public TeacherInfoAdapter(List<LiveCourseBean.TeacherBean> items) {
        this.items = items;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_teacher_info, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        if (items != null && items.size() > 0) {
            // Circle crop with both disk and memory caching turned off, so each bind loads the
            // photo again and a changed photo behind the same address shows up.
            RequestOptions options = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);//忽略缓存;

            viewHolder.text_teacher1_name.setText(items.get(i).getTname());
            Glide.with(viewHolder.itemView.getContext())
                    .load(items.get(i).getPhoto())
                    .apply(options)
                    .into(viewHolder.img_teacher1_icon);
        }

        // This check is independent of the block above. Each constructor fills only one of the two
        // lists and leaves the other null, so only one block runs for a given adapter.
        if (recoudItems != null && recoudItems.size() > 0) {
            RequestOptions options = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);//忽略缓存;

            viewHolder.text_teacher1_name.setText(recoudItems.get(i).getName());
            Glide.with(viewHolder.itemView.getContext())
                    .load(recoudItems.get(i).getImg())
                    .apply(options)
                    .into(viewHolder.img_teacher1_icon);
        }
    }

    @Override
    public int getItemCount() {
        // Calling equals on the literal stays false for a null type instead of throwing.
        if ("record".equals(type)){
            return  recoudItems.size();
        }else{
            return items.size();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_teacher1_icon;
        private TextView text_teacher1_name;

        public ViewHolder(View view) {
            super(view);

            img_teacher1_icon = view.findViewById(R.id.img_teacher1_icon);
            text_teacher1_name = view.findViewById(R.id.text_teacher1_name);
        }
    }
}
