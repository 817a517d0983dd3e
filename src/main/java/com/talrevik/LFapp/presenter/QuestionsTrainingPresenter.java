/*
 * Posts a prepared answer string to get a report, and records learning progress. The report
 * request passes the caller's string straight to the rest service. Only the statuses "203" or
 * "204", compared as strings, reach the view.
 */
package com.talrevik.LFapp.presenter;

import com.google.gson.JsonObject;
import com.talrevik.LFapp.base.presenter.BasePresenter;
import com.talrevik.LFapp.base.rxjava.BaseObserver;
import com.talrevik.LFapp.contract.QuestionsTrainingContract;
import com.talrevik.LFapp.entity.methodLibrary.QuestionReportBean;
import com.talrevik.LFapp.util.UserConstant;

public class QuestionsTrainingPresenter extends BasePresenter<QuestionsTrainingContract.View>
        implements QuestionsTrainingContract.Presenter {

    @Override
    public void getQuestionReport(String answerJson) {

        addSubscribe(mRestService.getQuestionReport(answerJson), new BaseObserver<QuestionReportBean>(true) {
            @Override
            public void onNext(QuestionReportBean result) {
                super.onNext(result);
                // getStatus is compared with equals as a string here, so a null status would throw
                // NullPointerException.
                if(result.getStatus().equals("203") || result.getStatus().equals("204")){
                    mView.showQuestionReport(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                // This only defers to BaseObserver's error handling and adds nothing.
                super.onError(e);
            }
        });
    }

    @Override
    public void putRecordData(String methodId, String type) {
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("username", UserConstant.USER_PHONE);
        jsonBody.addProperty("methodid", methodId);
        jsonBody.addProperty("Type", type);

        // A plain BaseObserver with an inferred type is used, so the response is handled only by
        // the base class.
        addSubscribe(mRestService.putLearningData(jsonBody), new BaseObserver<>(true));
    }
}
