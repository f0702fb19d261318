/*
 * Lets the user take a photo or pick one from the gallery, crops and compresses it, uploads the
 * compressed file and publishes the server's reply on RxBus under the "EventBusGetPhoto" tag.
 * onCreate reads optional width and height extras for the crop ratio, sets compression on the
 * shared TakePhoto instance, builds the bottom-sheet menu and shows it after a 500 ms delay. A
 * menu click starts capture or gallery picking with cropping into a new file. The base activity
 * then reports back through takeSuccess, which dismisses the menu, uploads the file, looks up the
 * reply by the file's MD5 and posts it. Any dismissal of the menu finishes the activity through
 * its dismiss listener.
 */
package com.galtatra.topracing.ui.main;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.galtatra.topracing.R;
import com.galtatra.topracing.bean.ApiService;
import com.galtatra.topracing.net.RetrofitClient;
import com.galtatra.topracing.net.base.BaseResponse;
import com.galtatra.topracing.net.base.BaseSubscriber;
import com.galtatra.topracing.net.base.ExceptionHandle;
import com.galtatra.topracing.utils.Md5Utils;
import com.galtatra.topracing.utils.rxbus.RxBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Action1;

public class PhotoTakenActivity extends TakePhotoActivity implements View.OnClickListener{
    private static final String TAG = "PhotoTaken";
    /**
     * Obtained from the base activity in onCreate, compression is set on it there, and onClick
     * uses it to start capture or gallery picking.
     */
    private TakePhoto mTakePhoto;

    /**
     * Shared Retrofit client that creates the API service and runs the upload call in takeSuccess.
     */
    private RetrofitClient mRetrofitClient = RetrofitClient.getInstance();
    private ApiService mApiService;

    private Gson mGson = new Gson();

    private BottomSheetDialog mDialog;
    /**
     * Raw strings from the launching intent. They are parsed only in getCropOptions and may be
     * null when the extra is absent.
     */
    private String mWidth;
    private String mHeight;
    /**
     * Set on every menu click to the crop target file chosen there.
     */
    private File mCurrentFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // getExtras() returns null when the intent carries no extras, so the launching intent must
        // include at least one extra or this line throws.
        mWidth = getIntent().getExtras().getString("width");
        mHeight = getIntent().getExtras().getString("height");
        Log.d(TAG,"mWidth is " + mWidth + "---mHeight is "+ mHeight);
        mTakePhoto = getTakePhoto();
        mApiService = mRetrofitClient.createAPIService(ApiService.class);

        configCompress(mTakePhoto);
        initDialog();

