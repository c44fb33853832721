/*
 * An ImageView that paints overlays on top of its normal content. When isInvalid is set, it adds a
 * translucent fill and a badge bitmap; when isUsed is set, it adds another translucent fill. Each
 * flag's setter triggers a redraw.
 */
package com.brasaza.app.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView

import com.brasaza.app.R
import com.brasaza.app.util.ScreenUtils

class InvalidImageView : ImageView {
    private var mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Decoded once for each instance, at construction.
     */
    private var mBitmap = BitmapFactory.decodeResource(resources, R.drawable.service_invalid)
    var isInvalid = false
        set(value) {
            field = value
            invalidate()
        }
    var isUsed = false
        set(value) {
            field = value
            invalidate()
        }
    constructor(context: Context) : super(context)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun draw(canvas: Canvas) {
        // The overlays are drawn after super.draw so they cover the image. If both flags are set,
        // the isUsed fill is painted over the badge as well.
        super.draw(canvas)
        if (isInvalid) {
            canvas.drawColor(Color.parseColor("#7F000000"))
            // The badge's top-left corner sits at fixed offsets from the right and bottom edges,
            // using ScreenUtils.dpToPx values for 114 and 130.
            canvas.drawBitmap(mBitmap,
                (width - ScreenUtils.dpToPx(context, 114f)).toFloat(),
                (height - ScreenUtils.dpToPx(context, 130f)).toFloat(), mPaint)
        }
        if (isUsed) {
            canvas.drawColor(Color.parseColor("#85FFFFFF"))
        }

    }
}
