package com.telmenex.base.util;

import android.os.Environment;

import java.io.File;

public class FilePathUtil {

    private static final String APP_DIR = "telmenex";
    private static final String PHOTO_CACHE_DIR = "photo";

    /**
     * The folder for camera and crop files, &lt;external storage&gt;/telmenex/photo, made if
     * missing.
     */
    public static File initPhotoCacheDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR + File.separator + PHOTO_CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
