package com.brasaza.app.ui.maink7.fragment.message.fragment.adapter

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.constant.DateUtil
import com.telmenex.klicenservice.Response.VehicleNoticeMessageResponse
import com.brasaza.app.R
import com.brasaza.app.util.SpanUtils
import kotlinx.android.synthetic.main.item_vehicle_notice.view.*
import org.jetbrains.anko.textColor

class VehicleNoticeAdapter : BaseQuickAdapter<VehicleNoticeMessageResponse, BaseViewHolder>(R.layout.item_vehicle_notice) {
    /**
     * While true, every row hides its red dot whatever its read state. The setter redraws only
     * when switching on with data present, so switching off brings dots back only on the next
     * bind.
     */
    var redPointControl = false
        set(value) {
            field = value
            if (value && data.isNotEmpty()) {
                notifyDataSetChanged()
            }
        }

    companion object {
        private const val EVENT_LOW_VOLTAGE = "EVENT_LOW_VOLTAGE" //低电压告警
        private const val EVENT_POWER_DOWN = "EVENT_POWER_DOWN" //断电告警
        private const val EVENT_STARTING = "EVENT_STARTING" //启动提醒
        private const val EVENT_DEFENCE = "EVENT_DEFENCE" //侦防报警通知
        private const val EVENT_FATIGUE_DRIVING = "EVENT_FATIGUE_DRIVING" //疲劳驾驶
        private const val FENCE_EVENT_ENTER = "FENCE_EVENT_ENTER" //围栏进入通知
        private const val FENCE_EVENT_LEAVE = "FENCE_EVENT_LEAVE" //围栏离开通知
        private const val EVENT_CIRCLE_FENCE = "EVENT_CIRCLE_FENCE" //电子围栏
        private const val EVENT_SHAKE = "EVENT_SHAKE" //碰撞提醒
        private const val PLATE_NUMBER_LIMIT = "PLATE_NUMBER_LIMIT"
    }

    override fun convert(helper: BaseViewHolder?, item: VehicleNoticeMessageResponse?) {
        helper?.itemView?.apply {
            tv_vehicle_name.text =
                "${item?.vehicleBrand ?: ""}${item?.vehicleSeries ?: ""}"
            // A missing or blank plate shows a grey, underlined prompt instead of the plate in
            // brackets.
            if (item?.plateNumber != null && item.plateNumber?.isNotBlank() == true) {
                tv_vehicle_plate_name.setTextColor(Color.parseColor("#616770"))
                tv_vehicle_plate_name.text = "(${item.plateNumber ?: ""})"
            } else {
                tv_vehicle_plate_name.setTextColor(Color.parseColor("#CCD0D5"))
                tv_vehicle_plate_name.text = SpanUtils().append("(去完善车牌信息)")
                        .setUnderline().create()
            }
            if (redPointControl) {
                view_item_red_point.visibility = View.INVISIBLE
            } else {
                // Only an explicit false shows the dot; a null read flag counts as read.
                if (item?.read == false) {
                    view_item_red_point.visibility = View.VISIBLE
                } else {
                    view_item_red_point.visibility = View.INVISIBLE
                }
            }

            if (item?.vehicleSharing == true) {
                img_share_tag.visibility = View.VISIBLE
            } else {
                img_share_tag.visibility = View.INVISIBLE
            }
            if (item?.yanshiData == true) {
                img_seal.visibility = View.VISIBLE
            } else {
                img_seal.visibility = View.INVISIBLE
            }
            // Defence and shake alerts are red, fence events are blue, and every other or null
            // type is orange.
            when (item?.messageType) {
                EVENT_DEFENCE -> {
                    tv_notice_type.textColor = Color.parseColor("#E64340")
                }
                EVENT_SHAKE -> {
                    tv_notice_type.textColor = Color.parseColor("#E64340")
                }
                FENCE_EVENT_ENTER, FENCE_EVENT_LEAVE, EVENT_CIRCLE_FENCE -> {
                    tv_notice_type.textColor = Color.parseColor("#598EF7")
                }
                else -> {
                    tv_notice_type.textColor = Color.parseColor("#FF8F00")
                }
            }
            tv_notice_type.text = item?.title ?: ""
            tv_notice_time.text = DateUtil.surplusDate(item?.pushTime ?: "")
            // The check below looks for the marker without the colon, while the split further down
            // needs "触发地点:" with the colon.
            if (item?.messageType == "RESTRICTION_LIMIT") {
                tv_content.maxLines = 100
                val drawable = ContextCompat.getDrawable(context, R.drawable.ic_main_k6_card_enter_gray)
                drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tv_content.setCompoundDrawables(null, null, drawable, null)
            } else if ((item?.content ?: "").contains("触发地点")) {
                tv_content.maxLines = 1
                val drawable = ContextCompat.getDrawable(context, R.drawable.ic_main_k6_card_enter_gray)
                drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tv_content.setCompoundDrawables(null, null, drawable, null)
            } else {
                tv_content.maxLines = 100
                // The drawable is cleared explicitly because a recycled row may still carry the
                // arrow from an earlier item.
                tv_content.setCompoundDrawables(null, null, null, null)
            }
            when (item?.messageType) {
                PLATE_NUMBER_LIMIT, "RESTRICTION_LIMIT" ->
                    tv_content.text = SpanUtils()
                            .append(item?.content ?: "")
                            .setForegroundColor(Color.parseColor("#99A3AD"))
                            .create()
                else -> {
                    // Index 1 is the text between the first and second marker, so "A触发地点:B" shows
                    // B after the grey label. Content without the marker throws IndexOutOfBounds,
                    // and the catch then shows the whole content after the label.
                    try {
                        tv_content.text = SpanUtils()
                                .append("触发地点:")
                                .setForegroundColor(Color.parseColor("#99A3AD"))
                                .append((item?.content ?: "").split("触发地点:")[1])
                                .setForegroundColor(Color.parseColor("#616770"))
                                .create()
                    } catch (e: Exception) {
                        tv_content.text = SpanUtils()
                                .append("触发地点:")
                                .setForegroundColor(Color.parseColor("#99A3AD"))
                                .append(item?.content ?: "")
                                .setForegroundColor(Color.parseColor("#616770"))
                                .create()
                    }
                }
            }

        }

        // Taps on the menu and on the content are reported through the adapter's child click
        // listener.
        helper?.addOnClickListener(R.id.item_vehicle_notice_menu)
        helper?.addOnClickListener(R.id.tv_content)

    }
}
