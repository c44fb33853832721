/*
 * Draws a white circle and two hands for the time passed to setHourAndMinutes. That method stores
 * the time and calls invalidate, so onDraw runs again with the new values.
 */
package com.brasaza.app.social.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small clock face showing when the current photo was taken: the hour and minute hands.
 */
public class ClockView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int hour;
    private int minute;

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void setHourAndMinutes(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is the shorter half-side minus 2 pixels, so the 3-pixel stroke stays inside
        // the view.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 2;
        canvas.drawCircle(cx, cy, r, paint);
        // Angles run clockwise from 12 because x adds sin and y subtracts cos. The hour hand moves
        // 30 degrees per hour plus the minute fraction, and the minute hand 6 degrees per minute.
        // At 15:30 the hour hand sits at (3 + 0.5) * 30 = 105 degrees and the minute hand at 180.
        double hourAngle = Math.toRadians((hour % 12 + minute / 60.0) * 30);
        double minuteAngle = Math.toRadians(minute * 6);
        canvas.drawLine(cx, cy, cx + (float) (Math.sin(hourAngle) * r * 0.5), cy - (float) (Math.cos(hourAngle) * r * 0.5), paint);
        canvas.drawLine(cx, cy, cx + (float) (Math.sin(minuteAngle) * r * 0.8), cy - (float) (Math.cos(minuteAngle) * r * 0.8), paint);
    }
}
