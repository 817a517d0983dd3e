/*
 * Requests module data from two endpoints, each with only the phone number from
 * UserConstant.USER_PHONE. Both results go to the same showModuleData view callback when the
 * status is 203. Because they share one callback, the view cannot tell from the call alone which
 * request answered.
 */
package com.talrevik.LFapp.presenter;

import com.google.gson.JsonObject;
import com.talrevik.LFapp.base.presenter.BasePresenter;
import com.talrevik.LFapp.base.rxjava.BaseObserver;
import com.talrevik.LFapp.contract.ModuleExerciseContract;
import com.talrevik.LFapp.entity.realQuestion.ModuleExerciseBean;
import com.talrevik.LFapp.util.UserConstant;

public class ModuleExercisePresenter extends BasePresenter<ModuleExerciseContract.View>
    implements ModuleExerciseContract.Presenter{

    @Override
    public void getModuleData() {
        JsonObject jsonBody=new JsonObject();
        jsonBody.addProperty("username",UserConstant.USER_PHONE);

        // Both calls here pass false to BaseObserver, unlike most presenters in this package.
        addSubscribe(mRestService.getModuleData(jsonBody), new BaseObserver<ModuleExerciseBean>(false) {
            @Override
            public void onNext(ModuleExerciseBean result) {
                super.onNext(result);
                // Any other status produces no callback.
                if(result.getStatus()==203){
                    mView.showModuleData(result);
                }
            }
        });
    }

    @Override
    public void getModuleExerciseData() {
        JsonObject jsonBody=new JsonObject();
        jsonBody.addProperty("username",UserConstant.USER_PHONE);

        addSubscribe(mRestService.getModuleQuestionData(jsonBody), new BaseObserver<ModuleExerciseBean>(false) {
            @Override
            public void onNext(ModuleExerciseBean result) {
                super.onNext(result);
                if(result.getStatus()==203){
                    mView.showModuleData(result);
                }
            }
        });
    }
}
