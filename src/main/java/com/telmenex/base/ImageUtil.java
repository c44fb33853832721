package com.telmenex.base;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.telmenex.base.picasso.PicassoUtil;
import com.telmenex.constant.Util;

public class ImageUtil {

    /**
     * An empty path loads nothing, so the view keeps what it shows.
     */
    public static void show(ImageView imageView, String path) {
        if (!Util.INSTANCE.isNullOrEmpty(path)) {
            Picasso.with(imageView.getContext()).load(path).into(imageView);
        }
    }

    /**
     * holderResId is shown while loading, on failure and for an empty path.
     */
    public static void show(ImageView imageView, int holderResId, String path) {
        PicassoUtil.loadImageView(imageView.getContext(), path, imageView, holderResId);
    }
}
