/*
 * Sends collect and uncollect requests for one question, each keyed by the phone number in
 * UserConstant.USER_PHONE and the question id, and hands the raw response to the view. No status
 * is checked here, so the view must tell success from failure itself.
 */
package com.talrevik.LFapp.presenter;

import com.google.gson.JsonObject;
import com.talrevik.LFapp.base.presenter.BasePresenter;
import com.talrevik.LFapp.base.rxjava.BaseObserver;
import com.talrevik.LFapp.contract.AnswerSubQuestionContract;
import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.util.UserConstant;

public class AnswerSubQuestionPresenter extends BasePresenter<AnswerSubQuestionContract.View>
    implements AnswerSubQuestionContract.Presenter{

    @Override
    public void collectQuestion(Integer questionId) {
        JsonObject jsonBody=new JsonObject();
        jsonBody.addProperty("username",UserConstant.USER_PHONE);
        jsonBody.addProperty("questionId",questionId);
        addSubscribe(mRestService.collectQuestion(jsonBody), new BaseObserver<BaseResponseBean>(true) {
            @Override
            public void onNext(BaseResponseBean result) {
                super.onNext(result);
                // The full response is passed on whatever its status.
                mView.showCollectQuestion(result);
            }
        });
    }

    @Override
    public void cancelCollectQuestion(Integer questionId) {
        JsonObject jsonBody=new JsonObject();
        jsonBody.addProperty("username",UserConstant.USER_PHONE);
        jsonBody.addProperty("questionId",questionId);
        addSubscribe(mRestService.cancelCollectQuestion(jsonBody), new BaseObserver<BaseResponseBean>(true) {
            @Override
            public void onNext(BaseResponseBean result) {
                super.onNext(result);
                // This uses the same request body shape as collectQuestion; only the endpoint and
                // the view callback differ.
                mView.showCancelCollectQuestion(result);
            }
        });
    }
}
