/*
 * Checks whether WeChat or QQ is installed by asking the PackageManager for the package's info. A
 * NameNotFoundException means the package is not installed.
 */
package com.galtatra.topracing.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    public static boolean isWeChatAppInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flag 0 requests no extra details, because only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
