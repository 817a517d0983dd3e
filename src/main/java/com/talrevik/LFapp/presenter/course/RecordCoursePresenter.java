/*
 * Builds JSON request bodies from the stored user phone number and a class id, then sends them
 * through the inherited REST service and subscription helper. One request checks whether the user
 * has paid for a course and the other records that the course was studied. Each result is handed
 * to the matching view callback with no status check.
 */
package com.talrevik.LFapp.presenter.course;

import com.google.gson.JsonObject;
import com.talrevik.LFapp.base.presenter.BasePresenter;
import com.talrevik.LFapp.base.rxjava.BaseObserver;
import com.talrevik.LFapp.contract.course.RecordCourseContract;
import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.entity.interestClass.GetPayBean;
import com.talrevik.LFapp.util.UserConstant;

public class RecordCoursePresenter extends BasePresenter<RecordCourseContract.View> implements RecordCourseContract.Presenter {
    /**
     * Sends the phone number with the class id under the lowercase key "classid". The whole
     * GetPayBean goes to the view, so the view has to read its fields itself.
     */
    @Override
    public void getCoursePayData(String classId) {
        JsonObject object = new JsonObject();
        object.addProperty("username",UserConstant.USER_PHONE);
        object.addProperty("classid",classId);
        addSubscribe(mRestService.getIsPayData(object), new BaseObserver<GetPayBean>(true) {
            @Override
            public void onNext(GetPayBean baseResponse) {
                super.onNext(baseResponse);
                mView.showCoursePayData(baseResponse);
            }
        });
    }

    /**
     * The class id key is spelled "classId" here but "classid" in getCoursePayData, and each
     * request sends its key exactly as written. This call passes false to BaseObserver where the
     * payment query passes true.
     */
    @Override
    public void setLearningRecord(String classId) {
        JsonObject object = new JsonObject();
        object.addProperty("username",UserConstant.USER_PHONE);
        object.addProperty("classId",classId);
        addSubscribe(mRestService.setLearningRecord(object), new BaseObserver<BaseResponseBean>(false) {
            @Override
            public void onNext(BaseResponseBean baseResponse) {
                super.onNext(baseResponse);
                mView.showLearningRecord(baseResponse);
            }
        });
    }
}
