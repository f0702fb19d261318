/*
 * Part of the XG push SDK stand-in (see XGPushConfig): a clicked notification, with the content and
 * custom content of its message.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult extends XGPushTextMessage {

    XGPushClickedResult(String content, String customContent) {
        super(content, customContent);
    }
}
