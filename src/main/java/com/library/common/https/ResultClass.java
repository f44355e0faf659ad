/*
 * Generic response envelope: status, msg and a data part of type T, as public fields for a JSON
 * mapper to fill.
 */
package com.library.common.https;

/**
 * 返回数据实体: the envelope with a typed data part.
 */
public class ResultClass<T> {

    public int status;
    public String msg;
    public T data;
}
