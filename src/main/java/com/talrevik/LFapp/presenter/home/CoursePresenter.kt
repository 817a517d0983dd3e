/*
 * Requests course tab data through the shared REST service and hands the response's data list to
 * the view once it arrives.
 */
package com.talrevik.LFapp.presenter.home

import com.talrevik.LFapp.base.presenter.BasePresenter
import com.talrevik.LFapp.base.rxjava.BaseObserver
import com.talrevik.LFapp.contract.home.CourseContract
import com.talrevik.LFapp.entity.BaseResponseBean
import com.talrevik.LFapp.entity.interestClass.CourseTabBean

class CoursePresenter: BasePresenter<CourseContract.View>(), CourseContract.Presenter {
    override fun getCourseTabData() {
        addSubscribe(mRestService.courseTabData, object :BaseObserver<BaseResponseBean<MutableList<CourseTabBean>>>(true){
            override fun onNext(t: BaseResponseBean<MutableList<CourseTabBean>>) {
                // Calling super.onNext first lets BaseObserver do its own handling before the view
                // is updated.
                super.onNext(t)
                mView.showCourseTabData(t.data)
            }
        })

    }
}
