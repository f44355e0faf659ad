/*
 * Wraps every server reply in a status code, a message and a payload of type T, which callers read
 * after isSuccess.
 */
package com.telvono.jy.http;

/**
 * 返回数据: the server's envelope; status 0 means success, otherwise msg says why.
 */
public class HttpResult<T> {

    public int status;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return status == 0;
    }
}
