/*
 * Draws text with an optional outline. When a stroke width above zero is set and the text has been
 * laid out, onDraw first paints the text layout in stroke style with that width and colour. It
 * then lets the TextView draw the text normally on top. The shadow is the TextView's own shadow
 * layer, set through setShadowLayer.
 */
package com.brasaza.app.ui.oil.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * A TextView that can outline its text (setStroke) and cast a shadow behind it (addOuterShadow).
 */
public class MagicTextView extends AppCompatTextView {
    private float strokeWidth;
    private int strokeColor;

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A width of zero or less turns the outline off; invalidate redraws with the new values.
     */
    public void setStroke(float width, int color) {
        strokeWidth = width;
        strokeColor = color;
        invalidate();
    }

    public void addOuterShadow(float radius, float dx, float dy, int color) {
        setShadowLayer(radius, dx, dy, color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (strokeWidth > 0 && layout != null) {
            // the outline first, then the text over it
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.save();
            // Moves the canvas to the text's origin inside the padding, where TextView places its
            // layout, so the outline lines up with the glyphs.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // Restores the fill style before the normal drawing, which reuses this same paint.
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
