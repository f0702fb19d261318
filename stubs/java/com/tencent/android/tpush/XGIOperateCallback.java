/*
 * Part of the XG push SDK stand-in (see XGPushConfig): the answer to a push operation.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
