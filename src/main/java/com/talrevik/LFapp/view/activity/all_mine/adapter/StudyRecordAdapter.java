/*
 * Binds study records to rows of time, name and price. Records of type 1 keep their course details
 * as JSON, while other types carry them as plain fields.
 */
package com.talrevik.LFapp.view.activity.all_mine.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.db.StudyRecordBean;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;

import java.util.List;

public class StudyRecordAdapter extends BaseQuickAdapter<StudyRecordBean, BaseViewHolder> {

    public StudyRecordAdapter(int layoutResId, @Nullable List<StudyRecordBean> data) {
        super(layoutResId, data);
    }

    /**
     * One Gson instance is shared by all rows rather than created per bind.
     */
    Gson gson = new Gson();

    @Override
    protected void convert(BaseViewHolder holder, StudyRecordBean item) {
        if (item.getType() == 1) {
            holder.setText(R.id.study_record_time, item.getDate());
            // For type 1 the name and price come from parsing recordContent into RecordCourseBean,
            // and only the date is read from the record itself.
            RecordCourseBean recordCourseBean = gson.fromJson(item.getRecordContent(), RecordCourseBean.class);
            holder.setText(R.id.study_record_name, recordCourseBean.getName());
            holder.setText(R.id.study_record_price, recordCourseBean.getMoney());
        } else {
            holder.setText(R.id.study_record_name, item.getName());
            holder.setText(R.id.study_record_time, item.getDate());
            holder.setText(R.id.study_record_price, item.getMoney());
        }
    }

}
