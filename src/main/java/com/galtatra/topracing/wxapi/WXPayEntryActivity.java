/*
 * Handles WeChat SDK responses. A pay response with ERR_OK shows a toast and posts
 * "EventnBusWxPay" on RxBus, and every pay response closes the activity; other response types
 * leave it open. onDestroy removes the observable for that key.
 */
package com.galtatra.topracing.wxapi;

import android.util.Log;
import android.widget.Toast;

import com.galtatra.topracing.utils.rxbus.RxBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 *	微信支付回调
 */
public class WXPayEntryActivity extends WXEntryActivity {

	public static final String TAG = WXEntryActivity.class.getSimpleName();

	@Override
	public void onResp(BaseResp resp) {

		Log.d(TAG, "onPayFinish,errCode=" + resp.errCode);

		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_LONG).show();
				RxBus.getInstance().post("EventnBusWxPay", null);
			} else {
				finish();
			}
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RxBus.getInstance().removeObserverable("EventnBusWxPay");
	}
}
