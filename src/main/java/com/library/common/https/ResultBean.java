/*
 * Carries a response's status, message, raw json text and a data payload held as JSON text. The
 * getters parse data with fastjson into one object or a list. The keyed forms first read data as
 * an object and parse only the member under key.
 */
package com.library.common.https;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class ResultBean {

    public int status;
    public String data;
    public String msg;
    public String json;

    public <T> T getObjData(Class<T> bean) {
        return JSON.parseObject(data, bean);
    }

    public <T> T getObjData(String key, Class<T> bean) {
        JSONObject jsonObject = JSON.parseObject(data);
        return JSON.parseObject(jsonObject.getString(key), bean);
    }

    public <T> List<T> getListData(Class<T> bean) {
        return JSON.parseArray(data, bean);
    }

    public <T> List<T> getListData(String key, Class<T> bean) {
        JSONObject jsonObject = JSON.parseObject(data);
        return JSON.parseArray(jsonObject.getString(key), bean);
    }
}
