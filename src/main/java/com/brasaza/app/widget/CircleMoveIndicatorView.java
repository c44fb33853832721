/*
 * Dots are drawn from the pager adapter's count and from currentPosition plus offset, which the
 * page-change listener updates and then invalidates on each scroll frame. onDraw lays the dots
 * along one axis chosen by orientation, centred in the view, and draws the moving dot last so it
 * covers the grey ones. setViewPager only swaps the pager and takes the listener off the old one;
 * nothing follows the new pager until start adds the listener.
 */
package com.brasaza.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator for a ViewPager: one grey dot per page and a blue dot that slides along with the
 * page scroll. Set the sizes, then setViewPager and start.
 */
public class CircleMoveIndicatorView extends View {

    /**
     * Any orientation value other than HORIZONTAL is drawn vertically by onDraw and drawDot.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint movingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Defaults in pixels: radius 4 and space 10 give 18 between dot centres.
     */
    private int radius = 4;
    private int space = 10;
    private int orientation = HORIZONTAL;
    private int currentPosition;
    private float offset;
    private ViewPager viewPager;

    /**
     * Only scroll events are used: page 1 at offset 0.5 puts the moving dot halfway between the
     * second and third dots.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            offset = positionOffset;
            invalidate();
        }
    };

    public CircleMoveIndicatorView(Context context) {
        this(context, null);
    }

    public CircleMoveIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.parseColor("#FFDEDFE3"));
        movingPaint.setColor(Color.parseColor("#FF326ADE"));
    }

    /**
     * @param radius dot radius in pixels
     */
    public void setCircleRadioSize(int radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * @param space gap between two dots in pixels
     */
    public void setCircleSpace(int space) {
        this.space = space;
        invalidate();
    }

    /**
     * @param orientation HORIZONTAL (0) or VERTICAL (1)
     */
    public void setOrientationStyle(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        offset = 0;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // Without this the old pager would keep moving this indicator.
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
    }

    /**
     * Starts following the pager's scrolling from its current page.
     */
    public void start() {
        if (viewPager == null) {
            return;
        }
        // Removing first keeps repeated start calls from registering the listener twice.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Places the dot on the current page at once, without waiting for a scroll event.
        setCurrentPosition(viewPager.getCurrentItem());
    }

    private int getCount() {
        // No pager or no adapter counts as zero pages, and onDraw then draws nothing.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = 2 * radius + space;
        // Example: 3 dots with radius 4 and space 10 give a length of 44; in a view 100 wide,
        // start is 50 - 22 + 4 = 32, so the centres are 32, 50 and 68.
        float length = count * 2 * radius + (count - 1) * space;
        // The row of dots is centred in the view.
        float start = (orientation == HORIZONTAL ? getWidth() : getHeight()) / 2f - length / 2f + radius;
        float cross = (orientation == HORIZONTAL ? getHeight() : getWidth()) / 2f;
        for (int i = 0; i < count; i++) {
            drawDot(canvas, start + i * step, cross, dotPaint);
        }
        drawDot(canvas, start + (currentPosition + offset) * step, cross, movingPaint);
    }

    private void drawDot(Canvas canvas, float along, float cross, Paint paint) {
        // Vertical drawing swaps the coordinates, so along becomes y and cross becomes x.
        if (orientation == HORIZONTAL) {
            canvas.drawCircle(along, cross, radius, paint);
        } else {
            canvas.drawCircle(cross, along, radius, paint);
        }
    }
}
