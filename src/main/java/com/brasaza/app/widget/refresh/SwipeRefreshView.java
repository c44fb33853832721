package com.brasaza.app.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container for one content view (the child given in the layout). Pulling the
 * content down while it is scrolled to its top reveals a DefRefreshView above it; releasing once
 * the whole refresh view shows starts a refresh and calls the OnRefreshListener. The refresh view
 * stays open until setRefreshing(false).
 */
public class SwipeRefreshView extends FrameLayout {

    public enum SwipeDirect {
        TOP
    }

    /**
     * The content moves half as far as the finger.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final long ANIMATION_DURATION = 200;

    private final RefreshActionView topRefreshView;
    private final int touchSlop;
    private View target;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private boolean dragging;
    private float downX;
    private float downY;
    private float offset;
    private ValueAnimator animator;

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        DefRefreshView refreshView = new DefRefreshView(context, null);
        topRefreshView = refreshView;
        // Added first, so the content from the layout is drawn over it.
        addView(refreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public RefreshActionView getTopRefreshView() {
        return topRefreshView;
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void onRefresh(SwipeRefreshLayout.OnRefreshListener listener) {
        setOnRefreshListener(listener);
    }

    /**
     * Passes the first colours to the refresh view.
     */
    public void setColorSchemeColors(int... colors) {
        if (colors.length > 0 && topRefreshView instanceof DefRefreshView) {
            ((DefRefreshView) topRefreshView).setProgressColorSchemeColors(colors[0],
                    colors[Math.min(1, colors.length - 1)], colors[Math.min(2, colors.length - 1)]);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Shows or hides the refreshing state without calling the listener.
     */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            topRefreshView.onRefreshStart();
            animateTo(getMaxDist());
        } else {
            topRefreshView.onRefreshFinish();
            animateTo(0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != topRefreshView) {
                target = getChildAt(i);
                break;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refreshing may have been set before the refresh view had a height.
        if (animator == null || !animator.isRunning()) {
            moveTo(refreshing ? getMaxDist() : offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canStartDrag()) {
                    float dy = ev.getY() - downY;
                    if (dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
                        // The pull is measured from the point where it was recognised.
                        downY += touchSlop;
                        dragging = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canStartDrag() && ev.getY() - downY > touchSlop) {
                    downY += touchSlop;
                    dragging = true;
                }
                if (dragging) {
                    moveTo(Math.max(0, (ev.getY() - downY) * DRAG_RATE));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int maxDist = getMaxDist();
                    if (maxDist > 0 && offset >= maxDist) {
                        refreshing = true;
                        topRefreshView.onRefreshStart();
                        animateTo(maxDist);
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    } else {
                        animateTo(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean canStartDrag() {
        return isEnabled() && !refreshing && target != null && !target.canScrollVertically(-1);
    }

    private int getMaxDist() {
        return topRefreshView.getSwipeMaxDist();
    }

    /**
     * Shifts the content down by the given distance and the refresh view with it, so that the
     * refresh view's bottom edge follows the content's top edge.
     */
    private void moveTo(float distance) {
        offset = distance;
        if (target != null) {
            target.setTranslationY(distance);
        }
        ((View) topRefreshView).setTranslationY(distance - ((View) topRefreshView).getHeight());
        int maxDist = getMaxDist();
        topRefreshView.onSwipe(SwipeDirect.TOP, maxDist > 0 ? distance / maxDist : 0);
    }

    private void animateTo(float distance) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, distance);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
