/*
 * Caches one Retrofit instance built with Gson conversion and a client from client(), taking its
 * base URL from the first getInstance caller.
 */
package com.sdk.leoapplication.model.remote.request;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit;
    private static OkHttpClient client;

    // Logger discards all output
    public static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String s) {
        }
    });

    /**
     * baseUrl is read only while the cache is empty, so later calls return the first instance
     * whatever URL they pass. Retrofit throws if a base URL with a path does not end in a slash.
     */
    public static Retrofit getInstance(String baseUrl) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client().build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

        }

        return retrofit;
    }

    /**
     * Each call returns a new builder sharing the one logging interceptor, with a 15-second
     * connect timeout.
     */
    public static OkHttpClient.Builder client() {
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS);
    }
}
