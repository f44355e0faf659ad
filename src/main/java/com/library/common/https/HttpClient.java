/*
 * Static setup shared by every API call: a base URL set once at startup, one OkHttp builder and a
 * main-thread Handler. getApi builds a new Retrofit instance around a fresh client from that
 * builder on every call. enqueue runs a call and reports the body text to ResultCallback on the
 * main thread. setBaseUrl must run before getApi, because Retrofit rejects a null base URL.
 */
package com.library.common.https;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 网络请求: one shared OkHttp builder and one base URL for every API factory of the app.
 */
public class HttpClient {

    private static String sBaseUrl;
    /**
     * Shared and mutable: any caller of getClient can add interceptors or change timeouts, and
     * those changes reach every later getApi call.
     */
    private static OkHttpClient.Builder sBuilder;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    /**
     * Created lazily, with a 15 s connect timeout and a 30 s read timeout. Synchronized, so two
     * first callers get the same builder.
     */
    public static synchronized OkHttpClient.Builder getClient() {
        if (sBuilder == null) {
            sBuilder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);
        }
        return sBuilder;
    }

    /**
     * Affects only later getApi calls. Services created earlier keep the client they were built
     * with.
     */
    public static synchronized void setOkHttpClientBuilder(OkHttpClient.Builder builder) {
        sBuilder = builder;
    }

    public static <T> T getApi(Class<T> cls) {
        return new Retrofit.Builder()
                .baseUrl(sBaseUrl)
                .client(getClient().build())
                .build()
                .create(cls);
    }

    /**
     * Runs the call off the main thread and reports onStart, onResult or onError, then onFinish,
     * on the main thread.
     */
    public static void enqueue(Call<ResponseBody> call, ResultCallback callback) {
        // onStart runs on the caller's thread before the request goes out. Every later callback
        // runs on the main thread.
        callback.onStart();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = null;
                // try-with-resources closes the body once it has been read. For an error response,
                // body() is null, so body stays null.
                try (ResponseBody responseBody = response.body()) {
                    if (responseBody != null) {
                        body = responseBody.string();
                    }
                } catch (IOException e) {
                    // A read failure takes the same path as a network failure, so the callback
                    // gets exactly one onError and one onFinish.
                    onFailure(call, e);
                    return;
                }
                // Copied into an effectively final local so the lambda below can use it.
                String result = body;
                sMainHandler.post(() -> {
                    // Example: a 500 with a body lands in onError, and so does a 200 with no body.
                    // Only a 2xx response with text reaches onResult.
                    if (response.isSuccessful() && result != null) {
                        callback.onResult(result, result);
                    } else {
                        callback.onError("网络请求失败，请稍后重试！");
                    }
                    callback.onFinish();
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Retrofit also calls this when the call is cancelled. In every case onFinish
                // follows onError.
                sMainHandler.post(() -> {
                    callback.onError("网络连接异常，请检查您的网络状态");
                    callback.onFinish();
                });
            }
        });
    }
}
