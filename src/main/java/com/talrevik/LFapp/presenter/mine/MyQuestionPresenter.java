/*
 * Requests the user's collected questions and mistaken questions, sending only the stored phone
 * number as the JSON body. Each response goes through BaseObserver. Only the list inside the
 * response reaches the view, and only when the response status is 203.
 */
package com.talrevik.LFapp.presenter.mine;

import com.google.gson.JsonObject;
import com.talrevik.LFapp.base.presenter.BasePresenter;
import com.talrevik.LFapp.base.rxjava.BaseObserver;
import com.talrevik.LFapp.contract.mine.MyQuestionContract;
import com.talrevik.LFapp.entity.realQuestion.CollectQuestionBean;
import com.talrevik.LFapp.entity.realQuestion.ErrorQuestionBean;
import com.talrevik.LFapp.util.UserConstant;

public class MyQuestionPresenter extends BasePresenter<MyQuestionContract.View> implements MyQuestionContract.Presenter {
    @Override
    public void getCollectData() {
        JsonObject object = new JsonObject();
        object.addProperty("username",UserConstant.USER_PHONE);
        addSubscribe(mRestService.getCollectData(object), new BaseObserver<CollectQuestionBean>(true) {
            @Override
            public void onNext(CollectQuestionBean baseResponse) {
                super.onNext(baseResponse);
                // Only status 203 forwards the collection. Any other status, such as 200, ends
                // here and the view gets no callback.
                if (baseResponse.getStatus() == 203) {
                    mView.showCollectData(baseResponse.getCollection());
                }
            }
        });
    }

    @Override
    public void getErrorQuestionData() {
        JsonObject object = new JsonObject();
        object.addProperty("username",UserConstant.USER_PHONE);
        addSubscribe(mRestService.getErrorQuestionData(object), new BaseObserver<ErrorQuestionBean>(true) {
            @Override
            public void onNext(ErrorQuestionBean baseResponse) {
                super.onNext(baseResponse);
                // Uses the same 203 rule as getCollectData. The view only ever receives the
                // mistakes list, never the status or the rest of the bean.
                if (baseResponse.getStatus() == 203) {
                    mView.showErrorQuestion(baseResponse.getMistakes());
                }
            }
        });
    }
}
