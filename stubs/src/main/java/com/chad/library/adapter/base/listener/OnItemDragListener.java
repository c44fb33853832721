// Replaces OnItemDragListener of BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no
// registry serves for the support library. Written from this app's callers.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;

/** Told when a drag of a {@link com.chad.library.adapter.base.BaseItemDraggableAdapter} row starts, moves and ends. */
public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
