/*
 * Loads two kinds of method course data for the current user: courses already studied, and the
 * full course data. Both calls build a JSON body with a username taken from
 * UserConstant.USER_PHONE and pass the whole response bean to the view, with no status check.
 */
package com.talrevik.LFapp.presenter.method

import com.google.gson.JsonObject
import com.talrevik.LFapp.base.presenter.BasePresenter
import com.talrevik.LFapp.base.rxjava.BaseObserver
import com.talrevik.LFapp.contract.method.MethodCourseContract
import com.talrevik.LFapp.entity.methodLibrary.LearningCouseBean
import com.talrevik.LFapp.entity.methodLibrary.MethodCourseBean
import com.talrevik.LFapp.util.UserConstant

class MethodCoursePresenter : BasePresenter<MethodCourseContract.View>(),MethodCourseContract.Presenter {
    override fun getHaveStudy() {
        val json= JsonObject()
        // The username is read when the request is built, so it reflects whatever USER_PHONE holds
        // at that moment.
        json.addProperty("username", UserConstant.USER_PHONE)
        addSubscribe(mRestService.getLearnCourseData(json),object :BaseObserver<LearningCouseBean>(true){
            override fun onNext(t: LearningCouseBean) {
                super.onNext(t)
                mView.showHaveStudy(t)
            }
        })
    }

    override fun getCourseData() {
        val json= JsonObject()
        json.addProperty("username",UserConstant.USER_PHONE)
        addSubscribe(mRestService.getMethodCourseData(json),object :BaseObserver<MethodCourseBean>(true) {
                override fun onNext(t: MethodCourseBean) {
                    super.onNext(t)
                    mView.showCourseData(t)
                }
            }
        )
    }
}
