package com.talrevik.LFapp.base.retrofit.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

//描述：设置缓存的拦截器
public class OnlineCacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // header() replaces any Cache-Control the server sent rather than adding a second one.
        Response newResponse = response.newBuilder()
                .header("Cache-Control", "public, max-age=" + 10)//在这里设置一个cachecontrol
                .removeHeader("Pragma")
                .build();
        Log.d("Http", "OnlineCacheInterceptor------------newResponse.code():" + newResponse.code());
        return newResponse;
    }

}
