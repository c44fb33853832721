/*
 * Long-pressing a notice row wraps that single message in a list and opens the fragment's delete
 * confirmation with the row's position. A confirmed delete then removes only that row rather than
 * clearing the list.
 */
package com.brasaza.app.ui.maink7.fragment.message.fragment

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.telmenex.klicenservice.Response.VehicleNoticeMessageResponse
import com.brasaza.app.ui.maink7.fragment.message.fragment.adapter.VehicleNoticeAdapter

class VehicleNoticeAdapterItemLongClickListener(private val noticeAdapter:VehicleNoticeAdapter,
                                                private val fragment:VehicleNoticeFragment): BaseQuickAdapter.OnItemLongClickListener {
    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        val list = ArrayList<VehicleNoticeMessageResponse>()
        list.add(noticeAdapter.data[position])
        fragment.showDialog("确认删除本条消息？", list, position)
        // Returning false reports the long press as not consumed by this listener.
        return false
    }
}
