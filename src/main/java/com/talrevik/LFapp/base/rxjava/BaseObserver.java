package com.talrevik.LFapp.base.rxjava;

import android.content.Context;

import com.talrevik.LFapp.util.ToastUtils;
import com.talrevik.LFapp.util.loadingview.CustomProgressDialog;
import com.talrevik.LFapp.util.network.NetUtils;

import io.reactivex.observers.ResourceObserver;

/**
 * Base observer that shows an error toast and closes the shared progress dialog when the stream
 * completes or fails.
 */
public class BaseObserver<T> extends ResourceObserver<T> {
    protected String errMsg = "";
    private boolean isCancelDialog = true;

    private Context context;

    /**
     * Pass false to keep the progress dialog open after completion or failure.
     */
    public BaseObserver(boolean isCancelDialog) {
        setCancelDialog(isCancelDialog);
    }

    public void setCancelDialog(boolean cancelDialog) {
        isCancelDialog = cancelDialog;
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        // Offline errors always override errMsg with a network message.
        if (!NetUtils.isConnected()) {
            errMsg = "网络连接出错,请检查网络";
        }

        // An empty errMsg means no toast is shown.
        if (!"".equals(errMsg)) {
            ToastUtils.showToast(errMsg, true);
        }
        // A failed stream never completes, so the dialog is closed here too.
        try {
            if (isCancelDialog) {
                CustomProgressDialog.cancel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        // Exceptions from closing the dialog are caught so that completion never throws.
        try {
            if (isCancelDialog) {
                CustomProgressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
