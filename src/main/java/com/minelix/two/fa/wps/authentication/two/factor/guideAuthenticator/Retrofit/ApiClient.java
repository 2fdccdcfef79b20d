package com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the guide server. The base URL is the system property "guide.base.url",
 * by default http://127.0.0.1:8765/ (where stubs/guide-server/GuideServer.java listens). Callbacks
 * are delivered on the main thread, as the screens update their views in them.
 */
public class ApiClient {

    public static final String BASE_URL_PROPERTY = "guide.base.url";

    public static Retrofit getClient() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:8765/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
