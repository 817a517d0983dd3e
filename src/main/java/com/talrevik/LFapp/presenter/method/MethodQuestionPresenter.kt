/*
 * Drives the exercise flow for a method: fetching its exercise list, submitting answers for a
 * report, and recording learning progress. Every request goes through addSubscribe. The list and
 * report calls update the view, and only for certain statuses.
 */
package com.talrevik.LFapp.presenter.method

import com.google.gson.JsonObject
import com.talrevik.LFapp.base.presenter.BasePresenter
import com.talrevik.LFapp.base.rxjava.BaseObserver
import com.talrevik.LFapp.contract.method.MethodQuestionContract
import com.talrevik.LFapp.entity.BaseResponseBean
import com.talrevik.LFapp.entity.methodLibrary.QuestionExerciseBean
import com.talrevik.LFapp.entity.methodLibrary.QuestionReportBean
import com.talrevik.LFapp.util.ToastUtils
import com.talrevik.LFapp.util.UserConstant

class MethodQuestionPresenter: BasePresenter<MethodQuestionContract.View>(), MethodQuestionContract.Presenter {
    override fun getQuestionReport(answerJson: String) {
        addSubscribe(mRestService.getQuestionReport(answerJson),object : BaseObserver<QuestionReportBean>(false){
            override fun onNext(data: QuestionReportBean) {
                super.onNext(data)
                // The report reaches the view only when status is the string "203" or "204"; any
                // other status is dropped without notice.
                if (data.status == "203" || data.status == "204") {
                    mView.showQuestionReport(data)
                }
            }

            // On any error, the base handling runs first, then the user is asked to resubmit.
            override fun onError(e: Throwable) {
                super.onError(e)
                ToastUtils.showToast("网络错误，请重新提交", true)
            }
        })
    }

    override fun putRecordData(methodId: String, type: String){
        val json= JsonObject()
        json.addProperty("username",UserConstant.USER_PHONE)
        json.addProperty("methodid",methodId)
        json.addProperty("Type",type)
        // A plain BaseObserver is used, so the response body is ignored.
        addSubscribe(mRestService.putLearningData(json),BaseObserver<Any>(false))
    }

    override fun getTrainingData(methodid: String) {
        val json=JsonObject()
        json.addProperty("methodid",methodid)
        addSubscribe(mRestService.getMethodExerciseData(json), object :BaseObserver<BaseResponseBean<MutableList<QuestionExerciseBean>>>(false){
            override fun onNext(t: BaseResponseBean<MutableList<QuestionExerciseBean>>) {
                super.onNext(t)
                // Here status is compared as the integer 200, unlike the string comparison in the
                // report call.
                if(t.status==200){
                    mView.showCourseData(t.data)
                }
            }
        })
    }
}
