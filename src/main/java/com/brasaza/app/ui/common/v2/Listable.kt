package com.brasaza.app.ui.common.v2

interface Listable<ITEM> {
    val list: MutableList<ITEM>

    fun addItem(item: ITEM) {
        list.add(item)
    }

    /**
     * position must be within 0..size, or the list throws.
     */
    fun addItem(item: ITEM, position: Int) {
        list.add(position, item)
    }

    fun addItems(items: List<ITEM>) {
        list.addAll(items)
    }

    fun clear() {
        list.clear()
    }

    /**
     * If items is the same object as list, clearing it first leaves the list empty.
     */
    fun replaceItems(items: List<ITEM>) {
        list.clear()
        list.addAll(items)
    }
}
