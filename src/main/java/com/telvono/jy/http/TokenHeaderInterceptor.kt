/*
 * Adds the logged-in user's token to each OkHttp request.
 */
package com.telvono.jy.http

import com.telvono.jy.common.UserCache
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the login token as the Authorization header; requests go without it while logged out.
 */
class TokenHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The token is read on each request, so a login or logout applies to the next call without
        // rebuilding the client.
        val token = UserCache.getInstance().currentUserToken
        val request = if (token.isNullOrEmpty()) chain.request()
        else chain.request().newBuilder().header("Authorization", token).build()
        return chain.proceed(request)
    }
}
