/*
 * Stand-in for the Umeng share and login SDK (com.umeng.socialize), which no registry here serves;
 * sign-in and share services are not rebuilt, so this is a plain stand-in. Sign-in answers a plain
 * profile of the platform; sharing hands the web card to the platform's app (see ShareAction).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> profile = new HashMap<>();
        profile.put("platform", platform.name());
        profile.put("name", platform.name() + " user");
        listener.onComplete(platform, ACTION_GET_PROFILE, profile);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the stand-in answers its listeners at once, so no result is waited for
    }
}
