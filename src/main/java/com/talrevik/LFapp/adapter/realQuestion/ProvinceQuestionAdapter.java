/*
 * Fills adapter_real_question rows from province question entries through BaseQuickAdapter, which
 * calls convert once for each item being shown.
 */
package com.talrevik.LFapp.adapter.realQuestion;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.realQuestion.ProvinceQuestionBean;

import java.util.List;

public class ProvinceQuestionAdapter extends BaseQuickAdapter<ProvinceQuestionBean.InformationBean, BaseViewHolder> {

    public ProvinceQuestionAdapter(@Nullable List<ProvinceQuestionBean.InformationBean> informationBeans) {
        super(R.layout.adapter_real_question, informationBeans);
    }




    @Override
    protected void convert(BaseViewHolder helper, ProvinceQuestionBean.InformationBean item) {

        helper.setText(R.id.tv_title, item.getName());
        // Shows the entry's paper count from its label metadata plus a fixed suffix;
        // getLabelMeta() must not return null.
        helper.setText(R.id.count_title, item.getLabelMeta().getPaperCount() + "套");
    }
}
