/*
 * Small extension helpers for view models, contexts, views and numbers.
 */
package com.brasaza.app.util

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup

import kotlin.math.roundToInt

val AndroidViewModel.ctx: Context get() = getApplication<Application>()

/**
 * Loads the font from assets again on every call.
 */
fun Context.getNumberTypeface(): Typeface = Typeface.createFromAsset(assets, "DIN_Alternate_Bold.ttf")

val View.viewBitmap: Bitmap
    get() {        // 利用bitmap生成画布
        // The view must already be measured; a width or height of 0 makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)        // 把view中的内容绘制在画布上
        this.draw(canvas)
        return bitmap
    }

/**
 * Only direct children are changed; GONE also removes them from layout.
 */
fun ViewGroup.hiddeChildren() {
    (0 until childCount).map { getChildAt(it) }.forEach {
        it.visibility = View.GONE
    }
}

fun ViewGroup.shownChildren() {
    (0 until childCount).map { getChildAt(it) }.forEach {
        it.visibility = View.VISIBLE
    }
}

fun Double.round2Int(): Int {
    // NaN maps to 0 because roundToInt throws on it.
    return if (isNaN()) 0 else roundToInt()
}

fun Context.debugToast(message: String) {
}
