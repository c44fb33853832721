/*
 * Cuts long text to maxLineCount lines and ends the last kept line with ellipsizeText. Full text
 * must come in through setAllText, which stores it in mText. onMeasure lays out mText at the
 * content width, truncates it when there are too many lines, and sizes the height from the kept
 * lines only.
 */
package com.brasaza.app.widget

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.AppCompatTextView
import android.text.Layout
import android.text.StaticLayout
import android.util.AttributeSet

/**
 * 较长文字截取显示
 */
class OmitTextView : AppCompatTextView {

    var mText:String? = ""

    var maxLineCount = 1

    var ellipsizeText = "...》"

    constructor(context: Context) : super(context)

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes)

    constructor(context: Context, attributes: AttributeSet, defStyleAttr: Int) : super(context, attributes, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (mText.isNullOrEmpty()) {
            setMeasuredDimension(measuredWidth, measuredHeight)
            return
        }
        // Lays out the full text at the width left after padding, using the same paint, to find
        // where each line breaks.
        var staticLayout = StaticLayout(mText, paint, measuredWidth - paddingLeft - paddingRight, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true)
        var lineCount = staticLayout.lineCount
        if (lineCount > maxLineCount) {
            lineCount = maxLineCount
            var maxMeasureWidth = paint.measureText(ellipsizeText)
            var lineStart = staticLayout.getLineStart(maxLineCount - 1)
            var lineEnd = staticLayout.getLineEnd(maxLineCount - 1)
            val maxLineText = mText!!.substring(lineStart, lineEnd)
            var end = 0
            // Scans backwards until the tail of the last kept line is at least as wide as the
            // ellipsis. For example, if the ellipsis is as wide as the last three characters of
            // "abcdefgh", end becomes 5 and "abcde" is kept. If no tail reaches that width, end
            // stays 0 and the whole line is replaced.
            for (i: Int in maxLineText.length - 1 downTo 0) {
                val text = maxLineText.substring(i, maxLineText.length)
                val measureText = paint.measureText(text)
                if (measureText >= maxMeasureWidth) {
                    end = i
                    break
                }
            }
            setText(mText!!.substring(0, lineStart) + maxLineText.substring(0, end) + ellipsizeText)
        }
        var height: Int = 0
        for (i: Int in 0 until lineCount) {
            val lineBounds = Rect()
            staticLayout.getLineBounds(i, lineBounds)
            height += lineBounds.height()
        }
        // Height is the sum of the kept line heights, scaled by the line spacing multiplier, plus
        // vertical padding.
        setMeasuredDimension(measuredWidth, (paddingTop + paddingBottom + height * lineSpacingMultiplier).toInt())
    }

    fun setAllText(text: String) {
        this.mText = text
        setText(text)
    }
}
