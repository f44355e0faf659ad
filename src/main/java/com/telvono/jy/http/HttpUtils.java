/*
 * Forwards to HttpClient: enqueue passes a Retrofit call and callback through unchanged. getApi
 * adds a TokenHeaderInterceptor to the client builder before asking HttpClient for an API proxy.
 */
package com.telvono.jy.http;

import com.library.common.https.HttpClient;
import com.library.common.https.ResultCallback;
import com.telvono.jy.api.API;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;

@Deprecated
public class HttpUtils {

    public static void enqueue(Call<ResponseBody> call, ResultCallback callback) {
        HttpClient.enqueue(call, callback);
    }

    public static API getApi() {
        OkHttpClient.Builder builder = HttpClient.getClient();
        builder.addNetworkInterceptor(new TokenHeaderInterceptor());

        // The builder carrying the interceptor is set before getApi below, so the order of these
        // two calls matters.
        HttpClient.setOkHttpClientBuilder(builder);

        return HttpClient.getApi(API.class);
    }
}
