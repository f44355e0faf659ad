/*
 * Unwraps an HttpResult for flatMap: on success it emits the data, otherwise it errors with a
 * ResponseException carrying the server's msg.
 */
package com.telvono.jy.http

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 *
 * @Description     解析实体
 */
class ParseResponseObservableFunction<T> : Function<HttpResult<T>, ObservableSource<T>> {

    override fun apply(response: HttpResult<T>): Observable<T> {
        return if (response.isSuccess) {
            // data must be non-null here, because Observable.just rejects null.
            Observable.just(response.data)
        } else {
            Observable.error(ResponseException(response.msg))
        }
    }
}
