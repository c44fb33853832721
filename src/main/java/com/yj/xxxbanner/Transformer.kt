/*
 * Gathers the page-transformer classes from the transformer package under short names in one
 * singleton. Each entry holds a Class object, not an instance, and its type is bounded by
 * ViewPager.PageTransformer, so only implementations of that interface can be stored. Nothing in
 * this file creates a transformer.
 */
package com.yj.xxxbanner

import android.support.v4.view.ViewPager

import com.yj.xxxbanner.transformer.AccordionTransformer
import com.yj.xxxbanner.transformer.AlphaTransFormer
import com.yj.xxxbanner.transformer.BackgroundToForegroundTransformer
import com.yj.xxxbanner.transformer.CubeInTransformer
import com.yj.xxxbanner.transformer.CubeOutTransformer
import com.yj.xxxbanner.transformer.DefaultTransformer
import com.yj.xxxbanner.transformer.DepthPageTransformer
import com.yj.xxxbanner.transformer.FlipHorizontalTransformer
import com.yj.xxxbanner.transformer.FlipVerticalTransformer
import com.yj.xxxbanner.transformer.ForegroundToBackgroundTransformer
import com.yj.xxxbanner.transformer.RotateDownTransformer
import com.yj.xxxbanner.transformer.RotateUpTransformer
import com.yj.xxxbanner.transformer.ScaleInOutTransformer
import com.yj.xxxbanner.transformer.StackTransformer
import com.yj.xxxbanner.transformer.TabletTransformer
import com.yj.xxxbanner.transformer.ZoomInTransformer
import com.yj.xxxbanner.transformer.ZoomOutSlideTransformer
import com.yj.xxxbanner.transformer.ZoomOutTranformer

/**
 * As a Kotlin object, its fields exist once per process and are set up on first access; each is a
 * var, so reassigning one changes it for every reader.
 */
object Transformer {

    /**
     * Default is only the first entry; nothing in this object applies it on its own.
     */
    var Default: Class<out ViewPager.PageTransformer> = DefaultTransformer::class.java
    var Accordion: Class<out ViewPager.PageTransformer> = AccordionTransformer::class.java
    var BackgroundToForeground: Class<out ViewPager.PageTransformer> =
        BackgroundToForegroundTransformer::class.java
    var ForegroundToBackground: Class<out ViewPager.PageTransformer> =
        ForegroundToBackgroundTransformer::class.java
    var CubeIn: Class<out ViewPager.PageTransformer> = CubeInTransformer::class.java
    var CubeOut: Class<out ViewPager.PageTransformer> = CubeOutTransformer::class.java
    var DepthPage: Class<out ViewPager.PageTransformer> = DepthPageTransformer::class.java
    var FlipHorizontal: Class<out ViewPager.PageTransformer> = FlipHorizontalTransformer::class.java
    var FlipVertical: Class<out ViewPager.PageTransformer> = FlipVerticalTransformer::class.java
    var RotateDown: Class<out ViewPager.PageTransformer> = RotateDownTransformer::class.java
    var RotateUp: Class<out ViewPager.PageTransformer> = RotateUpTransformer::class.java
    var ScaleInOut: Class<out ViewPager.PageTransformer> = ScaleInOutTransformer::class.java
    var Stack: Class<out ViewPager.PageTransformer> = StackTransformer::class.java
    var Tablet: Class<out ViewPager.PageTransformer> = TabletTransformer::class.java
    var ZoomIn: Class<out ViewPager.PageTransformer> = ZoomInTransformer::class.java
    /**
     * ZoomOut points to ZoomOutTranformer, spelled as written, so a changed import must keep that
     * exact spelling.
     */
    var ZoomOut: Class<out ViewPager.PageTransformer> = ZoomOutTranformer::class.java
    var ZoomOutSlide: Class<out ViewPager.PageTransformer> = ZoomOutSlideTransformer::class.java
    /**
     * Alpha points to AlphaTransFormer, whose capitalization differs from the other class names.
     */
    var Alpha: Class<out ViewPager.PageTransformer> = AlphaTransFormer::class.java
}
