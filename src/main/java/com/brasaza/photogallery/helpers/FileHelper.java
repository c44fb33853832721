/*
 * Builds a temporary JPEG file in the external storage root, named after the current time in
 * milliseconds. getTempPhotoFile takes its name from getTempFileName.
 */
package com.brasaza.photogallery.helpers;

import android.os.Environment;

import java.io.File;
import java.util.Calendar;

public class FileHelper
{
    public static File getTempPhotoFile()
    {
        File tmpPhotoFile = null;
        // Returns null when external storage isn't mounted, so callers must check the result
        // before use.
        if (Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED))
        {
            tmpPhotoFile = new File(Environment.getExternalStorageDirectory(),
                    FileHelper.getTempFileName(".jpg"));
        }
        return tmpPhotoFile;
    }

    public static String getTempFileName(String fileNameExtention)
    {
        if (null == fileNameExtention)
        {
            fileNameExtention = "";
        }
        // A null extension yields the bare millisecond count; ".jpg" yields that count followed by
        // ".jpg".
        return Calendar.getInstance().getTimeInMillis() + fileNameExtention;
    }
}
