/*
 * Deletes a chosen set of vehicle notice messages on the server when the dialog's confirm button
 * is pressed, then applies the same deletion to the fragment's adapter. The ids sent come from the
 * given beans. On success, a position of -1 clears the whole list; any other position removes that
 * single row, marks the remaining rows as read, redraws the list and clears the page's red dot. A
 * false or null result only toasts the returned error text.
 */
package com.brasaza.app.ui.maink7.fragment.message.fragment

import android.app.ProgressDialog
import android.content.DialogInterface

import com.telmenex.constant.ToastUtil
import com.telmenex.constant.Util
import com.telmenex.base.http.OnRequestCompletedListener
import com.telmenex.klicenservice.MessageService
import com.telmenex.klicenservice.Response.VehicleNoticeMessageResponse

internal class DeleteMessagesClickListener internal constructor(private val fragment: VehicleNoticeFragment, private val vehicleRemindBeans: List<*>, private val position: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val list = ArrayList<String>()
        for (i in vehicleRemindBeans.indices) {
            // Every element must be a VehicleNoticeMessageResponse, or the cast throws. A null oid
            // is sent as an empty string, so the id list keeps one entry per bean: two beans with
            // oids "a" and null give ["a", ""].
            list.add((vehicleRemindBeans[i] as VehicleNoticeMessageResponse).oid ?: "")
        }
        val progressDialog = ProgressDialog(fragment.activity)
        progressDialog.setMessage("正在删除...")
        MessageService.deleteAlarmMessage(fragment.activity, list, object : OnRequestCompletedListener<Boolean> {
            override fun onCompleted(aBoolean: Boolean?, errorInfo: String?) {
                progressDialog.dismiss()
                if (aBoolean != null && aBoolean) {
                    if (position == -1) {
                        fragment.vehicleNoticeAdapter.setNewData(ArrayList())
                        fragment.showEmpty(false)
                    } else {
                        // position must still index the adapter's current data, since removeAt
                        // throws when it is out of range.
                        fragment.vehicleNoticeAdapter.data.removeAt(position)
                        //更新已读状态也要放在notifyDataSetChanged()之前
                        for (response in fragment.vehicleNoticeAdapter.data) {
                            response.read = true
                        }
                        fragment.vehicleNoticeAdapter.notifyDataSetChanged()
                        // 更新已读状态
                        fragment.app?.run {
                            // This runs only when the fragment's app is non-null, and only after
                            // the list has been redrawn.
                            redDotManager?.updateRedDotStatus("PAGE_VEHICLE_NOTICE_MESSAGE", false)
                        }

                        // Removing the last row leaves the data empty, which leads to the same
                        // showEmpty(false) call as a full delete.
                        if (Util.isNullOrEmpty(fragment.vehicleNoticeAdapter.data)) {
                            fragment.showEmpty(false)
                        }
                    }
                } else {
                    ToastUtil.showShortToast(fragment.activity, errorInfo)
                }
            }
        })
    }
}
