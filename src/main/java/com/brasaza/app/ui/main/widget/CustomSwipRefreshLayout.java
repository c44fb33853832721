/*
 * Refresh layout that may take over a gesture only when it moves more vertically than
 * horizontally.
 */
package com.brasaza.app.ui.main.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomSwipRefreshLayout extends SwipeRefreshLayout {
    public CustomSwipRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Press position from ACTION_DOWN, compared against every later move or release.
     */
    private float startX,startY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:

                startX = ev.getX();

                startY = ev.getY();

                break;

            case MotionEvent.ACTION_MOVE:

            case MotionEvent.ACTION_UP:
                // Down at (0,0), move to (30,10): dy 10 is not above dx 30, so false keeps the
                // gesture with the child; a tie also counts as horizontal.
                if (Math.abs(ev.getY()-startY) > Math.abs(ev.getX()-startX)) {
                    //竖直方向
                    return super.onInterceptTouchEvent(ev);

                }else {
                    //水平方向
                    return false;

                }

        }

        return super.onInterceptTouchEvent(ev);
    }
}
