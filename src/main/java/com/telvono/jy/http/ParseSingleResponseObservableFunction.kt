/*
 * Works like the generic parser, but for responses with no data: on success it emits the whole
 * HttpResult, so a null data never reaches Observable.just. On failure it errors with a
 * ResponseException.
 */
package com.telvono.jy.http

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 *
 * @Description     解析实体，返回的data为null()
 */
class ParseSingleResponseObservableFunction :Function<HttpResult<Void>,ObservableSource<HttpResult<Void>>> {

    override fun apply(response: HttpResult<Void>): Observable<HttpResult<Void>> {
        return if (response.isSuccess) {
            Observable.just(response)
        } else {
            Observable.error(ResponseException(response.msg))
        }
    }
}
