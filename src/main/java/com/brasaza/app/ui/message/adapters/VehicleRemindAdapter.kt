/*
 * Binds each VehicleremindBean to an item_vehicleremin row and gives every row a popup menu of
 * follow-up actions. convert maps messageType to a label and an icon state, builds the plate line,
 * formats the time and wires the menu button. The menu's choices first log an AnalyzeApi event,
 * then dial, send an error report through notifyMessageIncorrect, or open AlarmSettingActivity.
 * The constructor's context is shared by the popup, the toast, the dialer and the activity start.
 * removeAll clears the rows by giving the base adapter an empty list.
 */
package com.brasaza.app.ui.message.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.PopupMenu
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.constant.PhoneCallUtil
import com.telmenex.constant.ToastUtil
import com.telmenex.constant.Util
import com.telmenex.base.http.OnRequestCompletedListener
import com.telmenex.klicenservice.MessageService
import com.telmenex.klicenservice.Response.VehicleremindBean
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.brasaza.app.R
import com.brasaza.app.setting.AlarmSettingActivity
import com.brasaza.app.util.SpanUtils

class VehicleRemindAdapter(private val context: Context) : BaseQuickAdapter<VehicleremindBean, BaseViewHolder>(R.layout.item_vehicleremin) {

    companion object {

        /**
         * messageType values the adapter recognises, matched by string equality in the when blocks
         * below. Any other value falls to their else branches, which give an empty label and a
         * hidden icon.
         */
        private const val EVENT_CIRCLE_FENCE = "EVENT_CIRCLE_FENCE"    //圆形安全锁
        private const val EVENT_DEFENCE = "EVENT_DEFENCE"              //原地设防
        private const val EVENT_FATIGUE_DRIVING = "EVENT_FATIGUE_DRIVING"  //疲劳驾驶
        private const val EVENT_LOW_VOLTAGE = "EVENT_LOW_VOLTAGE"      //低电压
        private const val EVENT_POWER_DOWN = "EVENT_POWER_DOWN"        //电量耗尽
        private const val EVENT_SHAKE = "EVENT_SHAKE"                  //震动
        private const val EVENT_STARTING = "EVENT_STARTING"            //夜间行驶
        private const val FENCE_EVENT_ENTER = "FENCE_EVENT_ENTER"      //驶入安全锁区
        private const val FENCE_EVENT_LEAVE = "FENCE_EVENT_LEAVE"      //驶出安全锁区
        private const val PLATE_NUMBER_LIMIT = "PLATE_NUMBER_LIMIT"    //限号提醒
    }


