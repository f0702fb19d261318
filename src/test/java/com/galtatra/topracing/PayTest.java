/*
 * Robolectric tests for the two payment paths started from the page. WeChat pay is refused with a
 * toast until the WeChat package is installed; after that it sends a PayReq that holds the page's
 * values. A WeChat answer reaches the page as callback 1 only when errCode is 0, and an Alipay
 * result does the same only for status 9000. WeChat is replaced by a shadow factory that records
 * requests, and Alipay by a subclass that always answers paid.
 */
package com.galtatra.topracing;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.galtatra.topracing.ui.main.AliPayActivity;
import com.galtatra.topracing.ui.main.WxPayActivity;
import com.galtatra.topracing.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * These are the pay parameters as the page sends them. timestamp is a JSON number, and the
     * assertion below expects the same digits back in the string field that getString fills.
     */
    private static final String PAY = "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\","
            + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":1700000000,\"sign\":\"s1\"}";
    private final Application app = RuntimeEnvironment.getApplication();

    /** WeChat is not here: its API records what the app sends. */
    @Implements(WXAPIFactory.class)
    public static class RecordingWXAPIFactory {
        /**
         * Requests passed to sendReq, in the order they were sent.
         */
        static final List<BaseReq> SENT = new ArrayList<>();

        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId) {
            // Every created API is a dynamic proxy. sendReq is recorded. Methods that return
            // boolean answer true, so registerApp and sendReq report success. Every other method
            // answers null.
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("sendReq")) {
                            SENT.add((BaseReq) args[0]);
                        }
                        return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    });
        }
    }

    /** Alipay is not here: this screen's pay answer is paid. */
    public static class PaidAliPayActivity extends AliPayActivity {
        @Override
        protected Map<String, String> pay(String orderInfo) {
            // 9000 is the only status that AliPayActivity treats as paid.
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    @Test
    @Config(shadows = RecordingWXAPIFactory.class)
    public void wechatPaySendsThePageValuesOrAsksToInstall() {
        Page page = new Page("10.0.2.2");
        page.call("wechatPay", PAY);
        // Without WeChat installed, the bridge shows this toast and starts no screen.
        assertEquals("您尚未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page.activity).getNextStartedActivity());

        ShareLoginTest.install("com.tencent.mm");
        // After install has run for com.tencent.mm, the same call starts WxPayActivity, which the
        // test builds from that intent.
        page.call("wechatPay", PAY);
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        WxPayActivity pay = Robolectric.buildActivity(WxPayActivity.class, intent).setup().get();
        // WxPayActivity finishes inside onCreate, whatever the outcome.
        assertTrue(pay.isFinishing());
        PayReq req = (PayReq) RecordingWXAPIFactory.SENT.get(0);
        // The joined string checks all seven fields of the recorded request at once; for example,
        // prepayid pre1 must arrive as prepayId pre1.
        assertEquals("wx1 p1 pre1 Sign=WXPay n1 1700000000 s1", req.appId + " " + req.partnerId + " " + req.prepayId
                + " " + req.packageValue + " " + req.nonceStr + " " + req.timeStamp + " " + req.sign);
    }

    @Test
    public void wechatPayResultReachesThePageOnlyWhenPaid() {
        Page page = new Page("10.0.2.2");
        ShareLoginTest.install("com.tencent.mm");
        page.call("wechatPay", PAY);
        answerFromWeChat(-2);
        // errCode -2 sends no callback to the page.
        assertNull(page.callBack());
        answerFromWeChat(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", page.callBack());
        ((WebView) page.activity.findViewById(R.id.t_web_view)).evaluateJavascript("", null);
        answerFromWeChat(0);
        assertEquals("1", page.callBack());
    }

    /** WeChat's answer to the pay request, sent to WXPayEntryActivity as WeChat sends it. */
    private void answerFromWeChat(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // The response is written into a bundle with the SDK's own toBundle and sent through
        // MMessageActV2 to WXPayEntryActivity, so the activity receives an intent shaped as WeChat
        // delivers it.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // The sent intent is taken from the application's started activities. The entry activity
        // is created from it and destroyed, and idling then runs the main-thread work that was
        // posted meanwhile.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().destroy();
        Page.idle();
    }

    @Test
    public void aliPayResultReachesThePageOnlyWhenPaid() throws Exception {
        Page page = new Page("10.0.2.2");
        // The real AliPayActivity calls the SDK in the test environment. The test relies only on
        // the result not being 9000, which the failure toast confirms.
        page.call("aliPay", "app_id=1&sign=x");
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        final AliPayActivity unpaid = Robolectric.buildActivity(AliPayActivity.class, intent).setup().get();
        // pay runs on a background thread, so the test idles the main looper until the activity
        // finishes.
        Page.waitFor(unpaid::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // A failed payment posts nothing, so the page gets no callback.
        assertNull(page.callBack());

        // The same intent run through the paid subclass shows the success toast, and the page
        // receives callback 1.
        final AliPayActivity paid = Robolectric.buildActivity(PaidAliPayActivity.class, intent).setup().get();
        Page.waitFor(paid::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", page.callBack());
    }
}
