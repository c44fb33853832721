/*
 * Binds each Question into an item_question row with its title, its creation time changed from UTC
 * to local time, an answer count label and a picture from the first media entry when there is one.
 * Taps on the more button and the title are registered as child clicks for the adapter's listener.
 */
package com.brasaza.app.ui.community.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.base.glide.GlideUtil
import com.telmenex.constant.DateUtil
import com.telmenex.klicenservice.model.community.Question
import com.brasaza.app.R

class QuestionAdapter : BaseQuickAdapter<Question, BaseViewHolder>(R.layout.item_question) {
    override fun convert(helper: BaseViewHolder?, item: Question?) {
        helper?.itemView?.let {
            it.findViewById<TextView>(R.id.tv_title).text = item?.title ?: ""
            // The UTC createTime is shown as local time in the given pattern; if formatting yields
            // null, the field is left empty.
            val time = DateUtil.date2str(DateUtil.utc2LocalDate(item?.createTime), "yyyy-MM-dd HH:mm:ss") ?: ""
            it.findViewById<TextView>(R.id.tv_time).text = time
            // A missing answerNumber is shown as zero answers.
            it.findViewById<TextView>(R.id.tv_answer_count).text = "" + (item?.answerNumber ?: 0) + "个回答"
            val media = item?.media
            if (media != null && media.isNotEmpty()) {
                it.findViewById<ImageView>(R.id.img_picture).visibility = View.VISIBLE
                // A thumbnail query parameter is added to the first media URL, with icon_hot_logo
                // as the placeholder.
                GlideUtil.loadPicture(it.findViewById<ImageView>(R.id.img_picture), media[0]
                        + "?is_thumbnail=1", R.drawable.icon_hot_logo)
            } else {
                it.findViewById<ImageView>(R.id.img_picture).visibility = View.GONE
            }
        }
        // These registrations run on every bind, so the row's child views stay registered for
        // clicks after recycling.
        helper?.addOnClickListener(R.id.img_more)
        helper?.addOnClickListener(R.id.tv_title)
    }
}
