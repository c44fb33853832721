/*
 * Binds each received praise notice into one item_interactive_praise row, showing a shortened
 * title, a like count in blue, the local update time and an expandable content view. The expanded
 * state of each row is kept in expandStatus and looked up by adapterPosition, so it is restored
 * when a recycled view is bound again. Expand events from the view are passed on to the callback
 * given to the constructor, after an expand click has marked the row as expanded.
 */
package com.brasaza.app.ui.message.interactive.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.constant.DateUtil
import com.telmenex.klicenservice.model.community.Praise
import com.brasaza.app.R
import com.brasaza.app.ui.message.interactive.widget.Callback
import com.brasaza.app.ui.message.interactive.widget.ExpandTextView

/**
 * 收到的点赞列表
 */
class InteractivePraiseAdapter( val callback: Callback): BaseQuickAdapter<Praise, BaseViewHolder>(R.layout.item_interactive_praise){
    /**
     * Starts empty on first access; convert only reads and overwrites entries, so an entry must
     * already exist for every position that is bound.
     */
    val expandStatus by lazy { arrayListOf<Boolean>() }
    override fun convert(helper: BaseViewHolder?, item: Praise?) {
        // Titles longer than 10 characters are cut, so a 12-character title keeps its first 10
        // followed by "..."; a null title throws.
        val title = item?.title!!.let {
            if (it.count() > 10) "${it.substring(0, 10)}..." else it
        }
        // Only community_answer and community_comment produce text; any other type gives null and
        // the !! throws. With a likeNumber of 25 the span covers indices 7 to 9.
        val praiseNum = item.let {
            when (it.type) {
                "community_answer" -> SpannableString("中的回答新收到${it.likeNumber}个赞")
                "community_comment" -> SpannableString("中的评论新收到${it.likeNumber}个赞")
                else -> null
            }
        }!!.apply {
            // The prefix is 7 characters, so the span starts at index 7 and covers every digit of the count.
            setSpan(ForegroundColorSpan(Color.parseColor("#1C7FFD")), 7, 7 + "${item.likeNumber}".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        helper?.apply {
            setText(R.id.tv_title, "你在《$title》")
            setText(R.id.tv_praise, praiseNum)
            // A missing updateTime shows an empty time; the expand-text binding below still runs.
            setText(R.id.tv_time, item.updateTime?.let { DateUtil.date2str(DateUtil.utc2LocalDate(it), "yyyy-MM-dd HH:mm:ss") } ?: "")
        }
        helper?.apply {
            addOnClickListener(R.id.tv_content)
            // The stored flag for this position is passed as the view's starting state.
            val expandTextView = getView<ExpandTextView>(R.id.tv_content)!!
            expandTextView.setText(item.content!!
                    , expandStatus[adapterPosition]
                    , object : Callback{
                override fun onExpandClick() {
                    // The flag is stored before the view is refreshed, so a later rebind restores
                    // the row as expanded; collapse clicks are ignored, so nothing here sets the
                    // flag back to false.
                    expandStatus[adapterPosition] = true
                    expandTextView.setChanged(expandStatus[adapterPosition])
                    callback.onExpandClick()
                }

                override fun onCollapseClick() {

                }

                // The remaining events go straight to the constructor's callback.
                override fun onExpand() {
                    callback.onExpand()
                }

                override fun onCollapse() {
                    callback.onCollapse()
                }

                override fun onLoss() {
                    callback.onLoss()
                }

            })
            expandTextView.requestLayout()
        }
    }
}
