/*
 * The presenter loads real papers for a province id. The view receives them as a list of
 * classification entries.
 */
package com.talrevik.LFapp.contract;

import com.talrevik.LFapp.entity.realQuestion.RealPaperBean;

import java.util.List;

public class RealPaperContract {
    public interface View {
        void showRealPaperData(List<RealPaperBean.ClassificationBean> data);
    }

    public interface Presenter {
        void getRealPaperData(Integer provinceId);
    }
}
