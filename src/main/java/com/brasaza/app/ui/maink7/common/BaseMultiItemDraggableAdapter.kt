/*
 * Lets a draggable list show rows of several kinds. Each type is mapped to a layout once with
 * addItemType, then looked up whenever a view holder is created.
 */
package com.brasaza.app.ui.maink7.common

import android.util.SparseIntArray
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A draggable adapter whose items choose their row layout by [MultiItemEntity.getItemType], each
 * type's layout named by [addItemType].
 */
abstract class BaseMultiItemDraggableAdapter<T : MultiItemEntity, K : BaseViewHolder>(data: List<T>?) :
        BaseItemDraggableAdapter<T, K>(data) {

    private val layouts = SparseIntArray()

    protected fun addItemType(type: Int, layoutResId: Int) {
        layouts.put(type, layoutResId)
    }

    /**
     * A null item reads as type 0.
     */
    override fun getDefItemViewType(position: Int): Int = mData[position]?.itemType ?: 0

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): K {
        val layoutResId = layouts.get(viewType, 0)
        // A layout id of 0 counts as missing, so a type that was never added fails with
        // IllegalArgumentException instead of inflating nothing.
        require(layoutResId != 0) { "no layout added for item type $viewType" }
        return createBaseViewHolder(parent, layoutResId)
    }
}
