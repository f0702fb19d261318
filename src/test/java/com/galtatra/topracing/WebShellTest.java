/*
 * Checks the web shell around the site: choosing a server in TempIpActivity, MainActivity loading
 * the site and answering the bridge, what refused permissions leave behind, push and local
 * broadcasts steering the page, clearing caches, the back key and link handling. Most tests go
 * through Page, whose webView exposes what the WebView last loaded and how often it went back.
 * Effects of a broadcast or bridge call are checked with Page.waitFor or after Page.idle.
 */
package com.galtatra.topracing;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import com.galtatra.topracing.ui.BaseActivity;
import com.galtatra.topracing.ui.TestActivity;
import com.galtatra.topracing.ui.main.MainActivity;
import com.galtatra.topracing.ui.main.PhotoTakenActivity;
import com.galtatra.topracing.ui.main.TempIpActivity;
import com.mylhyl.acp.AcpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebShellTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void serverChoiceOpensMainWithTheIpOrAsksForOne() {
        TempIpActivity activity = Robolectric.setupActivity(TempIpActivity.class);
        activity.findViewById(R.id.bt_goMain).performClick();
        assertEquals("请输入临时ip", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.et_ipInput)).setText(" 127.0.0.1:8090 ");
        activity.findViewById(R.id.bt_goMain).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("127.0.0.1:8090", next.getStringExtra("ipValue"));
    }

    @Test
    public void mainLoadsTheSiteOfTheIpAndAnswersTheBridge() {
        Page page = new Page("127.0.0.1:8090");
        assertEquals("http://127.0.0.1:8090/html/racer/#/", page.webView.getLastLoadedUrl());
        assertTrue(new File(BaseActivity.getAppFileFolderPath()).isDirectory());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) page.activity.findViewById(R.id.t_web_view)).getSettings().getMixedContentMode());

        page.call("getXgToken", "{}");
        // The bridge answers with BaseActivity's token field as it stands.
        assertEquals(BaseActivity.mXgToken, page.callBack());
    }

    @Test
    public void refusedPermissionsMakeNoFolder() {
        Robolectric.setupActivity(MainActivity.class);
        // The permission request is started from the application context, so its Intent is read
        // from the application's shadow and AcpActivity is built from it.
        Intent ask = shadowOf(app).getNextStartedActivity();
        AcpActivity acp = Robolectric.buildActivity(AcpActivity.class, ask).setup().get();
        String[] permissions = ask.getStringArrayExtra("acp_permissions");
        assertEquals(5, permissions.length);
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // All five permissions are refused; the activity then finishes and the app folder is never
        // made.
        acp.onRequestPermissionsResult(1, permissions, results);
        assertTrue(acp.isFinishing());
        assertFalse(new File(BaseActivity.getAppFileFolderPath()).exists());
    }

    @Test
    public void pushMessagesAndBroadcastsMoveThePage() throws Exception {
        final Page page = new Page("10.0.2.2");
        String home = "http://10.0.2.2/html/racer/#/";
        // A FEEDBACK push routes by the "type" in custom_content: "sysMsg" appends "mine/sysMsg"
        // to the site's home URL and "privateMsg" appends "mine/privateMsg".
        push("com.tencent.android.tpush.action.FEEDBACK", "{\"type\":\"sysMsg\"}", "m1");
        Page.waitFor(() -> (home + "mine/sysMsg").equals(page.webView.getLastLoadedUrl()));
        push("com.tencent.android.tpush.action.FEEDBACK", "{\"type\":\"privateMsg\"}", "m2");
        Page.waitFor(() -> (home + "mine/privateMsg").equals(page.webView.getLastLoadedUrl()));
        // A PUSH_MESSAGE passes its content into the page script, so content "3" loads
        // "javascript:hasMsg(3)"; the second push with "4" shows the value is not fixed.
        push("com.tencent.android.tpush.action.PUSH_MESSAGE", null, "3");
        Page.waitFor(() -> "javascript:hasMsg(3)".equals(page.webView.getLastLoadedUrl()));
        push("com.tencent.android.tpush.action.PUSH_MESSAGE", null, "4");
        Page.waitFor(() -> "javascript:hasMsg(4)".equals(page.webView.getLastLoadedUrl()));

        // Local broadcasts named by action route the same way and are checked right after one idle
        // rather than awaited.
        app.sendBroadcast(new Intent("IntentSysMsg"));
        Page.idle();
        assertEquals(home + "mine/sysMsg", page.webView.getLastLoadedUrl());
        app.sendBroadcast(new Intent("IntentPriMsg"));
        Page.idle();
        assertEquals(home + "mine/privateMsg", page.webView.getLastLoadedUrl());
    }

    private void push(String action, String customContent, String content) {
        app.sendBroadcast(new Intent(action).putExtra("content", content).putExtra("custom_content", customContent));
        Page.idle();
    }

    @Test
    public void testScreenOpenedBeforeMainShowsPrivateMessagesAndOpensThePhotoSheet() throws Exception {
        // created with no idling, so the event is still kept when MainActivity subscribes
        TestActivity test = Robolectric.buildActivity(TestActivity.class).create().get();
        // MainActivity is created after TestActivity and still opens the private messages route.
        final Page page = new Page("10.0.2.2");
        Page.waitFor(() -> "http://10.0.2.2/html/racer/#/mine/privateMsg".equals(page.webView.getLastLoadedUrl()));

        test.findViewById(R.id.bt_testPhoto).performClick();
        Intent photo = shadowOf(test).getNextStartedActivity();
        // PhotoTakenActivity must stay open after setup.
        assertFalse(Robolectric.buildActivity(PhotoTakenActivity.class, photo).setup().get().isFinishing());
    }

    @Test
    public void clearCacheEmptiesTheCaches() throws Exception {
        Page page = new Page("10.0.2.2");
        File inner = new File(app.getCacheDir(), "a/b.txt");
        inner.getParentFile().mkdirs();
        assertTrue(inner.createNewFile());
        File outer = new File(app.getExternalCacheDir(), "c.txt");
        assertTrue(outer.createNewFile());
        page.call("clearCache", "{}");
        // The file and its folder in the internal cache are removed, along with the external cache
        // file.
        assertFalse(inner.exists() || inner.getParentFile().exists() || outer.exists());
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyStaysOnLoginGoesBackInHistoryAndExitsOnSecondPress() {
        Page page = new Page("10.0.2.2");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        WebView webView = page.activity.findViewById(R.id.t_web_view);

        // On the login route the back key does nothing even though history exists: no goBack.
        webView.loadUrl("http://10.0.2.2/html/racer/#/user/login");
        page.webView.setCanGoBack(true);
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(0, page.webView.getGoBackInvocations());

        webView.loadUrl("http://10.0.2.2/html/racer/#/race");
        // On another route with history, the key goes back once and calls the page's pageBack
        // script.
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, page.webView.getGoBackInvocations());
        assertEquals("javascript:pageBack()", page.webView.getLastLoadedUrl());

        final boolean[] hidden = {false};
        // While a custom view is shown, back hides it through its callback instead of going back
        // in history.
        page.webView.getWebChromeClient().onShowCustomView(new View(page.activity), () -> hidden[0] = true);
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(hidden[0]);
        assertEquals(1, page.webView.getGoBackInvocations());

        page.webView.setCanGoBack(false);
        // With no history the first press warns and keeps the activity; the second finishes it.
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(page.activity.isFinishing());
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void linksLoadInTheWebViewOrOpenOutside() {
        Page page = new Page("10.0.2.2");
        WebView webView = page.activity.findViewById(R.id.t_web_view);
        // An https link is loaded in the WebView itself.
        page.webView.getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/a");
        assertEquals("https://example.com/a", page.webView.getLastLoadedUrl());
        // A tel: link is handed to the system as an ACTION_VIEW Intent.
        page.webView.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086");
        Intent view = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("tel:10086", view.getDataString());
        // From here Robolectric throws ActivityNotFoundException when no activity resolves an
        // Intent, so the weixin: link, which nothing handles here, must be absorbed without
        // starting anything.
        shadowOf(app).checkActivities(true);
        page.webView.getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://dl/business");
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }
}
