/*
 * Robolectric tests for the native location and navigation features that the page reaches through
 * its JS bridge. A location request is answered from a simulated GPS fix and still works when
 * asked a second time. The navigation sheet reports that Gaode is missing and closes on cancel.
 * The AMapUtil intents carry the coordinates to the correct map package.
 */
package com.galtatra.topracing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.galtatra.topracing.ui.main.NavActivity;
import com.galtatra.topracing.utils.AMapUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationNavTest {

    @Test
    public void locationCallsBackTheFixAndLocatesAgain() throws Exception {
        // The shadow location manager lets the test list the registered listeners and feed in
        // fixes. The GPS provider is enabled so the request has a provider to register with.
        final ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final Page page = new Page("10.0.2.2");
        WebView webView = page.activity.findViewById(R.id.t_web_view);
        // Two rounds check that a second getLocationInfo registers afresh and calls back again,
        // instead of reusing the first answer.
        for (int ask = 0; ask < 2; ask++) {
            // Evaluating an empty script replaces the WebView's last evaluated JavaScript, so
            // callBack reads empty until the native side answers in this round.
            webView.evaluateJavascript("", null);
            // This snapshot is taken before the request; the wait below passes once a listener
            // that is not in the snapshot appears.
            final List<LocationListener> known = new ArrayList<>(gps.getLocationUpdateListeners());
            page.call("getLocationInfo", "{}");
            Page.waitFor(() -> !known.containsAll(gps.getLocationUpdateListeners()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(40.010024);
            fix.setLongitude(117.215885);
            fix.setAccuracy(5);
            fix.setAltitude(30);
            fix.setTime(System.currentTimeMillis());
            gps.simulateLocation(fix);
            // The answer arrives as a JSInterface.callBack script once the work on other threads
            // completes, so the test idles the looper until it is non-empty.
            Page.waitFor(() -> !page.callBack().isEmpty());
            JsonObject answer = new JsonParser().parse(page.callBack()).getAsJsonObject();
            // A fix at 40.010024, 117.215885 must reach the page as about 40.01128, 117.22228,
            // which differs from the raw fix by roughly 0.0013 and 0.0064. The delta of 0.0001
            // allows for rounding.
            assertEquals(40.01128, answer.get("lat").getAsDouble(), 0.0001);
            assertEquals(117.22228, answer.get("lng").getAsDouble(), 0.0001);
            assertTrue(answer.has("name"));
        }
    }

    @Test
    public void navigationSheetTellsGaodeIsMissingAndCancelCloses() throws Exception {
        Page page = new Page("10.0.2.2");
        page.call("showNavigationInfo", "{\"lat\":\"40.01\",\"lon\":\"117.21\"}");
        // showNavigationInfo starts NavActivity; the test takes that intent instead of following a
        // real screen change.
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        // Each choice gets a fresh NavActivity built from the same intent, because the first click
        // finishes its screen.
        for (int choice : new int[]{R.id.tv_navGaode, R.id.tv_cancel}) {
            NavActivity nav = Robolectric.buildActivity(NavActivity.class, intent).setup().get();
            // shownSheet waits because the sheet is shown from a timer, not during setup.
            Page.shownSheet().findViewById(choice).performClick();
            assertTrue(nav.isFinishing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Only the Gaode choice shows a toast, because that app is not installed here. Cancel
        // closes without a toast, so exactly one toast appears across both rounds.
        assertEquals("高德地图不存在，请先安装", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void navigationIntentsCarryThePoint() {
        Activity context = Robolectric.setupActivity(Activity.class);
        // A null poiname leaves that parameter out. The assertions read the scheme, host, lat and
        // lon back from the parsed URI.
        AMapUtil.goToNaviActivityByGaode(context, "com.galtatra.topracing", null, "40.01", "117.21", "0", "1");
        Intent gaode = shadowOf(context).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", gaode.getPackage());
        Uri uri = gaode.getData();
        assertEquals("androidamap://navi", uri.getScheme() + "://" + uri.getHost());
        assertEquals("40.01 117.21", uri.getQueryParameter("lat") + " " + uri.getQueryParameter("lon"));

        // Even with an empty name, the URI begins with the destination coordinates.
        AMapUtil.openBaiduMapToGuide(context, "", "40.01", "117.21");
        Intent baidu = shadowOf(context).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        assertTrue(baidu.getDataString().startsWith("baidumap://map/direction?destination=latlng:40.01,117.21"));
    }
}
