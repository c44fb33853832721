package com.brasaza.app.ui.common.v2

import android.support.annotation.CallSuper
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * ClickableAdapter over a list of items: row i shows item i, bound through ViewHolder.bind.
 */
abstract class ListAdapter<VH : ListAdapter.ViewHolder<ITEM>, ITEM> : ClickableAdapter<VH>(), Listable<ITEM> {

    override val list: MutableList<ITEM> = arrayListOf()

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bind(list[position])
    }

    override fun addItems(items: List<ITEM>) {
        // The size before adding is where the new items start.
        val size = list.size
        super.addItems(items)
        notifyItemRangeInserted(size, items.size)
    }

    override fun replaceItems(items: List<ITEM>) {
        super.replaceItems(items)
        notifyDataSetChanged()
    }

    open class ViewHolder<ITEM>(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Null until bind runs. Subclasses overriding bind must call super to set it.
         */
        var data: ITEM? = null
            private set

        @CallSuper
        open fun bind(data: ITEM) {
            this.data = data
        }
    }
}
