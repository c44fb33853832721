/*
 * Works as a RecyclerView adapter whose rows are Handle objects, each giving a view type, a model
 * and a factory for its holder. Adding handles stores one factory per view type, and
 * onCreateViewHolder later looks it up. Binding records the holder in the handle and the model in
 * the holder. This lets a handle refresh its own row, but only while that holder still shows the
 * same model.
 */
package com.brasaza.app.ui.maink7.common

import android.support.annotation.CallSuper
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import com.brasaza.app.ui.common.v2.ClickableAdapter
import com.brasaza.app.ui.common.v2.Listable

open class HandleAdapter<VH : HandleAdapter.ViewHolder> : ClickableAdapter<VH>(), Listable<HandleAdapter.Handle<out VH>> {

    override val list: ArrayList<Handle<out VH>> by lazy {
        arrayListOf<Handle<out VH>>()
    }
    private val viewTypeMap: SparseArray<(parent: ViewGroup?) -> VH> by lazy {
        SparseArray<(parent: ViewGroup?) -> VH>()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        return list[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): VH {
        // Works only for types stored by registerHandle; an unknown type makes the lookup null and
        // the call fails.
        return (viewTypeMap[viewType])(parent)
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>?) {
        super.onBindViewHolder(holder, position, payloads)
        list[position].bindViewHolder(holder, payloads)
        // Set after binding and cleared in onViewRecycled, so a holder holds the adapter only
        // while bound.
        holder.adapter = this as HandleAdapter<HandleAdapter.ViewHolder>
    }

    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        holder.adapter = null
    }

    override fun addItem(item: Handle<out VH>) {
        registerHandle(item)
        // The size before adding is the new row's index: with 3 rows, the new one is row 3.
        val size = list.size
        list.add(item)
        notifyItemInserted(size)
    }

    override fun addItem(item: Handle<out VH>, position: Int) {
        registerHandle(item)
        list.add(position, item)
        notifyItemInserted(position)
    }

    override fun addItems(items: List<Handle<out VH>>) {
        items.forEach {
            registerHandle(it)
        }
        val size = list.size
        list.addAll(items)
        notifyItemRangeInserted(size, items.size)
    }

    override fun clear() {
        // Captured before clearing, because afterwards it is 0 and the removed range would be
        // empty.
        val size = list.size
        list.clear()
        notifyItemRangeRemoved(0, size)
    }

    override fun replaceItems(items: List<Handle<out VH>>) {
        items.forEach {
            registerHandle(it)
        }
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }

    private fun registerHandle(handle: Handle<out VH>) {
        // Only the first creator for a type is kept; later handles of that type reuse it.
        if (viewTypeMap[handle.type] == null) {
            viewTypeMap.put(handle.type, handle.viewHolderCreator)
        }
        // Passes 1 as payload so the row gets a partial rebind rather than a full one.
        handle.notifyItemChangedAction = {
            notifyItemChanged(it, 1)
        }
    }

    companion object {
        private val TAG = "HandleAdapter"
    }

    abstract class Handle<out VH : ViewHolder> {
        abstract val type: Int
        abstract val model: IModel
        abstract val viewHolderCreator: ((parent: ViewGroup?) -> VH)

        /**
         * Remembers the last holder bound here, which may later be reused for another model.
         */
        fun <HVH : HandleAdapter.ViewHolder> bindViewHolder(holder: HVH, payloads: MutableList<Any>? = null) {
            viewHolder = holder
            holder.bind(model, payloads)
        }

        private var viewHolder: ViewHolder? = null
        var notifyItemChangedAction: ((position: Int) -> Unit)? = null

        fun notifyItemChanged() {
            val holder = viewHolder ?: return
            // Identity check: if the holder was rebound to another model, the request is dropped.
            if (holder.data !== model) return
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return
            notifyItemChangedAction?.invoke(position)
        }
    }

    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Datable<IModel> {

        override var data: IModel? = null
            internal set
        var adapter: HandleAdapter<HandleAdapter.ViewHolder>? = null

        /**
         * Overrides must call super, or data stays unset and notifyItemChanged never fires.
         */
        @CallSuper
        open fun bind(data: IModel, payloads: MutableList<Any>?) {
            this.data = data
        }
    }

    interface IModel
}
