/*
 * Reports page loading back to a WebPageActivity. A finished load and a load error both clear the
 * loading flag and count toward loadCount, and the first of either triggers onFirstLoadOver once.
 * Link clicks with an http prefix stay in the WebView; any other scheme is offered to other apps
 * through ACTION_VIEW.
 */
package com.galtatra.topracing.utils.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TWebViewClient extends WebViewClient {

    private static final String TAG = "TWebViewClient";
    private WebPageActivity webPageActivity;
    private boolean loading;
    private int loadCount = 0;
    private boolean isFirstLoadOver = true; //标识第一次加载完毕

    static TWebViewClient get(WebPageActivity webPageActivity) {
        return new TWebViewClient(webPageActivity);
    }

    private View myView = null;

    private TWebViewClient(WebPageActivity webPageActivity) {
        this.webPageActivity = webPageActivity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        Log.e("######",url);
        loading = true;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        loadCount++;
        super.onPageFinished(view, url);
        loading = false;
        // The flag is cleared before notifying, so only the first finish or error ever calls
        // onFirstLoadOver.
        if (isFirstLoadOver) {
            isFirstLoadOver = false;
            webPageActivity.onFirstLoadOver();
        }

        // Undoes the image blocking set in WebPageActivity.initControl once a page has finished.
        view.getSettings().setBlockNetworkImage(false);

    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        loadCount++;
        super.onReceivedError(view, request, error);
        loading = false;
        if (isFirstLoadOver) {
            isFirstLoadOver = false;
            webPageActivity.onFirstLoadOver();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any https URL already passes the first test; "tel:123" goes to the intent branch.
        if (url.startsWith("http")||url.startsWith("https")) {
            Log.e("######", "" + url);
            view.loadUrl(url);
        } else {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                webPageActivity.startActivity(in);
            } catch (ActivityNotFoundException e) {
                // 没有能打开该链接的应用
            }
        }
        // Returning true tells the WebView that the client has handled every URL itself.
        return true;
    }


}
