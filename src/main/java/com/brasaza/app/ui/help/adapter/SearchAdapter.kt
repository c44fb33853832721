/*
 * Binds search results to list rows, coloring the first match of the current search text inside
 * each row's content. setSpecialText stores that text and later convert calls read it, so it
 * should be set before the list is refreshed. An empty search text shows the content unstyled.
 */
package com.brasaza.app.ui.help.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasaza.app.R
import com.brasaza.app.ui.help.bean.SearchBean

class SearchAdapter(date: List<SearchBean>?) :
        BaseQuickAdapter<SearchBean, BaseViewHolder>(R.layout.use_help_search_item, date) {

    /**
     * Search text to highlight; empty means no highlighting.
     */
    private var specialText: String = ""

    fun setSpecialText(specialText: String) {
        this.specialText = specialText
    }

    override fun convert(helper: BaseViewHolder?, item: SearchBean?) {
        if (specialText.isNotEmpty()) {
            val plainColor = Color.parseColor("#282828")
            val plainSpan = ForegroundColorSpan(plainColor)
            val highlightColor = Color.parseColor("#1965FC")
            val highlightSpan = ForegroundColorSpan(highlightColor)
            val back_span = SpannableStringBuilder(item!!.content)
            // Splitting on the search text leaves the part before the first match in split[0];
            // e.g. content "how to pay" with text "pay" gives ["how to ", ""], so the highlight
            // runs from 7 to 10.
            val split = item.content.split(specialText)
            if (split.size > 1) {
                back_span.setSpan(plainSpan, 0, split[0].length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                back_span.setSpan(highlightSpan, split[0].length, (split[0]).length + specialText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                back_span.setSpan(plainSpan, (split[0]).length + specialText.length, (item.content).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                helper!!.setText(R.id.search_content, back_span)
            } else {
                helper!!.setText(R.id.search_content, split[0])
            }
        } else {
            helper!!.setText(R.id.search_content, item!!.content)
        }
    }
}
