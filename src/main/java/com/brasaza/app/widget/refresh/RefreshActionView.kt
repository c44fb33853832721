/*
 * Contract through which a swipe container sizes and animates a refresh indicator.
 */
package com.brasaza.app.widget.refresh

interface RefreshActionView {
    fun getSwipeMaxDist():Int
    fun onSwipe(direct: SwipeRefreshView.SwipeDirect, percent:Float)
    fun onRefreshStart()
    fun onRefreshFinish()
}
