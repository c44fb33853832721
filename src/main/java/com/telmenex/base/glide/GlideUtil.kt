package com.telmenex.base.glide

import android.content.Context
import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

object GlideUtil {

    /**
     * drawable is shown while loading and when the url is null or fails; 0 shows nothing.
     */
    fun loadPicture(imageView: ImageView, url: String?, @DrawableRes drawable: Int = 0) {
        Glide.with(imageView)
                .load(url)
                .apply(RequestOptions().placeholder(drawable).error(drawable))
                .into(imageView)
    }

    /**
     * radius is in pixels, e.g. SystemUtil.dip2px(context, 5f).
     */
    fun loadRoundPicture(imageView: ImageView, url: String?, radius: Number, @DrawableRes drawable: Int) {
        Glide.with(imageView)
                .load(url)
                .apply(RequestOptions().transform(GlideRoundTransform(radius.toFloat())).placeholder(drawable).error(drawable))
                .into(imageView)
    }

    fun clearLoad(context: Context, imageView: ImageView) {
        Glide.with(context).clear(imageView)
    }
}
