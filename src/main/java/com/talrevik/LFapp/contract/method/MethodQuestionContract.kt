/*
 * Couples a view that shows exercises and a question report with a presenter that loads training
 * data, submits answers as JSON and records activity.
 */
package com.talrevik.LFapp.contract.method

import com.talrevik.LFapp.entity.methodLibrary.QuestionExerciseBean
import com.talrevik.LFapp.entity.methodLibrary.QuestionReportBean

class MethodQuestionContract {
    interface View {
        /**
         * The list is nullable, so implementations must handle missing exercise data.
         */
        fun  showCourseData(data: List<QuestionExerciseBean>?)
        fun  showQuestionReport(data: QuestionReportBean)
    }

    //定义业务领域中的操作
    interface Presenter {
        fun  getTrainingData(methodid: String)
        fun  getQuestionReport(answerJson: String)
        fun  putRecordData(methodId: String, type: String)
    }
}
