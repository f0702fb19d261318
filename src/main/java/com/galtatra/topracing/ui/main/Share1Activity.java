/*
 * Shows a bottom-sheet menu for sharing a web link through the Umeng share SDK to WeChat friends,
 * WeChat Moments, QQ or Weibo. onCreate reads the title, text, image URL and link from the intent
 * extras, then builds the menu and shows it after 500 ms. Each platform entry calls shareWeb,
 * whose listener shows a toast for the outcome on the UI thread, dismisses the menu and finishes
 * the activity. Dismissing the menu by any route also finishes it. onActivityResult passes every
 * result on to the SDK, which handles what the platform app returns.
 */
package com.galtatra.topracing.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtatra.topracing.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

/**
 * Description: 分享窗口
 */
public class Share1Activity extends Activity implements View.OnClickListener {
    /**
     * Read once in onCreate and passed to shareWeb on every platform click. Any of them is null if
     * its extra was not supplied.
     */
    private String share_title;
    private String share_content;
    private String share_image;
    private String share_url;


    private static final String TAG = "Share";

    private BottomSheetDialog mDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // getExtras() returns null when the intent has no extras, so the caller must supply them
        // or this line throws.
        share_title = getIntent().getExtras().getString("share_title");
        share_content = getIntent().getExtras().getString("share_content");
        share_image = getIntent().getExtras().getString("share_image");
        share_url = getIntent().getExtras().getString("share_url");
        Log.d(TAG,share_title + " "+ share_content + " " + share_image + " " + share_url);
        initDialog();
    }

    private void initDialog(){
        // The menu is the whole UI; the activity sets no layout of its own.
        mDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_share,null);
        LinearLayout ly_weixin = view.findViewById(R.id.ly_weixin);
        LinearLayout ly_weixinCircle = view.findViewById(R.id.ly_weixinCircle);
        LinearLayout ly_qq = view.findViewById(R.id.ly_qq);
        LinearLayout ly_weibo = view.findViewById(R.id.ly_weibo);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);

        ly_weixin.setOnClickListener(this);
        ly_weixinCircle.setOnClickListener(this);
        ly_qq.setOnClickListener(this);
        ly_weibo.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        mDialog.setContentView(view);
        // Ties the activity's life to the menu: closing the sheet finishes the activity.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        // The 500 ms timer fires off the main thread, so the show call is posted to the UI thread.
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


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ly_weixin:
                // All four platforms share the same arguments and differ only in the SHARE_MEDIA
                // target. The launcher icon is the fallback thumbnail.
                shareWeb(this,share_url,share_title,share_content,share_image,R.mipmap.ic_launcher, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.ly_weixinCircle:
                shareWeb(this,share_url,share_title,share_content,share_image,R.mipmap.ic_launcher, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.ly_qq:
                shareWeb(this,share_url,share_title,share_content,share_image,R.mipmap.ic_launcher, SHARE_MEDIA.QQ);
                break;
            case R.id.ly_weibo:
                shareWeb(this,share_url,share_title,share_content,share_image,R.mipmap.ic_launcher, SHARE_MEDIA.SINA);
                break;
            case R.id.tv_cancel:
                // dismissing the dialog finishes the activity through the dismiss listener
                mDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a web-link share and starts it on the given platform. If imageUrl is null or empty,
     * the local resource iamgeID becomes the thumbnail; otherwise the remote URL is used. Example:
     * share_image "" gives the launcher icon. The listener captures activity and share_media to
     * post toasts and finish.
     */
    public void shareWeb(Activity activity,String url,String title,String description,String imageUrl,int iamgeID, SHARE_MEDIA platfrom){
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        if(TextUtils.isEmpty(imageUrl)){
            web.setThumb(new UMImage(activity,iamgeID));
        }else{
            web.setThumb(new UMImage(activity,imageUrl));
        }
        // share() starts the SDK flow; the result arrives later through one of the listener
        // methods below.
        new ShareAction(activity).setPlatform(platfrom).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.d(TAG,"---onStart---");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Log.d(TAG,"name is " + share_media.name());
                // The message is picked by comparing the enum's name string. A platform outside
                // the four gives an empty toast.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = "";
                        if(share_media.name().equals("WEIXIN")){
                            msg = "微信好友分享成功";
                        }else if(share_media.name().equals("WEIXIN_CIRCLE")){
                            msg = "朋友圈分享成功";
                        }else if(share_media.name().equals("QQ")){
                            msg = "QQ分享成功";
                        }else if(share_media.name().equals("SINA")){
                            msg = "微博分享成功";
                        }
                        Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                    }
                });
                // Dismissing the menu already calls finish() through its listener;
                // activity.finish() follows it directly.
                mDialog.dismiss();
                activity.finish();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // The SDK may pass a null throwable, so it is checked before its message is read.
                if(throwable != null){
                    Log.d("throw","throw:" + throwable.getMessage());
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity," 分享失败",Toast.LENGTH_SHORT).show();
                    }
                });
                mDialog.dismiss();
                activity.finish();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                // Same name-to-message mapping as onResult, with cancel wording.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = "";
                        if(share_media.name().equals("WEIXIN")){
                            msg = "微信分享取消";
                        }else if(share_media.name().equals("WEIXIN_CIRCLE")){
                            msg = "朋友圈分享取消";
                        }else if(share_media.name().equals("QQ")){
                            msg = "QQ分享取消";
                        }else if(share_media.name().equals("SINA")){
                            msg = "微博分享取消";
                        }
                        Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                    }
                });
                mDialog.dismiss();
                activity.finish();
            }
        }).share();
    }

    /**
     * Forwards every activity result to the share SDK, which handles results returned by the
     * platform app it launched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