    /**
     * Runs for each row being shown, and the holder may be a reused one. So every view this row
     * uses is set on every call, including the seal image, the label and the click listener;
     * otherwise a reused row could keep the previous item's state.
     */
    override fun convert(helper: BaseViewHolder,itembean: VehicleremindBean) {

        // Stays empty when messageType is null or not one of the constants, so the type text is
        // cleared for such rows.
        var vehicleType = ""

        if (itembean.messageType != null) {
            when (itembean.messageType) {
                EVENT_CIRCLE_FENCE -> {
                    vehicleType = "圆形安全锁"
                    helper.setVisible(R.id.img_item_vehicleremin_content,false)
                }

                EVENT_DEFENCE -> {
                    vehicleType = "原地设防"
                    helper.setVisible(R.id.img_item_vehicleremin_content,true)
                }

                EVENT_FATIGUE_DRIVING -> {
                    vehicleType = "疲劳驾驶"
                    helper.setVisible(R.id.img_item_vehicleremin_content,false)
                }

                EVENT_LOW_VOLTAGE -> {
                    vehicleType = "低电压报警"
                }

                EVENT_POWER_DOWN -> {
                    vehicleType = "电量耗尽报警"
                }

                EVENT_SHAKE -> {
                    vehicleType = "震动报警"
                    helper.setVisible(R.id.img_item_vehicleremin_content,true)
                }

                EVENT_STARTING -> {
                    vehicleType = "夜间行驶"
                    helper.setVisible(R.id.img_item_vehicleremin_content,true)
                }

                FENCE_EVENT_ENTER -> {
                    vehicleType = "驶入安全锁区域"
                    helper.setVisible(R.id.img_item_vehicleremin_content,true)
                }

                FENCE_EVENT_LEAVE -> {
                    vehicleType = "驶出安全锁区域"
                    helper.setVisible(R.id.img_item_vehicleremin_content,true)
                }

                PLATE_NUMBER_LIMIT -> {
                    vehicleType = "限号提醒"
                    helper.setVisible(R.id.img_item_vehicleremin_content,false)
                }

                else -> {
                    helper.setVisible(R.id.img_item_vehicleremin_content,false)
                }
            }
        }else{
            helper.setVisible(R.id.img_item_vehicleremin_content,false)
        }

        // This runs after the first when and sets the final icon visibility for every type,
        // including low voltage and power down, which the first block leaves untouched.
        when (itembean.messageType) {
            EVENT_SHAKE, EVENT_STARTING,EVENT_DEFENCE,FENCE_EVENT_ENTER,FENCE_EVENT_LEAVE -> {
                helper.getView<View>(R.id.img_item_vehicleremin_content).visibility = View.VISIBLE
            }

            else -> {
                // INVISIBLE rather than GONE keeps the icon's space in the layout, so the row's
                // layout does not shift between types. For example, EVENT_SHAKE shows the icon,
                // while EVENT_LOW_VOLTAGE and a null type hide it.
                helper.getView<View>(R.id.img_item_vehicleremin_content).visibility = View.INVISIBLE
            }
        }

        // Comparing with true treats a null flag as not shared. The two branches differ only in
        // the prefix text, which is drawn in one colour and the plate in another; a null plate
        // appends an empty string.
        if (itembean.vehicleSharing==true){
            helper.setText(R.id.item_vehicleremin_license_number, SpanUtils().append("共享车辆：").setForegroundColor(
                    Color.parseColor("#FF353535"))
                    .append(if (itembean.plateNumber == null) "".toUpperCase() else
                        itembean.plateNumber).setForegroundColor(Color.parseColor("#FF1C7FFD")).create())
        }else {

            helper.setText(R.id.item_vehicleremin_license_number, SpanUtils().append("我的车辆：").setForegroundColor(
                    Color.parseColor("#FF353535"))
                    .append(if (itembean.plateNumber == null) "".toUpperCase() else
                        itembean.plateNumber).setForegroundColor(Color.parseColor("#FF1C7FFD")).create())
        }
        // Same null-as-false rule: the seal image shows only when yanshiData is exactly true.
        if(itembean.yanshiData==true){
            helper.setVisible(R.id.img_item_seal,true)
        }else{
            helper.setVisible(R.id.img_item_seal,false)
        }
        // time is treated as seconds and scaled to milliseconds for Util.formatDate, so 1500
        // becomes 1500000. A null time is formatted as 0.
        helper.setText(R.id.item_vehicleremin_time, Util.formatDate(1000L * (itembean.time ?: 0L)))
        helper.setText(R.id.item_vehicleremin_type, vehicleType)
        helper.setText(R.id.item_vehicleremin_content, itembean.content)
        val menuButton = helper.getView<ImageView>(R.id.item_vehicleremin_menu)
        // The lambda captures this call's itembean, so the menu acts on the item bound last.
        // Rebinding the row replaces the listener.
        menuButton.setOnClickListener { v ->
            AnalyzeApi.analyze("message", "carnotification-more", true)
            val menu = PopupMenu(context, menuButton, Gravity.RIGHT)
            // Low voltage, fatigue driving and plate-number limit inflate the normal menu
            // resource. Every other type, null included, inflates menu_alarm_msg, so which actions
            // appear depends on those two resources.
            when (itembean.messageType) {
                EVENT_LOW_VOLTAGE, EVENT_FATIGUE_DRIVING,PLATE_NUMBER_LIMIT -> menu.menuInflater.inflate(R.menu.menu_alarm_msg_type_normal,
                        menu.menu)

                else -> menu.menuInflater.inflate(R.menu.menu_alarm_msg, menu.menu)
            }

            menu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    // Item ids not listed here do nothing beyond closing the menu.
                    when (item.itemId) {
                        R.id.action_unusual -> {
                            AnalyzeApi.analyze("message", "carnotification-start", true)
                            PhoneCallUtil.toDial(context, "950000")
                        }

                        R.id.action_error -> {
                            AnalyzeApi.analyze("message", "carnotification-error", true)
                            // The toast is shown at once, without waiting for the request's
                            // result; a null oid is passed on as is.
                            notifyMessageIncorrect(itembean.oid)
                            ToastUtil.showShortToast(context, "感谢您的反馈")
                        }

                        R.id.action_settings -> {
                            AnalyzeApi.analyze("message", "carnotification-set", true)
                            context.startActivity(Intent(context, AlarmSettingActivity::class.java))
                        }
                        else -> {

                        }
                    }
                    // Returning false tells PopupMenu the click was not consumed by this listener.
                    return false
                }
            })

            menu.show()
        }
    }

    fun removeAll() {
        // A fresh mutable list is passed rather than clearing the current one in place.
        this.setNewData(mutableListOf())

    }

    /**
     * Reports one message as wrong through MessageService. The callback does nothing with the
     * result, and notifyDataSetChanged redraws every row whether the request succeeded or not.
     */
    internal fun notifyMessageIncorrect(oid: String?) {
        MessageService.notifyMessageError(context, oid, object : OnRequestCompletedListener<Boolean> {
            override fun onCompleted(b: Boolean?, s: String?) {
                if (b != null) {
                }
                notifyDataSetChanged()
            }
        })
    }
}
