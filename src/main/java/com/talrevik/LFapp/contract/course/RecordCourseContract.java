/*
 * Declares the two sides of the recorded-course screen: the view shows a learning-record response
 * and payment data, and the presenter sends the record and fetches payment for a course id.
 */
package com.talrevik.LFapp.contract.course;

import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.entity.interestClass.GetPayBean;

public class RecordCourseContract {

    public interface View{

        void showLearningRecord(BaseResponseBean baseResponseBean);
        void showCoursePayData(GetPayBean getPayBean);
    }

    public interface Presenter{

        void setLearningRecord(String classData);
        void getCoursePayData(String courseId);

    }
}
