/*
 * Lazily builds one shared Retrofit instance with a fixed base URL, Gson conversion and an OkHttp
 * client made by client(); callers get it through getInstance.
 */
package com.sdk.leoapplication.model.remote.request;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Retrofit2Client {
    private static Retrofit retrofit;
    // Logger discards all output
    public static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String s) {
        }
    });

    /**
     * Builds the instance on the first call only; every later call returns that same object.
     */
    public static Retrofit getInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://sdk.example/game/")
                    .client(client().build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

        }
        return retrofit;
    }

    /**
     * Returns a fresh builder on each call, with the shared logging interceptor and a 15-second
     * connect timeout; read and write timeouts keep OkHttp's defaults.
     */
    public static OkHttpClient.Builder client() {
        // Setting the level changes the single static interceptor, so it also affects every client
        // already built with it.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS);
    }
}
