/*
 * Part of the XG push SDK stand-in (see XGPushConfig): the message manager. It runs the app's
 * ReportTask for its reports on a thread of its own, and each report is written to the log (no push
 * server here to send it to).
 */
package com.tencent.android.tpush.service.c;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a {
    public static final int REPORT_REGISTER = 1;
    public static final int REPORT_ACK = 2;
    public static final int REPORT_CLICK = 4;
    private static final String TAG = "SrvMessageManager";
    private static final a INSTANCE = new a();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static a getInstance() {
        return INSTANCE;
    }

    public void report(Context context, int reportType) {
        executor.execute(new ReportTask(this, context, reportType));
    }

    static void access$3100(a outer, Context context, Object data) {
        com.tencent.android.tpush.a.a.h(TAG, "register report " + context.getPackageName());
    }

    static void access$3200(a outer, Context context, long msgId) {
        com.tencent.android.tpush.a.a.h(TAG, "ack report " + context.getPackageName() + " msgId " + msgId);
    }

    static void access$3500(a outer, Context context, Object data) {
        com.tencent.android.tpush.a.a.h(TAG, "click report " + context.getPackageName());
    }
}
