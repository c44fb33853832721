/*
 * A Glide transformation that center-crops to the requested size and then rounds the corners by
 * radius. equals, hashCode and the disk cache key all come from the class name and the radius, so
 * Glide treats instances with equal radii as one transformation when it caches.
 */
package com.telmenex.base.glide;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Crops to the target size, then rounds the corners by radius pixels.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = GlideRoundTransform.class.getName();

    private final float radius;

    public GlideRoundTransform(float radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // roundedCorners takes whole pixels, so a radius of 4.6 draws as 5 px.
        return TransformationUtils.roundedCorners(pool, cropped, Math.round(radius));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // The radius goes into the key as its 4 raw float bytes, so 5.0 and 5.1 give different
        // disk entries.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }
}
