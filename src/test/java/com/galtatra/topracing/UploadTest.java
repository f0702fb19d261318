/*
 * Checks the photo and signature uploads end to end against an HttpServer the test runs on a free
 * local port. The server keeps every uploaded file body and answers with a map from its MD5 to
 * "/files/N". For photos, the test plays the camera, gallery and crop activities by answering each
 * Intent the app starts for a result, then waits until the page gets the upload's path. For
 * signatures it draws a stroke and saves. The last test feeds BaseSubscriber a success, a refused
 * answer and a connection error and records the callback each reaches.
 */
package com.galtatra.topracing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.galtatra.topracing.net.base.BaseResponse;
import com.galtatra.topracing.net.base.BaseSubscriber;
import com.galtatra.topracing.net.base.ExceptionHandle;
import com.galtatra.topracing.ui.BaseActivity;
import com.galtatra.topracing.ui.main.PhotoTakenActivity;
import com.galtatra.topracing.ui.main.TestDrawActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import rx.Observable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest {
    private HttpServer server;
    /**
     * Filled on the server's handler thread and read on the test thread after the page callback
     * arrives; JUnit makes a new instance for each test, so numbering restarts at 1 in every test.
     */
    private final List<byte[]> uploads = new ArrayList<>();

    /** The test's own upload server: answers {"code":200,"data":{md5 of the file: "/files/N"}}. */
    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which host() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            // ISO-8859-1 maps each byte to one char and back, so the binary image bytes survive
            // the string slicing.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            // Keeps the bytes between the first blank line, which ends the first part's headers,
            // and the last CRLF before a boundary, so this holds only for a request with a single
            // part.
            byte[] file = body.substring(body.indexOf("\r\n\r\n") + 4, body.lastIndexOf("\r\n--"))
                    .getBytes(StandardCharsets.ISO_8859_1);
            uploads.add(file);
            // N is the list size after adding, so the first upload in a test answers "/files/1"
            // and the second "/files/2".
            byte[] answer = ("{\"code\":200,\"msg\":\"ok\",\"data\":{\"" + md5(file) + "\":\"/files/" + uploads.size() + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void photoFromCameraThenAlbumIsCroppedCompressedUploadedAndCalledBack() throws Exception {
        final Page page = new Page(host());
        page.call("uploadImg", "{}");
        ShadowActivity photo = openSheetAndPick(page, R.id.tv_take_photo);
        ShadowActivity.IntentForResult capture = photo.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri shot = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = page.activity.getContentResolver().openOutputStream(shot)) {
            image(1200, 900).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The capture result is sent with null data, so the picture can only be found through the
        // EXTRA_OUTPUT Uri written above.
        photo.receiveResult(capture.intent, Activity.RESULT_OK, null);
        // For uploadImg the crop must ask for an 800 by 800 aspect; the 2000 by 2000 noisy picture
        // handed back as the crop is well over 100 KB, so compression has work to do.
        File crop = answerCrop(photo, 800, 800, image(2000, 2000));
        Page.waitFor(() -> "{\"data\":\"/files/1\"}".equals(page.callBack()));
        // The uploaded file is the crop's sibling prefixed with "compress_", and its bytes must
        // equal what the server received.
        File compressed = new File(crop.getParentFile(), "compress_" + crop.getName());
        assertArrayEquals(uploads.get(0), java.nio.file.Files.readAllBytes(compressed.toPath()));
        Bitmap sent = BitmapFactory.decodeFile(compressed.getPath());
        // The longer side is scaled down to 800 pixels, so the 2000 by 2000 crop becomes 800 by
        // 800.
        assertEquals(800, Math.max(sent.getWidth(), sent.getHeight()));
        assertTrue(compressed.length() <= 100 * 1024 && crop.length() > 100 * 1024);

        // The sizes arrive as strings and must reach the crop Intent as the int aspect 400 by 300.
        page.call("uploadImgWithSize", "{\"width\":\"400\",\"height\":\"300\"}");
        photo = openSheetAndPick(page, R.id.tv_photo_album);
        ShadowActivity.IntentForResult pick = photo.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        photo.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        answerCrop(photo, 400, 300, image(400, 300));
        Page.waitFor(() -> "{\"data\":\"/files/2\"}".equals(page.callBack()));
    }

    /**
     * Builds PhotoTakenActivity from the Intent the bridge call started and clicks the chosen
     * sheet entry; the camera or gallery Intent that the click starts is then read from the
     * returned shadow.
     */
    private ShadowActivity openSheetAndPick(Page page, int choice) throws Exception {
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        PhotoTakenActivity activity = Robolectric.buildActivity(PhotoTakenActivity.class, intent).setup().get();
        Page.shownSheet().findViewById(choice).performClick();
        return shadowOf(activity);
    }

    /** Answers the crop activity as the system's would: writes the crop into its output. */
    private File answerCrop(ShadowActivity photo, int aspectX, int aspectY, Bitmap cropped) throws IOException {
        ShadowActivity.IntentForResult crop = photo.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(aspectX, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(aspectY, crop.intent.getIntExtra("aspectY", 0));
        // The output Uri is read as a file path, so this works only when the app passes a file
        // Uri.
        File output = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (OutputStream out = new FileOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        photo.receiveResult(crop.intent, Activity.RESULT_OK, null);
        return output;
    }

    @Test
    public void signatureIsDrawnSavedUploadedAndCalledBack() throws Exception {
        final Page page = new Page(host());
        page.call("uploadSign", "{}");
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        TestDrawActivity draw = Robolectric.buildActivity(TestDrawActivity.class, intent).setup().get();
        View pad = draw.findViewById(R.id.sv_sign);
        long now = SystemClock.uptimeMillis();
        // The stroke runs from (10,10) to (200,150); its midpoint (105,80) is checked below.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 150, 0));
        draw.findViewById(R.id.bt_save).performClick();
        Page.waitFor(() -> "{\"data\":\"/files/1\"}".equals(page.callBack()));
        assertTrue(draw.isFinishing());
        File[] saved = new File(BaseActivity.getAppFileFolderPath()).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(uploads.get(0), java.nio.file.Files.readAllBytes(saved[0].toPath()));
        Bitmap signature = BitmapFactory.decodeFile(saved[0].getPath());
        // A pixel on the stroke must be dark and one at (5,150), away from it, light, judged by
        // the red channel.
        assertTrue(Color.red(signature.getPixel(105, 80)) < 128 && Color.red(signature.getPixel(5, 150)) > 128);
    }

    @Test
    public void failedAnswersAndTransportErrorsAreToldApart() {
        final List<String> outcomes = new ArrayList<>();
        BaseSubscriber<BaseResponse<Map>> subscriber = new BaseSubscriber<BaseResponse<Map>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                outcomes.add("error " + e.code);
            }

            @Override
            public void onSuccess(BaseResponse<Map> response) {
                outcomes.add("success " + response.getData());
            }

            @Override
            public void onFailed() {
                outcomes.add("failed");
            }
        };
        BaseResponse<Map> ok = new Gson().fromJson("{\"code\":200,\"data\":{\"k\":\"v\"}}",
                new TypeToken<BaseResponse<Map>>() { }.getType());
        BaseResponse<Map> refused = new Gson().fromJson("{\"code\":400,\"msg\":\"no file\"}",
                new TypeToken<BaseResponse<Map>>() { }.getType());
        Observable.just(ok, refused).concatWith(Observable.error(new ConnectException())).subscribe(subscriber);
        // Code 200 reaches onSuccess with the data, which Gson builds as a map printing "{k=v}";
        // code 400 reaches onFailed; the ConnectException reaches onError with the NETWORK_ERROR
        // code and ends the stream.
        assertEquals(List.of("success {k=v}", "failed", "error " + ExceptionHandle.NETWORK_ERROR), outcomes);
    }

    /**
     * Seed 1 gives the same picture on every run. Red is random noise, which keeps JPEGs large;
     * green is the row and blue the column, both mod 256, so the pixel at row 1, column 3 has
     * green 1 and blue 3.
     */
    private static Bitmap image(int width, int height) {
        Random random = new Random(1);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.rgb(random.nextInt(256), (i / width) % 256, (i % width) % 256);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static String md5(byte[] bytes) throws IOException {
        try {
            // BigInteger(1, ...) reads the digest as positive, and %032x pads with leading zeros
            // to the 32 hex digits of an MD5.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
