package com.brasaza.app.ui.message.interactive.fragment

import android.support.v7.widget.RecyclerView
import com.brasaza.app.R
import com.brasaza.app.ui.message.interactive.adapter.InteractiveAnswerAdapter

/**
 * Builds the received-answers adapter: a tap on a row opens its question, taps on the row's parts
 * go to AnswerItemChildClickListener, and reaching the end loads the next page.
 */
class InteractiveAnswerAdapterProvider(val fragment: InteractiveAnswerFragment) : () -> InteractiveAnswerAdapter {
    val parent: InteractiveAnswerFragment get() = fragment

    override fun invoke(): InteractiveAnswerAdapter {
        val adapter = InteractiveAnswerAdapter()
        adapter.onItemClickListener = AnswerItemClickListener(adapter, this)
        adapter.onItemChildClickListener = AnswerItemChildClickListener(adapter, this)
        adapter.setOnLoadMoreListener(AnswerLoadMoreListener(this),
                fragment.view?.findViewById<RecyclerView>(R.id.recycle_view_interactive_answer))
        return adapter
    }
}
