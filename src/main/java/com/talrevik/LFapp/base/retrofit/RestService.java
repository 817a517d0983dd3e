/*
 * Declares the app's HTTP endpoints as Retrofit methods that return RxJava Observables, so a call
 * is sent only once it is subscribed. Most requests POST a Gson JsonObject body and a few are bare
 * GETs; downloadFile takes an absolute URL and getQuestionReport sends a raw String. Replies come
 * back either as their own bean or wrapped in BaseResponseBean with a typed data field.
 */
package com.talrevik.LFapp.base.retrofit;

import com.google.gson.JsonObject;
import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.entity.daka.DakaBean;
import com.talrevik.LFapp.entity.interestClass.CourseTabBean;
import com.talrevik.LFapp.entity.interestClass.GetPayBean;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;
import com.talrevik.LFapp.entity.methodLibrary.LearningCouseBean;
import com.talrevik.LFapp.entity.methodLibrary.MethodCourseBean;
import com.talrevik.LFapp.entity.methodLibrary.MethodVideoBean;
import com.talrevik.LFapp.entity.methodLibrary.MonthActiveBean;
import com.talrevik.LFapp.entity.methodLibrary.QuestionExerciseBean;
import com.talrevik.LFapp.entity.methodLibrary.QuestionReportBean;
import com.talrevik.LFapp.entity.realQuestion.CollectQuestionBean;
import com.talrevik.LFapp.entity.realQuestion.ErrorQuestionBean;
import com.talrevik.LFapp.entity.realQuestion.ModuleExerciseBean;
import com.talrevik.LFapp.entity.realQuestion.ModuleQuestionBean;
import com.talrevik.LFapp.entity.realQuestion.ProvinceQuestionBean;
import com.talrevik.LFapp.entity.realQuestion.QuestionContentBean;
import com.talrevik.LFapp.entity.realQuestion.QuestionListBean;
import com.talrevik.LFapp.entity.realQuestion.RealPaperBean;
import com.talrevik.LFapp.entity.zixun.ProvinceContentBean;
import com.talrevik.LFapp.entity.zixun.ZixunContentBean;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app's REST service (Retrofit, base URL HttpConstant.baseIp). Each method names its own
 * path under /mofang/; the presenters call them through BasePresenter.mRestService.
 */
public interface RestService {
    // Real papers, module practice, wrong and collected questions
    @GET("mofang/getProvinceQuestionData")
    Observable<ProvinceQuestionBean> getProvinceQuestionData();

    /**
     * Posts the caller's JsonObject as the request body; the reply maps straight onto
     * RealPaperBean rather than onto a BaseResponseBean wrapper.
     */
    @POST("mofang/getRealPaperData")
    Observable<RealPaperBean> getRealPaperData(@Body JsonObject body);

    /**
     * Replies with an unwrapped QuestionListBean; each caller sets the fields that go into the
     * body.
     */
    @POST("mofang/getPaperData")
    Observable<QuestionListBean> getPaperData(@Body JsonObject body);

    /**
     * Replies with QuestionContentBean; as with the other POSTs here, nothing is sent until the
     * Observable is subscribed.
     */
    @POST("mofang/getQuestionData")
    Observable<QuestionContentBean> getQuestionData(@Body JsonObject body);

    /**
     * BaseResponseBean is used raw, without a type argument, so callers read status and message
     * and data has no declared type.
     */
    @POST("mofang/addErrorQuestionData")
    Observable<BaseResponseBean> addErrorQuestionData(@Body JsonObject body);

    /**
     * Raw BaseResponseBean reply, as for the other add, collect, delete and submit calls below.
     */
    @POST("mofang/collectQuestion")
    Observable<BaseResponseBean> collectQuestion(@Body JsonObject body);

    /**
     * Paired with collectQuestion on a separate path, with the same raw BaseResponseBean reply.
     */
    @POST("mofang/cancelCollectQuestion")
    Observable<BaseResponseBean> cancelCollectQuestion(@Body JsonObject body);

    @POST("mofang/deleteErrorQuestionData")
    Observable<BaseResponseBean> deleteErrorQuestionData(@Body JsonObject body);

    /**
     * getModuleData and getModuleQuestionData share the reply type ModuleExerciseBean, so one
     * model serves both paths.
     */
    @POST("mofang/getModuleData")
    Observable<ModuleExerciseBean> getModuleData(@Body JsonObject body);

    @POST("mofang/getModuleQuestionData")
    Observable<ModuleExerciseBean> getModuleQuestionData(@Body JsonObject body);

