/*
 * Runs an Alipay payment for the signed order string passed in the sign extra. pay runs on a new
 * thread, and its result is handled back on the UI thread. resultStatus 9000 shows a success toast
 * and posts the result map under EventBusAliPay. Any other status shows a failure toast. The
 * screen finishes in either case, so it exists only for the length of one payment.
 */
package com.galtatra.topracing.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.galtatra.topracing.utils.rxbus.RxBus;

import java.util.Map;

/**
 * 支付宝支付：用页面传来的签名订单（"sign"）调起支付，成功后通知页面
 */
public class AliPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String orderInfo = getIntent().getStringExtra("sign");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = pay(orderInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(result.get("resultStatus"))) {
                            Toast.makeText(AliPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            RxBus.getInstance().post("EventBusAliPay", result);
                        } else {
                            Toast.makeText(AliPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * 调起支付宝支付，返回支付结果（在子线程调用）
     */
    protected Map<String, String> pay(String orderInfo) {
        // The second argument of payV2 asks the SDK to show its own loading indicator while the
        // payment runs.
        return new PayTask(this).payV2(orderInfo, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the stored sticky copy of the pay result, so a screen that subscribes later does
        // not get this payment replayed; handlers already subscribed have received it through
        // post.
        RxBus.getInstance().removeObserverable("EventBusAliPay");
    }
}
