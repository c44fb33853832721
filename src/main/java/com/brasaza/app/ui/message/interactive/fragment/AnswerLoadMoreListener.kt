/*
 * Moves the fragment to the next page and then calls refreshData(true), so the increment happens
 * before that page is requested.
 */
package com.brasaza.app.ui.message.interactive.fragment

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 处理加载更多
 */
class AnswerLoadMoreListener(private val outer: InteractiveAnswerAdapterProvider) : BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        outer.fragment.page++
        outer.fragment.refreshData(true)
    }
}
