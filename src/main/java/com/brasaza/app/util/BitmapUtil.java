package com.brasaza.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Bitmaps from the icon database's blobs. */
public class BitmapUtil {

    /** The bitmap encoded in the bytes (PNG, JPEG, ...); null for none or undecodable bytes. */
    public static Bitmap Bytes2Bitamp(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
