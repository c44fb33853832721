/*
 * Routes taps on child views inside vehicle notice rows to actions on the fragment. Each
 * recognised tap is logged through AnalyzeApi and calls setDisMissRedPoint(false) before acting.
 * The fill-in text opens MyVehicleActivity for the row's vehicle. The three-dot icon asks the
 * fragment to show its menu for the tapped view and position.
 */
package com.brasaza.app.ui.maink7.fragment.message.fragment

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.brasaza.app.R
import com.brasaza.app.ui.maink7.fragment.message.fragment.adapter.VehicleNoticeAdapter
import com.brasaza.app.ui.vehicle.MyVehicleActivity

class VehicleNoticeAdapterItemChildClickListener(private val noticeAdapter:VehicleNoticeAdapter,
                                                 private val fragment:VehicleNoticeFragment)
    :BaseQuickAdapter.OnItemChildClickListener{
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Taps on any other child id are ignored.
        when (view.id) {
            R.id.vehicleNoticeFillInText -> {
                AnalyzeApi.analyze("message","fill",true)
                fragment.setDisMissRedPoint(false)
                // Nothing is launched when the row or its vehicleId is null.
                noticeAdapter.data[position]?.run {
                    vehicleId?.let {
                        MyVehicleActivity.launch(fragment, it)
                    }
                }
            }

            R.id.item_vehicle_notice_menu->{       // 点击三个点
                AnalyzeApi.analyze("message","carnotification-more",true)
                fragment.setDisMissRedPoint(false)
                fragment.showMenu(view,position)
            }
        }
    }
}
