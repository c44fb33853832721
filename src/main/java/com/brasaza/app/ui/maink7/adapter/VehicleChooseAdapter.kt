/*
 * Lists vehicles for selection. Each row shows the brand, serial and model joined without spaces,
 * plus the vehicle icon, and a divider on every row except the last. Tapping a row opens
 * TelmenexServiceActivity with that vehicle's id.
 */
package com.brasaza.app.ui.maink7.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.base.glide.GlideUtil
import com.telmenex.klicenservice.Response.Vehicle
import com.brasaza.app.R
import com.brasaza.app.ui.account.TelmenexServiceActivity

class VehicleChooseAdapter(private val data: ArrayList<Vehicle>) : BaseQuickAdapter<Vehicle, BaseViewHolder>(R.layout.item_rv_vehicle, data) {

    override fun convert(holder: BaseViewHolder, item: Vehicle) {

        holder.setText(R.id.tv_vehicle, "${item.brandName}${item.serialName}${item.model}")

        val imgVehicle = holder.getView<ImageView>(R.id.img_vehicle)
        GlideUtil.loadPicture(imgVehicle, item.icon, R.color.vehicle_choose_default)
        // The divider is hidden only for the last row; with three items, the row at position 2
        // hides it.
        holder.setVisible(R.id.view_vehicle_line, holder.layoutPosition != data.size - 1)
        holder.itemView.setOnClickListener {
            // A null vehicelId is passed as 0.
            TelmenexServiceActivity.launch(mContext, item.vehicelId ?: 0)
        }
    }
}
