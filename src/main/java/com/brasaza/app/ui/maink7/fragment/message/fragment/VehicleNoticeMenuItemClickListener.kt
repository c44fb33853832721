/*
 * Handles a choice in the popup menu of one vehicle notice, given that message, its row position
 * and the menu. The settings item opens AlarmSettingActivity. Delete sends the message's id to
 * MessageService and then updates the adapter. Error feedback passes the id to the fragment and
 * thanks the user. The unusual item dials a fixed number, and cancel dismisses the popup. Every
 * item except cancel logs an AnalyzeApi event, and every item except delete calls
 * setDisMissRedPoint, passing true only for settings.
 */
package com.brasaza.app.ui.maink7.fragment.message.fragment

import android.content.Intent
import android.support.v7.widget.PopupMenu
import android.view.MenuItem
import android.widget.Toast

import com.telmenex.constant.PhoneCallUtil
import com.telmenex.constant.ToastUtil
import com.telmenex.constant.Util
import com.telmenex.base.http.OnRequestCompletedListener
import com.telmenex.klicenservice.MessageService
import com.telmenex.klicenservice.Response.VehicleNoticeMessageResponse
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.brasaza.app.R
import com.brasaza.app.setting.AlarmSettingActivity

class VehicleNoticeMenuItemClickListener(private val fragment:VehicleNoticeFragment, private val response:VehicleNoticeMessageResponse,
                                         private val position:Int, private val popupMenu: PopupMenu): PopupMenu.OnMenuItemClickListener{
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings//变更通知报警设置
            -> {
                fragment.setDisMissRedPoint(true)
                AnalyzeApi.analyze("message","carnotification-set",true)
                fragment.context.startActivity(Intent(fragment.context, AlarmSettingActivity::class.java))
            }
            R.id.action_delete//删除消息
            -> {
                AnalyzeApi.analyze("message","carnotification_delete",true)
                // A null oid becomes an empty string, so exactly one id is sent for the single
                // message.
                MessageService.deleteAlarmMessage(fragment.activity, arrayListOf(response.oid?:""), object : OnRequestCompletedListener<Boolean> {
                    override fun onCompleted(aBoolean: Boolean?, errorInfo: String?) {
                        if (aBoolean != null && aBoolean) {
                            // position is the row the menu was opened for; -1 empties the whole
                            // adapter instead of removing one row.
                            if (position == -1) {
                                //删除全部
                                fragment.vehicleNoticeAdapter.setNewData(ArrayList())
                                fragment.showEmpty(false)
                            } else {
                                //删除一条
                                fragment.vehicleNoticeAdapter.data.removeAt(position)
                                //更新已读状态也要放在notifyDataSetChanged()之前
                                for (response in fragment.vehicleNoticeAdapter.data) {
                                    response.read = true
                                }
                                // In this path the red-dot status is cleared before the redraw,
                                // and only when the fragment's app is non-null.
                                fragment.app?.run{
                                    redDotManager?.updateRedDotStatus("PAGE_VEHICLE_NOTICE_MESSAGE", false)
                                }
                                fragment.vehicleNoticeAdapter.notifyDataSetChanged()
                                // Once the last row is removed the data is empty, and the fragment
                                // gets the same showEmpty(false) call as a full delete.
                                if (Util.isNullOrEmpty(fragment.vehicleNoticeAdapter.data)) {
                                    fragment.showEmpty(false)
                                }
                            }
                        } else {
                            // On failure a fixed retry message is shown instead of the request's
                            // errorInfo, and the list is left as it was.
                            val toast = Toast.makeText(fragment.activity, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                })
            }
            R.id.action_error//反馈消息错误
            -> {
                fragment.setDisMissRedPoint(false)
                AnalyzeApi.analyze("message","carnotification-error",true)
                // The thank-you toast does not depend on the result of notifyMessageIncorrect.
                fragment.notifyMessageIncorrect(response.oid ?: "")
                ToastUtil.showShortToast(fragment.context, "感谢您的反馈")
            }
            R.id.action_cancel//取消按钮
            -> {
                fragment.setDisMissRedPoint(false)
                popupMenu.dismiss()
            }
            R.id.action_unusual->{
                fragment.setDisMissRedPoint(false)
                AnalyzeApi.analyze("message","carnotification-start",true)
                PhoneCallUtil.toDial(fragment.context, "950000")
            }
        }
        // Every item returns false, so the click is reported as not handled here.
        return false
    }


}
