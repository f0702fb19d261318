/*
 * Part of the TakePhoto stand-in (see TakePhotoActivity): takes a picture with the camera or picks one
 * from the gallery, has the system's crop activity crop it at the given aspect into the given Uri,
 * compresses the crop as a JPEG and answers the activity. The camera writes through the app's
 * FileProvider ("<package>.fileprovider", declared in the manifest).
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TakePhoto {
    static final int REQUEST_CAPTURE = 0x3001;
    static final int REQUEST_PICK = 0x3002;
    static final int REQUEST_CROP = 0x3003;

    private final TakePhotoActivity activity;
    private CompressConfig compressConfig;
    private CropOptions cropOptions;
    private Uri outPutUri;
    private Uri captureUri;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    /**
     * showCompressDialog is ignored in this stub, unlike the TakePhoto library, which shows a
     * progress dialog while compressing when it is true.
     */
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        File capture = new File(activity.getExternalCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
        captureUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", capture);
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, captureUri), REQUEST_CAPTURE);
    }

    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        start(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICK);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK && requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            activity.takeCancel();
        } else if (requestCode == REQUEST_CAPTURE) {
            crop(captureUri);
        } else if (requestCode == REQUEST_PICK) {
            if (data == null || data.getData() == null) {
                activity.takeFail(null, "no picture picked");
            } else {
                crop(data.getData());
            }
        } else {
            compress();
        }
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            activity.takeFail(null, "no activity for " + intent.getAction());
        }
    }

    private void crop(Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra("crop", "true")
                .putExtra("aspectX", cropOptions.getAspectX())
                .putExtra("aspectY", cropOptions.getAspectY())
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        start(intent, REQUEST_CROP);
    }

    private void compress() {
        File raw = new File(outPutUri.getPath());
        Bitmap bitmap = BitmapFactory.decodeFile(raw.getPath());
        if (bitmap == null) {
            activity.takeFail(new TResult(new TImage(raw.getPath(), null)), "crop unreadable");
            return;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > compressConfig.getMaxPixel()) {
            float scale = (float) compressConfig.getMaxPixel() / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > compressConfig.getMaxSize() && quality > 0);
        File compressed = new File(raw.getParentFile(), "compress_" + raw.getName());
        try (FileOutputStream file = new FileOutputStream(compressed)) {
            out.writeTo(file);
        } catch (IOException e) {
            activity.takeFail(new TResult(new TImage(raw.getPath(), null)), e.getMessage());
            return;
        }
        if (!compressConfig.isEnableReserveRaw()) {
            raw.delete();
        }
        activity.takeSuccess(new TResult(new TImage(raw.getPath(), compressed.getPath())));
    }
}
