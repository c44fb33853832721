/*
 * Helpers that load a path into an ImageView with Picasso, either scaled to the view's size or
 * rotated a quarter turn via RotateTransformation. Each overload skips the request when the path
 * is null or empty, except the single-resource fit variant, which then shows the resource itself.
 * Resource ids serve as placeholder and error images, and in the two-id forms 0 means none.
 */
package com.telmenex.base.picasso;

import android.content.Context;
import android.widget.ImageView;

import com.telmenex.constant.Util;
import com.telmenex.logex.Log;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PicassoUtil {
    private static final String TAG = PicassoUtil.class.getSimpleName();

    public static void loadImageView(Context context, String path, ImageView imageView, int placeholderResId, int errResId) {
        if(!Util.INSTANCE.isNullOrEmpty(path)) {
            RequestCreator request = Picasso.with(context)
                    .load(path)
                    .fit();
            // A resource id of 0 means no image for that state, e.g. (path, view, 0, R.drawable.x)
            // shows nothing while loading but shows x on failure.
            if (placeholderResId != 0) request.placeholder(placeholderResId);
            if (errResId != 0) request.error(errResId);
            request.into(imageView);
        }
    }


    public static void loadImageView(Context context, String path, ImageView imageView, int resId) {
        try {
            if (!Util.INSTANCE.isNullOrEmpty(path)) {
                Picasso.with(context)
                        .load(path)
                        .fit()
                        .placeholder(resId)
                        .error(resId)
                        .into(imageView);
            } else {
                // With no path, the placeholder resource itself is loaded into the view.
                Picasso.with(context)
                        .load(resId)
                        .fit()
                        .placeholder(resId)
                        .error(resId)
                        .into(imageView);
            }
        } catch (Exception e) {
            Log.e(TAG, "图片路径404", e);
            // Any exception while building the request falls back to loading the resource
            // directly.
            Picasso.with(context)
                    .load(resId)
                    .fit()
                    .placeholder(resId)
                    .error(resId)
                    .into(imageView);
        }
    }


    public static void loadImageViewHorizontal(Context context, String path, ImageView imageView, int placeholderResId, int errResId) {
        if(!Util.INSTANCE.isNullOrEmpty(path)) {
            RequestCreator request = Picasso.with(context)
                    .load(path)
                    .transform(new RotateTransformation(-90));
            if (placeholderResId != 0) request.placeholder(placeholderResId);
            if (errResId != 0) request.error(errResId);
            request.into(imageView);
        }
    }
    public static void loadImageViewHorizontal(Context context, String path, ImageView imageView, int resId) {
        if(!Util.INSTANCE.isNullOrEmpty(path)) {
            // Unlike the two-id form, only an error image is set, so nothing shows as a
            // placeholder.
            Picasso.with(context)
                    .load(path)
                    .transform(new RotateTransformation(-90))
                    .error(resId)
                    .into(imageView);
        }
    }
}
