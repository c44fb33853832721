/*
 * Builds styled text and joins or measures strings. The span helpers wrap a string in a
 * SpannableString and apply color, click and underline spans over computed index ranges. The merge
 * overloads join array elements with a divider, and the byte-length helper measures a string in
 * GBK encoding. Each function keeps no state and works independently of the others.
 */
package com.telmenex.constant

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan

import java.nio.charset.Charset

object StringUtil {
    /**
     * [str]空和null判断
     */
    @JvmStatic
    fun isEmpty(str: String?): Boolean {
        return str == null || str.length <= 0
    }

    /**
     * [getSpannableString]将奖票[lotteryNum]中包含的奖号[num]设置文字颜色
     */
    fun getSpannableString(lotteryNum: String, num: String): SpannableString {
        var spannableString = SpannableString(num)
        val color = Color.parseColor("#E26062")

        // Tries the whole number first. Next it tries the number without its last character and
        // colors indices 0 to length-1, then the number without its first character and colors 1
        // to length. For lotteryNum 12345 and num 3456, the whole number is absent but 345
        // matches, so the first three characters are colored.
        if (lotteryNum.contains(num)) {
            spannableString.setSpan(ForegroundColorSpan(color),
                    0, num.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (lotteryNum.contains(num.substring(0, num.length - 1))) {
            spannableString.setSpan(ForegroundColorSpan(color),
                    0, num.length - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (lotteryNum.contains(num.substring(1, num.length))) {
            spannableString.setSpan(ForegroundColorSpan(color),
                    1, num.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }

    /**
     * 设置[str]指定[start]至[end]的为可点击的[clickableSpan]，文字样式为[color]和是否需要下划线[isNeedUnderLine]

     * @param str 需要设置的为可点击文字的文本
     * @param color 被设置的字符的颜色
     * @param isNeedUnderLine 被设置的文字是否需要下划线
     * @param start  要设置可点击的开始位置
     * @param end  设置可点击的字符的结束位置
     * @param clickableSpan 点击事件
     */
    fun getCanClickSpannableString(
        str: String,
        color: Int,
        isNeedUnderLine: Boolean,
        start: Int,
        end: Int,
        clickableSpan: ClickableSpan
    ): SpannableString? {
        var start = start
        // A negative start is clamped to 0, but an end past the string makes the method return
        // null rather than clamping it.
        if (start < 0) {
            start = 0
        }
        if (end > str.length) {
            return null
        }
        val spanableInfo = SpannableString(str)
        spanableInfo.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanableInfo.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (!isNeedUnderLine) {
            // ClickableSpan's default drawing underlines its text. This span sets isUnderlineText
            // to false over the same range to remove that underline when none is wanted.
            spanableInfo.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)//字体下划线
        }
        return spanableInfo
    }

    /**
     * JvmOverloads gives Java callers a version without the divider that uses a comma. A null or
     * empty array gives an empty string, and ["a","b"] gives a,b.
     */
    @JvmOverloads
    fun merge(conditions: Array<String>?, divider: String = ","): String {
        if (conditions == null || conditions.isEmpty()) {
            return ""
        }

        val builder = StringBuilder()
        for (i in conditions.indices) {
            if (i > 0) {
                builder.append(divider)
            }

            builder.append(conditions[i])
        }

        return builder.toString()
    }

    /**
     * Performs the same join for arbitrary objects, converting each element with toString. Here
     * the divider has no default.
     */
    fun merge(conditions: Array<Any>?, divider: String): String {
        if (conditions == null || conditions.isEmpty()) {
            return ""
        }

        val builder = StringBuilder()
        for (i in conditions.indices) {
            if (i > 0) {
                builder.append(divider)
            }

            builder.append(conditions[i].toString())
        }

        return builder.toString()
    }

    /**
     * @param str: 需要计算长度的字符串
     * @desc: 获取字符串长度（支持中英文混合,使用GBK码表），结果单位是字节数
     */
    fun getStringBytesLength(str: String): Int {
        // In GBK, ASCII characters take one byte and Chinese characters take two, so two letters
        // plus one Chinese character measure 4.
        return str.toByteArray(Charset.forName("gbk")).size
    }
}
