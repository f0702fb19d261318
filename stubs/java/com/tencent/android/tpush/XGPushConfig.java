/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry here serves and
 * whose push server is not here: a plain stand-in that lets the app's push code run. See README.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static boolean sDebug;

    public static void enableDebug(Context context, boolean debug) {
        sDebug = debug;
    }
}
