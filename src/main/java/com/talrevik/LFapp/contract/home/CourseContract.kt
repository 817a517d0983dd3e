/*
 * Pairs a presenter that fetches course tab data with the view that shows it.
 */
package com.talrevik.LFapp.contract.home

import com.talrevik.LFapp.entity.interestClass.CourseTabBean

class CourseContract {
    interface Presenter {
        fun getCourseTabData()
    }

    interface View {
        fun showCourseTabData(monthData: List<CourseTabBean>)
    }
}
