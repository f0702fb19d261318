package com.tencent.android.tpush.service.c;

import android.content.Context;

class ReportTask implements Runnable
{
  final a outer;
  Context context;
  int reportType;

  public ReportTask(a outer, Context paramContext, int paramInt)
  {
    this.outer = outer;
    this.context = paramContext;
    this.reportType = paramInt;
  }

  @Override
  public void run()
  {
    switch (this.reportType)
    {
    case 2:
      a.access$3200(this.outer, this.context, -1L);
      break;
    case 1:
      a.access$3100(this.outer, this.context, null);
      break;
    case 4:
      a.access$3500(this.outer, this.context, null);
      break;
    default:
      com.tencent.android.tpush.a.a.h("SrvMessageManager", "unknown report type");
    }
  }
}
