package com.telmenex.constant;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Empties the app's cache folders (the folders themselves stay).
 */
public class DataCleanUtil {

    /**
     * Deletes everything under /data/data/<package>/cache.
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * Deletes everything under the external cache folder when external storage is mounted.
     */
    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
