/*
 * Binds usage-tip rows with the same new-badge rule as the questions adapter, but reads its cutoff
 * from Preferences.usrHelpTipsTime, so each list has its own stored time. convert compares the
 * item's modifyTime, converted to local time, with a nonzero stored time, or uses the item's
 * isShowNew flag when the stored time is zero. showNew appends an image badge to the title;
 * notShowNew sets the plain title.
 */
package com.brasaza.app.ui.help.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.base.Preferences
import com.telmenex.constant.DateUtil
import com.telmenex.klicenservice.Response.UseHelpListResponse.ResultsBean
import com.brasaza.app.R

/**
 * 使用帮助适配器
 */
class UseTipsAdapter(context: Context, data: List<ResultsBean>?) :
        BaseQuickAdapter<ResultsBean, BaseViewHolder>(R.layout.use_tips_item, data) {

    /**
     * Used by showNew to load the badge drawable.
     */
    var context: Context = context

    override fun convert(helper: BaseViewHolder?, item: ResultsBean?) {
        val timeStamp = Preferences.usrHelpTipsTime.get()
        // A null item or null title yields an empty title.
        val str = item?.title ?: ""
        if (timeStamp == null || timeStamp != 0L) {
            val utc2LocalTime = DateUtil.utc2LocalTime(item!!.modifyTime)
            // The badge appears only when the converted modify time is strictly later; e.g. a
            // stored 2000 against 2000 shows plain text.
            if (utc2LocalTime > timeStamp!!) {
                showNew(str, helper)
            } else {
                notShowNew(helper, str)
            }
        } else {
            if (item!!.isShowNew) {
                showNew(str, helper)
            } else {
                notShowNew(helper, str)
            }
        }
    }

    private fun notShowNew(helper: BaseViewHolder?, str: String) {
        helper!!.setText(R.id.tv_use_tips_content, str)
    }

    private fun showNew(str: String, helper: BaseViewHolder?) {
        val drawable = ContextCompat.getDrawable(context, R.drawable.ask_use_help_new)
        // Bounds are set to the intrinsic size because ImageSpan draws within them.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        //创建SpannableString对象
        val sp = SpannableString(str + "[new]")
        // The image replaces the placeholder text from the end of the title onward; an empty title
        // gives a span from 0 to 5, so only the badge is shown.
        sp.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), str.length, str.length + "[new]".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        helper!!.setText(R.id.tv_use_tips_content, sp)
    }
}
