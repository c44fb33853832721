/*
 * Listener contract for expand and collapse clicks and states, typed item clicks, and onLoss.
 */
package com.brasaza.app.ui.topic.helper

interface ExpandCallBack<T> {
    fun onExpandClick()

    fun onCollapseClick()

    fun onExpand()

    fun onCollapse()

    fun onItemClick(data:T)

    fun onLoss()
}
