package com.galtatra.topracing;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.galtatra.topracing.ui.main.MainActivity;
import com.galtatra.topracing.utils.web.JSBridgeModule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 page's side of the app under test: MainActivity's WebView and its JS bridge. */
class Page {
    final MainActivity activity;
    final ShadowWebView webView;

    /** Starts MainActivity for the ip, its permissions granted. */
    Page(String ip) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        activity = Robolectric.buildActivity(MainActivity.class, intent.putExtra("ipValue", ip)).setup().get();
        webView = shadowOf((WebView) activity.findViewById(R.id.t_web_view));
        idle();
    }

    /** Calls native code as the page does: JSBridgeModule.postMessage(method, params, "cb"). */
    void call(String method, String params) {
        ((JSBridgeModule) webView.getJavascriptInterface("JSBridgeModule")).postMessage(method, params, "cb");
        idle();
    }

    /** The arguments of the page's last JSInterface.callBack('cb', ...), unescaped; null when none. */
    String callBack() {
        String js = webView.getLastEvaluatedJavascript();
        if (js == null) {
            return null;
        }
        Matcher m = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(js.replaceFirst("^JSInterface\\.callBack\\('cb',", ""));
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        return m.appendTail(sb).toString().replaceAll("^'|'\\)$", "");
    }

    /** Waits until a sheet is shown, as the screens show theirs from a timer, and gives it. */
    static Dialog shownSheet() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, as work on other threads answers. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue("condition not met in time", condition.call());
    }
}
