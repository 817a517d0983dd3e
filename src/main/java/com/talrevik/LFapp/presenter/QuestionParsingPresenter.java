/*
 * Deletes a question from the error set and cancels a question's collection. Each posts the phone
 * number from UserConstant.USER_PHONE with the question id. Both follow the same pattern: status
 * 203 passes the response to the view, and any other status shows the response's message as a
 * toast.
 */
package com.talrevik.LFapp.presenter;

import com.google.gson.JsonObject;
import com.talrevik.LFapp.base.presenter.BasePresenter;
import com.talrevik.LFapp.base.rxjava.BaseObserver;
import com.talrevik.LFapp.contract.QuestionParsingContract;
import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.util.ToastUtils;
import com.talrevik.LFapp.util.UserConstant;

public class QuestionParsingPresenter extends BasePresenter<QuestionParsingContract.View>
    implements QuestionParsingContract.Presenter{

    @Override
    public void deleteQuestionData(Integer questionId) {
        JsonObject jsonBody=new JsonObject();
        jsonBody.addProperty("username",UserConstant.USER_PHONE);
        jsonBody.addProperty("questionId",questionId);

        addSubscribe(mRestService.deleteErrorQuestionData(jsonBody), new BaseObserver<BaseResponseBean>(true) {
            @Override
            public void onNext(BaseResponseBean result) {
                super.onNext(result);
                if(result.getStatus()==203){
                    mView.showDeleteData(result);
                }else{
                    // The toast text is whatever getMessage returns, so the server's message is
                    // what the user sees on failure.
                    ToastUtils.showToast(result.getMessage(),true);
                }
            }
        });
    }

    @Override
    public void cancelCollectQuestion(Integer questionId) {
        JsonObject jsonBody=new JsonObject();
        jsonBody.addProperty("username",UserConstant.USER_PHONE);
        jsonBody.addProperty("questionId",questionId);

        // This sends the same body to the same endpoint as
        // AnswerSubQuestionPresenter.cancelCollectQuestion. Unlike that method, it checks the
        // status and shows failures as a toast instead of passing every response to the view.
        addSubscribe(mRestService.cancelCollectQuestion(jsonBody), new BaseObserver<BaseResponseBean>(true) {
            @Override
            public void onNext(BaseResponseBean result) {
                super.onNext(result);
                if(result.getStatus()==203){
                    mView.showCancelCollectData(result);
                }else{
                    ToastUtils.showToast(result.getMessage(),true);
                }
            }
        });
    }
}
