/*
 * Rebuilds POST requests whose body parses as a JSON object. The body is read into a buffer in its
 * declared charset (UTF-8 by default) and parsed, then sent on as a new application/json UTF-8
 * body made from the parsed object. Non-POST requests, form bodies, missing bodies and non-JSON
 * text go through untouched. Form and JSON fields are also gathered as name/value pairs along the
 * way.
 */
package com.talrevik.LFapp.base.retrofit.interceptor;

import android.content.Context;
import android.util.Pair;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

//POST请求时读取请求参数，并将JSON请求体重新提交
public class SignInterceptor implements Interceptor {
    private Context mContext;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        String method = request.method();

        // The comparison is exact, so only a method string of exactly "POST" reaches the body
        // handling.
        if (!method.equals("POST")) {
            return chain.proceed(request);
        }

        //获取URL请求的参数
        List<Pair<String, String>> paramsSignList = new ArrayList<>();
        Map<String, String> oldParamsMap = new HashMap<>();
        JSONObject jsonObject = null;

        FormBody formBody = null;
        // A body that is not a FormBody, such as a JSON body, throws here; the catch leaves
        // formBody null so the JSON branch runs.
        try {
            formBody = (FormBody) request.body();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        if (formBody != null) {
            int formBodySize = formBody.size();
            if (formBodySize > 0) {
                for (int i = 0; i < formBodySize; i++) {
                    paramsSignList.add(new Pair<>(formBody.name(i), formBody.value(i)));
                }
            }

        } else {
            RequestBody requestBody = request.body();

            if (requestBody != null) {
                //请求参数
                Buffer requestBuffer = new Buffer();
                // The body is copied into a buffer so it can be read as text.
                requestBody.writeTo(requestBuffer);
                Charset charset = Charset.forName("UTF-8");
                MediaType contentType = requestBody.contentType();
                // A declared charset wins; "application/json" without one falls back to UTF-8.
                if (contentType != null) {
                    charset = contentType.charset(charset);
                }
                String oldParamsJson = requestBuffer.readString(charset);
                // Text that is not a JSON object leaves jsonObject null, and the request is later
                // sent unchanged.
                try {
                    jsonObject = new JSONObject(oldParamsJson);
                } catch (JSONException e) {
                }
                if (jsonObject != null) {
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object value = null;
                        try {
                            value = jsonObject.get(key);
                        } catch (JSONException e) {
                        }
                        // A "token" key adds the token plus the current time in whole seconds,
                        // e.g. 12345678 ms / 1000 = 12345. Both entries are appended in HashMap
                        // order.
                        if (key.equals("token")) {
                            oldParamsMap.put("token", String.valueOf(value));
                            oldParamsMap.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));

                            for (String mapKey : oldParamsMap.keySet()) {
                                paramsSignList.add(new Pair<String, String>(mapKey, oldParamsMap.get(mapKey)));
                            }
                        } else {
                            paramsSignList.add(new Pair<String, String>(key, String.valueOf(value)));
                        }
                    }
                }
            }
        }
        // Form bodies, empty or missing bodies and unparsable text all arrive here with jsonObject
        // null.
        if (jsonObject == null) {
            return chain.proceed(request);
        }
        // The new body holds only the parsed fields; the timestamp is not written into it.
        String json = jsonObject.toString();
        Request newRequest = requestBuilder
                .post(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),json))
                .build();
        return chain.proceed(newRequest);
    }
}
