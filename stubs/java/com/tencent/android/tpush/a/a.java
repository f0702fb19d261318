/*
 * Part of the XG push SDK stand-in (see XGPushConfig): the SDK's logger.
 */
package com.tencent.android.tpush.a;

import android.util.Log;

public class a {

    public static void h(String tag, String msg) {
        Log.w(tag, msg);
    }
}
