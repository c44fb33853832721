/*
 * Adds extension functions on Glide's RequestBuilder. Each one wraps a single RequestOptions
 * setting (placeholder, error drawable, circle crop or rounded corners), applies it and returns
 * the builder so calls can chain. The JvmName lets Java call them as static methods of GlideKt.
 */
@file:JvmName("GlideKt")

package com.telmenex.base.util

import android.support.annotation.DrawableRes
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.telmenex.base.glide.GlideRoundTransform
import com.telmenex.constant.pxFloat

fun <TranscodeType> RequestBuilder<TranscodeType>.placeholder(@DrawableRes resourceId: Int): RequestBuilder<TranscodeType> {
    return this.apply(RequestOptions().placeholder(resourceId))
}

fun <TranscodeType> RequestBuilder<TranscodeType>.error(@DrawableRes resourceId: Int): RequestBuilder<TranscodeType> {
    return this.apply(RequestOptions().error(resourceId))
}

fun <TranscodeType> RequestBuilder<TranscodeType>.circleCrop(): RequestBuilder<TranscodeType> {
    return  this.apply(RequestOptions.circleCropTransform())
}


/**
 * The dp radius is turned into pixels with pxFloat before it reaches GlideRoundTransform; for
 * example, 8 at density 2.0 becomes 16f.
 */
fun <TranscodeType> RequestBuilder<TranscodeType>.round(dp: Int): RequestBuilder<TranscodeType> {
    return  this.apply(RequestOptions().transform(GlideRoundTransform(dp.pxFloat)))
}
