/*
 * Singleton whose Retrofit is created on the first getDefaultRetrofit call and then returned
 * unchanged. Every later caller shares one OkHttpClient and one callback executor.
 */
package com.evrolix.gamesdk.common.network;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Retrofit 单例；各请求传完整 URL，baseUrl 只为满足构造
 */
public class AwBaseRetrofitClient {
    private static AwBaseRetrofitClient instance;
    private Retrofit retrofit;

    public static AwBaseRetrofitClient getInstance() {
        if (instance == null) {
            instance = new AwBaseRetrofitClient();
        }
        return instance;
    }

    public Retrofit getDefaultRetrofit() {
        if (retrofit == null) {
            // Callbacks are posted to a main-looper Handler, so result handlers run on the UI
            // thread. Under Robolectric they arrive only when the main looper is idled, which
            // ExampleRun does.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://localhost/")
                    .client(new OkHttpClient())
                    // 回调回到主线程
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }
}
