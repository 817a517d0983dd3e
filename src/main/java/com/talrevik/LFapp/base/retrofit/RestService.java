package com.talrevik.LFapp.base.retrofit;

import com.google.gson.JsonObject;
import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.entity.methodLibrary.LearningCouseBean;
import com.talrevik.LFapp.entity.methodLibrary.MethodCourseBean;
import com.talrevik.LFapp.entity.methodLibrary.MonthActiveBean;
import com.talrevik.LFapp.entity.zixun.ProvinceContentBean;
import com.talrevik.LFapp.entity.zixun.ZixunContentBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The app's REST service (Retrofit, base URL HttpConstant.baseIp). Each method names its own
 * path under /mofang/; the presenters call them through BasePresenter.mRestService.
 */
public interface RestService {
    @GET("mofang/getMonthActiveData")
    Observable<BaseResponseBean<List<MonthActiveBean>>> getMonthActiveData();

    /** On mRestService1000 (baseIp1000). */
    @GET("mofang/getZixunProvinceData")
    Observable<ProvinceContentBean> getZixunProvinceData();

    /** On mRestService1000 (baseIp1000). */
    @POST("mofang/getZxContentData")
    Observable<ZixunContentBean> getZxContentData(@Body JsonObject body);

    @POST("mofang/getLearnCourseData")
    Observable<LearningCouseBean> getLearnCourseData(@Body JsonObject body);

    @POST("mofang/getMethodCourseData")
    Observable<MethodCourseBean> getMethodCourseData(@Body JsonObject body);
}
