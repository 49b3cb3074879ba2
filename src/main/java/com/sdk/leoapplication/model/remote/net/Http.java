/*
 * Builds requests fluently. url starts a new builder, param collects pairs in insertion order,
 * then buildUrl turns them into a GET address or post sends them as a form body. All builders
 * share one OkHttpClient with a 15-second connect timeout and one main-looper Handler, so listener
 * methods run on the main thread. post always calls onStart first, then onResponse or onError,
 * then onFinish.
 */
package com.sdk.leoapplication.model.remote.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单的请求构建：Http.url(...).param(...).buildUrl() 得到 GET 地址，或 .post(listener) 发送表单
 */
public class Http {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .build();

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final String mUrl;
    /**
     * Insertion order is kept, so a then b become "?a=1&b=2". A repeated key keeps its first
     * position but takes the last value.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();

    private Http(String url) {
        mUrl = url;
    }

    public static Http url(String url) {
        return new Http(url);
    }

    /**
     * 值为 null 的参数不发送
     */
    public Http param(String key, String value) {
        if (value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    /**
     * Each entry goes through the single-pair method, so null values in the map are dropped too.
     */
    public Http param(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            param(entry.getKey(), entry.getValue());
        }
        return this;
    }

    /**
     * 拼接 GET 地址，地址里已有 "?" 时用 "&" 接在后面
     */
    public String buildUrl() {
        StringBuilder builder = new StringBuilder(mUrl);
        char separator = mUrl.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            // Keys and values are form-encoded as UTF-8, so a space becomes "+" and "&" becomes
            // "%26".
            builder.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            separator = '&';
        }
        return builder.toString();
    }

    /**
     * 异步表单 POST，返回内容解析为 JSONObject，回调都在主线程
     */
    public void post(final HttpResponse.Listener<JSONObject> listener) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(mUrl).post(body.build()).build();
        // This post happens before the call is enqueued, and the handler runs posts in order, so
        // onStart comes before any result post.
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status goes to onError as, for example, "HTTP 500", without
                    // reading the body.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The whole body is read here on the OkHttp thread. Text that is not a JSON
                    // object raises JSONException, which is passed on wrapped in an IOException.
                    final JSONObject json = new JSONObject(response.body().string());
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(json);
                            listener.onFinish();
                        }
                    });
                } catch (IOException e) {
                    deliverError(listener, e);
                } catch (JSONException e) {
                    deliverError(listener, new IOException("返回数据解析失败", e));
                } finally {
                    // The response is closed on the success path and on both error paths.
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final HttpResponse.Listener<JSONObject> listener, final IOException e) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(e);
                listener.onFinish();
            }
        });
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 总是可用
            throw new IllegalStateException(e);
        }
    }
}
