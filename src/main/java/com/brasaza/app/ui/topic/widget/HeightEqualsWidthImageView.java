/*
 * Image view that is always as tall as it is wide: after normal measuring it replaces the measured
 * height with the measured width, so the width alone sets the size.
 */
package com.brasaza.app.ui.topic.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class HeightEqualsWidthImageView extends android.support.v7.widget.AppCompatImageView {
    public HeightEqualsWidthImageView(Context context) {
        super(context);
    }

    public HeightEqualsWidthImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightEqualsWidthImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // For example, a measured 300 by 120 becomes 300 by 300, whatever the height spec asked
        // for.
        setMeasuredDimension(width, width);
    }
}
