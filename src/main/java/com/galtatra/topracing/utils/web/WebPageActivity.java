/*
 * Abstract base for an in-app browser screen. initView runs beforeWebViewCreate, inflates the
 * layout and finds the WebView. initControl configures its settings and calls the
 * onWebViewCreated, initJSInterface and addCookies hooks, then loads the URL given to setLoadUrl
 * and installs TWebViewClient and TWebChromeClient. The back key goes to the chrome client first,
 * then to onBackDown, and otherwise needs a second press within two seconds to finish.
 * clearCacheAndCookie wipes the WebView cache, the cookies and the WebView data directory.
 */
package com.galtatra.topracing.utils.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.galtatra.topracing.R;
import com.galtatra.topracing.ui.BaseActivity;

import java.io.File;

/**
 * 应用内置浏览器
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public abstract class WebPageActivity extends BaseActivity{

    protected WebView tWebView;
    private TWebViewClient tWebViewClient;
    private TWebChromeClient tWebChromeClient;
    private String mWebUrl;
    private long exitTime = 0;

    /**
     * The URL is only read in initControl, so this must be called before that runs; a later call
     * does not reload the page.
     */
    protected final void setLoadUrl(String url){
        mWebUrl = url;
    }

    /**
     * 第一次加载完成回到
     */
    public void onFirstLoadOver() {
    }

    @Override
    protected void initView() {
        // Runs before setContentView, so tWebView is still null inside this hook.
        beforeWebViewCreate();
        setContentView(R.layout.activity_web_page);
        tWebView = findViewById(R.id.t_web_view);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        );
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initControl() {
        tWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);//启用硬件加速
        WebSettings webSettings = tWebView.getSettings();
        //阻止网络图片等资源加载，用于提高网页加载效率
        webSettings.setBlockNetworkImage(true);
        //会根据显示屏宽度自动调整列数大小，字体大小等（动态自适应）
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //支持缩放
        webSettings.setSupportZoom(true);
        //设置阅读模式
        webSettings.setUseWideViewPort(true);
        //设置缩放比例
        webSettings.setLoadWithOverviewMode(true);
        //设置显示缩放比例控制查看
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        //设置是否允许webview使用File协议,默认值为允许访问
        webSettings.setAllowFileAccess(true);
        //设置js运行文件file协议下
        webSettings.setAllowFileAccessFromFileURLs(true);
        // 不使用缓存，每次都从网络请求
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 让WebView不默认获取焦点
        webSettings.setNeedInitialFocus(false);
        //支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //支持数据库
        webSettings.setDatabaseEnabled(true);
        // 设置数据库路径、开启定位服务 ,开启 database storage API 功能
        String dbPath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // getDir returns an app-private directory and creates it if it is absent.
        webSettings.setGeolocationDatabasePath(dbPath);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 设置文本编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        //不允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // These hooks run before loadUrl, so any interfaces and cookies they add are in place for
        // the first request.
        onWebViewCreated();
        initJSInterface();
        //同步cookies
        addCookies();

        // A null or empty URL falls back to the fixed default page.
        if (TextUtils.isEmpty(mWebUrl)){
            mWebUrl = "https://www.baidu.com";
        }
        tWebView.loadUrl(mWebUrl);
        // The client keeps this activity so it can call onFirstLoadOver and start intents for
        // non-http links.
        tWebViewClient = TWebViewClient.get(this);
        tWebView.setWebViewClient(tWebViewClient);//加载页面内容
        tWebChromeClient = TWebChromeClient.get(this);
        tWebView.setWebChromeClient(tWebChromeClient);//网页进度条

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * 与JS交互的桥梁  使用这个桥梁将注入到JS
     * 由于在加载的时，不能保证注入的JS函数存在，所以使用的时候    使用这种写法  JSInterface.test();
     * 注入JS的名字 为JSInterface     最好在JS中使用前进行判断
     * <p>
     * Android调用JS方法
     * webView.loadUrl("javascript:JSInterface.callJS('传1个参数')");
     * <p>
     * JS调用Android中的方法
     * JSInterface.showNativeToastInJsModule()
     */
    protected void initJSInterface(){

    }

    /**
     * 按键检测
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回回退
        boolean isCanHandleBack = true;
        if (keyCode == KeyEvent.KEYCODE_BACK){       //监控/拦截/屏蔽返回键
            // The back key always returns true, so the system never handles it; the chrome client,
            // then onBackDown, then ExitApp each get a chance in turn.
            if (!tWebChromeClient.isHandleBack()) {
                //处理外层逻辑
                if (!onBackDown()){
                    ExitApp();
                }
            }
        }else{
            isCanHandleBack = super.onKeyDown(keyCode, event);
        }

        return isCanHandleBack;
    }

    /**
     * 返回按钮，如果处理掉，
     * return true
     * @return
     */
    protected boolean onBackDown(){
        // Subclasses return true when they have consumed back, which skips ExitApp.
        return false;
    }

    //退出程序
    public void ExitApp() {

        // With exitTime at 0 the first press always shows the toast. For example, a press at t
        // followed by one at t+1500 ms finishes the activity, while one at t+2500 ms only shows
        // the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * 清除缓存
     */
    public void clearCacheAndCookie() {
        tWebView.clearCache(true);
        CookieManager.getInstance().removeAllCookie();
        // Removes the WebView's data directory under the package's data path, after the cache and
        // cookies above.
        final File appCacheDir = new File("data/data/" + getPackageName() + "/app_webview");
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * 清空
     *
     * @param file
     */
    public void deleteFile(File file) {
        // Works depth-first: children are removed before their directory, since deleting a
        // non-empty directory fails; delete results are not checked.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                final File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * 添加cookies
     */
    protected void addCookies(){

    }

    /**
     * 创建WebView前的设置
     */
    protected void beforeWebViewCreate(){

    }

    /**
     * webView创建后
     */
    protected abstract void onWebViewCreated();

}
