/*
 * The presenter loads province data without arguments. The view receives it as a list of
 * information entries.
 */
package com.talrevik.LFapp.contract;

import com.talrevik.LFapp.entity.realQuestion.ProvinceQuestionBean;

import java.util.List;

public class RealQuestionContract {
    public interface View {
        void showProvinceData(List<ProvinceQuestionBean.InformationBean> data);
    }

    public interface Presenter {
        void getProvinceData();
    }
}
