/*
 * Drives a check-in flow: it reads the current check-in state, performs the check-in, marks it
 * finished, and downloads a batch of files. The three check-in calls post the phone number from
 * UserConstant.USER_PHONE and branch on the response status. The download call counts completed
 * files in the shared downloadCount field and reports to the view once the expected number is
 * reached. All files for one batch should finish before a new batch starts, since every batch
 * shares that counter.
 */
package com.talrevik.LFapp.presenter;

import com.talrevik.LFapp.util.HttpConstant;
import com.google.gson.JsonObject;
import com.talrevik.LFapp.base.presenter.BasePresenter;
import com.talrevik.LFapp.base.rxjava.BaseObserver;
import com.talrevik.LFapp.base.rxjava.FileObsever;
import com.talrevik.LFapp.contract.DakaContract;
import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.entity.daka.DakaBean;
import com.talrevik.LFapp.util.ToastUtils;
import com.talrevik.LFapp.util.UserConstant;

import java.util.List;

import okhttp3.ResponseBody;

public class DakaPresenter extends BasePresenter<DakaContract.View>
        implements DakaContract.Presenter{
    /**
     * Shared across every downLoadData call; it goes back to 0 once a batch is reported, so the
     * next batch on the same presenter counts from the start.
     */
    int downloadCount = 0;
    @Override
    public void getSigninCheck() {
        JsonObject json = new JsonObject();
        json.addProperty("phone", UserConstant.USER_PHONE);
        // Only status 200 reaches the view; any other status is ignored.
        addSubscribe(mRestService.getSigninCheck(json), new BaseObserver<BaseResponseBean<DakaBean>>(true) {
            @Override
            public void onNext(BaseResponseBean<DakaBean> result) {
                super.onNext(result);
                if (result.getStatus() == 200) {
                    mView.showSignCheckData(result.getData());
                }
            }
        });
    }

    @Override
    public void getSigninClick() {
        JsonObject json = new JsonObject();
        json.addProperty("phone", UserConstant.USER_PHONE);
        addSubscribe(mRestService.getSigninClick(json),new BaseObserver<BaseResponseBean<List<String>>>(true) {
            @Override
            public void onNext(BaseResponseBean<List<String>> result) {
                super.onNext(result);
                if (result.getStatus() == 200){
                    mView.showSigninClickData(result.getData());
                }else if (result.getStatus() == 410){
                    ToastUtils.showToast("今日已打卡",true);
                }
            }
        });
    }

    @Override
    public void getSigniFinish() {
        JsonObject json = new JsonObject();
        json.addProperty("phone", UserConstant.USER_PHONE);
        addSubscribe(mRestService.getSigninFinish(json), new BaseObserver<BaseResponseBean>(true) {
            @Override
            public void onNext(BaseResponseBean result) {
                super.onNext(result);
                if (result.getStatus() == 200){
                    // A null message tells the view the finish succeeded. For status 202 the data
                    // field is passed as the message, so the view must handle both a null and a
                    // string.
                    mView.showFinishResult(null);
                }else if (result.getStatus() == 202){
                    // The cast assumes data is a String for this status; a non-string value would
                    // throw ClassCastException here.
                    String msg = (String) result.getData();
                    mView.showFinishResult(msg);
                }
            }
        });
    }

    @Override
    public void downLoadData(String fileName, int count) {
        // The URL is HttpConstant.baseIp plus "/" plus the file name; for example, fileName
        // "a.mp3" gives baseIp + "/a.mp3". FileObsever receives the same name.
        addSubscribe(mRestService.downloadFile(HttpConstant.baseIp + "/"+fileName), new FileObsever(fileName){
            @Override
            public void onNext(ResponseBody result) {
                super.onNext(result);
                // a file that could not be saved has ended the stream and is not counted
                if (isDisposed()) {
                    return;
                }
                // report once all expected files have finished downloading
                downloadCount++;
                // Example: downLoadData is called three times with count 3. The third counted file
                // makes downloadCount 3, the view gets 3, and the counter resets. A count of 0 or
                // below is never matched, because the counter is at least 1 at this point.
                // Disposed files are not counted, so a batch containing one of them does not reach
                // its count.
                if (count == downloadCount){
                    mView.downLoadResult(downloadCount);
                    downloadCount = 0;
                }
            }
        });
    }

}
