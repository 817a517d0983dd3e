/*
 * Gives every presenter two Retrofit services, one for each base address; each is built lazily
 * once and shared by all instances. attachView and detachView bracket a view's life. addSubscribe
 * runs a request on the IO scheduler, delivers the result on the main thread, and keeps the
 * subscription so that detachView can dispose it and drop the view.
 */
package com.talrevik.LFapp.base.presenter;

import com.talrevik.LFapp.base.retrofit.RestService;
import com.talrevik.LFapp.base.retrofit.interceptor.OnlineCacheInterceptor;
import com.talrevik.LFapp.base.retrofit.interceptor.SignInterceptor;
import com.talrevik.LFapp.base.retrofit.interceptor.TokenInterceptor;
import com.talrevik.LFapp.util.HttpConstant;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Base of the presenters: the attached view, the REST service on HttpConstant.baseIp (and on
 * baseIp1000), and the subscriptions, which are disposed when the view detaches.
 */
public class BasePresenter<V> {
    /**
     * Static, so all presenters share one OkHttp client and one service for each base URL.
     */
    private static RestService restService;
    private static RestService restService1000;

    protected V mView;
    /**
     * Field initializers run on construction, so the first presenter built creates both services.
     */
    protected RestService mRestService = service();
    protected RestService mRestService1000 = service1000();
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * synchronized stops two threads from building the service twice.
     */
    private static synchronized RestService service() {
        if (restService == null) {
            restService = create(HttpConstant.baseIp);
        }
        return restService;
    }

    private static synchronized RestService service1000() {
        if (restService1000 == null) {
            restService1000 = create(HttpConstant.baseIp1000);
        }
        return restService1000;
    }

    private static RestService create(String baseUrl) {
        // The token and signature interceptors are application interceptors and see each call
        // once; the cache interceptor runs at network level, on the request actually sent and its
        // raw response.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new SignInterceptor())
                .addNetworkInterceptor(new OnlineCacheInterceptor())
                .build();
        // Retrofit needs a base URL that ends in "/", and the appended slash supplies it.
        return new Retrofit.Builder()
                .baseUrl(baseUrl + "/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RestService.class);
    }

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        // clear disposes the subscriptions but keeps the container usable, so the presenter can be
        // attached again later.
        disposables.clear();
        mView = null;
    }

    protected <T> void addSubscribe(Observable<T> observable, ResourceObserver<? super T> observer) {
        disposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }
}
