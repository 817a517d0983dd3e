package com.talrevik.LFapp.base.retrofit;

/**
 * The app's REST service (Retrofit, base URL HttpConstant.baseIp). Each method names its own
 * path under /mofang/; the presenters call them through BasePresenter.mRestService.
 */
public interface RestService {
}
