/*
 * Part of the XG push SDK stand-in (see XGPushConfig): registration answers a device token made once
 * per install and kept, then the message manager sends its register report.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.android.tpush.service.c.a;

import java.util.UUID;

public class XGPushManager {
    private static final String TAG = "XGPushManager";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).apply();
        }
        if (XGPushConfig.sDebug) {
            Log.d(TAG, "registerPush token " + token);
        }
        callback.onSuccess(token, 0);
        a.getInstance().report(context, a.REPORT_REGISTER);
    }
}
