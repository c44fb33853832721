/*
 * Handles the confirm button of a dialog by asking MessageService to delete alarm messages under
 * code 1001, then emptying the fragment's notice list. If the request fails, the error text from
 * the request is toasted and the list is left unchanged.
 */
package com.brasaza.app.ui.maink7.fragment.message.fragment

import android.app.ProgressDialog
import android.content.DialogInterface

import com.telmenex.constant.ToastUtil
import com.telmenex.base.http.OnRequestCompletedListener
import com.telmenex.klicenservice.MessageService

internal class DeleteAllMessagesClickListener internal constructor(private val fragment: VehicleNoticeFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val progressDialog = ProgressDialog(fragment.activity)
        progressDialog.setMessage("正在删除...")
        MessageService.deleteAlarmMessage(fragment.activity, 1001, object : OnRequestCompletedListener<Boolean> {
            override fun onCompleted(aBoolean: Boolean?, errorInfo: String?) {
                progressDialog.dismiss()
                // A null result counts the same as false, so only an explicit true clears the
                // adapter.
                if (aBoolean == null || !aBoolean) {
                    ToastUtil.showShortToast(fragment.activity, errorInfo)
                    return
                }
                    // A new empty list replaces the adapter data, then showEmpty(false) is called
                    // on the fragment.
                    fragment.vehicleNoticeAdapter.setNewData(ArrayList())
                    fragment.showEmpty(false)

            }
        })
    }
}
