/*
 * Fetches the videos for a method and records that a method was learned. Both calls post the phone
 * number from UserConstant.USER_PHONE with the method id. The video call forwards the response
 * data to the view; the learning call has no view callback.
 */
package com.talrevik.LFapp.presenter;

import com.google.gson.JsonObject;
import com.talrevik.LFapp.base.presenter.BasePresenter;
import com.talrevik.LFapp.base.rxjava.BaseObserver;
import com.talrevik.LFapp.contract.MethodLibraryContract;
import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.entity.methodLibrary.MethodVideoBean;
import com.talrevik.LFapp.util.UserConstant;

import java.util.List;

public class MethodLibraryPresenter extends BasePresenter<MethodLibraryContract.View>
    implements MethodLibraryContract.Presenter{

    @Override
    public void getMethodVideoData(String methodId) {

        JsonObject jsonBody=new JsonObject();
        jsonBody.addProperty("username",UserConstant.USER_PHONE);
        // JSON keys are case-sensitive, so MethodID here and methodid in putLearingData are
        // distinct keys; keep each spelling as it is when editing.
        jsonBody.addProperty("MethodID",methodId);

        addSubscribe(mRestService.getMethodVideoData(jsonBody), new BaseObserver<BaseResponseBean<List<MethodVideoBean>>>(true) {
            @Override
            public void onNext(BaseResponseBean<List<MethodVideoBean>> result) {
                super.onNext(result);
                // The data is forwarded without a status check.
                mView.showMethodVideoData(result.getData());
            }
        });
    }

    @Override
    public void putLearingData(String methodId) {
        JsonObject jsonBody=new JsonObject();
        jsonBody.addProperty("username",UserConstant.USER_PHONE);
        jsonBody.addProperty("methodid",methodId);
        // Type is fixed at the number 0. QuestionsTrainingPresenter.putRecordData posts to the
        // same putLearningData endpoint with Type as a caller-given string.
        jsonBody.addProperty("Type",0);

        addSubscribe(mRestService.putLearningData(jsonBody), new BaseObserver<BaseResponseBean>(true) {
            @Override
            public void onNext(BaseResponseBean result) {
                // The override only calls super, so the response has no effect on the view.
                super.onNext(result);
            }
        });
    }
}