        // Shows the menu 500 ms after creation. The timer emits off the main thread, so the show
        // call is posted back to the UI thread.
        Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.show();
                    }
                });
            }
        });

    }

    /**
     * 设置头像裁剪规则
     */
    private CropOptions getCropOptions(){
        // Used when no width extra is given, which gives a 1:1 crop.
        int width = 800;
        int height = 800;
        if(!TextUtils.isEmpty(mWidth)){//根据参数设置裁剪框大小
            // Only the width is checked for emptiness, but both strings are parsed; a non-numeric
            // value throws NumberFormatException. Example: width "3" and height "4" give a 3:4
            // crop box.
            width = Integer.valueOf(mWidth);
            height = Integer.valueOf(mHeight);
        }
        boolean withWonCrop = false;//true：使用内置裁剪工具，false：使用第三方工具(比如Gallery等)

        CropOptions.Builder builder = new CropOptions.Builder();
        // The two numbers act as a ratio, not a pixel size, so 800x800 and 1x1 crop the same way.
        builder.setAspectX(width).setAspectY(height);
        // With false, cropping is handed to an external app rather than the library's own cropper.
        builder.setWithOwnCrop(withWonCrop);
        return builder.create();
    }

    /**
     * 配置压缩图片
     */
    private void configCompress(TakePhoto takePhoto){
        // The size limit is 100*1024 = 102400, and the pixel limit is the larger side, here 800.
        // These fixed values do not follow the width and height extras.
        int maxSize = 100*1024;
        int width = 800;
        int height = 800;
        boolean showProgressBar = false;
        // Asks the library to keep the uncompressed original next to the compressed copy.
        boolean enableRawFile = true;
        CompressConfig config = new CompressConfig.Builder().setMaxSize(maxSize)
                .setMaxPixel(width >= height ? width : height)
                .enableReserveRaw(enableRawFile)
                .create();
        // Compression is switched on before any pick starts, so takeSuccess can rely on a
        // compressed path being set.
        takePhoto.onEnableCompress(config,showProgressBar);
    }


    /**
     * 初始化弹出框
     */
    public void initDialog(){
        // Three-option menu; every option routes to this activity's onClick.
        mDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_dialog,null);
        TextView tv_take_photo = view.findViewById(R.id.tv_take_photo);
        TextView tv_photo_album = view.findViewById(R.id.tv_photo_album);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);

        tv_take_photo.setOnClickListener(this);
        tv_photo_album.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        mDialog.setContentView(view);
        // Cancel, back, and the dismiss in takeSuccess all end here and finish the activity.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                PhotoTakenActivity.this.finish();
            }
        });
        // Touches outside the sheet do not close it, so the user must pick an option or use back.
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Delegates to the base class and leaves the menu showing, so the user can choose again.
     */
    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // This dismissal triggers the dismiss listener, which calls finish() while the upload
        // below is still being started.
        mDialog.dismiss();
        Log.d(TAG,"---选取成功后的图片路径是 "+ result.getImage().getCompressPath() + "---图片原路径是---"+ result.getImage().getOriginalPath());
        // The compressed copy is uploaded, not the original.
        File uplodedFile = new File(result.getImage().getCompressPath());
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), uplodedFile);
        // The file is sent as the multipart form field "file", under its own file name.
        final MultipartBody.Part body = MultipartBody.Part.createFormData("file", uplodedFile.getName(), requestFile);
        // The MD5 of the uploaded file is the key used to read this file's entry from the reply's
        // data map.
        final String key = Md5Utils.md5(uplodedFile);
        mRetrofitClient.execute(mApiService.onFileUpload(body), new BaseSubscriber<BaseResponse<Map>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(BaseResponse<Map> mapBaseResponse) {
                // A reply map with no entry for the key gives null here.
                String data = (String) mapBaseResponse.getData().get(key);
                Log.d(TAG,"data is " + data );
                Map<String,String> map = new HashMap<String, String>();
                map.put("data",data);
                Log.d(TAG,"----"+ mGson.toJson(map));
                // Subscribers registered for "EventBusGetPhoto" receive a JSON string of the form
                // {"data":"<value>"}.
                RxBus.getInstance().post("EventBusGetPhoto", mGson.toJson(map));
                finish();
            }

            @Override
            public void onFailed() {
                // onFailed and onError both only show the same failure toast.
                Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // A fresh target file named by the current millisecond time is created in a "racer" folder
        // on external storage. It is built before the switch, so this also happens for the cancel
        // click.
        File file = new File(Environment.getExternalStorageDirectory(),"/racer/"+ System.currentTimeMillis() + ".jpg");
        mCurrentFile = file;
        // Creates the folder on first use so the cropper has somewhere to write.
        if (!file.getParentFile().exists())file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        switch (view.getId()){
            case R.id.tv_take_photo:
                mTakePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
                break;
            case R.id.tv_photo_album:
                mTakePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
                break;
            case R.id.tv_cancel:
                // The dismissal already finishes the activity through the listener; finish()
                // follows it directly.
                mDialog.dismiss();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the RxBus registration for the tag this activity posts to, when the activity is
        // destroyed.
        RxBus.getInstance().removeObserverable("EventBusGetPhoto");
    }
}