    /**
     * Replies with ModuleQuestionBean, unlike the two module calls above.
     */
    @POST("mofang/getModuleRandomData")
    Observable<ModuleQuestionBean> getModuleRandomData(@Body JsonObject body);

    @POST("mofang/submitModuleData")
    Observable<BaseResponseBean> submitModuleData(@Body JsonObject body);

    @POST("mofang/addModuleErrorData")
    Observable<BaseResponseBean> addModuleErrorData(@Body JsonObject body);

    /**
     * Unwrapped ErrorQuestionBean reply; getCollectData below does the same with
     * CollectQuestionBean.
     */
    @POST("mofang/getErrorQuestionData")
    Observable<ErrorQuestionBean> getErrorQuestionData(@Body JsonObject body);

    @POST("mofang/getCollectData")
    Observable<CollectQuestionBean> getCollectData(@Body JsonObject body);
    // Daily check-in
    @POST("mofang/getSigninCheck")
    Observable<BaseResponseBean<DakaBean>> getSigninCheck(@Body JsonObject body);

    /**
     * Here the wrapper's data is a List of String, typed through BaseResponseBean's parameter.
     */
    @POST("mofang/getSigninClick")
    Observable<BaseResponseBean<List<String>>> getSigninClick(@Body JsonObject body);

    @POST("mofang/getSigninFinish")
    Observable<BaseResponseBean> getSigninFinish(@Body JsonObject body);

    /** A whole file at an absolute URL (the check-in question files). */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
    // Course tabs and course lists
    @GET("mofang/getCourseTabData")
    Observable<BaseResponseBean<List<CourseTabBean>>> getCourseTabData();

    /**
     * A GET with no body; the POST calls getCustomCourseData and getMyCourseData return the same
     * wrapped list of RecordCourseBean.
     */
    @GET("mofang/getFreeCourseData")
    Observable<BaseResponseBean<List<RecordCourseBean>>> getFreeCourseData();

    @POST("mofang/getCustomCourseData")
    Observable<BaseResponseBean<List<RecordCourseBean>>> getCustomCourseData(@Body JsonObject body);

    /**
     * Unwrapped: GetPayBean's flag and under are read from the top level of the reply JSON.
     */
    @POST("mofang/getIsPayData")
    Observable<GetPayBean> getIsPayData(@Body JsonObject body);

    /**
     * Raw BaseResponseBean reply, so callers can only check status and message.
     */
    @POST("mofang/setLearningRecord")
    Observable<BaseResponseBean> setLearningRecord(@Body JsonObject body);
    // My courses
    @POST("mofang/getMyCourseData")
    Observable<BaseResponseBean<List<RecordCourseBean>>> getMyCourseData(@Body JsonObject body);

    // Method page and method practice
    @POST("mofang/getMethodVideoData")
    Observable<BaseResponseBean<List<MethodVideoBean>>> getMethodVideoData(@Body JsonObject body);

    /**
     * Same raw BaseResponseBean reply as setLearningRecord, on its own path.
     */
    @POST("mofang/putLearningData")
    Observable<BaseResponseBean> putLearningData(@Body JsonObject body);

    /** The body is the whole 1304 JSON document, sent as it is. */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("mofang/getQuestionReport")
    Observable<QuestionReportBean> getQuestionReport(@Body String body);

    // Method exercise and mastery overview
    @POST("mofang/getMethodExerciseData")
    Observable<BaseResponseBean<List<QuestionExerciseBean>>> getMethodExerciseData(@Body JsonObject body);

    /**
     * Unwrapped reply mapped onto LearningCouseBean.
     */
    @POST("mofang/getLearnCourseData")
    Observable<LearningCouseBean> getLearnCourseData(@Body JsonObject body);

    /**
     * Unwrapped reply mapped onto MethodCourseBean, unlike the wrapped list that
     * getMethodVideoData returns.
     */
    @POST("mofang/getMethodCourseData")
    Observable<MethodCourseBean> getMethodCourseData(@Body JsonObject body);

    // Home tab: month activities, exam news
    @GET("mofang/getMonthActiveData")
    Observable<BaseResponseBean<List<MonthActiveBean>>> getMonthActiveData();

    /** On mRestService1000 (baseIp1000). */
    @GET("mofang/getZixunProvinceData")
    Observable<ProvinceContentBean> getZixunProvinceData();

    /** On mRestService1000 (baseIp1000). */
    @POST("mofang/getZxContentData")
    Observable<ZixunContentBean> getZxContentData(@Body JsonObject body);
}
