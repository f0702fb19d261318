/*
 * Converts the JSON pay parameters in the sign extra into a WeChat PayReq and hands it to the
 * WeChat API. The screen then finishes at once, whether the request was sent or the JSON was bad,
 * and the payment result arrives elsewhere. All seven keys are required: any missing key throws
 * JSONException and only shows a toast.
 */
package com.galtatra.topracing.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付：用页面传来的支付参数（"sign"）向微信发起支付请求，结果由 WXPayEntryActivity 接收
 */
public class WxPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            JSONObject json = new JSONObject(getIntent().getStringExtra("sign"));
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
            // The API is created and registered with the appId taken from the pay parameters, so
            // the registration always matches the request's appId.
            IWXAPI api = WXAPIFactory.createWXAPI(this, req.appId);
            api.registerApp(req.appId);
            api.sendReq(req);
        } catch (JSONException e) {
            Toast.makeText(this, "支付参数错误", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
