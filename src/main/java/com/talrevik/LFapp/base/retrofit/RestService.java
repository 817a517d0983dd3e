package com.talrevik.LFapp.base.retrofit;

import com.google.gson.JsonObject;
import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.entity.daka.DakaBean;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app's REST service (Retrofit, base URL HttpConstant.baseIp). Each method names its own
 * path under /mofang/; the presenters call them through BasePresenter.mRestService.
 */
public interface RestService {
    // Daily check-in
    @POST("mofang/getSigninCheck")
    Observable<BaseResponseBean<DakaBean>> getSigninCheck(@Body JsonObject body);

    @POST("mofang/getSigninClick")
    Observable<BaseResponseBean<List<String>>> getSigninClick(@Body JsonObject body);

    @POST("mofang/getSigninFinish")
    Observable<BaseResponseBean> getSigninFinish(@Body JsonObject body);

    /** A whole file at an absolute URL (the check-in question files). */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
}
