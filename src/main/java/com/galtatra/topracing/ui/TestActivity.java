/*
 * A debug screen where each button starts one app feature by hand with fixed inputs: navigation to
 * set coordinates, the share screen, photo capture, a multipart upload, a direct share through
 * ShareUtil, and an installed-app check. initView sets the layout, initData posts an RxBus event,
 * and initControl wires the buttons. The upload path builds an ApiService from mRetrofitClient and
 * sends one file as a multipart part. It computes an MD5 key of that file, reads the server path
 * stored under that key in the response, posts it on RxBus and closes the screen. onActivityResult
 * hands activity results to UMShareAPI so share flows started here can report back.
 */
package com.galtatra.topracing.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.galtatra.topracing.R;
import com.galtatra.topracing.bean.ApiService;
import com.galtatra.topracing.net.base.BaseResponse;
import com.galtatra.topracing.net.base.BaseSubscriber;
import com.galtatra.topracing.net.base.ExceptionHandle;
import com.galtatra.topracing.ui.main.NavActivity;
import com.galtatra.topracing.ui.main.PhotoTakenActivity;
import com.galtatra.topracing.ui.main.ShareActivity;
import com.galtatra.topracing.utils.Md5Utils;
import com.galtatra.topracing.utils.PackageUtil;
import com.galtatra.topracing.utils.ShareUtil;
import com.galtatra.topracing.utils.rxbus.RxBus;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class TestActivity extends BaseActivity {
    private static final String TAG = "test";
    private ApiService mApiService;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_test);
    }

    /**
     * Posting an empty-string payload under "EventBusPriMsg" wakes that event's subscribers as
     * soon as this screen sets up its data, with no button press needed.
     */
    @Override
    protected void initData() {
/*        2-测试跳转到实时消息页面*/
        RxBus.getInstance().post("EventBusPriMsg", "");
    }

    @Override
    protected void initControl() {
/*
        1-测试导航
*/
        findViewById(R.id.bt_testNav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coordinates go in as String extras, so NavActivity has to read them with
                // getStringExtra; getDoubleExtra would find no double under these keys and return
                // its default.
                String lat = "40.010024";
                String lon = "117.215885";
                Intent intent = new Intent(mContext, NavActivity.class);
                intent.putExtra("lat", lat);
                intent.putExtra("lon", lon);
                startActivity(intent);
            }
        });
/*
        2-测试分享
*/
        findViewById(R.id.bt_testShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String share_title = "分享标题";
                String share_content = "分享内容";
                String share_image = "http://mobres.95598pay.com/mobresource/adsiteimages/2017/9/14/6fca7390029246148506383a0e0b5be2.jpg";
                String share_url = "https://www.baidu.com";
                Intent intent = new Intent(mContext, ShareActivity.class);
                intent.putExtra("share_title",share_title);
                intent.putExtra("share_content",share_content);
                intent.putExtra("share_image",share_image);
                intent.putExtra("share_url",share_url);
                startActivity(intent);
            }
        });
/*
        3-测试拍照上传
*/
        findViewById(R.id.bt_testPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,PhotoTakenActivity.class);
                // Width and height are present but empty, so PhotoTakenActivity receives both keys
                // with blank values.
                intent.putExtra("width", "");
                intent.putExtra("height", "");
                startActivity(intent);
            }
        });
        findViewById(R.id.bt_testUpload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testUpload();
            }
        });
/*
        4-测试QQ分享
*/
        findViewById(R.id.bt_testQQShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testQQShare();
            }
        });
/*
5-测试判断微信是否安装
*/
        findViewById(R.id.bt_testWeixinInstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PackageUtil.isWeChatAppInstalled(mContext)) {
                    showToast("您尚未安装微信客户端");
                }
            }
        });

    }



    /**
     * Uploads one local image and, on success, passes the server's stored path to listeners of
     * "EventBusGetSign".
     */
    private void testUpload() {
        //  获取ApiService对象
        mApiService = mRetrofitClient.createAPIService(ApiService.class);
        // 创建存储图片的File对象
        String mSignPath = "/storage/emulated/0/racer/1521956269937.jpg";
        File uplodedFile = new File(mSignPath);
        if (uplodedFile.exists()) {
            Log.d(TAG,"文件存在");
        }
        //创建一个RequestBody，图片RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), uplodedFile);

        //MultipartBody.Part和文件/图片的实际名字
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", uplodedFile.getName(), requestFile);
        //上传单张图片获取key值
        final String key = Md5Utils.md5(uplodedFile);
        Log.d(TAG, "key is " + key);

        // An error or failed upload leaves the activity open and tells the user.
        mRetrofitClient.execute(mApiService.onFileUpload(part),
                new BaseSubscriber<BaseResponse<Map>>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        showToast("签名上传失败");
                    }

                    @Override
                    public void onSuccess(BaseResponse<Map> mapBaseResponse) {
                        // The response data is a map from file key to stored path, so the lookup
                        // only finds the path when the server keys its reply by the same MD5.
                        String uploadedFilePath = (String) mapBaseResponse.getData().get(key);
                        Log.d(TAG, "data is " + uploadedFilePath);
                        Map<String, String> map = new HashMap<>();
                        map.put("data", uploadedFilePath);
                        Log.d(TAG, "签名图片上传服务器路径----" + mGson.toJson(map));
                        // The payload is a one-entry JSON object under "data". The screen closes
                        // only on this success path.
                        RxBus.getInstance().post("EventBusGetSign", mGson.toJson(map));
                        finish();
                    }


                    @Override
                    public void onFailed() {
                        showToast("签名上传失败");
                    }
                });

    }


    private void testQQShare() {
        String share_url = "http://www.baidu.com";
        String share_title = "分享标题";
        String share_content = "分享内容";
        String share_image = "https://gss0.bdstatic.com/-4o3dSag_xI4khGkpoWK1HF6hhy/baike/w%3D268%3Bg%3D0/sign=76eb498406d79123e0e09372950f3ebf/83025aafa40f4bfb478687d8094f78f0f63618e3.jpg";
        // Shares a web link with title, text, image URL and the launcher icon resource straight to
        // SHARE_MEDIA.QQ, without going through ShareActivity.
        ShareUtil.shareWeb(this, share_url, share_title, share_content, share_image,
                R.mipmap.ic_launcher, SHARE_MEDIA.QQ);
    }

    /*
    *友盟分享回调
    * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handing the result to UMShareAPI lets the share SDK finish a share flow whose result
        // comes back to this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns each share outcome into a toast: success, error or cancel. Start does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {}

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            //分享成功后会回调这里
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
