/*
 * Base RecyclerView adapter that wires item click and long-click callbacks onto each bound row;
 * subclasses overriding onBindViewHolder must call super so the listeners get attached.
 */
package com.brasaza.app.ui.common.v2

import android.support.annotation.CallSuper
import android.support.v7.widget.RecyclerView

abstract class ClickableAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    private var onItemClickListener: ((position: Int, holder: RecyclerView.ViewHolder) -> Unit)? = null
    var onItemLongClickListener: ((position: Int, holder: RecyclerView.ViewHolder) -> Boolean)? = null

    fun setOnItemClickListener(listener: ((position: Int, holder: RecyclerView.ViewHolder) -> Unit)?) {
        onItemClickListener = listener
    }

    @CallSuper
    override fun onBindViewHolder(holder: VH, position: Int) {
        // Reads adapterPosition when the click happens rather than capturing position, so the
        // index follows later inserts or removals.
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(holder.adapterPosition, holder) }
        // Without a long-click listener this returns false, leaving the long press unconsumed.
        holder.itemView.setOnLongClickListener { onItemLongClickListener?.invoke(holder.adapterPosition, holder) ?: false }
    }
}
