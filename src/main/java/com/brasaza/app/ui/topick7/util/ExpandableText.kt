package com.brasaza.app.ui.topick7.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.dinuscxj.ellipsize.EllipsizeTextView

private const val MEDIA_MARK = "[图片]"
private const val MEDIA_MARK_COLOR = 0xff1C7FFD.toInt()
private const val DEFAULT_MAX_LINES = 3

/**
 * Shows content in at most upScale lines (the same as maxLines unless given), cut with an ellipsis;
 * a comment with a picture ends with a coloured "[图片]".
 */
fun EllipsizeTextView.setExpandableText(content: String?, media: String? = null, maxLines: Int = DEFAULT_MAX_LINES, upScale: Int = maxLines) {
    val text = content ?: ""
    setExpandableTextWithSuffix(this, if (media.isNullOrBlank()) text else text + MEDIA_MARK, if (media.isNullOrBlank()) "" else MEDIA_MARK, upScale)
}

fun setExpandableText(view: EllipsizeTextView, content: String?, media: String?, maxLines: Int) {
    view.setExpandableText(content, media, maxLines)
}

/**
 * Shows text in at most maxLines lines; its ending suffix (such as "[图片]") is coloured.
 */
fun setExpandableTextWithSuffix(view: EllipsizeTextView, text: String, suffix: String, maxLines: Int) {
    val span = SpannableStringBuilder(text)
    if (suffix.isNotEmpty() && text.endsWith(suffix)) {
        span.setSpan(ForegroundColorSpan(MEDIA_MARK_COLOR), text.length - suffix.length, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    view.maxLines = maxLines
    view.text = span
}
