/*
 * Scales each bitmap Picasso hands it to a fixed width and height with filtering, ignoring the
 * aspect ratio, and names the result by size for caching.
 */
package com.brasaza.app.social.viewholder;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that scales the picture to the given width and height in pixels.
 */
public class ResizeTransformation implements Transformation {
    private final int width;
    private final int height;

    public ResizeTransformation(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
        // createScaledBitmap can return the source itself when the sizes already match, and
        // recycling it then would hand Picasso a dead bitmap.
        if (result != source) source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "resize(" + width + "x" + height + ")";
    }
}
