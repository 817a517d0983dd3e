/*
 * Builds small JSON request bodies for a question, a paper and a list of wrong answers. Each one
 * is sent through the shared rest service via addSubscribe, and the results go to the view. The
 * question request forwards any non-null result. The paper and mistake requests react only when
 * the response status is 203 and otherwise do nothing. The calls are independent, and each method
 * starts its own subscription.
 */
package com.talrevik.LFapp.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrevik.LFapp.base.presenter.BasePresenter;
import com.talrevik.LFapp.base.rxjava.BaseObserver;
import com.talrevik.LFapp.contract.AnswerQuestionContract;
import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.entity.realQuestion.QuestionContentBean;
import com.talrevik.LFapp.entity.realQuestion.QuestionListBean;
import com.talrevik.LFapp.util.UserConstant;

import java.util.List;

public class AnswerQuestionPresenter extends BasePresenter<AnswerQuestionContract.View>
    implements AnswerQuestionContract.Presenter{
    @Override
    public void getQuestionData(Integer questionId) {

        JsonObject jsonBody=new JsonObject();
        jsonBody.addProperty("questionId",questionId);

        // getQuestionData is the only call here that checks for a null result instead of a status.
        // It also passes false to BaseObserver, where the other two pass true.
        addSubscribe(mRestService.getQuestionData(jsonBody), new BaseObserver<QuestionContentBean>(false) {
            @Override
            public void onNext(QuestionContentBean result) {
                super.onNext(result);
                if(result!=null){
                    mView.showQuestionData(result);
                }
            }
        });
    }

    @Override
    public void getPaperData(Integer paperId) {

        JsonObject jsonBody=new JsonObject();
        jsonBody.addProperty("paper_id",paperId);
        // The username comes from the static UserConstant.USER_PHONE, so the request carries
        // whatever value is set there when the call is made.
        jsonBody.addProperty("username",UserConstant.USER_PHONE);

        addSubscribe(mRestService.getPaperData(jsonBody), new BaseObserver<QuestionListBean>(true) {
            @Override
            public void onNext(QuestionListBean result) {
                super.onNext(result);
                // Any other status gets no view callback.
                if(result.getStatus()==203){
                    mView.showPaperData(result.getClassification());
                }
            }
        });
    }

    @Override
    public void addErrorQuestionData(Integer paperId, List<Integer> mistakes) {
        JsonObject jsonBody=new JsonObject();
        // Gson turns the list into a JSON array, for example [3, 7, 12]. It is attached under
        // "mistakes" as a nested element, not as a string property.
        JsonElement mistakeList = new Gson().toJsonTree(mistakes);
        jsonBody.addProperty("username",UserConstant.USER_PHONE);
        jsonBody.addProperty("paper_id",paperId);
        jsonBody.add("mistakes",mistakeList);

        addSubscribe(mRestService.addErrorQuestionData(jsonBody), new BaseObserver<BaseResponseBean>(true) {
            @Override
            public void onNext(BaseResponseBean result) {
                super.onNext(result);
                if(result.getStatus()==203){
                    mView.showErrorResult();
                }
            }
        });
    }
}
