/*
 * Maps network failures (timeout, refused connection, HTTP error status, unknown host) to a
 * NetworkException with a user-facing message, for use with onErrorResumeNext. Any other
 * throwable, including a ResponseException from the response parsers, is re-emitted unchanged.
 */
package com.telvono.jy.http

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

/**
 * 解析异常
 */
class ParseExceptionObservableFunction<T> :Function<Throwable,ObservableSource<T>>{
    override fun apply(throwable: Throwable): ObservableSource<T> {
        // filter
        val ret: Observable<T>
        if (throwable is SocketTimeoutException) {
            ret = Observable.error(NetworkException("网络连接超时，请检查您的网络状态，稍后重试"))
        } else if (throwable is ConnectException) {
            ret = Observable.error(NetworkException("网络连接异常，请检查您的网络状态"))
        } else if (throwable is HttpException) {
            ret = Observable.error(NetworkException("网络请求失败，请稍后重试！"))
        } else if (throwable is UnknownHostException) {
            ret = Observable.error(NetworkException("网络异常，请检查您的网络状态"))
        } else {
            ret = Observable.error(throwable)
        }
        return ret
    }
}
