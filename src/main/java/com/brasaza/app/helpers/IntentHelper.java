package com.brasaza.app.helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Intents for the system camera and the system crop screen, used by the certificate photo rows.
 */
public class IntentHelper {

    /**
     * The camera writes the shot into file.
     */
    public static Intent getIntentForSaveTakePhoto(Context context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /**
     * Crops the image in file to outputX x outputY (aspect aspectX:aspectY) and writes a JPEG to
     * outPath.
     */
    public static Intent getIntentForCropPhoto(Context context, File file, String outPath, int outputX, int outputY, int aspectX, int aspectY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    /** Crops the image in file to outputX x outputY (aspect aspectX:aspectY); the bitmap comes back in the result's "data". */
    public static Intent getIntentForCropPhoto(File file, int outputX, int outputY, int aspectX, int aspectY) {
        Intent intent = getIntentForCropPhoto(outputX, outputY, aspectX, aspectY);
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        return intent;
    }

    /**
     * The camera gives the shot back as a bitmap in the result's "data".
     */
    public static Intent getIntentForTakePhoto() {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    /**
     * Picks an image from the album and crops it to outputX x outputY (aspect aspectX:aspectY);
     * the bitmap comes back in the result's "data".
     */
    public static Intent getIntentForCropPhoto(int outputX, int outputY, int aspectX, int aspectY) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", true);
        return intent;
    }
}
