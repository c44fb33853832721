/*
 * Binds each ServiceMessageBean to one item_service_message row in a BaseQuickAdapter list.
 * convert first picks a label, an icon and a layout variant from messageType. It then fills either
 * the reservation block (content_type1) or the plain-text block (content_type2), where refund
 * texts colour the urlMsg part. Finally it sets the arrow and seal icons from jumpTo, messageType
 * and yanshiData. removeAll empties the list through the adapter's own data setter.
 */
package com.brasaza.app.ui.message.adapters

import android.graphics.Color
import android.util.Log
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.telmenex.constant.DateUtil
import com.telmenex.klicenservice.Response.ServiceMessageBean
import com.brasaza.app.R
import com.brasaza.app.util.SpanUtils

class ServiceMessageAdapter : BaseQuickAdapter<ServiceMessageBean, BaseViewHolder>(R.layout.item_service_message) {

    /**
     * Codes that convert compares against both messageType and jumpTo.
     */
    object MessageType {
        // 自驾游预约消息
        const val SELF_DRIVE_RESERVE_MESSAGE = "SELF_DRIVE_RESERVE_MESSAGE"
        // 自驾游退款消息
        const val SELF_DRIVE_REFUND_MESSAGE = "SELF_DRIVE_REFUND_MESSAGE"
        // 自驾游预约提醒消息
        const val SELF_DRIVE_REMIND_MESSAGE = "SELF_DRIVE_REMIND_MESSAGE"
        // 我的4S店消息
        const val ORDER_MESSAGE = "ORDER_MESSAGE"
    }

    companion object {
        /**
         * Pattern handed to DateUtil.date2cn for the push time line.
         */
        private const val MESSAGE_PUSH_DATE_FROMAT = "yyyy年MM月dd日 HH:mm"

    }

    private val gson: Gson = GsonBuilder().create()

