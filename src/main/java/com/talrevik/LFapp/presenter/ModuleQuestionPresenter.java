/*
 * Handles a module practice round: it fetches random questions by name, submits the round's score,
 * and uploads the ids of missed questions. Submit and mistake upload both pass the raw response to
 * showModuleData, so the view receives those two replies on one callback. The random fetch shows a
 * toast instead of calling the view when the status is not 203. All three requests pass false to
 * BaseObserver.
 */
package com.talrevik.LFapp.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrevik.LFapp.base.presenter.BasePresenter;
import com.talrevik.LFapp.base.rxjava.BaseObserver;
import com.talrevik.LFapp.contract.ModuleQuestionContract;
import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.entity.realQuestion.ModuleQuestionBean;
import com.talrevik.LFapp.util.ToastUtils;
import com.talrevik.LFapp.util.UserConstant;

import java.util.List;

public class ModuleQuestionPresenter extends BasePresenter<ModuleQuestionContract.View>
    implements ModuleQuestionContract.Presenter{

    @Override
    public void submitModuleData(int rightNum, int wrongNum, int time, String kind) {
        JsonObject jsonBody=new JsonObject();
        jsonBody.addProperty("username",UserConstant.USER_PHONE);
        jsonBody.addProperty("rightnum",rightNum);
        jsonBody.addProperty("wrongnum",wrongNum);
        jsonBody.addProperty("time",time);
        // Example body for a round with 8 right and 2 wrong and a time of 300: username, rightnum
        // 8, wrongnum 2, time 300, and kind as a string.
        jsonBody.addProperty("kind",kind);

        addSubscribe(mRestService.submitModuleData(jsonBody), new BaseObserver<BaseResponseBean>(false) {
            @Override
            public void onNext(BaseResponseBean result) {
                super.onNext(result);
                mView.showModuleData(result);
            }
        });
    }

    @Override
    public void getModuleQuestionData(String name) {
        JsonObject jsonBody=new JsonObject();
        jsonBody.addProperty("name",name);

        addSubscribe(mRestService.getModuleRandomData(jsonBody), new BaseObserver<ModuleQuestionBean>(false) {
            @Override
            public void onNext(ModuleQuestionBean result) {
                super.onNext(result);
                // Any status other than 203 gives a fixed no-data toast, and the view is not
                // called.
                if(result.getStatus()==203){
                    mView.showModuleQuestionData(result);
                }else{
                    ToastUtils.showToast("暂无数据",true);
                }
            }
        });
    }

    @Override
    public void addErrorData(String type, List<Integer> mistakes) {
        JsonObject jsonBody=new JsonObject();
        // Gson serialises the list to a JSON array, for example [4, 9], placed under "mistakes";
        // an empty list gives [].
        JsonElement mistakeList = new Gson().toJsonTree(mistakes);
        jsonBody.addProperty("username",UserConstant.USER_PHONE);
        jsonBody.addProperty("type",type);
        jsonBody.add("mistakes",mistakeList);

        addSubscribe(mRestService.addModuleErrorData(jsonBody), new BaseObserver<BaseResponseBean>(false) {
            @Override
            public void onNext(BaseResponseBean result) {
                super.onNext(result);
                // This uses the same callback as submitModuleData, with no status check.
                mView.showModuleData(result);
            }
        });
    }
}
