/*
 * Builds the Retrofit API service. apiService adds a token-header network interceptor to
 * HttpClient's builder and stores the builder back. getApi then creates the client with RxJava2
 * call adapters and a Gson converter that uses the lenient adapter factory.
 */
package com.telvono.jy.http

import com.google.gson.GsonBuilder
import com.library.common.https.HttpClient
import com.telvono.jy.api.API

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object NetHelper{
    fun apiService(): API {
        val builder = HttpClient.getClient()
        builder.addNetworkInterceptor (TokenHeaderInterceptor())
        // Must happen before getApi, which builds its client from HttpClient.getClient().
        HttpClient.setOkHttpClientBuilder(builder)
        return getApi(API::class.java)
    }

    private fun <T> getApi(cla: Class<T>): T {
        return  Retrofit.Builder()
                .baseUrl(HttpClient.getBaseUrl())
                .client(HttpClient.getClient().build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().registerTypeAdapterFactory(GsonTypeAdapterFactory()).create()))
                .build()
                .create(cla)
    }
}