    override fun convert(helper: BaseViewHolder, itembean: ServiceMessageBean) {
        // The Triple holds label, icon resource and whether to use the reservation block. Only
        // ORDER_MESSAGE with a non-null contentJson sets the third value to true. Every other
        // type, including a null one, falls to the refuel label.
        var (typeDesc, typeIcon, showType1Content) = when (itembean.messageType) {
            MessageType.ORDER_MESSAGE -> {
                Triple("我的4S-欣悦途", R.mipmap.ic_applet_new_shop, itembean.contentJson != null)
            }
            MessageType.SELF_DRIVE_REFUND_MESSAGE, MessageType.SELF_DRIVE_REMIND_MESSAGE -> {
                Triple("自驾游", R.drawable.ic_applet_car_tourism, false)
            }
            MessageType.SELF_DRIVE_RESERVE_MESSAGE -> {
                Triple("自驾游", R.drawable.ic_applet_car_tourism, false)
            }
            else -> {
                Triple("折扣加油", R.drawable.ic_applet_car_oil, false)
            }
        }
        //设置图标
        helper.setImageResource(R.id.iv_message_type_icon, typeIcon)
        //消息推送时间
        var pushdate = DateUtil.utc2LocalTime(itembean.pushTime ?: "")
        // A null pushTime is passed in as an empty string. The resulting Long is reused below as
        // the base for the reservation gap.
        helper.setText(R.id.tv_message_time, DateUtil.date2cn(pushdate, MESSAGE_PUSH_DATE_FROMAT))

        //类型信息
        helper.setText(R.id.tv_message_type, typeDesc)
        //标题
        helper.setText(R.id.tv_message_title, itembean.title)
        // Both blocks are toggled on every bind because view holders are reused for other rows.
        if (showType1Content) {
            helper.setVisible(R.id.content_type1, true)
            helper.setVisible(R.id.content_type2, false)
            //服务类消息带有json内容
            itembean.contentJson.let {
                var yuyueDate = DateUtil.utc2LocalTime(it?.reservationDatetime ?: "")
                // Example: push at 10:00 and reservation at 10:30 give a diff of 1,800,000, which
                // is within 3,600,000, so the hint shows. A reservation at or before the push
                // time, or more than an hour later, hides it.
                var diff = yuyueDate - pushdate
                var showExtra = diff > 0L && diff <= (60L * 60L * 1000L) // 大于0小于等于1小时显示一个额外提示
                helper.setVisible(R.id.tv_message_type1_extra_hint, showExtra)
                helper.setText(R.id.tv_message_type1_vehicle_plate, it?.plateNumber)
                helper.setText(R.id.tv_message_type1_reservation_time, DateUtil.date2cn(yuyueDate, DateUtil.FORMAT_yMdHm))
                // The shop name is shown underlined; a null name becomes empty text.
                helper.setText(R.id.tv_message_type1_reservation_store, SpanUtils().append(it?.shopName ?: "").setUnderline().create())
                helper.setText(R.id.tv_message_type1_custom_manager, it?.shopOperatorPhone)
            }

        } else {
            helper.setVisible(R.id.content_type1, false)
            helper.setVisible(R.id.content_type2, true)
            // Only refund messages get coloured text. Every other type shows detail unchanged.
            when (itembean.messageType ?: "") {
                MessageType.SELF_DRIVE_REFUND_MESSAGE -> {
                    //动态文本处理
                    try {
                        //将后台消息中的文本以 urlMsg 为标志拆开
                        val contArr = if (itembean.urlMsg.isNullOrEmpty()) arrayOf(itembean.detail ?: "")
                            else itembean.detail?.split(Regex(itembean.urlMsg ?: ""))?.dropLastWhile { it.isEmpty() }?.toTypedArray()!!

                        //设置部分文本颜色
                        if (contArr.count() <= 1) {
                            // Fewer than two parts means urlMsg is empty or absent from detail, so
                            // the raw detail is shown. Example: detail "A LINK B" with urlMsg
                            // "LINK" splits into "A " and " B", which are shown grey around a blue
                            // "LINK". With three or more parts, only the first and last are kept.
                            helper.setText(R.id.tv_message_content_pure_text, itembean.detail)
                        } else {
                            helper.setText(
                                R.id.tv_message_content_pure_text,
                                SpanUtils().append(contArr[0])
                                    .setForegroundColor(Color.parseColor("#FF8E8E8E"))
                                    .append(itembean.urlMsg ?: "")
                                    .setForegroundColor(Color.parseColor("#1a63f2"))
                                    .append(contArr[contArr.lastIndex])
                                    .setForegroundColor(Color.parseColor("#FF8E8E8E"))
                                    .create()
                            )
                        }
                    } catch (e: Exception) {
                        // Reached when urlMsg is not a valid regex or detail is null while urlMsg
                        // is set; the row falls back to the raw detail.
                        Log.e(TAG, "拆开可能有点问题", e)
                        helper.setText(R.id.tv_message_content_pure_text, itembean.detail)
                    }
                }
                else -> {
                    helper.setText(R.id.tv_message_content_pure_text, itembean.detail)
                }
            }

        }

        // The arrow shows when either jumpTo or messageType equals one of these four values, with
        // null treated as an empty string.
        var clickable = itembean.jumpTo?:"" == MessageType.SELF_DRIVE_REFUND_MESSAGE
                || itembean.messageType?:"" == MessageType.SELF_DRIVE_REFUND_MESSAGE
                || itembean.jumpTo?:"" == MessageType.SELF_DRIVE_REMIND_MESSAGE
                || itembean.messageType?:"" == MessageType.SELF_DRIVE_REMIND_MESSAGE
        || itembean.jumpTo?:"" == "JumpToAppointment"
                || itembean.messageType?:"" == "JumpToAppointment"
             || itembean.jumpTo?:"" == "JumpToRefuelDetails"
                || itembean.messageType?:"" == "JumpToRefuelDetails"
        helper.setVisible(R.id.iv_message_arrow_right, clickable)

        // The seal shows only when yanshiData is exactly true; null and false hide it.
        helper.setVisible(R.id.iv_message_item_seal, itembean.yanshiData == true)
    }

    /**
     * Clears every row by replacing the adapter data with a new empty list.
     */
    fun removeAll() {
        val dd = arrayListOf<ServiceMessageBean>()
        setNewData(dd)
    }
}
