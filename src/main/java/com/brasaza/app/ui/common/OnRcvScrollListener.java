package com.brasaza.app.ui.common;

import android.support.v7.widget.RecyclerView;

/**
 * Calls onScrollBottom when a scroll of the RecyclerView comes to rest at the end of its content,
 * for loading the next page.
 */
public abstract class OnRcvScrollListener extends RecyclerView.OnScrollListener implements OnBottomListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
            onScrollBottom();
        }
    }
}
