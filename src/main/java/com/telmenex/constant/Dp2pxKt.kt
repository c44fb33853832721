/*
 * Extension properties that convert between dp and px using the system display density: px and
 * pxFloat multiply, dp divides, and Int results truncate. For example, at density 2.75, 10.px is
 * 27.
 */
@file:JvmName("Dp2pxKt")

package com.telmenex.constant

import android.content.res.Resources

val Int.dp: Int
    get() {
        val scale = Resources.getSystem().displayMetrics.density
        return (this / scale).toInt()
    }

val Int.px: Int
    get() {
        val scale = Resources.getSystem().displayMetrics.density
        return (this * scale).toInt()
    }

val Int.pxFloat: Float
    get() {
        val scale = Resources.getSystem().displayMetrics.density
        return (this * scale)
    }

val Float.pxFloat: Float
    get() {
        val scale = Resources.getSystem().displayMetrics.density
        return (this * scale)
    }
