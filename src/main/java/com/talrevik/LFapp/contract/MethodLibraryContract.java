/*
 * The presenter loads method videos by method id and sends learning data for it. Only the video
 * list comes back to the view.
 */
package com.talrevik.LFapp.contract;

import com.talrevik.LFapp.entity.methodLibrary.MethodVideoBean;

import java.util.List;

public class MethodLibraryContract {
    public interface View {
        void showMethodVideoData(List<MethodVideoBean> data);
    }

    public interface Presenter {
        void getMethodVideoData(String methodId);

        void putLearingData(String methodId);
    }
}
