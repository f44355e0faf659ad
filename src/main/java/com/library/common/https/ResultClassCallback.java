/*
 * Adapts the string callback to a typed one. A subclass fixes T, as in new
 * ResultClassCallback<User>(ctx, true) { ... }. onResult(String, String) then parses the result
 * text into ResultClass<T>, passes its data field to onResult(T) and ignores the json argument.
 * Any failure, including a subclass whose direct superclass has no type argument, is reported
 * through onError, and every other hook is a no-op to override.
 */
package com.library.common.https;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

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

    @Override
    public void onResult(String result, String json) {
        try {
            // T as the subclass declares it, so data is parsed into that type.
            Type dataType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            // For the example above this builds the runtime type ResultClass<User>, so the payload
            // is parsed as a User and not as a generic map.
            TypeToken<?> typeToken = TypeToken.getParameterized(ResultClass.class, dataType);
            ResultClass rb = new Gson().fromJson(result, typeToken.getType());
            //noinspection unchecked
            rb = JSON.parseObject(result, new TypeReference<ResultClass<T>>(dataType) {
            }.getType());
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
