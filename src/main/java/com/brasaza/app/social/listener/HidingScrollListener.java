/*
 * Reports every vertical move through onMoved. Movement is added up only in the direction that
 * would flip the bar, and onHide or onShow is called once the sum passes the touch slop, which
 * then restarts the count.
 */
package com.brasaza.app.social.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewConfiguration;

/** Tells how far the list moved and, past the touch slop, whether a title bar should hide (scrolling down) or show. */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private final int threshold;
    private int scrolled = 0;
    private boolean visible = true;

    public HidingScrollListener(Context context) {
        threshold = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        onMoved(dy);
        // The sum is checked before this event's dy is added. With a slop of 8 and moves of 5, 5,
        // 5, onHide fires on the third event, when the sum of 10 is first seen.
        if (visible && scrolled > threshold) {
            onHide();
            visible = false;
            scrolled = 0;
        } else if (!visible && scrolled < -threshold) {
            onShow();
            visible = true;
            scrolled = 0;
        }
        if ((visible && dy > 0) || (!visible && dy < 0)) scrolled += dy;
    }

    public abstract void onMoved(int distance);

    public abstract void onShow();

    public abstract void onHide();
}
