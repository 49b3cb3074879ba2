/*
 * Callback interface for Http.post. The order is onStart, then onResponse or onError, then
 * onFinish.
 */
package com.sdk.leoapplication.model.remote.net;

import java.io.IOException;

/**
 * Http 请求的结果回调，所有方法都在主线程调用
 */
public class HttpResponse {

    public interface Listener<T> {
        void onResponse(T response);

        void onError(IOException error);

        void onStart();

        void onFinish();
    }
}
