/*
 * RxJava2 helpers for HTTP calls. ioMain does the subscription work on the IO scheduler and
 * delivers results on the Android main thread. The transformers unwrap HttpResult and then turn
 * network errors into NetworkException.
 */
package com.telvono.jy.http

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 *
 * @Description     线程调度工具方法
 */
/**
 * 对线程进行切换
 */
fun <T> Observable<T>.ioMain(): Observable<T> {
    // unsubscribeOn also moves disposal work, such as cancelling the request, off the main thread.
    return subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
/** The same, called as a plain function. */
@JvmName("ioMainOf")
fun <T> ioMain(observable: Observable<T>): Observable<T> = observable.ioMain()

fun <T> Single<T>.ioMain(): Single<T> {
    return subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

/**
 * 网路轮书转换
 */
fun <T> transformer(): ObservableTransformer<HttpResult<T>, T> {
    // flatMap runs first, so a ResponseException it emits also passes through the error mapper,
    // which leaves it unchanged.
    return ObservableTransformer { upstream ->
        upstream.flatMap(ParseResponseObservableFunction())
            .onErrorResumeNext(ParseExceptionObservableFunction())
    }
}

 /**
  * Use this for responses whose data is empty; the caller receives the HttpResult itself.
  */
 fun transformerSingle():ObservableTransformer<HttpResult<Void>,HttpResult<Void>>{
    return ObservableTransformer {upstream ->
        upstream.flatMap(ParseSingleResponseObservableFunction())
            .onErrorResumeNext(ParseExceptionObservableFunction())
    }
}
