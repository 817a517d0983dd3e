package com.talrevik.LFapp.base.retrofit;

import com.google.gson.JsonObject;
import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.entity.interestClass.CourseTabBean;
import com.talrevik.LFapp.entity.interestClass.GetPayBean;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;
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
    // Course tabs and course lists (#10)
    @GET("mofang/getCourseTabData")
    Observable<BaseResponseBean<List<CourseTabBean>>> getCourseTabData();

    @GET("mofang/getFreeCourseData")
    Observable<BaseResponseBean<List<RecordCourseBean>>> getFreeCourseData();

    @POST("mofang/getCustomCourseData")
    Observable<BaseResponseBean<List<RecordCourseBean>>> getCustomCourseData(@Body JsonObject body);

    @POST("mofang/getIsPayData")
    Observable<GetPayBean> getIsPayData(@Body JsonObject body);

    @POST("mofang/setLearningRecord")
    Observable<BaseResponseBean> setLearningRecord(@Body JsonObject body);
    @GET("mofang/getMonthActiveData")
    Observable<BaseResponseBean<List<MonthActiveBean>>> getMonthActiveData();

    /** On mRestService1000 (baseIp1000). */
    @GET("mofang/getZixunProvinceData")
    Observable<ProvinceContentBean> getZixunProvinceData();

    /** On mRestService1000 (baseIp1000). */
    @POST("mofang/getZxContentData")
    Observable<ZixunContentBean> getZxContentData(@Body JsonObject body);
}
