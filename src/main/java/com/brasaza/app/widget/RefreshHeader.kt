/*
 * Defines the callbacks a pull-to-refresh header gets: state changes, plus the drag position on
 * every move.
 */
package com.brasaza.app.widget

interface RefreshHeader {

    /**
    pull()还没有达到下拉刷新的临界点，回弹到 pull 状态后调用

     */
    fun pull()

    /**
        下拉刷新或下拉超过临界了， 松开后即为进入到刷新状态
     */
    fun refreshing()

    /**
        刷新完毕
     */
    fun complete()

    /**
        重置状态到正常状态，默认调用
     */
    fun reset()

    /**
     * Gets the current and previous offsets, the offset that triggers a refresh, whether a finger
     * is still down, and the layout state.
     */
    fun onPositionChange(currentPos: Float,
                         lastPos: Float,
                         refreshPos: Float,
                         isTouch: Boolean,
                         state: RefreshLayout.State)
}
