package com.talrevik.LFapp.contract;

import com.talrevik.LFapp.entity.daka.DakaBean;

import java.util.List;

public class DakaContract {
    /**
     * Shows check-in status, click results, finish results and the count of a finished download batch.
     */
    public interface View {
        void showSignCheckData(DakaBean dakaBean);

        void showSigninClickData(List<String> fileNameList);

        void showFinishResult(String result);

        void downLoadResult(int count);
    }

    /**
     * Once count files of a batch passed to downLoadData have arrived, downLoadResult reports count.
     */
    public interface Presenter {
        void getSigninCheck();

        void getSigninClick();

        void getSigniFinish();

        void downLoadData(String fileName, int count);
    }
}
