/*
 * Builds OkHttp requests from a URL and a parameter map and sends each one asynchronously through
 * one shared client. doGet puts every entry into the query string, doPost puts non-null entries
 * into a url-encoded form, and upLoadFile puts entries into a multipart form, plus the JPEG bytes
 * of the bitmap when one is given. All three pass the built request to enqueue, which relays
 * OkHttp's outcome to the caller's CallBack. Each method returns at once, before any network work
 * starts.
 */
package com.talrevik.LFapp.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.talrevik.LFapp.util.netutil.CallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plain HTTP calls on OkHttp: GET with query parameters, POST of a form, and a multipart upload
 * of the form with one JPEG picture (part "file").
 */
public class HttpUtil {
    /**
     * One client serves every request, so all calls share its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void doGet(String url, Map<String, ?> params, CallBack callBack) {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // String.valueOf turns a null value into the text "null" and a number into its decimal
            // text; the builder percent-encodes both keys and values.
            urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        enqueue(new Request.Builder().url(urlBuilder.build()).build(), callBack);
    }

    public static void doPost(Context context, String url, Map<String, String> params, CallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) { // a value the caller doesn't have is left out of the form
                body.add(entry.getKey(), entry.getValue());
            }
        }
        // FormBody sends application/x-www-form-urlencoded; with no entries left, the body is
        // empty but the request is still a POST.
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callBack);
    }

    public static void upLoadFile(Context context, String url, Map<String, String> params, Bitmap bitmap, CallBack callBack) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        if (bitmap != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole picture is compressed at quality 90 of 100 into memory before the request
            // is built.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            body.addFormDataPart("file", "image.jpg", RequestBody.create(MediaType.parse("image/jpeg"), bytes.toByteArray()));
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callBack);
    }

    private static void enqueue(Request request, final CallBack callBack) {
        // enqueue returns immediately; OkHttp runs the call on its dispatcher threads and invokes
        // exactly one of the two methods below.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.callOnFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any HTTP status, including 404 or 500, arrives here as success; only transport
                // errors, timeouts or cancellation reach onFailure.
                callBack.callOnSuccess(call, response);
            }
        });
    }
}
