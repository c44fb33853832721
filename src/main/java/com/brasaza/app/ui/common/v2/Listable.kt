package com.brasaza.app.ui.common.v2

interface Listable<ITEM> {
    fun getList(): MutableList<ITEM>

    fun addItem(item: ITEM) {
        getList().add(item)
    }

    /**
     * position must be within 0..size, or the list throws.
     */
    fun addItem(item: ITEM, position: Int) {
        getList().add(position, item)
    }

    fun addItems(items: List<ITEM>) {
        getList().addAll(items)
    }

    fun clear() {
        getList().clear()
    }

    /**
     * If items is the same list getList() returns, clearing it first leaves the list empty.
     */
    fun replaceItems(items: List<ITEM>) {
        getList().clear()
        getList().addAll(items)
    }
}
