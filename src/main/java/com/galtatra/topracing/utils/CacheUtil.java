/*
 * Empties the app's internal and external cache directories while keeping the directories
 * themselves.
 */
package com.galtatra.topracing.utils;

import android.content.Context;

import java.io.File;

public class CacheUtil {

    /**
     * 清空应用内部和外部缓存目录里的内容
     */
    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        // listFiles returns null for a plain file, and dir is null when there is no external
        // cache; either case ends the recursion. Children are emptied before delete because delete
        // fails on a non-empty directory.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteChildren(file);
            file.delete();
        }
    }
}
