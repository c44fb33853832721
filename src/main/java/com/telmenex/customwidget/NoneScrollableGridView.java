package com.telmenex.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the full height of all its rows, for use inside a scrolling parent.
 */
public class NoneScrollableGridView extends GridView {

    public NoneScrollableGridView(Context context) {
        super(context);
    }

    public NoneScrollableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoneScrollableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can hold, with AT_MOST, makes the grid measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
