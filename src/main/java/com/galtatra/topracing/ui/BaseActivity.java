/*
 * Base class for screens that fixes the setup order in onCreate. mContext is set first; subclasses
 * then build views, load data and wire listeners, in that order, so initData can look up views
 * that initView created. It also provides one Gson per screen, the shared RetrofitClient, a short
 * toast helper and the external-storage folder path.
 */
package com.galtatra.topracing.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.galtatra.topracing.net.RetrofitClient;
import com.google.gson.Gson;

import java.io.File;

/**
 * 所有页面的基类：onCreate 中依次调用 initView、initData、initControl
 */
public abstract class BaseActivity extends Activity {
    /**
     * 信鸽推送注册成功后得到的设备token
     */
    public static String mXgToken;

    protected Context mContext;
    protected Gson mGson = new Gson();
    protected RetrofitClient mRetrofitClient = RetrofitClient.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initView();
        initData();
        initControl();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initControl();

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 应用在外部存储上的文件夹 racer
     */
    public static String getAppFileFolderPath() {
        // Only builds the path under the external storage root and does not create the folder, so
        // callers must create it before writing, as TestDrawActivity does with mkdirs.
        return new File(Environment.getExternalStorageDirectory(), "racer").getPath();
    }
}
