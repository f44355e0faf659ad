package com.library.common.https;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public abstract class ResultClassCallback<T> implements ResultCallback {

    private Context mContext;
    private Boolean showDialog;
    private static final String TAG = "http";

    public ResultClassCallback(Context context, Boolean showDialog) {
        this.mContext = context;
        this.showDialog = showDialog;
    }

    @Override
    public void onStart() {

    }

    public abstract void onResult(T t);

    /**
     * Parses result as ResultClass<T> and passes its data to onResult(T). On failure it calls
     * onError with a fixed message and logs the cause.
     */
    @Override
    public void onResult(String result, String json) {
        try {
            //noinspection unchecked
            TypeToken<ResultClass<T>> typeToken = new TypeToken<ResultClass<T>>() {
            };
            ResultClass rb = new Gson().fromJson(result, typeToken.getType());
            //noinspection unchecked
            rb = JSON.parseObject(result, new TypeReference<ResultClass<T>>() {
            }.getType());
            // Any exception thrown by the subclass's onResult is caught here too and is reported
            // as a parse failure.
            onResult((T) rb.data);
        } catch (Exception e) {
            onError("数据解析失败...");
            Log.e(TAG, "onResult: " + e.getMessage());
        }
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onProgress(int progress) {

    }
}
