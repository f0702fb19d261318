/*
 * Shows a web page's fullscreen content by adding the view the WebView hands over on top of the
 * activity's decor view, and removes it on hide or on back. mCustomView and mCustomViewCallback
 * are set together and cleared together, so a non-null mCustomView means a fullscreen view is
 * showing.
 */
package com.galtatra.topracing.utils.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * 保存网页全屏显示的视图（如视频），返回键先关闭它
 */
public class TWebChromeClient extends WebChromeClient {

    private WebPageActivity webPageActivity;
    private View mCustomView;
    private CustomViewCallback mCustomViewCallback;

    static TWebChromeClient get(WebPageActivity webPageActivity) {
        return new TWebChromeClient(webPageActivity);
    }

    private TWebChromeClient(WebPageActivity webPageActivity) {
        this.webPageActivity = webPageActivity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while a view is already showing is refused at once by reporting the new
        // view as hidden, and the first view stays in place.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mCustomView = view;
        mCustomViewCallback = callback;
        ((ViewGroup) webPageActivity.getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        ((ViewGroup) webPageActivity.getWindow().getDecorView()).removeView(mCustomView);
        // The field is cleared before the callback runs, so a hide request triggered from inside
        // that callback hits the null check and does nothing.
        mCustomView = null;
        mCustomViewCallback.onCustomViewHidden();
        mCustomViewCallback = null;
    }

    /**
     * 有全屏视图时关闭它并返回true
     */
    public boolean isHandleBack() {
        // Lets the back key close the fullscreen view first, before it navigates or leaves the
        // page.
        if (mCustomView != null) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
