/*
 * Takes the launcher activity from the package manager's launch Intent instead of naming a class,
 * so it follows whatever the manifest declares. MainActivity is built from the very Intent the
 * launcher started, so it sees the extras the launcher really set. If the click started nothing,
 * the latest toast is printed and MainActivity is never built. Native graphics mode lets save
 * render the views into real pixels.
 */
package com.galtatra.topracing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.galtatra.topracing.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): opens the launcher activity, types the IP given as -Dip=host:port,
 * presses the button and prints what MainActivity shows; saves a PNG of each screen in target/start.
 * Not part of the test run: run it with mvn test -Dtest=StartApp -Dip=host:port.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("launcher: " + launcher.getLocalClassName());
        ((EditText) launcher.findViewById(R.id.et_ipInput)).setText(System.getProperty("ip", ""));
        launcher.findViewById(R.id.bt_goMain).performClick();
        save(launcher, "launcher.png");

        Intent next = shadowOf(launcher).getNextStartedActivity();
        if (next == null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        WebView webView = main.findViewById(R.id.t_web_view);
        System.out.println("MainActivity loads: " + shadowOf(webView).getLastLoadedUrl());
        // Prints the object registered under that name, or null when there is none.
        System.out.println("JS bridge \"JSBridgeModule\": "
                + shadowOf(webView).getJavascriptInterface("JSBridgeModule"));
        save(main, "main.png");
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; createBitmap rejects a zero width or height, so the
        // activity must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getAbsolutePath());
    }
}
