/*
 * Builds a view for every adapter item once, in rebuildItems, and stacks them in itemsLayout;
 * scrolling never recycles rows and only changes the layout's translation. The wheel is
 * visibleItems times the first row's height, and every row is taken to be that high. Drags feed
 * pixel deltas straight into doScroll, while a fling or the snap back to a whole row runs the
 * Scroller, and computeScroll turns its steps into the same doScroll calls. isScrollingPerformed
 * spans the whole scroll, and isJustifying tells computeScroll whether a finished Scroller run was
 * the fling or the snap.
 */
package com.telmenex.customwidget.wheel.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.telmenex.customwidget.wheel.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel. It shows visibleItems rows of the adapter with the current item in the middle
 * row; dragging or flinging moves the current item, and the wheel always settles on a whole row.
 * Every change of the current item is reported to the changing listeners, and the start and end
 * of a scroll to the scrolling listeners.
 */
public class WheelView extends ViewGroup {

    /**
     * Milliseconds the snap back to a whole row takes.
     */
    private static final int SCROLLING_DURATION = 400;

    private int currentItem = 0;
    private int visibleItems = 5;

    private WheelViewAdapter viewAdapter;
    /**
     * Holds one view per adapter item, stacked from the top; it is moved with a translation so
     * that the current item sits in the middle row.
     */
    private LinearLayout itemsLayout;

    private GestureDetector gestureDetector;
    private Scroller scroller;
    private int lastScrollY;
    private float lastTouchedY;
    private boolean isScrollingPerformed;
    private boolean isJustifying;
    /**
     * Distance in pixels the items are moved away from their resting place; positive is down.
     */
    private int scrollingOffset;

    private final Paint centerLinePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();

