/*
 * Part of the Umeng share SDK stand-in (see UMShareAPI): a card's thumbnail, a resource or a URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
