/*
 * Binds each InterestClassData to one interest_class_item_home row through BaseQuickAdapter. Each
 * row shows the name, title, intro and price, and its checkbox is hidden. The row chosen through
 * setPosition shows its name in the highlight blue, and every other row uses the deep text color.
 */
package com.talrevik.LFapp.all_interestClass.coursedetai.fragments.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.interestClass.InterestClassData;

import java.util.List;

public class CourseSelectAdapter extends BaseQuickAdapter<InterestClassData, BaseViewHolder> {

    /**
     * Adapter index of the highlighted row. As an int field it starts at 0, so the first row is
     * blue until setPosition is called.
     */
    private int position;

    /**
     * This only stores the index. Rows already on screen keep their old color until they are bound
     * again, so the caller needs to refresh the adapter after calling it.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public CourseSelectAdapter(@Nullable List<InterestClassData> data) {
        super(R.layout.interest_class_item_home, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InterestClassData item) {

        // The holder's current adapter position is compared with the stored index. A recycled
        // holder therefore gets its color reset on every bind, with nothing left over from an
        // earlier row.
        if (position == helper.getAdapterPosition())
            helper.setTextColor(R.id.item_home_name, helper.getConvertView().getContext()
                    .getResources().getColor(R.color.blue_1eb));
        else
            helper.setTextColor(R.id.item_home_name, helper.getConvertView().getContext()
                    .getResources().getColor(R.color.text_deep));
        helper.setText(R.id.item_home_name, item.getName());
        helper.setText(R.id.item_home_title, item.getTitle());
        helper.setText(R.id.item_home_into, item.getInto());
        helper.setText(R.id.item_home_money, item.getMoney());
        helper.setVisible(R.id.class_checkbox,false);
    }
}