    /**
     * Any change or invalidation of the adapter's data rebuilds every row from scratch.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling may travel at most the height of all rows either way, and doScroll
                // still holds the wheel at its ends.
                int max = getItemHeight() * getItemsCount();
                lastScrollY = 0;
                isJustifying = false;
                // The velocity is negated because computeScroll passes lastScrollY - currY to
                // doScroll: a downward fling makes currY fall, so the deltas are positive and the
                // wheel moves to earlier items, as a downward drag does.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -max, max);
                startScrolling();
                invalidate();
                return true;
            }
        });
        // With long press on, a press held still before moving would keep GestureDetector from
        // reporting the fling.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        centerLinePaint.setColor(0xFFD0D0D0);
        centerLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            // The old adapter stops triggering rebuilds once it is replaced.
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Indexes outside the adapter's range are moved to the nearest item.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // With 10 items, index 15 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(count - 1, index));
        // Any partial scroll is dropped even when the index is unchanged, so the item snaps into
        // the middle row.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        updateItemsPosition();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        if (itemsLayout != null && itemsLayout.getChildCount() > 0) {
            // This is 0 before the first measure or when there are no rows, which doScroll and
            // dispatchDraw check for.
            return itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        return 0;
    }

    private void rebuildItems() {
        removeAllViews();
        itemsLayout = new LinearLayout(getContext());
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            // A null convertView makes the adapter build a fresh row for each index.
            View item = viewAdapter.getItem(i, null, itemsLayout);
            if (item != null) {
                itemsLayout.addView(item);
            }
        }
        addView(itemsLayout);
        // Keeps the current item within the new data's range; this clamp does not notify the
        // changing listeners.
        currentItem = count == 0 ? 0 : Math.min(currentItem, count - 1);
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (itemsLayout != null) {
            int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            // Rows are measured at their natural height and, unless the width is unspecified, at
            // exactly the wheel's width.
            itemsLayout.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (widthMode == MeasureSpec.UNSPECIFIED) {
                width = itemsLayout.getMeasuredWidth();
            }
        }
        // With rows 40 high, 5 visible items and no padding, the wheel asks for 200 pixels;
        // resolveSize then fits that to the parent's spec.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (itemsLayout != null) {
            // The layout is as tall as all the rows together, usually taller than the wheel, and
            // its translation picks the visible part.
            itemsLayout.layout(0, 0, r - l, itemsLayout.getMeasuredHeight());
        }
        updateItemsPosition();
    }

    /**
     * Moves the items so that the current one fills the middle row, shifted by scrollingOffset.
     */
    private void updateItemsPosition() {
        if (itemsLayout == null) {
            return;
        }
        int itemHeight = getItemHeight();
        // With a wheel 200 high, rows 40 high and currentItem 3, top is 80 - 120 = -40, which puts
        // row 3 at 80 to 120, the middle of five rows.
        int top = (getHeight() - itemHeight) / 2 - currentItem * itemHeight + scrollingOffset;
        itemsLayout.setTranslationY(top);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int itemHeight = getItemHeight();
        if (itemHeight > 0) {
            // Lines above and below the middle row mark the selected item.
            int top = (getHeight() - itemHeight) / 2;
            canvas.drawLine(0, top, getWidth(), top, centerLinePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, centerLinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are still consumed, so a disabled or empty wheel does not pass touches on.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchedY = event.getY();
                // Touching stops a running fling or snap, so the finger takes over at the current
                // position.
                scroller.forceFinished(true);
                isJustifying = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while the wheel is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastTouchedY);
                if (delta != 0) {
                    startScrolling();
                    doScroll(delta);
                    lastTouchedY = event.getY();
                }
                break;
        }
        // onFling returns true, so a release that ends in a fling leaves the snap to
        // computeScroll; any other release or cancel snaps at once.
        if (!gestureDetector.onTouchEvent(event)
                && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    /**
     * Adds delta pixels to the offset; each whole row passed moves the current item by one. Moving
     * down (a positive delta) goes to earlier items. The offset is held to half a row past either
     * end.
     */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        if (itemHeight == 0 || count == 0) {
            return;
        }
        scrollingOffset += delta;
        // With rows 40 high, currentItem 5 and an offset of 0, a delta of 50 gives an offset of 50
        // and rows of 1, so position is 4 and the offset drops to 10.
        int rows = Math.round((float) scrollingOffset / itemHeight);
        int position = Math.max(0, Math.min(count - 1, currentItem - rows));
        scrollingOffset -= (currentItem - position) * itemHeight;
        int limit = itemHeight / 2;
        // At the first item, an offset of 30 with rows 40 high rounds to a row that does not
        // exist, so the item stays 0 and the offset is cut to 20.
        if (position == 0 && scrollingOffset > limit) {
            scrollingOffset = limit;
        } else if (position == count - 1 && scrollingOffset < -limit) {
            scrollingOffset = -limit;
        }
        if (position != currentItem) {
            int old = currentItem;
            currentItem = position;
            notifyChangingListeners(old, currentItem);
        }
        updateItemsPosition();
    }

    @Override
    public void computeScroll() {
        if (!isScrollingPerformed) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            // Each step hands doScroll only the change since the last step, which is why
            // lastScrollY is reset to 0 before each Scroller run.
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            postInvalidate();
        } else if (!isJustifying) {
            justify();
        } else {
            finishScrolling();
        }
    }

    /**
     * Scrolls back to the nearest whole row, or ends the scroll when already there.
     */
    private void justify() {
        if (scrollingOffset != 0) {
            startScrolling();
            isJustifying = true;
            lastScrollY = 0;
            // The Scroller runs from 0 to scrollingOffset and computeScroll applies the negated
            // steps, so an offset of 10 is brought back by deltas that sum to -10.
            scroller.startScroll(0, 0, 0, scrollingOffset, SCROLLING_DURATION);
            invalidate();
        } else {
            finishScrolling();
        }
    }

    private void startScrolling() {
        // Listeners hear the start once per scroll, however many times this is called.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        isJustifying = false;
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }
}
