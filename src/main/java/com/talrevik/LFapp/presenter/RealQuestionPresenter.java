/*
 * Loads the province question list with no request body. When the status is 203 it passes the
 * list's information to the view; otherwise it shows a fixed network-error toast.
 */
package com.talrevik.LFapp.presenter;

import com.talrevik.LFapp.base.presenter.BasePresenter;
import com.talrevik.LFapp.base.rxjava.BaseObserver;
import com.talrevik.LFapp.contract.RealQuestionContract;
import com.talrevik.LFapp.entity.realQuestion.ProvinceQuestionBean;
import com.talrevik.LFapp.util.ToastUtils;

public class RealQuestionPresenter extends BasePresenter<RealQuestionContract.View>
    implements RealQuestionContract.Presenter{

    @Override
    public void getProvinceData() {

        addSubscribe(mRestService.getProvinceQuestionData(), new BaseObserver<ProvinceQuestionBean>(true) {
            @Override
            public void onNext(ProvinceQuestionBean result) {
                super.onNext(result);
                if(result.getStatus()==203){
                    mView.showProvinceData(result.getInformation());
                }else {
                    // Every non-203 status gets this same toast, not only network failures; errors
                    // thrown by the request go to BaseObserver's onError instead of reaching
                    // onNext.
                    ToastUtils.showToast("网络异常",true);
                }
            }
        });
    }
}
