/*
 * Splits an Rx stream's outcomes into three callbacks. onNext sends a BaseResponse whose code is
 * not SUCCESS to onFailed, and sends every other value, including values that are not a
 * BaseResponse, to onSuccess. onError converts any throwable into a ResponeThrowable through
 * ExceptionHandle, and onCompleted does nothing.
 */
package com.galtatra.topracing.net.base;

import rx.Subscriber;

/**
 * 状态码成功 → onSuccess，失败 → onFailed，传输或解析出错 → onError
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onNext(T t) {
        if (t instanceof BaseResponse && ((BaseResponse) t).getCode() != BaseResponse.SUCCESS) {
            onFailed();
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        onError(ExceptionHandle.handleException(e));
    }

    @Override
    public void onCompleted() {
    }

    public abstract void onError(ExceptionHandle.ResponeThrowable e);

    public abstract void onSuccess(T t);

    public abstract void onFailed();
}
