/*
 * Converts a request failure into a ResponeThrowable that carries a numeric code and a short
 * message, and keeps the original throwable as the cause.
 */
package com.galtatra.topracing.net.base;

import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.HttpException;

public class ExceptionHandle {
    /**
     * The fixed codes start at 1000, above the three-digit HTTP statuses that the first branch
     * stores as the code.
     */
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;

    /**
     * The order of the checks decides each case. An HttpException keeps its HTTP status, so a 404
     * reply becomes code 404. Gson parse errors and IllegalStateException become PARSE_ERROR. Any
     * other IOException, such as a refused connection, becomes NETWORK_ERROR. Anything else
     * becomes UNKNOWN.
     */
    public static ResponeThrowable handleException(Throwable e) {
        if (e instanceof HttpException) {
            return new ResponeThrowable(e, ((HttpException) e).code(), "网络错误");
        } else if (e instanceof JsonParseException || e instanceof IllegalStateException) {
            return new ResponeThrowable(e, PARSE_ERROR, "解析错误");
        } else if (e instanceof IOException) {
            return new ResponeThrowable(e, NETWORK_ERROR, "连接失败");
        }
        return new ResponeThrowable(e, UNKNOWN, "未知错误");
    }

    public static class ResponeThrowable extends Exception {
        public int code;
        public String message;

        public ResponeThrowable(Throwable throwable, int code, String message) {
            super(message, throwable);
            this.code = code;
            this.message = message;
        }
    }
}
