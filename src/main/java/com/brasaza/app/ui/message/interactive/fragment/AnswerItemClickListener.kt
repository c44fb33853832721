/*
 * Opens the question details screen for a tapped answer row: the row is cast to
 * ReceiveAnswerResponse and the id of its target is passed to QuestionDetailsK7Activity.launch
 * along with the fragment's activity.
 */
package com.brasaza.app.ui.message.interactive.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.klicenservice.Response.ReceiveAnswerResponse
import com.brasaza.app.ui.message.interactive.adapter.InteractiveAnswerAdapter
import com.brasaza.app.ui.questionk7.QuestionDetailsK7Activity

/**
 * RecyclerView的Item点击事件
 */
class AnswerItemClickListener(private val adapter: InteractiveAnswerAdapter,
                              val outer: InteractiveAnswerAdapterProvider) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        val response = adapter.data[position] as ReceiveAnswerResponse
        // A row with no target or no target id is ignored.
        QuestionDetailsK7Activity.launch(outer.fragment.activity, response.target?.id ?: return)
    }
}
