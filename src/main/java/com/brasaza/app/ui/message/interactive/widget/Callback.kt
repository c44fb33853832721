/*
 * Events from ExpandTextView: link taps, and the display state it chose.
 */
package com.brasaza.app.ui.message.interactive.widget

interface Callback {
    fun onExpandClick()

    fun onCollapseClick()

    fun onExpand()

    fun onCollapse()

    fun onLoss()
}
