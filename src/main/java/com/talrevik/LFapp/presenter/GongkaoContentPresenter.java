/*
 * Loads a province listing and a page of content and hands each response to the view without
 * checking status. Both requests go through mRestService1000 rather than mRestService. The content
 * call sends kind, page and uid together in one JSON body.
 */
package com.talrevik.LFapp.presenter;

import com.google.gson.JsonObject;
import com.talrevik.LFapp.base.presenter.BasePresenter;
import com.talrevik.LFapp.base.rxjava.BaseObserver;
import com.talrevik.LFapp.contract.GongkaoContentContract;
import com.talrevik.LFapp.entity.zixun.ProvinceContentBean;
import com.talrevik.LFapp.entity.zixun.ZixunContentBean;

public class GongkaoContentPresenter extends BasePresenter<GongkaoContentContract.View>
    implements GongkaoContentContract.Presenter {

    @Override
    public void getZxProvinceData() {
        addSubscribe(mRestService1000.getZixunProvinceData(), new BaseObserver<ProvinceContentBean>(true) {
            @Override
            public void onNext(ProvinceContentBean result) {
                super.onNext(result);
                // The whole bean is forwarded, so any status handling is left to the view.
                mView.showZxProvinceData(result);
            }
        });
    }

    @Override
    public void getZxContentData(int kind, int page, String uid) {

        JsonObject jsonBody=new JsonObject();
        jsonBody.addProperty("kind",kind);
        jsonBody.addProperty("page",page);
        // uid is a string property, while the int kind and page go in as JSON numbers.
        jsonBody.addProperty("uid",uid);

        addSubscribe(mRestService1000.getZxContentData(jsonBody), new BaseObserver<ZixunContentBean>(true) {
            @Override
            public void onNext(ZixunContentBean result) {
                super.onNext(result);
                mView.showZxContentData(result);
            }
        });
    }
}
