// Replaces BaseAttacher of Mugen (com.mugen), which no registry serves. Written from this app's
// callers: only the members they use.
package com.mugen.attachers;

import com.mugen.MugenCallbacks;

/**
 * Watches a scrolling list and calls {@link MugenCallbacks#onLoadMore()} when the last visible
 * item is within the load-more offset of the end, unless loading is off, a load is running or
 * everything has been loaded.
 */
public abstract class BaseAttacher {

    protected final MugenCallbacks callbacks;
    protected int loadMoreOffset = 0;
    protected boolean loadMoreEnabled = true;

    protected BaseAttacher(MugenCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Starts watching the list. */
    public abstract BaseAttacher start();

    /** How many items before the end the next page is asked for. */
    public BaseAttacher setLoadMoreOffset(int loadMoreOffset) {
        this.loadMoreOffset = loadMoreOffset;
        return this;
    }

    public BaseAttacher setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        return this;
    }

    /** Asks for the next page if the last visible position is near enough to the end. */
    protected void onScrolledTo(int lastVisiblePosition, int itemCount) {
        if (!loadMoreEnabled || callbacks.isLoading() || callbacks.hasLoadedAllItems()) {
            return;
        }
        if (itemCount > 0 && lastVisiblePosition >= itemCount - 1 - loadMoreOffset) {
            callbacks.onLoadMore();
        }
    }
}
