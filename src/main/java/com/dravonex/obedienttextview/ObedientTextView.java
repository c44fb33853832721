/*
 * Keeps the view's width no larger than its text needs: after the normal measure it measures again
 * with the offered width as an upper limit, and keeps that narrower result.
 */
package com.dravonex.obedienttextview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

public class ObedientTextView extends AppCompatTextView {

    public ObedientTextView(Context context) {
        super(context);
    }

    public ObedientTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ObedientTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w1 = getMeasuredWidth();
        // UNSPECIFIED with size 0 (as a horizontal scroll container gives) sets no width to obey.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED && View.MeasureSpec.getSize(widthMeasureSpec) == 0) {
            return;
        }
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.AT_MOST), heightMeasureSpec);
        int w2 = getMeasuredWidth();

        // Example: an exact 300 px spec gives w1 = 300, and the AT_MOST pass gives, say, 120 for
        // short text, which is kept; had that pass come out wider than w1, the first measure is
        // restored.
        if (w2 > w1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
