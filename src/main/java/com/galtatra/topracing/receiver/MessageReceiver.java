/*
 * Forwards XG push events onto RxBus. A pass-through text message is posted under EventBusNewMsg
 * with its content. A tapped notification is posted under EventBusPriMsg when its custom JSON has
 * type privateMsg, and under EventBusSysMsg otherwise, in each case with the notification text.
 */
package com.galtatra.topracing.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.galtatra.topracing.utils.rxbus.RxBus;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽推送消息接收：点击通知跳到私人或系统消息页面，新消息通知页面
 */
public class MessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        RxBus.getInstance().post("EventBusNewMsg", message.getContent());
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
        // type stays empty when the custom content is missing or cannot be parsed, which sends the
        // tap to the system-message tag.
        String type = "";
        try {
            if (!TextUtils.isEmpty(result.getCustomContent())) {
                type = new JSONObject(result.getCustomContent()).optString("type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxBus.getInstance().post("privateMsg".equals(type) ? "EventBusPriMsg" : "EventBusSysMsg", result.getContent());
    }
}
