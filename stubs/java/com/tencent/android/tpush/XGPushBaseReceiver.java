/*
 * Part of the XG push SDK stand-in (see XGPushConfig): hands a delivered message (ACTION_PUSH_MESSAGE)
 * to onTextMessage and a clicked notification (ACTION_FEEDBACK) to onNotifactionClickedResult, each
 * with the extras "content" and "custom_content", and has the message manager report it.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.service.c.a;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    @Override
    public void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra("content");
        String customContent = intent.getStringExtra("custom_content");
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(content, customContent));
            a.getInstance().report(context, a.REPORT_ACK);
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            onNotifactionClickedResult(context, new XGPushClickedResult(content, customContent));
            a.getInstance().report(context, a.REPORT_CLICK);
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);
}
