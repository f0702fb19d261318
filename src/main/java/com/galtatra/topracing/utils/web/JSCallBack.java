package com.galtatra.topracing.utils.web;

/**
 * 回调接口
 */
public interface JSCallBack {
    /**
     * 回调函数
     */
    void callBack(Object... retVals);
}
