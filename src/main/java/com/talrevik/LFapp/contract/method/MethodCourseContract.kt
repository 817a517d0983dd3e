/*
 * Couples a view that displays method-course data and already-studied courses with a presenter
 * whose two argument-free fetch methods mirror those displays.
 */
package com.talrevik.LFapp.contract.method

import com.talrevik.LFapp.entity.methodLibrary.LearningCouseBean
import com.talrevik.LFapp.entity.methodLibrary.MethodCourseBean

class MethodCourseContract {
    interface View {
        fun  showCourseData(monthData: MethodCourseBean)
        fun  showHaveStudy(data: LearningCouseBean)
    }

    //定义业务领域中的操作
    interface Presenter {
        fun getCourseData()
        fun getHaveStudy()
    }
}
