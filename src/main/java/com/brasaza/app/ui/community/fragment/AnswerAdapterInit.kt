package com.brasaza.app.ui.community.fragment

import android.support.v7.widget.RecyclerView
import com.brasaza.app.R
import com.brasaza.app.ui.community.adapter.AnswerAdapter

/**
 * Builds the answer list's adapter: taps on a row's parts go to AnswerChildClickListener, and
 * reaching the end loads the next page.
 */
class AnswerAdapterInit(val fragment: AnswerFragment) : () -> AnswerAdapter {
    override fun invoke(): AnswerAdapter {
        val adapter = AnswerAdapter()
        adapter.onItemChildClickListener = AnswerChildClickListener(adapter, this)
        adapter.setOnLoadMoreListener({
            fragment.page += 1
            fragment.refreshData(true)
        }, fragment.view?.findViewById<RecyclerView>(R.id.recycle_view_answer))
        return adapter
    }
}
