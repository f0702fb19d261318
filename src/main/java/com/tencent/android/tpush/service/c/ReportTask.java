/*
 * Runs one report on behalf of an instance of a, chosen by reportType and passed the stored
 * context; unknown types are logged.
 */
package com.tencent.android.tpush.service.c;

import android.content.Context;

class ReportTask implements Runnable
{
  final a outer;
  Context context;
  int reportType;

  public ReportTask(a outer, Context context, int reportType)
  {
    this.outer = outer;
    this.context = context;
    this.reportType = reportType;
  }

  @Override
  public void run()
  {
    switch (this.reportType)
    {
    case a.REPORT_ACK:
      // The ack report passes -1L; the register and click reports pass null.
      a.access$3200(this.outer, this.context, -1L);
      break;
    case a.REPORT_REGISTER:
      a.access$3100(this.outer, this.context, null);
      break;
    case a.REPORT_CLICK:
      a.access$3500(this.outer, this.context, null);
      break;
    default:
      com.tencent.android.tpush.a.a.h("SrvMessageManager", "unknown report type");
    }
  }
}
