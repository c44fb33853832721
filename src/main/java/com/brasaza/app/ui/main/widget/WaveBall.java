/*
 * Draws a round gauge. onDraw paints the whole circle in the background paint, then paints a
 * rectangle rising from the circle's bottom, clipped to that same circle. Each setter stores its
 * number unchecked and calls invalidate, so onDraw does all the range handling.
 */
package com.brasaza.app.ui.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vote ball: a circle filled from the bottom up to value / maxValue of its height.
 */
public class WaveBall extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private float maxValue = 100f;
    private float value = 0f;

    public WaveBall(Context context) {
        this(context, null);
    }

    public WaveBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(0xFFE3E7EE);
        fillPaint.setColor(0xFF1C7FFD);
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The smaller side sets the radius, so the circle fits centred in any aspect ratio.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        // A maxValue of zero or less gives an empty ball; otherwise the share is clamped to 0..1,
        // so value 30 of 100 gives 0.3 and 130 of 100 gives 1.
        float ratio = maxValue <= 0 ? 0 : Math.max(0f, Math.min(1f, value / maxValue));
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        // The top edge rises from the circle's bottom by 2 * radius * ratio: in a 200x100 view,
        // radius and cy are both 50, so ratio 0.3 fills from y 70 to 100.
        canvas.drawRect(0, cy + radius - 2 * radius * ratio, getWidth(), cy + radius, fillPaint);
        canvas.restore();
    }
}
