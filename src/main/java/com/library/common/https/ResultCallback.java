/*
 * Hooks a caller calls during a request: start, result text with its JSON, error message, progress
 * and finish.
 */
package com.library.common.https;

/**
 * @Description: 请求回调
 */

public interface ResultCallback {

    void onStart();

    void onResult(String result, String json);

    void onError(String error);

    void onFinish();


    void onProgress(int progress);
}
