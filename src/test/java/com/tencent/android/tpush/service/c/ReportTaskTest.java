/*
 * Runs ReportTask for types 1, 2, 4 and 3 against the test application and checks, in that order,
 * the lines logged under tag "SrvMessageManager": register, ack and click reports naming the app's
 * package, then the unknown-type line for 3.
 */
package com.tencent.android.tpush.service.c;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReportTaskTest {

    @Test
    public void runsTheReportOfItsTypeOrLogsAnUnknownOne() {
        Application app = RuntimeEnvironment.getApplication();
        for (int type : new int[]{1, 2, 4, 3}) {
            new ReportTask(a.getInstance(), app, type).run();
        }
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SrvMessageManager")) {
            logged.add(item.msg);
        }
        // The ack line ends in msgId -1; this test passes no message id.
        assertEquals(Arrays.asList("register report com.galtatra.topracing",
                "ack report com.galtatra.topracing msgId -1",
                "click report com.galtatra.topracing",
                "unknown report type"), logged);
    }
}
