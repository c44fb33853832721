// Replaces Mugen (com.mugen), which no registry serves. Written from this app's callers: only the
// members they use.
package com.mugen;

import android.support.v7.widget.RecyclerView;

import com.mugen.attachers.BaseAttacher;
import com.mugen.attachers.RecyclerViewAttacher;

/** Load-more on scroll for a RecyclerView. */
public class Mugen {

    /** An attacher for this list; it watches the list once {@link BaseAttacher#start()} is called. */
    public static BaseAttacher with(RecyclerView recyclerView, MugenCallbacks callbacks) {
        return new RecyclerViewAttacher(recyclerView, callbacks);
    }
}
