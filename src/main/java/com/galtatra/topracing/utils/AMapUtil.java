/*
 * Helpers that hand navigation to external map apps. Each one builds a custom-scheme URI from
 * string coordinates and starts an ACTION_VIEW intent pinned to that app's package. A separate
 * check tells whether an app is installed by looking for its data directory.
 */
package com.galtatra.topracing.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class AMapUtil {

    /**
     * 通过应用数据目录 /data/data/包名 是否存在判断应用是否安装
     */
    public static boolean isInstallByRead(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * 打开高德地图导航到指定坐标
     */
    public static void goToNaviActivityByGaode(Context context, String sourceApplication, String poiname,
                                               String lat, String lon, String dev, String style) {
        String uri = "androidamap://navi?sourceApplication=" + sourceApplication
                + (poiname == null ? "" : "&poiname=" + poiname)
                + "&lat=" + lat + "&lon=" + lon + "&dev=" + dev + "&style=" + style;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Because of setPackage, startActivity throws ActivityNotFoundException when that package
        // is absent, so callers need to check that it is installed first.
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }

    /**
     * 打开百度地图路线规划到指定坐标
     */
    public static void openBaiduMapToGuide(Context context, String name, String lat, String lon) {
        // coord_type is fixed to gcj02 and mode to driving, so lat and lon are read in that
        // coordinate system.
        String uri = "baidumap://map/direction?destination=latlng:" + lat + "," + lon + "|name:" + name
                + "&coord_type=gcj02&mode=driving";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage("com.baidu.BaiduMap");
        context.startActivity(intent);
    }
}
