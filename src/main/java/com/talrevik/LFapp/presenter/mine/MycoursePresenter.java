/*
 * Requests the user's course list, using the stored phone number as the only field of the JSON
 * body. It passes the data list to the view only on a successful status.
 */
package com.talrevik.LFapp.presenter.mine;

import com.google.gson.JsonObject;
import com.talrevik.LFapp.base.presenter.BasePresenter;
import com.talrevik.LFapp.base.rxjava.BaseObserver;
import com.talrevik.LFapp.contract.mine.MycourseContract;
import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;
import com.talrevik.LFapp.util.UserConstant;

import java.util.List;

public class MycoursePresenter extends BasePresenter<MycourseContract.View> implements MycourseContract.Presenter {
    @Override
    public void getMyCourseData() {
        JsonObject object = new JsonObject();
        object.addProperty("username",UserConstant.USER_PHONE);
        addSubscribe(mRestService.getMyCourseData(object), new BaseObserver<BaseResponseBean<List<RecordCourseBean>>>(true) {
            @Override
            public void onNext(BaseResponseBean<List<RecordCourseBean>> baseResponse) {
                super.onNext(baseResponse);
                // This presenter tests for 200, while MyQuestionPresenter tests for 203. Any other
                // status produces no view callback.
                if (baseResponse.getStatus() == 200) {
                    mView.showMyCourseData(baseResponse.getData());
                }
            }
        });
    }
}
