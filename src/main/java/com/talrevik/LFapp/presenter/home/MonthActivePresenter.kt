/*
 * Requests the month active data list and passes the unwrapped data to the view, which is updated
 * only when onNext fires.
 */
package com.talrevik.LFapp.presenter.home

import com.talrevik.LFapp.base.presenter.BasePresenter
import com.talrevik.LFapp.base.rxjava.BaseObserver
import com.talrevik.LFapp.contract.home.MonthActiveContract
import com.talrevik.LFapp.entity.BaseResponseBean
import com.talrevik.LFapp.entity.methodLibrary.MonthActiveBean

class MonthActivePresenter : BasePresenter<MonthActiveContract.View>(), MonthActiveContract.Presenter {
    override fun getActiveData() {
        addSubscribe(mRestService.getMonthActiveData(),object : BaseObserver<BaseResponseBean<MutableList<MonthActiveBean>>>(true){
            override fun onNext(t: BaseResponseBean<MutableList<MonthActiveBean>>) {
                super.onNext(t)
                // t.data is forwarded as is; no status in the response wrapper is checked here.
                mView.showActiveData(t.data)

            }
        })
    }

}
