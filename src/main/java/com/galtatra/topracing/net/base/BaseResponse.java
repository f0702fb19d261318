/*
 * Holds the reply envelope that Gson fills from JSON: a status code, a message and a typed data
 * payload. A code equal to SUCCESS marks a good reply.
 */
package com.galtatra.topracing.net.base;

/**
 * 服务器返回：状态码、信息、数据
 */
public class BaseResponse<T> {
    public static final int SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
