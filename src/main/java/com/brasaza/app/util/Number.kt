/*
 * Formats numbers for display. Counts of 10000 or more become tens of thousands with a w suffix,
 * and floats get at most two decimals or none.
 */
package com.brasaza.app.util

import java.text.DecimalFormat

/**
 * 格式化点赞数
 */
fun Int.countFormat(): String {
    return if (this < 10000) {
        this.toString()
    } else {
        // Integer division truncates first, so 12345 gives 12 and then 1.2 tens of thousands.
        val thousands = this / 1000
        val tenThousands = thousands / 10.0f
        NumberUtil.f2d1(tenThousands) + "w"
    }
}


fun Float.f2d2(): String {
    return DecimalFormat("0.##").format(this)
}

/**
 * 格式化为整数
 */
fun Float.f2d0(): String{
    return DecimalFormat("0").format(this)
}
