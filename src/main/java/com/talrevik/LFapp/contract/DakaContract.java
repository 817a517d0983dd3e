package com.talrevik.LFapp.contract;

import com.talrevik.LFapp.entity.daka.DakaBean;

import java.util.List;

public class DakaContract {
    /**
     * Shows check-in status, click results, finish results and a download result code.
     */
    public interface View {
        void showSignCheckData(DakaBean dakaBean);

        void showSigninClickData(List<String> strMinute);

        void showFinishResult(String result);

        void downLoadResult(int result);
    }

    /**
     * The requestType passed to downLoadData is reported back through downLoadResult.
     */
    public interface Presenter {
        void getSigninCheck();

        void getSigninClick();

        void getSigniFinish();

        void downLoadData(String path, int requestType);
    }
}
