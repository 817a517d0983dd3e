/*
 * Fetches two lists of recorded courses and passes each list to its own view callback. One request
 * has no body; the other is filtered by a bct_id value. Both use the same response type and
 * forward data only when the status is 200.
 */
package com.talrevik.LFapp.presenter;

import com.google.gson.JsonObject;
import com.talrevik.LFapp.base.presenter.BasePresenter;
import com.talrevik.LFapp.base.rxjava.BaseObserver;
import com.talrevik.LFapp.contract.FreeCourseContract;
import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;

import java.util.List;

public class FreeCoursePresenter extends BasePresenter<FreeCourseContract.View>
        implements FreeCourseContract.Presenter{

    @Override
    public void getFreeCourseData() {
        addSubscribe(mRestService.getFreeCourseData(), new BaseObserver<BaseResponseBean<List<RecordCourseBean>>>(true) {
            @Override
            public void onNext(BaseResponseBean<List<RecordCourseBean>> result) {
                super.onNext(result);
                // A non-200 response leaves the view untouched, so no empty list is shown.
                if (result.getStatus() == 200){
                    mView.showFreeCourseData(result.getData());
                }
            }

        });
    }

    @Override
    public void getCustomCourseData(String bctId) {
        JsonObject json = new JsonObject();
        // bctId is sent unchanged as a string property; a null bctId becomes a JSON null under
        // bct_id.
        json.addProperty("bct_id",bctId);
        addSubscribe(mRestService.getCustomCourseData(json), new BaseObserver<BaseResponseBean<List<RecordCourseBean>>>(true) {
            @Override
            public void onNext(BaseResponseBean<List<RecordCourseBean>> result) {
                super.onNext(result);
                if(result.getStatus() == 200){
                    mView.showCustomCourseData(result.getData());
                }
            }
        });
    }
}
