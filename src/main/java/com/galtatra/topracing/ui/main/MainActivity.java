/*
 * Hosts the app's web front end in a WebView and connects it to native features: sign-in, payment,
 * photos, signatures, location, navigation, sharing and push messages. onWebViewCreated picks the
 * server host, loads the home page, registers two broadcast receivers and push registration,
 * requests permissions and subscribes to RxBus events. Pages call methods of MyJsBridgeModule;
 * each method stores the page's JSCallBack in a field and starts a native activity or SDK request.
 * The answer later arrives through an RxBus event, onLocationChanged or the UMeng auth listener,
 * which invokes the stored callback. Each field keeps only the latest callback of its kind, so a
 * repeated request replaces the earlier one. onDestroy releases the location client and both
 * receivers.
 */
package com.galtatra.topracing.ui.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.galtatra.topracing.net.RetrofitClient;
import com.galtatra.topracing.ui.BaseActivity;
import com.galtatra.topracing.utils.CacheUtil;
import com.galtatra.topracing.utils.GaodeLocationUtil;
import com.galtatra.topracing.utils.PackageUtil;
import com.galtatra.topracing.utils.rxbus.RxBus;
import com.galtatra.topracing.utils.rxbus.RxBusResult;
import com.galtatra.topracing.utils.web.JSBridgeModule;
import com.galtatra.topracing.utils.web.JSCallBack;
import com.galtatra.topracing.utils.web.WebPageActivity;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends WebPageActivity implements AMapLocationListener {
    private final static String TAG = "MainWeb";
    /**
     * The callback fields are written by the matching bridge method and read when that feature's
     * native result comes back.
     */
    private JSCallBack mLoginJsCallBack;
    private JSCallBack mPhotoTakenJsCallBack;
    private JSCallBack mSignJsCallBack;
    private JSCallBack mAliPayJsCallBack;
    private JSCallBack mWxPayJsCallBack;
    private JSCallBack mLocationJsCallBack;
    /**
     * Created with this activity as listener, so location fixes arrive in onLocationChanged.
     */
    private GaodeLocationUtil mGaodeLocationUtil;
    private MyJsBridgeModule myJsBridgeModule;
    private SysMsgReceiver sysMsgReceiver;
    private PriMsgReceiver priMsgReceiver;
    /**
     * Base URL of the hash-routed front end; message routes such as "mine/sysMsg" are appended to
     * it.
     */
    private String mHomeUrl;

    @Override
    protected void onWebViewCreated() {
        // A missing or empty "ipValue" extra falls back to RetrofitClient.DEFAULT_HOST, and the
        // same host goes to the Retrofit client so API calls and pages use one server.
        String ip = getIntent().getStringExtra("ipValue");
        String host = TextUtils.isEmpty(ip) ? RetrofitClient.DEFAULT_HOST : ip;
        mRetrofitClient.setHost(host);
        mHomeUrl = "http://" + host + "/html/racer/#/";
        setLoadUrl(mHomeUrl);
        // Both receivers are unregistered in onDestroy, which checks for null in case this method
        // never ran.
        registerSysMsgBroadcast();
        registerPriMsgBroadcast();
        //初始化Gaode工具类
        mGaodeLocationUtil = new GaodeLocationUtil(mContext, this);

        //调试信鸽推送服务
        XGPushConfig.enableDebug(this, true);
        //注册信鸽推送
        XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d(TAG, "注册成功，设备token为：" + data);
                // Kept in a static field so getXgToken can return it to the page later.
                BaseActivity.mXgToken = (String) data;
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d(TAG, "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });

        //读写权限机型适配申请
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE)
                        .build(), new AcpListener() {
                    @Override
                    public void onGranted() {
                        Log.d(TAG, "读写相关权限申请成功");
                        // The folder is created only once the permissions are granted, because
                        // creating it needs external storage write access.
                        String appFolderPath = BaseActivity.getAppFileFolderPath();
                        Log.d(TAG, "将要创建的文件夹完整路径是 " + appFolderPath);

                        File appFolder = new File(appFolderPath);
                        if (!appFolder.exists()) {
                            // mkdirs also creates missing parent folders; its boolean result is
                            // not checked.
                            appFolder.mkdirs();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        // A denial is only logged; nothing else is stopped here.
                        Log.d(TAG, permissions.toString() + "权限拒绝");
                    }
                });

        //接收到签名页面传递过来的参数，并通过callback方法返回给Vue
        RxBus.getInstance().toObserverableOnMainThread("EventBusGetSign", new RxBusResult() {
            @Override
            public void onRxBusResult(Object o) {
                Log.d(TAG, "接收到签名页面传递过来的参数是" + o.toString());
                mSignJsCallBack.callBack(o.toString());
            }
        });

        //接收到照相页面传递过来的参数，并通过callback方法返回给Vue
        RxBus.getInstance().toObserverableOnMainThread("EventBusGetPhoto", new RxBusResult() {
            @Override
            public void onRxBusResult(Object o) {
                Log.d(TAG, "接收到照相页面传递过来的参数是" + o.toString());
                mPhotoTakenJsCallBack.callBack(o.toString());
            }
        });

        //接收到支付宝支付页面支付后的返回信息，并通过callback方法告知Vue支付成功
        RxBus.getInstance().toObserverableOnMainThread("EventBusAliPay", new RxBusResult() {
            @Override
            public void onRxBusResult(Object o) {
                Log.d(TAG, "接收到支付宝支付页面支付成功的通知");
                // Success is reported to the page as the string "1"; the event object itself is
                // not forwarded.
                mAliPayJsCallBack.callBack("1");
            }
        });

        //接收到微信支付页面支付后的返回信息，并通过callback方法告知Vue支付成功
        RxBus.getInstance().toObserverableOnMainThread("EventnBusWxPay", new RxBusResult() {
            @Override
            public void onRxBusResult(Object o) {
                Log.d(TAG, "接收到微信支付页面支付成功的通知");
                mWxPayJsCallBack.callBack("1");
            }
        });

        //接收到信鸽的系统消息推送，并通过RxBus操作Webview加载特定的url到系统消息页面
        RxBus.getInstance().toObserverableOnMainThread("EventBusSysMsg", new RxBusResult() {
            @Override
            public void onRxBusResult(Object o) {
                Log.d(TAG, "接收到系统消息推送点击的通知");
                RxBus.getInstance().removeObserverable("EventBusSysMsg");
                // The "IntentSysMsg" broadcast handled by SysMsgReceiver loads the same route.
                tWebView.loadUrl(mHomeUrl + "mine/sysMsg");
            }
        });

        //接收到信鸽的私人消息推送，并通过RxBus操作Webview加载特定的url到私人消息页面
        RxBus.getInstance().toObserverableOnMainThread("EventBusPriMsg", new RxBusResult() {
            @Override
            public void onRxBusResult(Object o) {
                Log.d(TAG, "接收到私人消息推送点击的通知");
                RxBus.getInstance().removeObserverable("EventBusPriMsg");
                tWebView.loadUrl(mHomeUrl + "mine/privateMsg");
            }
        });
        //接收到有新未读消息的通知，并通过h5的hasMsg方法告知页面
        RxBus.getInstance().toObserverableOnMainThread("EventBusNewMsg", new RxBusResult() {
            @Override
            public void onRxBusResult(Object o) {
                Log.d(TAG, "接收到有新未读消息的通知" + o);
                RxBus.getInstance().removeObserverable("EventBusNewMsg");
                // The payload is placed into the javascript: URL without quotes, so it must read
                // as a JavaScript value, e.g. true or 3, for hasMsg to receive it.
                tWebView.loadUrl("javascript:hasMsg(" + o + ")");
            }
        });
    }

    // 注册系统消息的广播
    private void registerSysMsgBroadcast() {
        sysMsgReceiver = new SysMsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The action string must match the one used by whoever sends the broadcast.
        intentFilter.addAction("IntentSysMsg");
        registerReceiver(sysMsgReceiver, intentFilter);
    }

    // 注册私人消息的广播
    private void registerPriMsgBroadcast() {
        priMsgReceiver = new PriMsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IntentPriMsg");
        registerReceiver(priMsgReceiver, intentFilter);
    }

    /**
     * Declared as an inner class so it can reach tWebView and mHomeUrl of this activity.
     */
    class SysMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "---This is SysMsgReceiver");
            // The filter already limits delivery to "IntentSysMsg"; this check repeats that test
            // before loading the route.
            if (intent.getAction().equals("IntentSysMsg")) {
                tWebView.loadUrl(mHomeUrl + "mine/sysMsg");
            }
        }
    }

    class PriMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "---This is PriMsgReceiver");
            if (intent.getAction().equals("IntentPriMsg")) {
                tWebView.loadUrl(mHomeUrl + "mine/privateMsg");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from getResources() rather than newConfig, and each branch only
        // logs.
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "横屏处理的逻辑");
        } else if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            Log.d(TAG, "竖屏处理的逻辑");
        }
    }

    @Override
    protected void initJSInterface() {
        myJsBridgeModule = new MyJsBridgeModule(tWebView);
        // Pages reach the bridge methods through the JavaScript object named "JSBridgeModule".
        tWebView.addJavascriptInterface(myJsBridgeModule, "JSBridgeModule");
    }

    /**
     * Returning true consumes the back press. On the login page it is always swallowed; otherwise
     * the page's pageBack() is called and the WebView steps back in history, and only with no
     * history does the base class decide.
     */
    @Override
    protected boolean onBackDown() {
        if (tWebView.getUrl() != null && tWebView.getUrl().endsWith("/user/login")) {
            return true;
        } else {
            if (tWebView.canGoBack()) {
                tWebView.loadUrl("javascript:pageBack()");
                tWebView.goBack();
                return true;
            } else {
                return super.onBackDown();
            }
        }
    }

    /**
     * Only a successful fix with both coordinates non-zero is reported, as JSON with keys "lat",
     * "lng" and "name" (city). For example, latitude 31.2, longitude 121.5 and city "Shanghai"
     * become {"lat":"31.2","lng":"121.5","name":"Shanghai"}.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                if (aMapLocation.getLongitude() != 0 && aMapLocation.getLatitude() != 0) {
                    Log.d(TAG, "----" + aMapLocation.getLatitude() + "-----" + aMapLocation.getLongitude()
                            + "-----" + aMapLocation.getCity());
                    Map<String, String> locationInfo = new HashMap<>();
                    locationInfo.put("lat", String.valueOf(aMapLocation.getLatitude()));
                    locationInfo.put("lng", String.valueOf(aMapLocation.getLongitude()));
                    locationInfo.put("name", aMapLocation.getCity());
                    Log.d(TAG, "将要回调给h5定位相关的信息是--" + mGson.toJson(locationInfo));
                    mLocationJsCallBack.callBack(mGson.toJson(locationInfo));
                }
            }
        }
        // The client is destroyed after every update, whatever its outcome, so each
        // getLocationInfo call gets at most one reply and a failed fix gets none.
        mGaodeLocationUtil.destoryLocation();
    }

    /**
     * Every bridge method takes the raw JSON string sent by the page and a callback used to answer
     * it.
     */
    public class MyJsBridgeModule extends JSBridgeModule {
        MyJsBridgeModule(WebView webView) {
            super(webView);
        }

        /**
         * Malformed JSON throws before the callback is stored; otherwise the "platform" value
         * picks the login provider in login.
         */
        public void startLogin(String json, JSCallBack callback) throws JSONException {
            JSONObject jsonObject = new JSONObject(json);
            Log.d(TAG, "原生接收到vue中的参数是 " + json);
            mLoginJsCallBack = callback;
            login(jsonObject.optString("platform"));
        }

        public void uploadImg(String json, JSCallBack callback) {
            Log.d(TAG, "json is " + json);
            mPhotoTakenJsCallBack = callback;
            // Empty width and height extras are sent here, while uploadImgWithSize forwards the
            // sizes from the page; both are answered through "EventBusGetPhoto".
            Intent intent = new Intent(mContext, PhotoTakenActivity.class);
            intent.putExtra("width", "");
            intent.putExtra("height", "");
            startActivity(intent);
        }

        public void uploadImgWithSize(String json, JSCallBack callback) {
            Log.d(TAG, "json is " + json);
            mPhotoTakenJsCallBack = callback;
            try {
                JSONObject jsonObject = new JSONObject(json);
                Intent intent = new Intent(mContext, PhotoTakenActivity.class);
                intent.putExtra("width", jsonObject.optString("width"));
                intent.putExtra("height", jsonObject.optString("height"));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 获得信鸽的token
        public void getXgToken(String json, JSCallBack callback) {
            // Answers at once with the stored push token.
            callback.callBack(BaseActivity.mXgToken);
        }

        public void uploadSign(String json, JSCallBack callback) {
            // Answered through the "EventBusGetSign" subscription once the drawing screen posts
            // its result.
            mSignJsCallBack = callback;
            Intent intent = new Intent(mContext, TestDrawActivity.class);
            startActivity(intent);
        }

        public void wechatPay(String json, JSCallBack callback) {
            // Without WeChat installed only a toast is shown and the callback is not stored.
            if (!PackageUtil.isWeChatAppInstalled(mContext)) {
                showToast("您尚未安装微信客户端");
                return;
            } else {
                mWxPayJsCallBack = callback;
                Intent intent = new Intent(mContext, WxPayActivity.class);
                // The page's JSON string is passed unchanged as the "sign" extra.
                intent.putExtra("sign", json);
                startActivity(intent);
            }
        }

        public void aliPay(String json, JSCallBack callback) {
            Log.d(TAG, "android aliPayTask");
            // Unlike wechatPay there is no install check; success comes back through
            // "EventBusAliPay".
            mAliPayJsCallBack = callback;
            Intent intent = new Intent(mContext, AliPayActivity.class);
            intent.putExtra("sign", json);
            startActivity(intent);
        }

        //清除缓存
        public void clearCache(String json, JSCallBack callback) {
            // The callback is not called after the cache is cleared.
            CacheUtil.clearAllCache(mContext);
            showToast("清理完成");
        }

        //获得定位信息
        public void getLocationInfo(String json, JSCallBack callback) {
            // The reply is sent from onLocationChanged.
            mLocationJsCallBack = callback;
            mGaodeLocationUtil.startLocation();
        }

        public void showNavigationInfo(String json, JSCallBack callback) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The page must send the longitude under "lon", not "lng" as onLocationChanged uses;
            // missing keys become empty strings.
            String lat = jsonObject.optString("lat");
            String lon = jsonObject.optString("lon");
            Log.d(TAG, "lat---" + lat + "---lon---" + lon);
            Intent intent = new Intent(mContext, NavActivity.class);
            intent.putExtra("lat", lat);
            intent.putExtra("lon", lon);
            startActivity(intent);
        }

        public void openShare(String json, JSCallBack callback) throws JSONException {
            JSONObject jsonObject = new JSONObject(json);
            // optString turns missing keys into empty strings, so ShareActivity always gets all
            // four extras.
            String share_title = jsonObject.optString("share_title");
            String share_content = jsonObject.optString("share_content");
            String share_image = jsonObject.optString("share_image");
            String share_url = jsonObject.optString("share_url");

            Intent intent = new Intent(mContext, ShareActivity.class);
            intent.putExtra("share_title", share_title);
            intent.putExtra("share_content", share_content);
            intent.putExtra("share_image", share_image);
            intent.putExtra("share_url", share_url);
            startActivity(intent);
        }
    }

    /**
     * Platform names are case-sensitive: "QQ", "weChat" and "sina"; any other value does nothing
     * and the login callback is never called. Sina has no install check.
     */
    private void login(String platform) {
        if ("QQ".equals(platform)) {
            if (!PackageUtil.isQQClientAvailable(mContext)) {
                showToast("尚未安装，请安装后再登录");
            } else {
                authorization(SHARE_MEDIA.QQ);
            }
        } else if ("weChat".equals(platform)) {
            if (!PackageUtil.isWeChatAppInstalled(mContext)) {
                showToast("尚未安装，请安装后再登录");
            } else {
                authorization(SHARE_MEDIA.WEIXIN);
            }
        } else if ("sina".equals(platform)) {
            authorization(SHARE_MEDIA.SINA);
        }
    }

    /**
     * Asks the UMeng SDK for the user's profile on the chosen platform; only onComplete answers
     * the page.
     */
    private void authorization(SHARE_MEDIA share_media) {
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.getPlatformInfo(this, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.d(TAG, "onStart 授权开始");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.d(TAG, "onComplete 登录授权完成");
                // The profile map returned by the SDK is sent to the page as a JSON object.
                mLoginJsCallBack.callBack(mGson.toJson(map));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Errors and cancellations are only logged, so the page gets no reply.
                Log.d(TAG, "onError 授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Log.d(TAG, "onCancel 授权取消");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to UMShareAPI so the authorization started in authorization can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        //销毁定位实例
        if (mGaodeLocationUtil != null) {
            mGaodeLocationUtil.destoryLocation();
        }
        // 取消系统消息的广播
        if (sysMsgReceiver != null) {
            unregisterReceiver(sysMsgReceiver);
        }
        // 取消私人消息的广播
        if (priMsgReceiver != null) {
            unregisterReceiver(priMsgReceiver);
        }
        super.onDestroy();
    }

    /**
     * Shows a toast for each share outcome; onStart does nothing.
     */
    private UMShareListener umShareListener=new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            showToast("分享取消");
        }
    };
}
