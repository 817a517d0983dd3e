/*
 * The presenter fetches free courses, or custom courses for an order id. The view receives each
 * result as a list of RecordCourseBean.
 */
package com.talrevik.LFapp.contract;

import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;

import java.util.List;

public class FreeCourseContract {
    public interface View {
        void showFreeCourseData(List<RecordCourseBean> data);

        void showCustomCourseData(List<RecordCourseBean> data);
    }

    public interface Presenter {
        void getFreeCourseData();

        void getCustomCourseData(String orderId);
    }
}
