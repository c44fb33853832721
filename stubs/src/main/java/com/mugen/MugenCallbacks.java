// Replaces MugenCallbacks of Mugen (com.mugen), which no registry serves. Written from this app's
// callers.
package com.mugen;

/** What a load-more attacher asks the list's owner. */
public interface MugenCallbacks {
    /** The list has scrolled near its end: load the next page. */
    void onLoadMore();

    boolean isLoading();

    boolean hasLoadedAllItems();
}
