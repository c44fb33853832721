/*
 * Single-method listener that a scrolling view calls once it reaches its end.
 */
package com.brasaza.app.ui.common;

/**
 * RecyclerView 或者ScrollView滚动到最底部时，调用监听事件
 */
public interface OnBottomListener {
    void onScrollBottom();
}
