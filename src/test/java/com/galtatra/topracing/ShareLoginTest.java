/*
 * Drives the app's login and share screens under Robolectric and makes QQ or WeChat present or
 * absent by registering their package names with the shadow package manager, so each case is tried
 * once missing and once installed within one test. Login goes through the page's "startLogin"
 * bridge call and is judged by toast or callback. Sharing is checked on ShareActivity built from
 * the Intent that "openShare" starts, on Share1Activity's sheet and on TestActivity's buttons,
 * where a share shows up as the Intent started toward the target package.
 */
package com.galtatra.topracing;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.galtatra.topracing.ui.TestActivity;
import com.galtatra.topracing.ui.main.Share1Activity;
import com.galtatra.topracing.ui.main.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareLoginTest {

    /**
     * Registers a bare PackageInfo holding only the name, which is enough for checks that ask
     * whether that package exists; it declares no activities.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void loginCallsBackTheProfileOrAsksToInstall() {
        Page page = new Page("10.0.2.2");
        // With QQ not yet installed the call toasts and leaves no callback.
        page.call("startLogin", "{\"platform\":\"QQ\"}");
        assertEquals("尚未安装，请安装后再登录", ShadowToast.getTextOfLatestToast());
        assertNull(page.callBack());

        install("com.tencent.mobileqq");
        page.call("startLogin", "{\"platform\":\"QQ\"}");
        // Once QQ is installed, the same call answers the page with the platform it was asked for
        // and a user name.
        assertEquals("{\"name\":\"QQ user\",\"platform\":\"QQ\"}", page.callBack());
    }

    @Test
    public void pageShareGoesToWeChatOrFailsWhenMissing() {
        Page page = new Page("10.0.2.2");
        page.call("openShare", "{\"share_title\":\"T\",\"share_content\":\"C\",\"share_image\":\"\",\"share_url\":\"https://a.b/c\"}");
        // The Intent started by the bridge call carries the share fields and is reused to build
        // three separate ShareActivity instances, one per case.
        Intent intent = shadowOf(page.activity).getNextStartedActivity();

        ShareActivity missing = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        missing.findViewById(R.id.ly_weixin).performClick();
        Page.idle();
        assertEquals(" 分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(missing.isFinishing());

        install("com.tencent.mm");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.ly_weixin).performClick();
        Page.idle();
        assertEquals("微信好友分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("T", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("C\nhttps://a.b/c", sent.getStringExtra(Intent.EXTRA_TEXT));

        ShareActivity cancelled = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        cancelled.findViewById(R.id.tv_cancel).performClick();
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void sheetSharesToQq() throws Exception {
        install("com.tencent.mobileqq");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Share1Activity.class)
                .putExtra("share_title", "T").putExtra("share_url", "https://a.b/c");
        Share1Activity share = Robolectric.buildActivity(Share1Activity.class, intent).setup().get();
        // The sheet is already showing after setup, so no click is needed to open it before
        // choosing QQ.
        Page.shownSheet().findViewById(R.id.ly_qq).performClick();
        Page.idle();
        assertEquals("QQ分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
        assertEquals("com.tencent.mobileqq", shadowOf(share).getNextStartedActivity().getPackage());
    }

    @Test
    public void testScreenSharesToQqAndTellsWhenWeChatIsMissing() {
        install("com.tencent.mobileqq");
        TestActivity test = Robolectric.setupActivity(TestActivity.class);
        test.findViewById(R.id.bt_testQQShare).performClick();
        assertEquals("com.tencent.mobileqq", shadowOf(test).getNextStartedActivity().getPackage());
        test.findViewById(R.id.bt_testWeixinInstall).performClick();
        // QQ is installed here but WeChat is not, so the WeChat button toasts that the client is
        // missing.
        assertEquals("您尚未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
