/*
 * Full-screen version of the share menu: it shows the activity_share layout instead of a bottom
 * sheet, and shares a web link to WeChat friends, WeChat Moments, QQ or Weibo through the Umeng
 * share SDK. Share data comes from the intent extras in onCreate. Each platform view calls
 * shareWeb, whose listener shows a toast for the outcome on the UI thread and finishes the
 * activity. Cancel finishes the activity directly. Activity results are forwarded to the SDK.
 */
package com.galtatra.topracing.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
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

/**
 * Description: 分享窗口
 */
public class ShareActivity extends Activity implements View.OnClickListener {
    /**
     * Set in onCreate and read by every platform click; each is null if its extra was missing.
     */
    private String share_title;
    private String share_content;
    private String share_image;
    private String share_url;


    private static final String TAG = "Share";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before initParams, because that method finds its views in this
        // layout.
        setContentView(R.layout.activity_share);
        // getExtras() returns null when the intent has no extras, so callers must supply them or
        // this line throws.
        share_title = getIntent().getExtras().getString("share_title");
        share_content = getIntent().getExtras().getString("share_content");
        share_image = getIntent().getExtras().getString("share_image");
        share_url = getIntent().getExtras().getString("share_url");
        Log.d(TAG,share_title + " "+ share_content + " " + share_image + " " + share_url);
        initParams();
    }

    private void initParams(){
        // Each view id must exist in activity_share, or setOnClickListener below throws on a null
        // view.
        LinearLayout ly_weixin = this.findViewById(R.id.ly_weixin);
        LinearLayout ly_weixinCircle = this.findViewById(R.id.ly_weixinCircle);
        LinearLayout ly_qq = this.findViewById(R.id.ly_qq);
        LinearLayout ly_weibo = this.findViewById(R.id.ly_weibo);
        TextView tv_cancel = this.findViewById(R.id.tv_cancel);

        ly_weixin.setOnClickListener(this);
        ly_weixinCircle.setOnClickListener(this);
        ly_qq.setOnClickListener(this);
        ly_weibo.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ly_weixin:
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
                // With no dialog here, cancel simply closes the activity.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a web-link share for one platform. An empty or null imageUrl falls back to the local
     * resource iamgeID as the thumbnail; otherwise the remote image is used. Example: share_image
     * null gives the launcher icon.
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
        // share() only starts the flow; one of the listener callbacks below later reports the
        // outcome and finishes the activity.
        new ShareAction(activity).setPlatform(platfrom).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.d(TAG,"---onStart---");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Log.d(TAG,"name is " + share_media.name());
                // The toast text is chosen by the enum name string. A platform outside the four
                // gives an empty message.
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
                activity.finish();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // Only a non-null throwable is logged; the toast is shown either way.
                if(throwable != null){
                    Log.d("throw","throw:" + throwable.getMessage());
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity," 分享失败",Toast.LENGTH_SHORT).show();
                    }
                });
                activity.finish();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                // Mirrors onResult's name-to-message mapping, with cancel wording.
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
                activity.finish();
            }
        }).share();
    }

    /**
     * Passes every activity result on to the share SDK, which handles the platform app's reply.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
