/*
 * Text view that checks its text width after each draw and shrinks the pixel text size when the
 * text is too wide. A scratch Paint copies the view's paint to measure the text bounds. The new
 * size is applied through setTextSize. Because a size change redraws the view, it shrinks one
 * pixel per pass until the text fits or a 10dp floor stops it.
 */
package com.brasaza.app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

import com.telmenex.constant.SystemUtil

class AutoSizeTextView(context: Context, attrs: AttributeSet) : TextView(context, attrs) {

    private var testPaint: Paint? = null

    private var cTextSize: Float = 0f

    // Shrinks the text size by one pixel when the text overflows the available width, but not below 10dp.
    private fun refitText(text: String, textWidth: Int) {
        if (textWidth >= 0) {
            testPaint = Paint()
            testPaint!!.set(this.paint)
            val availableWidth = textWidth - this.paddingLeft - this.paddingRight
            val bounds = Rect()
            testPaint!!.getTextBounds(text, 0, text.length, bounds)
            val textWidth = bounds.width()

            cTextSize = this.textSize
            // Example: at a size of 40px, with text 300px wide and 280px available, the size
            // becomes 39px.
            if (textWidth > availableWidth) {
                cTextSize--
                if (cTextSize <= SystemUtil.dip2px(context, 10f)) {
                    return
                }
            }
            testPaint!!.textSize = cTextSize
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, cTextSize)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The view width is passed as the outer width, and the padding is subtracted inside
        // refitText.
        refitText(text.toString(), this.width)
    }
}
