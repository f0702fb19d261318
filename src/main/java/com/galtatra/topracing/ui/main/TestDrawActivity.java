/*
 * Collects a handwritten signature and uploads it. SignView records touch strokes in a Path. The
 * save button renders the view onto a white bitmap, writes it as a JPEG in the app folder, hashes
 * the file with MD5 and uploads it as a multipart part. The reply's data map is looked up by that
 * hash, and the path found is posted as a JSON string under EventBusGetSign before the screen
 * closes. Save and upload failures only show a toast, so the user stays on the pad and can retry.
 * The clear button resets the Path.
 */
package com.galtatra.topracing.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.galtatra.topracing.R;
import com.galtatra.topracing.bean.ApiService;
import com.galtatra.topracing.net.base.BaseResponse;
import com.galtatra.topracing.net.base.BaseSubscriber;
import com.galtatra.topracing.net.base.ExceptionHandle;
import com.galtatra.topracing.ui.BaseActivity;
import com.galtatra.topracing.utils.Md5Utils;
import com.galtatra.topracing.utils.rxbus.RxBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 签名页面：手写签名，保存为图片并上传，把服务器路径以 {"data": 路径} 通过 "EventBusGetSign" 发出
 */
public class TestDrawActivity extends BaseActivity {
    private static final String TAG = "TestDraw";
    private SignView mSignView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_test_draw);
    }

    @Override
    protected void initData() {
        mSignView = findViewById(R.id.sv_sign);
    }

    @Override
    protected void initControl() {
        findViewById(R.id.bt_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignView.clear();
            }
        });
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndUpload();
            }
        });
    }

    private void saveAndUpload() {
        // The file name is the current time in milliseconds, so each save writes a new file
        // instead of overwriting the last one.
        File signFile = new File(getAppFileFolderPath(), System.currentTimeMillis() + ".jpg");
        // mkdirs creates the racer folder on first use. Its result is not checked; if the folder
        // is missing, opening the stream throws the IOException handled below.
        signFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(signFile)) {
            // Quality is 90 out of 100. JPEG keeps no alpha channel, which is why getBitmap fills
            // the canvas with white first, so the unsigned area stays white.
            mSignView.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            showToast("签名保存失败");
            return;
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), signFile);
        // The form field is named file and carries the file's own name, for example 1700.jpg.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", signFile.getName(), requestFile);
        // The hash is taken from the bytes just written, and the reply's data map is read with
        // this same hash as the key; it is final so the anonymous subscriber can capture it.
        final String key = Md5Utils.md5(signFile);
        ApiService apiService = mRetrofitClient.createAPIService(ApiService.class);
        mRetrofitClient.execute(apiService.onFileUpload(part), new BaseSubscriber<BaseResponse<Map>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                showToast("签名上传失败");
            }

            @Override
            public void onSuccess(BaseResponse<Map> mapBaseResponse) {
                Map<String, String> map = new HashMap<>();
                // Example: reply data mapping this hash to x/1.jpg gives the posted string
                // {"data":"x/1.jpg"}. Receivers get a JSON string, not a map.
                map.put("data", (String) mapBaseResponse.getData().get(key));
                Log.d(TAG, "签名图片上传服务器路径----" + mGson.toJson(map));
                RxBus.getInstance().post("EventBusGetSign", mGson.toJson(map));
                // The screen closes only on success; both failure callbacks leave it open.
                finish();
            }

            @Override
            public void onFailed() {
                showToast("签名上传失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the sticky copy of the last signature result, so a screen that subscribes later
        // does not get it replayed.
        RxBus.getInstance().removeObserverable("EventBusGetSign");
    }

    /**
     * 手写签名板
     */
    public static class SignView extends View {
        /**
         * Anti-aliasing smooths the stroke edges.
         */
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        /**
         * This two-argument constructor is the one layout inflation calls, which lets the view be
         * declared in XML.
         */
        public SignView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(6);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // DOWN starts a new sub-path at the finger, so separate strokes are not joined. MOVE
            // extends it with straight segments between touch samples. UP and other actions add
            // nothing but still trigger a redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPath.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mPath.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture; without it the view would not receive the MOVE
            // events that follow.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(mPath, mPaint);
        }

        /**
         * Resetting the path removes every stroke, and invalidate redraws the pad blank.
         */
        void clear() {
            mPath.reset();
            invalidate();
        }

        Bitmap getBitmap() {
            // Width and height are clamped to at least 1 because createBitmap rejects a size of
            // zero, which a view has before it is laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            // draw runs onDraw onto this canvas, so the bitmap holds the strokes over white at the
            // view's current size.
            draw(canvas);
            return bitmap;
        }
    }
}
