/*
 * Pairs a view that shows a list of recorded courses with a presenter that loads them.
 */
package com.talrevik.LFapp.contract.mine;

import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;

import java.util.List;

public class MycourseContract {

    public interface View{

        void showMyCourseData(List<RecordCourseBean> recordCourseBeanList);
    }

    public interface Presenter{

        void getMyCourseData();
    }

}
