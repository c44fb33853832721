/*
 * Draws the whole ring in onDraw from the current field values, centred in the largest square that
 * fits inside the view's padding; every setter stores its value and calls invalidate so that the
 * next draw uses it. The inner fill, the rim, the bar and the two contours are painted in that
 * order, each over the earlier ones, and the contours are drawn only when contourSize is above
 * zero.
 */
package com.telmenex.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress ring. A rim circle is drawn in full and the bar over it from the top,
 * clockwise, for progress degrees (0 to 360). The inside of the ring is filled with the circle
 * colour, and thin contour circles edge the ring, outerPadding inside the view's bounds.
 */
public class ProgressWheel extends View {

    private int barColor = 0xAA000000;
    private int barWidth = 20;
    private int rimColor = 0xAADDDDDD;
    private int rimWidth = 20;
    private int circleColor = 0x00000000;
    private int contourColor = 0xAA000000;
    private float contourSize = 0;
    private int outerPadding = 0;
    private int progress = 0;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // For a 300 by 200 content area, size is 200 and left moves 50 in, so the square is
        // centred horizontally.
        float size = Math.min(width, height);
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        // The wider of bar and rim sets the ring's space, so a narrower stroke stays centred on
        // the same line.
        float ringWidth = Math.max(barWidth, rimWidth);
        // The ring's centre line lies outerPadding, a contour and half a ring width inside the
        // square.
        float inset = outerPadding + contourSize + ringWidth / 2f;

        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(circleColor);
        // With a 200 square, widths of 20 and no padding or contour, inset is 10 and bounds run
        // from 10 to 190; a 20 stroke on that oval covers 0 to 20 in from each edge.
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        // The fill reaches the ring's centre line, and the strokes drawn next cover its edge.
        canvas.drawOval(bounds, circlePaint);

        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(rimColor);
        rimPaint.setStrokeWidth(rimWidth);
        canvas.drawOval(bounds, rimPaint);

        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(barColor);
        barPaint.setStrokeWidth(barWidth);
        // Start angle -90 is the top of the oval and positive sweeps run clockwise, so a progress
        // of 90 fills the top right quarter.
        canvas.drawArc(bounds, -90, progress, false, barPaint);

        if (contourSize > 0) {
            contourPaint.setStyle(Paint.Style.STROKE);
            contourPaint.setColor(contourColor);
            contourPaint.setStrokeWidth(contourSize);
            // With outerPadding 4, contourSize 2 and widths of 20, the outer contour is centred at
            // 5 and covers 4 to 6; inset is 16, so the ring covers 6 to 26, and the inner contour,
            // centred at 27, covers 26 to 28.
            float outer = outerPadding + contourSize / 2f;
            canvas.drawOval(new RectF(left + outer, top + outer, left + size - outer, top + size - outer), contourPaint);
            float inner = inset + ringWidth / 2f + contourSize / 2f;
            canvas.drawOval(new RectF(left + inner, top + inner, left + size - inner, top + size - inner), contourPaint);
        }
    }

    /**
     * Sets the bar's length in degrees, 0 to 360.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        invalidate();
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        invalidate();
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
        invalidate();
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
        invalidate();
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setContourColor(int contourColor) {
        this.contourColor = contourColor;
        invalidate();
    }

    public void setContourSize(float contourSize) {
        this.contourSize = contourSize;
        invalidate();
    }

    public void setOuterPadding(int outerPadding) {
        this.outerPadding = outerPadding;
        invalidate();
    }
}
