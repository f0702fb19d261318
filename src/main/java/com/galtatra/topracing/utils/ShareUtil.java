/*
 * Shares a link as a web card, with a title, a description and a thumbnail, to one platform
 * through the Umeng share API.
 */
package com.galtatra.topracing.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtil {

    /**
     * 以网页卡片分享url，缩略图取imageUrl，为空时取imageId资源；不带回调
     */
    public static void shareWeb(Activity activity, String url, String title, String description,
                                String imageUrl, int imageId, SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        // An empty or null imageUrl falls back to the local resource imageId. For example,
        // imageUrl "" together with a drawable id uses that drawable.
        if (TextUtils.isEmpty(imageUrl)) {
            web.setThumb(new UMImage(activity, imageId));
        } else {
            web.setThumb(new UMImage(activity, imageUrl));
        }
        // With a null callback, the caller gets no success, failure or cancel notice.
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(null).share();
    }
}
