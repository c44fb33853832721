// Replaces RecyclerViewAttacher of Mugen (com.mugen), which no registry serves.
package com.mugen.attachers;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.mugen.MugenCallbacks;

/** A {@link BaseAttacher} for a RecyclerView with a linear, grid or staggered layout manager. */
public class RecyclerViewAttacher extends BaseAttacher {

    private final RecyclerView recyclerView;
    private boolean started;

    public RecyclerViewAttacher(RecyclerView recyclerView, MugenCallbacks callbacks) {
        super(callbacks);
        this.recyclerView = recyclerView;
    }

    @Override
    public BaseAttacher start() {
        if (started) {
            return this;
        }
        started = true;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                if (manager == null) {
                    return;
                }
                onScrolledTo(lastVisiblePosition(manager), manager.getItemCount());
            }
        });
        return this;
    }

    private static int lastVisiblePosition(RecyclerView.LayoutManager manager) {
        if (manager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too.
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            int max = RecyclerView.NO_POSITION;
            for (int position : last) {
                max = Math.max(max, position);
            }
            return max;
        }
        return RecyclerView.NO_POSITION;
    }
}
