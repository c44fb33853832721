/*
 * Shaped image view forced square: after the shaped view measures normally, the measured height is
 * replaced by the measured width, so width alone sets the size.
 */
package com.brasaza.app.ui.topic.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

public class SquareShapedImageView extends ShapedImageView {

    public SquareShapedImageView(Context context) {
        super(context);
    }

    public SquareShapedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareShapedImageView(Context context, @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a measured 240 by 500 becomes 240 by 240, whatever the height spec asked
        // for.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
