/*
 * Shows browsing history as a multi-type list. Type 1 rows show a viewed post's title, author
 * avatar, name, vehicle brand and view time, and a type 2 row ends the list with a count of loaded
 * records. The type carried by each MultiHistoryScanResponse picks both the layout registered in
 * init and the binding branch in convert, and any other type gets no binding.
 */
package com.brasaza.app.ui.community.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.base.glide.GlideUtil
import com.telmenex.constant.DateUtil
import com.brasaza.app.R
import com.brasaza.app.ui.community.bean.MultiHistoryScanResponse
import de.hdodenhof.circleimageview.CircleImageView

class HistoryScanAdapter(data:MutableList<MultiHistoryScanResponse>) : BaseMultiItemQuickAdapter<MultiHistoryScanResponse,BaseViewHolder>(data){

    init {
        // These type numbers must match the values checked in convert.
        addItemType(1, R.layout.item_history_scan)
        addItemType(2, R.layout.history_scan_end)
    }

    override fun convert(helper: BaseViewHolder?, multItem: MultiHistoryScanResponse?) {
        when(multItem?.type){
            1->{
                val historyScanResponse = multItem?.historyScanResponse
                helper?.itemView?.run {
                    findViewById<TextView>(R.id.tv_content).text = historyScanResponse?.title?:""
                    // A null head image URL is passed as an empty string, with the default
                    // mine-head image as the placeholder.
                    GlideUtil.loadPicture(findViewById<CircleImageView>(R.id.img_head), historyScanResponse?.userInfo?.headImg?:"", R.mipmap.ic_mine_head_default)
                    findViewById<TextView>(R.id.tv_user_name).text = historyScanResponse?.userInfo?.username?:""
                    val brand = historyScanResponse?.userInfo?.brand
                    val serial = historyScanResponse?.userInfo?.serial
                    // The vehicle line hides only when both parts are blank, so brand X with a
                    // null serial shows just X.
                    if(brand.isNullOrBlank() && serial.isNullOrBlank()) {
                        findViewById<TextView>(R.id.tv_vehicle_brand).visibility = View.GONE
                    } else{
                        findViewById<TextView>(R.id.tv_vehicle_brand).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_vehicle_brand).text = (brand?:"")+(serial?:"")
                    }

                    // The view time is turned into display text by DateUtil.surplusTwoDate.
                    findViewById<TextView>(R.id.tv_time).text = DateUtil.surplusTwoDate(historyScanResponse?.viewTime)
                }
            }
            2->{
                helper?.itemView?.run {
                    // The count leaves out one item, the footer row itself, so 10 records plus the
                    // footer give data.size 11 and show 10.
                    findViewById<TextView>(R.id.tv_footer_end).text = "已为您加载最近${data.size - 1}条浏览记录"
                }
            }
        }

    }


}
