/*
 * Renders the notice list and picks one of two row layouts by item type 0 or 1. For each row,
 * convert reads the notice inside the item and sets the title line limit, the picture's visibility
 * and loading, the title and content text, a localized push time, and whether the "look more" area
 * appears. Missing fields fall back to empty text, and removeAll swaps in a new empty list.
 */
package com.brasaza.app.ui.message.adapters

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.base.glide.GlideUtil
import com.telmenex.constant.DateUtil
import com.brasaza.app.R
import com.brasaza.app.ui.message.moulds.MultiItemSystemBean

class TelmenexNoticeAdapter(dates : List<MultiItemSystemBean>) :
        BaseMultiItemQuickAdapter<MultiItemSystemBean, BaseViewHolder>(dates) {

    init {
        addItemType(0, R.layout.item_kailicen_notice_tourism)
        addItemType(1, R.layout.item_kailicen_notice_tourism2)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemSystemBean?) {
        val telmenexMessageBean  = item?.telmenexMessageBean
        helper?.itemView?.apply {
            // A notice with no content lets the title use up to three lines, while one with
            // content holds the title to a single line so both fit.
            if (telmenexMessageBean?.content.isNullOrBlank()) {
                findViewById<TextView>(R.id.tv_title).maxLines = 3  // 没有内容的管理3行
            } else {
                findViewById<TextView>(R.id.tv_title).maxLines = 1  // 有内容的管理1行
            }
            if (telmenexMessageBean?.imgUrl.isNullOrBlank()) {    // 如果没有图片，隐藏图片部分
                findViewById<ImageView>(R.id.img_topic).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.img_topic).visibility = View.VISIBLE
                GlideUtil.loadPicture(findViewById<ImageView>(R.id.img_topic), telmenexMessageBean?.imgUrl ?: "", R.drawable.cover_main_banner_empty_holder)
            }
            findViewById<TextView>(R.id.tv_title).text = telmenexMessageBean?.title ?: ""
            findViewById<TextView>(R.id.tv_content).text = telmenexMessageBean?.content ?: ""
            if (telmenexMessageBean?.pushTime.isNullOrBlank()) {
                findViewById<TextView>(R.id.tv_time).text = ""
            } else {
                // Only a non-blank push time is converted from UTC to local and formatted; a blank
                // time, or a null result from formatting, leaves the time empty.
                val dateLong = DateUtil.utc2LocalTime(telmenexMessageBean?.pushTime ?: "")  //如果有时间，UTC时间转为本地时间
                val s = DateUtil.date2cn(dateLong, DateUtil.FORMAT_CN)
                findViewById<TextView>(R.id.tv_time).text = s ?: ""
            }

            //处理跳转
            val jumpTo = telmenexMessageBean?.jumpTo ?: ""
            // The area is shown only when jumpTo matches one of the ten listed targets; an empty
            // or unknown value, including one from a missing notice, hides it.
            val isShowLookMOreBut = when(jumpTo) {
                in listOf("JumpToDataPage", "JumpToBanner", "JumpToRefuel", "JumpToTravel", "JumpToVehicleShare", "JumpToUrlChaining", "JumpToMedal", "JumpToTopic", "JumpToInsurance", "JumpToGrowthValue") -> true
                else -> false
            }
            if (isShowLookMOreBut) {
                findViewById<LinearLayout>(R.id.rl_look_more).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.rl_look_more).visibility = View.GONE
            }
        }
    }
    fun removeAll(){
        setNewData(ArrayList<MultiItemSystemBean>())
    }
}
