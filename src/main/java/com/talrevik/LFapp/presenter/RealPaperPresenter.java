/*
 * Fetches a real exam paper by id. When the status is 203 it passes the paper's classification to
 * the view; any other status is ignored.
 */
package com.talrevik.LFapp.presenter;

import com.google.gson.JsonObject;
import com.talrevik.LFapp.base.presenter.BasePresenter;
import com.talrevik.LFapp.base.rxjava.BaseObserver;
import com.talrevik.LFapp.contract.RealPaperContract;
import com.talrevik.LFapp.entity.realQuestion.RealPaperBean;

public class RealPaperPresenter extends BasePresenter<RealPaperContract.View>
    implements RealPaperContract.Presenter{

    @Override
    public void getRealPaperData(Integer id) {
        JsonObject jsonBody=new JsonObject();
        // The id goes in as a JSON number under "id"; a null Integer becomes a JSON null.
        jsonBody.addProperty("id",id);

        addSubscribe(mRestService.getRealPaperData(jsonBody), new BaseObserver<RealPaperBean>(true) {
            @Override
            public void onNext(RealPaperBean result) {
                super.onNext(result);
                if(result.getStatus()==203){
                    mView.showRealPaperData(result.getClassification());
                }
            }
        });
    }
}
