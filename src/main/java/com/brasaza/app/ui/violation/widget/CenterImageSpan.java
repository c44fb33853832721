/*
 * Draws the span's drawable at x, lifted from the line's bottom edge by the drawable's bounds
 * bottom plus half the font descent.
 */
package com.brasaza.app.ui.violation.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Drawable b) {
        super(b, ALIGN_BOTTOM);
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Top offset for the drawable: bottom 100, drawable bounds bottom 40 and descent 10 give
        // 100 - 40 - 5 = 55.
        int transY = bottom - b.getBounds().bottom - ((fm.descent) / 2);

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
