/*
 * Linear layout manager that catches any exception thrown while collecting adjacent prefetch
 * positions and logs it at info level instead of letting it propagate.
 */
package com.brasaza.app.ui.community

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log

class MyLayoutManager(context: Context) : LinearLayoutManager(context){
    /**
     * Only the prefetch step during scrolling is guarded; ordinary layout behaves as in
     * LinearLayoutManager.
     */
    override fun collectAdjacentPrefetchPositions(dx: Int, dy: Int, state: RecyclerView.State?, layoutPrefetchRegistry: LayoutPrefetchRegistry?) {
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry)
        } catch (e: Exception) {   // exceptions thrown while prefetching are only logged
            Log.i("...", "有异常")

        }
    }
}
